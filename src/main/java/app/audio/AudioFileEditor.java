/*
 * Base class for per-format audio editors. readFile loads the whole stream from a content Uri into
 * data and then calls the subclass's parse, which fills numFrames, frameGains, sampleRate and
 * channels. Subclasses report progress through progress(offset) and store gains through
 * addFrameGain. FACTORIES feeds a map from extension to factory, built once when the class loads.
 * writeFile and the getters depend on the state that parse leaves, so readFile must come first.
 */
package app.audio;

import android.net.Uri;

import app.runtime.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * An audio file cut into frames: readFile reads the whole file and finds its frames and a gain
 * (0-255) per frame for the waveform; writeFile writes a range of those frames to a new file of
 * the same format. One subclass per format, found by lower-case file extension.
 */
public abstract class AudioFileEditor {

    /**
     * Reading progress, 0 to 1. Returning false stops the reading; the frames read so far stay.
     */
    public interface EditorListener {
        boolean onProgress(double fractionComplete);
    }

    public interface Factory {
        AudioFileEditor create();

        String[] getSupportedExtensions();
    }

    /**
     * If two factories claim the same extension, the later one in this array replaces the earlier
     * one in the map.
     */
    public static final Factory[] FACTORIES = {WavFileEditor.FACTORY, Mp3FileEditor.FACTORY};

    public static final Map<String, Factory> factoriesByExtension = new HashMap<>();

    static {
        for (Factory factory : FACTORIES) {
            for (String extension : factory.getSupportedExtensions()) {
                factoriesByExtension.put(extension, factory);
            }
        }
    }

    public EditorListener listener;
    /** The whole file as read. */
    public byte[] data;
    public int numFrames;
    /**
     * After growth, this array can be longer than numFrames, and the extra slots stay zero.
     * Readers of getFrameGains must bound their reads by getNumFrames.
     */
    public int[] frameGains = new int[0];
    public int sampleRate;
    public int channels;

    public void readFile(Uri uri) throws IOException {
        // A null stream from the resolver is turned into FileNotFoundException, so callers see a
        // single failure type.
        InputStream in = AppContext.context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[65536];
            // Reads in 64 KiB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();
        } finally {
            in.close();
        }
        // parse runs only after the stream is closed, and it works on the complete byte array.
        parse();
    }

    /** Finds the frames in data; calls progress(offset) as it goes and stops when it says so. */
    public abstract void parse() throws IOException;

    public abstract void writeFile(File outputFile, int startFrame, int numFrames) throws IOException;

    public abstract int getSamplesPerFrame();

    public abstract int getBitrateKbps();

    public abstract String getFormat();

    /** Tells the listener how far into data the reading is; false means stop. */
    public boolean progress(int offset) {
        // Example: offset 500 in a 2000-byte file reports 0.25. With no listener, or with empty
        // data, reading always goes on.
        return listener == null || data.length == 0 || listener.onProgress((double) offset / data.length);
    }

    /** Keeps the gain of frame index, growing the array as needed. */
    public void addFrameGain(int index, int gain) {
        if (index >= frameGains.length) {
            // Doubles the capacity, starting from 64: writing index 64 into 64 slots grows the
            // array to 128. Both subclasses add indices in order, one past the last, so one
            // doubling always makes room.
            int[] grown = new int[Math.max(64, frameGains.length * 2)];
            System.arraycopy(frameGains, 0, grown, 0, frameGains.length);
            frameGains = grown;
        }
        frameGains[index] = gain;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    public int getSampleRate() {
        return sampleRate;
    }
}
