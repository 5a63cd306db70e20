package library.version;

/**
 * Gives the text that names the libraries and their versions.
 */
public interface VersionDescriptor {
    String describe();
}
