/*
 * Reads and writes the app's settings in one private SharedPreferences file, with each setting
 * under its own key and a default returned until it is set. Writes go through apply(), which
 * returns at once and saves in the background. Enum settings are stored by name and read back with
 * valueOf, and the visible tabs are stored as a comma-separated string. The current song is stored
 * as its file path and turned back into a Song through the database helper.
 */
package com.media.music.data.local.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.media.music.data.DataManager;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.PlaylistSort;
import com.media.music.data.models.sorts.SongSort;

/**
 * The app's settings, one SharedPreferences key each.
 */
public class AppPrefs {
    private static final String PREFS_NAME = "music_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        // apply() queues the write and returns without waiting for it to reach disk.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    // current song, read by the widgets: never null (an empty song has cursorId -1)
    public static Song getCurrentSong(Context context) {
        String path = prefs(context).getString("current_song_path", null);
        // getSongByPath skips the hidden and short-song filters; a path no longer in the database
        // also gives the empty song.
        Song song = path == null ? null : DataManager.getInstance().getGreenDAOHelper().getSongByPath(path);
        return song != null ? song : new Song();
    }

    public static void setCurrentSong(Context context, Song song) {
        // Only the path is stored, and getCurrentSong finds the row again by it.
        prefs(context).edit().putString("current_song_path", song.data).apply();
    }

    public static boolean isSmartPlaylistVisible(Context context) {
        return getBoolean(context, "smart_playlist_visible", true);
    }

    public static void hideSmartPlaylist(Context context) {
        putBoolean(context, "smart_playlist_visible", false);
    }

    public static void showSmartPlaylist(Context context) {
        putBoolean(context, "smart_playlist_visible", true);
    }

    public static SongSort getSongSort(Context context) {
        // Stored as the enum name; valueOf throws IllegalArgumentException for a name that is not
        // in SongSort.
        return SongSort.valueOf(prefs(context).getString("song_sort", SongSort.NAME.name()));
    }

    public static void setSongSort(Context context, SongSort sort) {
        prefs(context).edit().putString("song_sort", sort.name()).apply();
    }

    public static boolean isSongSortAscending(Context context) {
        return getBoolean(context, "song_sort_ascending", true);
    }

    public static void setSongSortAscending(Context context, boolean ascending) {
        putBoolean(context, "song_sort_ascending", ascending);
    }

    public static PlaylistSort getPlaylistSort(Context context) {
        // Stored the same way as the song sort, by enum name, with NAME as the default.
        return PlaylistSort.valueOf(prefs(context).getString("playlist_sort", PlaylistSort.NAME.name()));
    }

    public static void setPlaylistSort(Context context, PlaylistSort sort) {
        prefs(context).edit().putString("playlist_sort", sort.name()).apply();
    }

    public static boolean isPlaylistSortAscending(Context context) {
        return getBoolean(context, "playlist_sort_ascending", true);
    }

    public static void setPlaylistSortAscending(Context context, boolean ascending) {
        putBoolean(context, "playlist_sort_ascending", ascending);
    }

    public static boolean isAlbumGridView(Context context) {
        return getBoolean(context, "album_grid_view", true);
    }

    public static void setAlbumGridView(Context context, boolean grid) {
        putBoolean(context, "album_grid_view", grid);
    }

    // album list sort: NAME (album name) or ARTIST
    public static SongSort getAlbumSort(Context context) {
        return SongSort.valueOf(prefs(context).getString("album_sort", SongSort.NAME.name()));
    }

    public static void setAlbumSort(Context context, SongSort sort) {
        prefs(context).edit().putString("album_sort", sort.name()).apply();
    }

    public static boolean isAlbumSortAscending(Context context) {
        return getBoolean(context, "album_sort_ascending", true);
    }

    public static void setAlbumSortAscending(Context context, boolean ascending) {
        putBoolean(context, "album_sort_ascending", ascending);
    }

    public static boolean isFadeVolume(Context context) {
        return getBoolean(context, "fade_volume", false);
    }

    public static void setFadeVolume(Context context, boolean fade) {
        putBoolean(context, "fade_volume", fade);
    }

    public static boolean isShakeChangeSong(Context context) {
        return getBoolean(context, "shake_change_song", false);
    }

    public static void setShakeChangeSong(Context context, boolean shake) {
        putBoolean(context, "shake_change_song", shake);
    }

    public static boolean isPlayOnLockScreen(Context context) {
        return getBoolean(context, "play_on_lock_screen", false);
    }

    public static void setPlayOnLockScreen(Context context, boolean play) {
        putBoolean(context, "play_on_lock_screen", play);
    }

    public static boolean isHideShortSong(Context context) {
        return getBoolean(context, "hide_short_song", false);
    }

    public static void setHideShortSong(Context context, boolean hide) {
        putBoolean(context, "hide_short_song", hide);
    }

    // milliseconds
    public static long getHideShortSongDuration(Context context) {
        // 0 when unset, so turning the hide flag on without setting a duration hides nothing,
        // since querySongs then keeps songs whose duration is 0 or more.
        return prefs(context).getLong("hide_short_song_duration", 0);
    }

    public static void setHideShortSongDuration(Context context, long duration) {
        prefs(context).edit().putLong("hide_short_song_duration", duration).apply();
    }

    public static boolean isRememberPlayedPosition(Context context) {
        return getBoolean(context, "remember_played_position", false);
    }

    public static void setRememberPlayedPosition(Context context, boolean remember) {
        putBoolean(context, "remember_played_position", remember);
    }

    // indices of the main tabs shown, all by default
    public static Integer[] getVisibleTabs(Context context) {
        // For example, "0,2,4" gives [0, 2, 4], kept in the saved order.
        String saved = prefs(context).getString("visible_tabs", "0,1,2,3,4");
        String[] parts = saved.split(",");
        Integer[] tabs = new Integer[parts.length];
        for (int i = 0; i < parts.length; i++) tabs[i] = Integer.valueOf(parts[i]);
        return tabs;
    }

    public static void setVisibleTabs(Context context, Integer[] tabs) {
        StringBuilder sb = new StringBuilder();
        // Adds a comma before every tab but the first, so [0, 2, 4] becomes "0,2,4", the form
        // getVisibleTabs parses.
        for (Integer tab : tabs) sb.append(sb.length() > 0 ? "," : "").append(tab);
        prefs(context).edit().putString("visible_tabs", sb.toString()).apply();
    }

    // end time of the sleep timer (elapsedRealtime ms), 0 = off
    public static long getSleepTimer(Context context) {
        return prefs(context).getLong("sleep_timer", 0);
    }

    public static void setSleepTimer(Context context, long endTime) {
        // Storing 0 turns the timer off.
        prefs(context).edit().putLong("sleep_timer", endTime).apply();
    }
}
