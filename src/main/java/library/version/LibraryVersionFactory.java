/*
 * Component factory that builds a LibraryVersionText from every LibraryKey in the container, plus
 * the VersionExtras from getInstance. instance is one shared factory.
 */
package library.version;

import library.component.ComponentContainer;
import library.component.ComponentFactory;

public final class LibraryVersionFactory implements ComponentFactory {
    public static final LibraryVersionFactory instance = new LibraryVersionFactory();

    @Override public Object create(ComponentContainer container) {
        return new LibraryVersionText(container.setOf(LibraryKey.class), VersionExtras.getInstance());
    }
}
