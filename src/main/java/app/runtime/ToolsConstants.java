package app.runtime;

/**
 * Constants used across the tools library.
 */
public class ToolsConstants {
    /**
     * Public and non-final, so other code can reassign this name at runtime.
     */
    public static String libraryName = "SampleVendorKit";
}
