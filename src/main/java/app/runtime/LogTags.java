/*
 * Adds a fixed tag prefix to a message and passes it to AppLog, at info level for logBind and
 * logIfEnabled and at warning level for the rest.
 */
package app.runtime;

public class LogTags {
    public static final int verbosity;

    public static void logIfEnabled(String txt, boolean debug) {
        // Writes only when debug is true.
        if (debug) {
            AppLog.logInfo("MBR: " + txt);
        }
    }

    static {
        verbosity = 0;
        System.nanoTime();
    }


    public static void logBind(String txt) {
        // The prefix makes even empty text non-empty, so AppLog's empty check never drops these
        // entries.
        AppLog.logInfo("BIND: " + txt);
    }

    public static void logMediaSession(String txt) {
        AppLog.logWarning("MS: " + txt);
    }

    public static void logPlaylistDb(String txt) {
        AppLog.logWarning("PLAYLIST_DB: " + txt);
    }

    public static void logForeground(String txt) {
        AppLog.logWarning("FOREGROUND: " + txt);
    }

    public static void logGrantAccess(String txt) {
        AppLog.logWarning("GRANT ACCESS: " + txt);
    }

    public static void logStart(String txt) {
        AppLog.logWarning("START: " + txt);
    }
}
