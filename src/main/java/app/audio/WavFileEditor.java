/*
 * Reads a WAV file by walking the RIFF chunks to find fmt and data. From fmt it reads the channel
 * count, rate, block alignment and sample width. It then splits the samples into 1024-sample
 * frames, each with the top-16-bit peak scaled to 0-255 as its gain. writeFile builds a new RIFF
 * header, copies the original fmt chunk bytes and writes a new data chunk holding the chosen
 * frames. tag, int16 and int32 read little-endian fields from data, and put and putInt32 write
 * them.
 */
package app.audio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * RIFF WAVE files with integer PCM samples (8, 16, 24 or 32 bits). A frame is 1024 sample
 * frames; its gain is the loudest sample in it. Writing keeps the input's fmt chunk as it was.
 */
public class WavFileEditor extends AudioFileEditor {

    public static final int SAMPLES_PER_FRAME = 1024;

    public static final Factory FACTORY = new Factory() {
        @Override
        public AudioFileEditor create() {
            return new WavFileEditor();
        }

        @Override
        public String[] getSupportedExtensions() {
            return new String[]{"wav"};
        }
    };

    /**
     * Position of the fmt chunk's id, and its length including the 8-byte chunk header, so
     * writeFile can copy the chunk whole.
     */
    public int fmtOffset;
    public int fmtLength;
    /**
     * dataOffset points just past the data chunk's header. dataLength is cut down to the bytes
     * actually present.
     */
    public int dataOffset;
    public int dataLength;
    public int blockAlign;
    public int bitsPerSample;

    @Override
    public void parse() throws IOException {
        if (data.length < 12 || !tag(0, "RIFF") || !tag(8, "WAVE")) {
            throw new IOException("Not a WAV file");
        }
        fmtOffset = -1;
        dataOffset = -1;
        // Chunks follow the 12-byte RIFF header; each is id, little-endian size, body padded to
        // an even length.
        for (int pos = 12; pos + 8 <= data.length; ) {
            int size = int32(pos + 4);
            if (tag(pos, "fmt ")) {
                fmtOffset = pos;
                fmtLength = 8 + size;
            } else if (tag(pos, "data")) {
                dataOffset = pos + 8;
                // Scanning stops at the data chunk, so a fmt chunk placed after it is never seen
                // and the file is rejected.
                dataLength = Math.min(size, data.length - dataOffset);
                break;
            }
            // Example: a 17-byte chunk whose id is at 12 puts the next id at 12 + 8 + 17 + 1 = 38.
            pos += 8 + size + (size & 1);
        }
        if (fmtOffset < 0 || dataOffset < 0) {
            throw new IOException("WAV file without fmt or data chunk");
        }
        // Fixed offsets from the fmt chunk id: channels at +10, rate at +12, block align at +20
        // and bits per sample at +22.
        channels = int16(fmtOffset + 10);
        sampleRate = int32(fmtOffset + 12);
        blockAlign = int16(fmtOffset + 20);
        bitsPerSample = int16(fmtOffset + 22);
        int bytesPerSample = bitsPerSample / 8;
        // The block alignment must hold at least one sample for every channel.
        if (channels <= 0 || sampleRate <= 0 || bytesPerSample < 1 || bytesPerSample > 4
                || blockAlign < channels * bytesPerSample) {
            throw new IOException("Unsupported WAV format");
        }
        // Trailing bytes that do not form a whole sample frame are ignored. Example: 16-bit stereo
        // has blockAlign 4, so a frame is 4096 bytes, and 2500 samples make 3 frames, the last
        // holding 452 samples.
        int totalSamples = dataLength / blockAlign;
        int frameBytes = SAMPLES_PER_FRAME * blockAlign;
        numFrames = 0;
        for (int start = 0; start < totalSamples * blockAlign; start += frameBytes) {
            int end = Math.min(start + frameBytes, totalSamples * blockAlign);
            int peak = 0;
            for (int at = dataOffset + start; at < dataOffset + end; at += bytesPerSample) {
                // The top 16 bits of each sample; 8-bit samples are unsigned around 128.
                int value;
                if (bytesPerSample == 1) {
                    // 8-bit samples are unsigned, with 128 as silence. Shifting by 8 puts them on
                    // the 16-bit scale: 255 becomes 127 << 8 = 32512.
                    value = ((data[at] & 0xff) - 128) << 8;
                } else {
                    // For wider samples the two top bytes form a signed 16-bit value, because the
                    // high byte keeps its sign when widened.
                    value = (data[at + bytesPerSample - 1] << 8) | (data[at + bytesPerSample - 2] & 0xff);
                }
                peak = Math.max(peak, Math.abs(value));
            }
            // Dropping 7 bits and capping maps the peak onto 0-255. For example, 32767 >> 7 = 255,
            // 32768 >> 7 = 256 is capped to 255, and 1000 >> 7 = 7.
            addFrameGain(numFrames, Math.min(255, peak >> 7));
            numFrames++;
            // Progress is given as a byte offset into the whole file, because the base class
            // divides it by data.length.
            if (!progress(dataOffset + end)) {
                break;
            }
        }
    }

