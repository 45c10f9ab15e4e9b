/*
 * Finds MP3 frames in the loaded bytes by scanning for layer III headers. For each frame it
 * records the offset, the length and an 8-bit gain, and writeFile copies a chosen range of frames
 * back out. The first valid header fixes version, sampleRate and channels. Any later header must
 * match both the version and the rate, or the scan treats it as noise and moves on by one byte.
 * totalBytes sums the frame lengths for getBitrateKbps. writeFile and getBitrateKbps both rely on
 * the arrays that parse fills.
 */
package app.audio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * MPEG audio layer III files (MPEG 1, 2 and 2.5). A frame is one MP3 frame; its gain is the
 * global gain of its first granule, read from the side information without decoding. Writing
 * copies whole frames. A leading ID3v2 tag and anything that is not a frame of the first frame's
 * kind are skipped.
 */
public class Mp3FileEditor extends AudioFileEditor {

    public static final Factory FACTORY = new Factory() {
        @Override
        public AudioFileEditor create() {
            return new Mp3FileEditor();
        }

        @Override
        public String[] getSupportedExtensions() {
            return new String[]{"mp3"};
        }
    };

    static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    static final int[][] SAMPLE_RATES = {{11025, 12000, 8000}, null, {22050, 24000, 16000}, {44100, 48000, 32000}};

    public int[] frameOffsets = new int[0];
    public int[] frameLengths = new int[0];
    /** Version bits of the first frame: 3 MPEG 1, 2 MPEG 2, 0 MPEG 2.5. */
    public int version = -1;
    public long totalBytes;

