package app.runtime;

// Holds a global flag
public class FlagHolder {
    /**
     * Boxed, so it stays null until assigned, and unboxing it before then throws.
     */
    public static Boolean enabled;
}
