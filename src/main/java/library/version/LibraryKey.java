package library.version;

/**
 * The type under which the library's caller hands in the set of library versions
 * (see LibraryVersionFactory); LibraryVersion is its one kind.
 */
public abstract class LibraryKey {
}
