/*
 * Checks how SoundFile splits MP3 files into frames, reads each frame's global gain and writes
 * trimmed, joined and duplicated copies. frame builds one frame from chosen header bytes with a
 * gain at a given bit, and writeMp3 chains such frames after an ID3 tag. Each test decodes the
 * result with a listener that keeps reading, except the cancel check. writeMp3 also builds the
 * 192-frame song that the editor's activity test opens.
 */
package com.media.music.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SoundFile's frame rules, on MP3 streams built here: Layer III frame headers with a zero payload,
 * except for the global_gain bits of the first granule.
 */
public class SoundFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One frame: header bytes b1..b3 after 0xFF, len bytes, gain written at bit gainBit after the
     * header (and the CRC).
     */
    static byte[] frame(int b1, int b2, int b3, int len, int gain, int gainBit) {
        byte[] f = new byte[len];
        f[0] = (byte) 0xff;
        f[1] = (byte) b1;
        f[2] = (byte) b2;
        f[3] = (byte) b3;
        // Writes gain most significant bit first, one bit per step, counting bits from the top bit
        // of byte 0. For gainBit 73 the first bit lands in byte 9 under mask 0x40.
        for (int i = 0; i < 8; i++, gainBit++) {
            if ((gain >> (7 - i) & 1) != 0) {
                f[gainBit >> 3] |= (byte) (0x80 >> (gainBit & 7));
            }
        }
        return f;
    }

    /**
     * An ID3v2 tag, then MPEG-1 Layer III, 44.1 kHz, 128 kbps, stereo frames of 417 bytes
     * (38.28 frames a second) with gains 0..99 repeating.
     */
    static File writeMp3(File file, int frames) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        // The last size byte says 20 tag bytes follow, so the first frame starts at byte 30.
        out.write(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 20});
        out.write(new byte[20]);
        for (int i = 0; i < frames; i++) {
            // 144000 * 128 / 44100 gives 417 bytes after rounding down. 32 + 41 places the gain
            // after the 32 header bits and the 41 side-information bits that come before
            // global_gain in an MPEG-1 stereo frame.
            out.write(frame(0xfb, 0x90, 0x00, 417, i % 100, 32 + 41));
        }
        out.close();
        return file;
    }

    private File write(String name, byte[]... parts) throws IOException {
        File file = folder.newFile(name);
        FileOutputStream out = new FileOutputStream(file);
        for (byte[] part : parts) {
            out.write(part);
        }
        out.close();
        return file;
    }

    private static SoundFile read(File file) throws IOException {
        return SoundFile.create(file.getPath(), fraction -> true);
    }

    @Test
    public void readsMpeg1FramesAfterTagAndSkipsJunk() throws IOException {
        // The upper-case .MP3 name is still read as an MP3. The mono frame's gain sits at 32 + 39,
        // since its side information before global_gain is shorter.
        File file = write("a.MP3", new byte[] {'I', 'D', '3', 4, 0, 0, 0, 0, 0, 5}, new byte[5],
                frame(0xfb, 0x90, 0x00, 417, 17, 32 + 41),
                new byte[] {1, 2, 3},
                frame(0xfb, 0x92, 0xc0, 418, 200, 32 + 39)); // padded, mono
        // The 5-byte tag puts frame 0 at byte 15. The 3 junk bytes are skipped, so frame 1 is at
        // 15 + 417 + 3, and the offset after the last frame is the file's length.
        SoundFile sound = read(file);
        assertEquals(2, sound.getNumFrames());
        assertEquals(44100, sound.getSampleRate());
        assertEquals(1152, sound.getSamplesPerFrame());
        assertEquals(15, sound.getByteOffset(0));
        assertEquals(15 + 417 + 3, sound.getByteOffset(1));
        assertEquals(file.length(), sound.getByteOffset(2));
        assertEquals(17, sound.getFrameGains()[0]);
        assertEquals(200, sound.getFrameGains()[1]);
        assertEquals("MP3", sound.getFileType());
        assertEquals(128, sound.getBitrateKbps());
    }

    @Test
    public void readsMpeg2MonoFramesWithCrc() throws IOException {
        // MPEG-2, CRC present, 64 kbps, 22.05 kHz: 72000 * 64 / 22050 = 208 bytes
        File file = write("b.mp3", frame(0xf2, 0x80, 0xc0, 208, 99, 48 + 30),
                frame(0xf2, 0x80, 0xc0, 208, 150, 48 + 30));
        // 48 + 30 covers the 32 header bits, the 16-bit CRC and the shorter MPEG-2 mono side
        // information. The second frame follows directly, at byte 208.
        SoundFile sound = read(file);
        assertEquals(2, sound.getNumFrames());
        assertEquals(22050, sound.getSampleRate());
        assertEquals(576, sound.getSamplesPerFrame());
        assertEquals(208, sound.getByteOffset(1));
        assertEquals(99, sound.getFrameGains()[0]);
        assertEquals(150, sound.getFrameGains()[1]);
    }

    @Test
    public void refusesOtherTypesAndFilesWithoutFrames() throws IOException {
        // A .wav name gives null rather than an error, while an .mp3 with no Layer III frame in it
        // throws IOException.
        assertNull(read(write("c.wav", new byte[100])));
        // Layer I headers are not Layer III frames
        File noFrames = write("d.mp3", frame(0xff, 0x90, 0x00, 417, 0, 40), new byte[500]);
        try {
            read(noFrames);
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void cancelReturnsTheFramesReadSoFar() throws IOException {
        File file = writeMp3(folder.newFile("e.mp3"), 200); // 83 KB, read in 64 KB steps
        // A listener returning false stops after the first 64 KB read and keeps only frames wholly
        // inside it: after the 30-byte tag, (65536 - 30) / 417 = 157.
        SoundFile sound = SoundFile.create(file.getPath(), fraction -> false);
        assertEquals((65536 - 30) / 417, sound.getNumFrames());
    }

    @Test
    public void writersCopyWholeFrames() throws IOException {
        SoundFile sound = read(writeMp3(folder.newFile("f.mp3"), 100));
        File trim = folder.newFile("trim.mp3");
        // writeFile takes a start frame and a count: frames 10 to 29, copied with no tag. The file
        // is therefore 20 * 417 bytes, and its first gain is 10.
        sound.writeFile(trim, 10, 20);
        assertEquals(20 * 417, trim.length());
        assertEquals(20, read(trim).getNumFrames());
        assertEquals(10 % 100, read(trim).getFrameGains()[0]);

        File joined = folder.newFile("joined.mp3");
        // Two (start, count) ranges, frames 0 to 29 then 60 to 99, make 70 frames; frame 30 of the
        // result is source frame 60.
        sound.writeJoinedFile(joined, 0, 30, 60, 40);
        SoundFile cut = read(joined);
        assertEquals(70, cut.getNumFrames());
        assertEquals(60, cut.getFrameGains()[30]);

        // Overlapping ranges, the second running past the end: only existing frames are written.
        File twice = folder.newFile("twice.mp3");
        sound.writeDuplicatedFile(twice, 0, 50, 20, 200);
        SoundFile duplicated = read(twice);
        // 50 frames come from 0, then frames 20 to 99, which is 80 of the 200 asked for. Frame 50
        // of the result is source frame 20, with gain 20.
        assertEquals(50 + 80, duplicated.getNumFrames());
        assertEquals(20, duplicated.getFrameGains()[50]);
    }
}
