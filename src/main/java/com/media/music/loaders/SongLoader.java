/*
 * Queries the media store for rows not flagged as non-music, turns each into a Song, then hands
 * the list to the database helper to sync and returns the database's song list.
 * getSongsFromMediaStore only reads; loadSongs writes, and MediaScanner calls it off the main
 * thread.
 */
package com.media.music.loaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.media.music.data.DataManager;
import com.media.music.data.models.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the music of the device's media store into the app database.
 */
public class SongLoader {
    /**
     * Column order fixes the cursor indices 0 to 7 read below; change both together.
     */
    private static final String[] PROJECTION = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_MODIFIED};

    private final Context context;

    public SongLoader(Context context) {
        this.context = context;
    }

    // the media store's music rows
    public List<Song> getSongsFromMediaStore() {
        List<Song> songs = new ArrayList<>();
        Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"}, null);
        // A null cursor yields an empty list, which loadSongs still passes to syncSongs.
        if (c == null) return songs;
        try {
            while (c.moveToNext()) {
                Song song = new Song();
                song.cursorId = c.getLong(0);
                song.data = c.getString(1);
                song.title = c.getString(2);
                song.albumName = c.getString(3);
                song.artistName = c.getString(4);
                song.albumId = c.getLong(5);
                song.duration = c.getInt(6);
                song.dateModified = c.getLong(7);
                songs.add(song);
            }
        } finally {
            // Closes the cursor even when a read throws.
            c.close();
        }
        return songs;
    }

    // syncs the database with the media store and returns the songs to show
    public List<Song> loadSongs() {
        DataManager.getInstance().getGreenDAOHelper().syncSongs(getSongsFromMediaStore());
        return DataManager.getInstance().getGreenDAOHelper().getSongList();
    }
}
