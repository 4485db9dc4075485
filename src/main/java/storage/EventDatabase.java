/*
 * Immutable holder of what the store is built with; the constructor reads none of them, so the
 * package-name source is kept as a source and never called here.
 */
package storage;

import common.KindClock;

import supply.ValueSource;

import util.KindedInstance;

/**
 * The event store, holding what it is built with.
 */
public class EventDatabase {
    /**
     * The wall clock is a KindedInstance and the monotonic clock a KindClock, so the two roles
     * have distinct types.
     */
    public final KindedInstance wallClock;
    public final KindClock monotonicClock;
    public final StoreConfig config;
    public final DatabaseSchema schema;
    public final ValueSource packageNameSource;

    public EventDatabase(KindedInstance wallClock, KindClock monotonicClock, StoreConfig config, DatabaseSchema schema,
            ValueSource packageNameSource) {
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
        this.config = config;
        this.schema = schema;
        this.packageNameSource = packageNameSource;
    }
}
