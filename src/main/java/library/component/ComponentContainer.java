package library.component;

import java.util.Set;

/**
 * Supplied by the library's caller: hands the factories the components they depend on.
 */
public interface ComponentContainer {
    <T> Set<T> setOf(Class<T> type);
}
