/*
 * Produces a version string. The fixed library versions are joined once at construction, and
 * describe appends the extras' versions, read again at each call.
 */
package library.version;

import java.util.Iterator;
import java.util.Set;

public class LibraryVersionText implements VersionDescriptor {

    public final String versionText;
    public final VersionExtras extras;

    public LibraryVersionText(Set<LibraryKey> libraries, VersionExtras extras) {
        this.versionText = joinLibraries(libraries);
        this.extras = extras;
    }

    @Override
    public String describe() {
        final Set<LibraryKey> extraVersions = extras.getLibraryVersions();
        // With no extras, the base text is returned as is, with no trailing space.
        if (extraVersions.isEmpty()) {
            return versionText;
        }
        return versionText + " " + joinLibraries(extras.getLibraryVersions());
    }

    // Joins the libraries as "name/version" pairs separated by spaces.
    public static String joinLibraries(Set<LibraryKey> libraries) {
        final StringBuilder sb = new StringBuilder();
        final Iterator<LibraryKey> iterator = libraries.iterator();
        while (iterator.hasNext()) {
            // Every element must be a LibraryVersion, or the cast throws ClassCastException. Order
            // follows the set's iterator: ("a","1") then ("b","2") gives "a/1 b/2", and an empty
            // set gives "".
            final LibraryVersion library = (LibraryVersion) iterator.next();
            
            sb.append(library.libraryName);
            sb.append('/');
            sb.append(library.version);
            // A space goes only between pairs, never after the last one.
            if (iterator.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }
}