    @Override
    public void parse() throws IOException {
        int pos = 0;
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // The ID3v2 size is a syncsafe integer built from 7 bits of each of bytes 6 to 9. Flag
            // 0x10 in byte 5 adds a 10-byte footer. Example: bytes 00 00 02 01 give 2 << 7 | 1 =
            // 257, so the frame search starts at 267.
            int size = (data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f);
            pos = 10 + size + ((data[5] & 0x10) != 0 ? 10 : 0);
        }
        numFrames = 0;
        while (pos + 4 <= data.length) {
            int length = frameLength(pos);
            // A bad header, or a frame that would run past the end, moves the scan on by one byte.
            // This skips junk between frames and a truncated last frame.
            if (length <= 0 || pos + length > data.length) {
                pos++;
                continue;
            }
            addFrame(pos, length, globalGain(pos));
            pos += length;
            // Progress is checked only after a frame is kept, so cancelling keeps every frame
            // found so far, and at least one.
            if (!progress(pos)) {
                break;
            }
        }
        if (numFrames == 0) {
            // Reached when the data ends inside the tag or holds no header of an accepted kind.
            throw new IOException("No MP3 frames found");
        }
    }

    /** The byte length of the frame at pos, or 0 when no layer III frame of this file's kind starts there. */
    public int frameLength(int pos) {
        // The caller keeps pos + 4 within data, so reading bytes pos to pos + 3 stays in range.
        int b1 = data[pos + 1] & 0xff;
        int b2 = data[pos + 2] & 0xff;
        // Requires the frame sync (0xFF, then the top three bits of the next byte set) and layer
        // bits 01, which mark layer III.
        if ((data[pos] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0 || ((b1 >> 1) & 3) != 1) {
            return 0;
        }
        int v = (b1 >> 3) & 3;
        int bitrateIndex = b2 >> 4;
        int rateIndex = (b2 >> 2) & 3;
        // Rejects the reserved version 1, the free and bad bitrate indices 0 and 15, and the
        // reserved rate index 3. The null row in SAMPLE_RATES belongs to version 1, which never
        // reaches the lookup.
        if (v == 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return 0;
        }
        int rate = SAMPLE_RATES[v][rateIndex];
        if (version >= 0 && (v != version || rate != sampleRate)) {
            return 0;
        }
        int bitrate = (v == 3 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex];
        int padding = (b2 >> 1) & 1;
        // Only the first accepted header sets the file's kind. Channel mode 3, in the top two bits
        // of byte 3, means mono.
        if (version < 0) {
            version = v;
            sampleRate = rate;
            channels = ((data[pos + 3] & 0xff) >> 6) == 3 ? 1 : 2;
        }
        // MPEG 2 and 2.5 frames hold half as many samples, so the constant is halved. Example:
        // MPEG 1 at 128 kbps and 44100 Hz gives 144000 * 128 / 44100 = 417 bytes, or 418 with
        // padding.
        return (v == 3 ? 144000 : 72000) * bitrate / rate + padding;
    }

    /** global_gain of granule 0, channel 0, from the side information after the header (and CRC). */
    public int globalGain(int pos) {
        boolean mono = ((data[pos + 3] & 0xff) >> 6) == 3;
        // A protection bit of 0 means a 2-byte CRC follows the 4-byte header, so the side
        // information starts at byte 6 instead of byte 4.
        int bit = (pos + 4 + ((data[pos + 1] & 1) == 0 ? 2 : 0)) * 8;
        // Skips main_data_begin, the private bits and, in MPEG 1, scfsi. For MPEG 1 that is 9+5+4
        // bits for mono and 9+3+8 for stereo; for MPEG 2 it is 8+1 bits for mono and 8+2 for
        // stereo.
        if (version == 3) {
            bit += mono ? 18 : 20;
        } else {
            bit += mono ? 9 : 10;
        }
        // part2_3_length (12 bits) and big_values (9 bits) come before global_gain.
        bit += 12 + 9;
        int value = 0;
        for (int i = 0; i < 8; i++, bit++) {
            int b = bit >> 3;
            // Bits are read most significant first. A frame cut short at the end of data reads
            // zeros instead of throwing.
            value = (value << 1) | (b < data.length ? (data[b] >> (7 - (bit & 7))) & 1 : 0);
        }
        return value;
    }

    public void addFrame(int offset, int length, int gain) {
        if (numFrames >= frameOffsets.length) {
            // Offsets and lengths grow together and keep the same capacity, so index numFrames is
            // valid in both arrays.
            int size = Math.max(64, frameOffsets.length * 2);
            int[] offsets = new int[size];
            int[] lengths = new int[size];
            System.arraycopy(frameOffsets, 0, offsets, 0, numFrames);
            System.arraycopy(frameLengths, 0, lengths, 0, numFrames);
            frameOffsets = offsets;
            frameLengths = lengths;
        }
        frameOffsets[numFrames] = offset;
        frameLengths[numFrames] = length;
        addFrameGain(numFrames, gain);
        totalBytes += length;
        numFrames++;
    }

    @Override
    public void writeFile(File outputFile, int startFrame, int numFrames) throws IOException {
        FileOutputStream out = new FileOutputStream(outputFile);
        try {
            // The range is clipped to the parsed frames. Example: startFrame -2 with numFrames 5
            // writes frames 0 to 2. A range that is empty or lies outside the frames writes an
            // empty file.
            int end = Math.min(startFrame + numFrames, this.numFrames);
            for (int i = Math.max(0, startFrame); i < end; i++) {
                out.write(data, frameOffsets[i], frameLengths[i]);
            }
        } finally {
            out.close();
        }
    }

    @Override
    public int getSamplesPerFrame() {
        // For layer III, an MPEG 1 frame holds 1152 samples and an MPEG 2 or 2.5 frame holds 576.
        return version == 3 ? 1152 : 576;
    }

    /** The average bitrate over all frames. */
    @Override
    public int getBitrateKbps() {
        if (numFrames == 0) {
            return 0;
        }
        // Example: 1000 frames of 1152 samples at 44100 Hz last about 26.12 s. 417000 bytes over
        // that time is about 127.7 kbps, which rounds to 128.
        double seconds = (double) numFrames * getSamplesPerFrame() / sampleRate;
        return (int) (totalBytes * 8 / seconds / 1000 + 0.5);
    }

    @Override
    public String getFormat() {
        return "MP3";
    }
}
