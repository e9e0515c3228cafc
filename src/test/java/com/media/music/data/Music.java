/*
 * Prepares each data test's device and writes its files. setUp must run before anything touches
 * DataManager. wav builds a RIFF file in memory from nested chunks under file(), and playlist
 * inserts a playlist and its song joins through GreenDAOHelper.
 */
package com.media.music.data;

import android.os.Environment;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import host.media.MediaStoreProvider;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.robolectric.Robolectric;

/**
 * The device the data tests run on: the media store stand-in, fresh app singletons, background
 * Rx work in place, and tagged silent WAV files written into the storage's Music folder.
 */
public final class Music {

    public static void setUp() throws Exception {
        // Clears the private static singleton fields by reflection so a new DataManager and
        // default EventBus are built on next use, free of an earlier test's state.
        for (Field field : new Field[]{DataManager.class.getDeclaredField("instance"),
                EventBus.class.getDeclaredField("defaultInstance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        // Trampoline runs IO-scheduled Rx work at once on the calling thread, so results are ready
        // when a call returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Registers MediaStoreProvider under the authority media, so content Uris of that
        // authority reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    public static File file(String path) {
        return new File(new File(Environment.getExternalStorageDirectory(), "Music"), path);
    }

    /** Saves a playlist of the given songs straight into the database. */
    public static long playlist(GreenDAOHelper db, String name, long created, Song... songs) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        playlist.setCreated(created);
        // savePlayList returns the new id, which each join needs; with no songs an empty list is
        // saved.
        long id = db.savePlayList(playlist);
        List<JoinSongWithPlayList> joins = new ArrayList<>();
        for (Song song : songs) {
            JoinSongWithPlayList join = new JoinSongWithPlayList();
            join.setPlaylistId(id);
            join.setSongId(song.getId());
            joins.add(join);
        }
        db.saveJoins(joins);
        return id;
    }

    /**
     * An 8 kHz 8-bit mono WAV of the given length, with title, artist and album in its INFO list.
     */
    public static File wav(String path, String title, String artist, String album, int seconds) throws Exception {
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        info.write("INFO".getBytes());
        String[][] tags = {{"INAM", title}, {"IART", artist}, {"IPRD", album}};
        for (String[] tag : tags) {
            // Each value ends in a NUL and has an even length: Mid (3) becomes 4 bytes, beta (4)
            // becomes 6.
            byte[] value = (tag[1] + (tag[1].length() % 2 == 0 ? "\0\0" : "\0")).getBytes();
            chunk(info, tag[0], value);
        }
        ByteArrayOutputStream wave = new ByteArrayOutputStream();
        wave.write("WAVE".getBytes());
        chunk(wave, "fmt ", new byte[]{1, 0, 1, 0, 0x40, 0x1f, 0, 0, 0x40, 0x1f, 0, 0, 1, 0, 8, 0});
        chunk(wave, "LIST", info.toByteArray());
        // 8000 bytes per second of silence, e.g. 12 seconds gives 96,000 bytes.
        chunk(wave, "data", new byte[8000 * seconds]);
        File file = file(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            ByteArrayOutputStream riff = new ByteArrayOutputStream();
            // The RIFF chunk wraps the whole WAVE body, so its size covers everything after its
            // header.
            chunk(riff, "RIFF", wave.toByteArray());
            riff.writeTo(out);
        }
        return file;
    }

    private static void chunk(ByteArrayOutputStream out, String id, byte[] body) {
        out.write(id.getBytes(), 0, 4);
        // Size as four little-endian bytes; write(int) keeps only the low 8 bits, e.g. 4 gives 04
        // 00 00 00.
        for (int i = 0; i < 4; i++) out.write(body.length >> (8 * i));
        out.write(body, 0, body.length);
    }
}
