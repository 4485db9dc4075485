/*
 * Common shape of the container, enum, reflective and failing factories.
 */
package json;

/**
 * Makes an instance of one type each time it is asked.
 */
public interface InstanceFactory {
    Object construct();
}