    @Override
    public void writeFile(File outputFile, int startFrame, int numFrames) throws IOException {
        int frameBytes = SAMPLES_PER_FRAME * blockAlign;
        // Ends the data on a whole sample boundary, matching the sample count parse used.
        int dataEnd = dataOffset + dataLength / blockAlign * blockAlign;
        // Example: startFrame 2 with 16-bit stereo starts 8192 bytes into the samples. A start
        // past the end clamps to dataEnd and gives an empty data chunk.
        int start = Math.min(dataOffset + startFrame * frameBytes, dataEnd);
        int length = Math.max(0, Math.min(numFrames * frameBytes, dataEnd - start));
        byte[] header = new byte[12];
        put(header, 0, "RIFF");
        // The RIFF size counts the WAVE id (4 bytes), the fmt chunk with its pad byte, the data
        // header (8 bytes) and the data with its pad byte.
        putInt32(header, 4, 4 + fmtLength + (fmtLength & 1) + 8 + length + (length & 1));
        put(header, 8, "WAVE");
        byte[] dataHeader = new byte[8];
        put(dataHeader, 0, "data");
        putInt32(dataHeader, 4, length);
        FileOutputStream out = new FileOutputStream(outputFile);
        try {
            out.write(header);
            out.write(data, fmtOffset, fmtLength);
            // A chunk of odd length gets one zero byte after it, so the next chunk starts at an
            // even offset.
            if ((fmtLength & 1) != 0) {
                out.write(0);
            }
            out.write(dataHeader);
            out.write(data, start, length);
            if ((length & 1) != 0) {
                out.write(0);
            }
        } finally {
            out.close();
        }
    }

    @Override
    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    @Override
    public int getBitrateKbps() {
        // This is the uncompressed bitrate. Example: 44100 Hz stereo at 16 bits gives 44100 * 2 *
        // 16 / 1000 = 1411 kbps.
        return sampleRate * channels * bitsPerSample / 1000;
    }

    @Override
    public String getFormat() {
        return "WAV";
    }

    public boolean tag(int pos, String tag) {
        for (int i = 0; i < 4; i++) {
            // Compares raw bytes with the tag's characters, which works for the ASCII chunk ids
            // used here.
            if (data[pos + i] != tag.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    public int int16(int pos) {
        // Little-endian and unsigned: the bytes 0x44 0xAC read as 44100.
        return (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8;
    }

    public int int32(int pos) {
        // A value with its top bit set comes out negative as a Java int.
        return int16(pos) | int16(pos + 2) << 16;
    }

    public static void put(byte[] buffer, int pos, String tag) {
        for (int i = 0; i < 4; i++) {
            buffer[pos + i] = (byte) tag.charAt(i);
        }
    }

    public static void putInt32(byte[] buffer, int pos, int value) {
        for (int i = 0; i < 4; i++) {
            // Writes the low byte first, in little-endian order; each shifted value is truncated
            // to a byte.
            buffer[pos + i] = (byte) (value >> (8 * i));
        }
    }
}
