/*
 * Holds DEFAULT_FLAGS, a shared int constant equal to zero.
 */
package app.runtime;

/**
 * Shared constant values.
 */
public class AppConstants {
    public static final int DEFAULT_FLAGS = 0;
}
