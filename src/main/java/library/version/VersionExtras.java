package library.version;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The process-wide set of library versions added to the ones the caller hands in.
 */
public final class VersionExtras {
    private static final VersionExtras INSTANCE = new VersionExtras();

    private final Set<LibraryKey> libraryVersions = new HashSet<>();

    public static VersionExtras getInstance() {
        return INSTANCE;
    }

    public Set<LibraryKey> getLibraryVersions() {
        synchronized (libraryVersions) {
            return Collections.unmodifiableSet(new HashSet<>(libraryVersions));
        }
    }
}
