package com.media.music.ui.editor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Locale;

/**
 * An MP3 file read frame by frame (MPEG 1, 2 and 2.5 Layer III). Each frame keeps its byte offset,
 * its length and a gain (the global_gain of its first granule), which the waveform draws. The
 * writers copy whole frames, so their output is an MP3 stream again.
 */
public class SoundFile {
    public interface ProgressListener {
        /**
         * Called with 0..1 while the file is read; returning false stops reading.
         */
        boolean reportProgress(double fractionComplete);
    }

    private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    private final File file;
    private int numFrames;
    private int[] frameOffsets = new int[256];
    private int[] frameLens = new int[256];
    private int[] frameGains = new int[256];
    private int sampleRate;
    private int samplesPerFrame;
    private long frameBytes;

    private SoundFile(File file) {
        this.file = file;
    }

    /**
     * Returns null for a path that does not end in ".mp3". Throws when the file can't be read or
     * holds no MP3 frame. A cancel through the listener returns what was read so far.
     */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        if (!path.toLowerCase(Locale.US).endsWith(".mp3")) {
            return null;
        }
        SoundFile soundFile = new SoundFile(new File(path));
        soundFile.read(listener);
        return soundFile;
    }

    private void read(ProgressListener listener) throws IOException {
        byte[] data = new byte[(int) file.length()];
        int size = 0;
        InputStream in = new FileInputStream(file);
        try {
            int n;
            while (size < data.length && (n = in.read(data, size, Math.min(65536, data.length - size))) > 0) {
                size += n;
                if (!listener.reportProgress((double) size / data.length)) {
                    break;
                }
            }
        } finally {
            in.close();
        }
        int pos = 0;
        // An ID3v2 tag: 10 header bytes and a syncsafe size, plus a 10-byte footer when flagged.
        if (size >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f))
                    + ((data[5] & 0x10) != 0 ? 10 : 0);
        }
        while (pos + 4 <= size) {
            int len = frameLength(data, pos);
            if (len <= 0 || pos + len > size) {
                pos++;
                continue;
            }
            addFrame(pos, len, gain(data, pos));
            pos += len;
        }
        if (numFrames == 0 && size > 0) {
            throw new IOException("No MP3 frames in " + file);
        }
    }

    /**
     * The length of the Layer III frame whose header starts at pos, or 0 if there is none. The
     * first valid frame fixes the sample rate and samples per frame.
     */
    private int frameLength(byte[] d, int pos) {
        int b1 = d[pos + 1] & 0xff;
        int b2 = d[pos + 2] & 0xff;
        int version = (b1 >> 3) & 3; // 3 MPEG1, 2 MPEG2, 0 MPEG2.5
        int bitrateIndex = b2 >> 4;
        int rateIndex = (b2 >> 2) & 3;
        if ((d[pos] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0 || version == 1 || ((b1 >> 1) & 3) != 1
                || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return 0;
        }
        int rate = SAMPLE_RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
        if (sampleRate == 0) {
            sampleRate = rate;
            samplesPerFrame = version == 3 ? 1152 : 576;
        }
        int kbps = version == 3 ? BITRATES_V1[bitrateIndex] : BITRATES_V2[bitrateIndex];
        return (version == 3 ? 144000 : 72000) * kbps / rate + ((b2 >> 1) & 1);
    }

    /**
     * global_gain of granule 0, channel 0: after the header, the CRC if present, the side info's
     * main_data_begin, private bits and scfsi, then part2_3_length (12) and big_values (9).
     */
    private static int gain(byte[] d, int pos) {
        boolean mpeg1 = (d[pos + 1] & 0x18) == 0x18;
        boolean mono = (d[pos + 3] & 0xc0) == 0xc0;
        int bit = (pos + 4 + ((d[pos + 1] & 1) == 0 ? 2 : 0)) * 8
                + (mpeg1 ? (mono ? 18 : 20) : (mono ? 9 : 10)) + 21;
        int g = 0;
        for (int i = 0; i < 8; i++, bit++) {
            g = g << 1 | (d[bit >> 3] >> (7 - (bit & 7)) & 1);
        }
        return g;
    }

    private void addFrame(int offset, int len, int gain) {
        if (numFrames == frameOffsets.length) {
            frameOffsets = Arrays.copyOf(frameOffsets, numFrames * 2);
            frameLens = Arrays.copyOf(frameLens, numFrames * 2);
            frameGains = Arrays.copyOf(frameGains, numFrames * 2);
        }
        frameOffsets[numFrames] = offset;
        frameLens[numFrames] = len;
        frameGains[numFrames++] = gain;
        frameBytes += len;
    }

    public String getFileType() {
        return "MP3";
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

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    public int getBitrateKbps() {
        return numFrames == 0 ? 0 : (int) Math.round(frameBytes * 8.0 * sampleRate / numFrames / samplesPerFrame / 1000);
    }

    /**
     * Where frame n starts in the file; for n at or past the last frame, where the frames end.
     */
    public int getByteOffset(int frame) {
        if (frame < 0) {
            return -1;
        }
        if (frame >= numFrames) {
            return numFrames == 0 ? 0 : frameOffsets[numFrames - 1] + frameLens[numFrames - 1];
        }
        return frameOffsets[frame];
    }

    public void writeFile(File outFile, int startFrame, int numFrames) throws IOException {
        writeJoinedFile(outFile, startFrame, numFrames, 0, 0);
    }

    /**
     * Frames start1..start1+num1 followed by frames start2..start2+num2; frames outside the file
     * and empty ranges are left out.
     */
    public void writeJoinedFile(File outFile, int start1, int num1, int start2, int num2) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        OutputStream out = new FileOutputStream(outFile);
        try {
            copyFrames(in, out, start1, num1);
            copyFrames(in, out, start2, num2);
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * The same two-range copy; the ranges overlap, so the selection is written twice.
     */
    public void writeDuplicatedFile(File outFile, int start1, int num1, int start2, int num2) throws IOException {
        writeJoinedFile(outFile, start1, num1, start2, num2);
    }

    private void copyFrames(RandomAccessFile in, OutputStream out, int start, int num) throws IOException {
        byte[] buffer = new byte[4096];
        for (int i = Math.max(start, 0); i < Math.min(start + num, numFrames); i++) {
            in.seek(frameOffsets[i]);
            in.readFully(buffer, 0, frameLens[i]);
            out.write(buffer, 0, frameLens[i]);
        }
    }
}
