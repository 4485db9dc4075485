/*
 * Holds only its kind; with no equals, two clocks of one kind stay distinct.
 */
package common;

/**
 * A clock whose kind picks which one it is; kind 15 is the monotonic clock.
 */
public class KindClock {
    public final int kind;

    public KindClock(int kind) {
        this.kind = kind;
    }
}
