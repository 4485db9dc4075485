/*
 * A single-constant enum, so only one instance ever exists.
 */
package common;

/**
 * The shared availability checker that kind 10 keeps beside its cache.
 */
public enum AvailabilityChecker {
    INSTANCE
}
