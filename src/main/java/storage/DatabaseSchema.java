package storage;

/**
 * The schema an EventDatabase is built with.
 */
public class DatabaseSchema {
}
