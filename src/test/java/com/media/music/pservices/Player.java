/*
 * Builds the device the playback tests run on: three one-second PCM WAV files in the external
 * Music folder, a media-store provider over them, RxJava io work run inline, and MediaPlayer
 * reporting every source as LENGTH long. setUp, or device alone, must run before songs, current,
 * playToEnd and row. tearDown undoes the RxJava hook after each test. Songs reach the app's
 * database through songs(), which scans the files and reads them back sorted by name.
 */
package com.media.music.pservices;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.media.music.data.DataManager;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.loaders.SongLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.media.MediaStoreProvider;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * A device with Music/A.wav, B.wav, C.wav (1 s each, titles from the names), the media store
 * stand-in and MediaPlayer told each file lasts 1 s; the service is created as the app starts it.
 */
public final class Player {
    /**
     * Length in ms that every MediaPlayer source reports. It matches the 8000 bytes at 8000 bytes
     * per second that wav writes.
     */
    static final int LENGTH = 1000;

    static ServiceController<MusicService> setUp() throws Exception {
        device();
        // create() runs onCreate only; start commands come later, from the tests.
        return Robolectric.buildService(MusicService.class).create();
    }

    /**
     * The device without the service: a fresh database, the files and the media store.
     */
    public static void device() throws Exception {
        // Clears the private static instance field so the next DataManager.getInstance() builds a
        // new one rather than reusing an earlier test's.
        Field instance = DataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Work scheduled on Schedulers.io() runs on the calling thread, so loads and writes are
        // finished when each call returns. tearDown resets the hook.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
        for (String name : new String[]{"A", "B", "C"}) {
            wav(name);
        }
        // Registered after the files are written, under authority "media", the one MediaStore URIs
        // use.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    public static void tearDown() {
        RxJavaPlugins.reset();
    }

    private static void wav(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Music/" + name + ".wav");
        file.getParentFile().mkdirs();
        int size = 8000;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            // Every field is written little-endian, as WAV requires, by byte-reversing
            // DataOutputStream's big-endian ints. The RIFF size counts the file after its first 8
            // bytes: 36 header bytes plus 8000 data bytes.
            out.writeInt(Integer.reverseBytes(36 + size));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            // Two 16-bit fields: format 1 (PCM) and 1 channel. Then come 8000 samples/s, 8000
            // bytes/s, block align 1 and 8 bits per sample, so 8000 zero bytes last 1 s.
            out.writeInt(Integer.reverseBytes(0x00010001));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(0x00080001));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(size));
            out.write(new byte[size]);
        }
    }

    /**
     * The library's songs (A, B, C by name) as the app's database holds them.
     */
    public static List<Song> songs() {
        // Scans the media store into the database first, then reads the library back sorted by
        // name.
        new SongLoader(RuntimeEnvironment.getApplication()).loadSongs();
        return DataManager.getInstance().getGreenDAOHelper().getSongList(SongSort.NAME, true);
    }

    static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    static String current() {
        return PlayerController.getCurrentSong().getTitle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the current song play to its end.
     */
    static void playToEnd() {
        // Advances the clock 1010 ms, running main-looper tasks as they fall due. The 10 ms past
        // LENGTH lets the end-of-song callback at the 1000 ms mark run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LENGTH + 10));
    }

    static View row(RecyclerView list, int position) {
        // Measuring and laying out the list at 480 × 2000 px makes it bind rows.
        // findViewHolderForAdapterPosition returns null for a position with no laid-out row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
