/*
 * Immutable value holding a library name and its version, both required to be non-null, with
 * equality and hash built from the two fields.
 */
package library.version;

public final class LibraryVersion extends LibraryKey {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version) {
        // Null arguments throw at once, so the fields are never null and equals and hashCode need
        // no null checks.
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        }
        this.libraryName = libraryName;
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @Override public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof LibraryVersion) {
            LibraryVersion that = (LibraryVersion) o;
            return libraryName.equals(that.libraryName) && version.equals(that.version);
        }
        return false;
    }

    @Override public int hashCode() {
        // Multiplication binds before XOR, so this is ((libraryName hash ^ 1000003) * 1000003) ^
        // version hash, with int overflow wrapping. Equal objects give equal hashes.
        return (libraryName.hashCode() ^ 1000003) * 1000003 ^ version.hashCode();
    }

    @Override public String toString() {
        return "LibraryVersion{libraryName=" + libraryName + ", version=" + version + "}";
    }
}
