/*
 * With a private constructor, DEFAULT is the only instance that can exist.
 */
package storage;

/**
 * The settings of an event store.
 */
public final class StoreConfig {
    public static final StoreConfig DEFAULT = new StoreConfig();

    private StoreConfig() {
    }
}
