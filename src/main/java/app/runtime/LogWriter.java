/*
 * Writes log lines to one file, each prefixed with a month-day time stamp and flushed at once. The
 * writer can be closed at any time, and the next write reopens the file in append mode, so close,
 * reset and trimTo never stop later logging. Every method synchronizes on the instance, which also
 * keeps the shared SimpleDateFormat, not thread-safe by itself, to one thread.
 */
package app.runtime;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends time-stamped lines to the log file. A new file (newFile) starts empty.
 */
public class LogWriter {
    public final Context context;
    public final File file;
    public BufferedWriter writer;
    public final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    public LogWriter(Context context, File file, boolean newFile) throws IOException {
        this.context = context;
        this.file = file;
        // FileWriter appends when its second argument is true, so a true newFile truncates the
        // file.
        writer = new BufferedWriter(new FileWriter(file, !newFile));
    }

    public synchronized void write(String message) throws IOException {
        if (writer == null)
            writer = new BufferedWriter(new FileWriter(file, true));
        writer.write(format.format(new Date()) + " " + message);
        writer.newLine();
        writer.flush();
    }

    public synchronized void writeCrash(String trace) {
        try {
            write("CRASH: " + trace);
        } catch (IOException ignored) {
        }
    }

    public synchronized void close() {
        try {
            if (writer != null)
                writer.close();
        } catch (IOException ignored) {
        }
        writer = null;
    }

    public synchronized void reset() {
        close();
    }

    /**
     * Keeps the last maxBytes of the file.
     */
    public synchronized void trimTo(int maxBytes) throws IOException {
        long length = file.length();
        if (length <= maxBytes)
            return;
        close();
        // The last maxBytes bytes are copied and the file is cut down to them. For example, a
        // 1500-byte file with maxBytes 1000 keeps bytes 500 to 1499, which may start mid-line. A
        // negative maxBytes fails at the array allocation.
        byte[] tail = new byte[maxBytes];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(length - maxBytes);
            in.readFully(tail);
        }
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            out.write(tail);
        }
    }
}
