/*
 * Queues log text for a single background worker that hands it to a LogWriter. logInfo and
 * logWarning add entries to an unbounded queue. The LogWorker thread, started when the class
 * loads, takes them one at a time and works under the AppLog class lock: it creates the writer
 * through ensureLogger when needed, writes the entry, and trims the log every 1001 entries. The
 * writer is built by the registered listener, which has to be a Setup, so entries taken before
 * setListener runs are dropped. logException writes a stack trace as a crash, then closes and
 * drops the writer so the next entry opens a fresh one.
 */
package app.runtime;

import android.content.Context;

import util.text.encoded.EncodedStrings;

import java.io.File;
import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AppLog {
    /**
     * Set by setListener; while it is null, ensureLogger builds no writer and the worker skips the
     * write.
     */
    public static AppLog.LogListener listener;
    /**
     * Null until ensureLogger succeeds, and null again after logException closes it.
     */
    public static LogWriter logger;

    public static void log(String txt) {
        logInfo(txt);
    }

    public static void logInfo(String txt) {
        // Null or empty text is ignored, so no empty entry reaches the worker.
        if (txt != null && txt.length() > 0) {
            // The queue is unbounded, so the caller never waits for the file write.
            queue.add(new AppLog.LogEntry(0, txt));
        }
    }

    public static void logWarning(String txt) {
        if (txt != null && txt.length() > 0) {
            queue.add(new AppLog.LogEntry(2, txt));
        }
    }

    /**
     * Returns without locking once a logger exists. Creation needs a listener that is a
     * AppLog.Setup. If creation fails, logger stays null and the next call tries again.
     * onLoggerCreated runs only after success.
     */
    public static void ensureLogger() {
        if (logger != null)
            return;
        if (listener != null) {
            synchronized (AppLog.class) {
                LogWriter logger;
                // If another thread created a writer in the meantime, it is reset here and then
                // replaced by the new one built below.
                if ((logger = AppLog.logger) != null)
                    logger.reset();
                if ((listener != null)) {
                    try {
                        // AppContext is prepared before the listener builds the writer; a failure
                        // in either step is swallowed and leaves AppLog.logger unchanged.
                        AppContext.instance.prepare();
                        // Throws ClassCastException, caught below, when the listener is not a
                        // Setup.
                        logger = ((Setup) listener).createWriter();
                        AppLog.logger = logger;
                    } catch (Throwable err) {

                    }
                    if (AppLog.logger != null)
                        ((Setup) listener).logHeader();
                }
            }
        }
    }

    public static void logException(Throwable err) {
        // Acts only when a writer already exists; otherwise the crash text is written nowhere,
        // because it is not queued.
        boolean hasLogger = (logger != null);
        if (hasLogger) {
            synchronized (AppLog.class) {
                // Holding the class lock keeps this write from interleaving with the worker's
                // writes.
                ensureLogger();
                if (logger != null) {
                    if (listener != null) {
                        logger.writeCrash(Errors.stackTrace(err));
                    }
                }
            }
            // The writer is closed and cleared after each crash; the next queued entry makes the
            // worker call ensureLogger, which builds a new one.
            synchronized (AppLog.class) {
                if (logger != null) {
                    logger.close();
                    logger = null;
                }
            }
        }
        // The cast throws ClassCastException when the listener is some other LogListener.
        LogListener current = listener;
        if (current != null) {
            LogListener checked = (Setup) current;
        }
    }

    public static synchronized File getLogFile(Context context) throws IOException {
        return getCacheFile(context, "Log.txt");
    }

    /**
     * Builds cacheDir + separator + name, for example <cache>/Log.txt for getLogFile, without
     * creating the file; the result is null when the context has no cache directory.
     */
    public static synchronized File getCacheFile(Context context, String name) throws IOException {
        File cacheDir = context.getCacheDir();
        File logFile;
        if (cacheDir != null)
            logFile = new File(cacheDir + File.separator + name);
        else
            logFile = null;
        return logFile;
    }

    /**
     * Shared by all callers and the one LogWorker; entries are written in the order they were
     * added.
     */
    public static final BlockingQueue<LogEntry> queue;

    public static void setListener(LogListener l) {
        listener = l;
        // The listener must be a non-null AppLog.Setup, otherwise this throws, and by
        // then the field is already set.
        Objects.requireNonNull((Setup) l);
        // The result is used only when it is non-empty; otherwise ToolsConstants.libraryName keeps
        // its value.
        String name = EncodedStrings.get(-4190055007L);
        if (name.length() > 0)
            ToolsConstants.libraryName = name;
    }

    public static void logError(Throwable err) {
        if (err == null)
            return;
        // The stack trace goes through the queue at warning level, so unlike logException it is
        // written once any writer exists.
        logWarning(Errors.stackTrace(err));
        LogListener current = listener;
        if (current != null) {
            LogListener checked = (Setup) current;
        }
    }

    public interface LogListener {
    }

    /**
     * The app's log setup: the header written into each new log, and the writer for the log file.
     */
    public interface Setup extends LogListener {
        void logHeader();

        LogWriter createWriter();
    }

    public static class Errors {
        /**
         * Renders the full printStackTrace output, causes included, into a string; err must not be
         * null.
         */
        public static String stackTrace(Throwable err) {
            java.io.StringWriter writer = new java.io.StringWriter();
            err.printStackTrace(new java.io.PrintWriter(writer));
            return writer.toString();
        }
    }

    public static class LogWorker implements Runnable {
        public int counter = 0;

        @Override
        public void run() {
            // Lowest priority, so log writing yields to other work.
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            while (true) {
                try {
                    // Blocks until an entry is queued. Every failure, an interrupt included, is
                    // swallowed, so the loop keeps running.
                    LogEntry entry = queue.take();
                    if (entry != null) {
                        try {
                            // Uses the same lock as ensureLogger and logException, so a write
                            // never overlaps a crash write or a close.
                            synchronized (AppLog.class) {
                                ensureLogger();
                                if (logger != null)
                                    logger.write(entry.message);
                                // Periodically cap the log size
                                if (++counter > 1000) {
                                    // counter reaches 1001 before this runs, so a trim follows
                                    // every 1001st entry; 1024 * 1500 = 1,536,000 is the size
                                    // passed to trimTo.
                                    counter = 0;
                                    if (logger != null)
                                        logger.trimTo(1024 * 1500);
                                }
                            }
                        } catch (Throwable err) {
                        }
                    }
                } catch (Throwable err) {
                }
            }
        }
    }

    public static class LogEntry {
        public String message;

        public LogEntry(int level, String message) {
            this.message = message;
        }
    }

    static {
        // Created in the static initializer, so the first use of AppLog starts exactly one worker
        // thread.
        queue = new LinkedBlockingQueue<>();
        Thread thread = new Thread(new LogWorker());
        thread.start();
    }
}
