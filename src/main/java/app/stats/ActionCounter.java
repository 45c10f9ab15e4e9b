/*
 * A process-wide static tally. increment holds the class lock, but count itself is a plain public
 * field that is read without it.
 */
package app.stats;

/**
 * Counts the user's completed actions (shares) in this run.
 */
public class ActionCounter {
    public static int count;

    public static synchronized void increment() {
        count++;
    }
}
