/*
 * Holds only an int kind; with no equals, two instances of one kind stay distinct.
 */
package util;

/**
 * An instance whose kind picks its role; kind 15 is the wall clock, and the client key of kind 3.
 */
public class KindedInstance {
    public final int kind;

    public KindedInstance(int kind) {
        this.kind = kind;
    }
}
