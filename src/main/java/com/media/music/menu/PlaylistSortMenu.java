/*
 * Shows the sort popup for songs, albums or playlists with the saved key and direction checked,
 * and on any click saves the choice to AppPrefs and posts SORT_CHANGED. Menu item ids and sort
 * enums are linked purely by array position: show turns a saved sort into an item id, and save
 * turns an item id back into a sort.
 */
package com.media.music.menu;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.data.models.sorts.PlaylistSort;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The sort menu of a list: "SONG", "ALBUM" or "PLAYLIST". A choice is saved in AppPrefs and the
 * lists are told to reload.
 */
public class PlaylistSortMenu {
    /**
     * Index i pairs with SongSort.values()[i], so this order must follow the enum's.
     */
    private static final int[] SONG_KEYS = {R.id.action_sort_name, R.id.action_sort_album, R.id.action_sort_artist,
            R.id.action_sort_duration, R.id.action_sort_date};
    private static final int[] ALBUM_KEYS = {R.id.action_sort_name, R.id.action_sort_artist};
    /**
     * Parallel to ALBUM_KEYS: the name item maps to NAME, the artist item to ARTIST.
     */
    private static final SongSort[] ALBUM_SORTS = {SongSort.NAME, SongSort.ARTIST};
    /**
     * Indexed by PlaylistSort ordinal: name, date created, date modified.
     */
    private static final int[] PLAYLIST_KEYS = {R.id.action_sort_name, R.id.action_sort_date_created,
            R.id.action_sort_date};

    private Context context;

    public PlaylistSortMenu(Context context) {
        this.context = context;
    }

    public void show(View anchor, String type) {
        PopupMenu popup = new PopupMenu(context, anchor);
        Menu menu = popup.getMenu();
        int key;
        boolean ascending;
        // Any other type, null included, is treated as SONG.
        if ("ALBUM".equals(type)) {
            popup.inflate(R.menu.menu_sort_album);
            // Every album sort other than ARTIST checks the name item.
            key = ALBUM_KEYS[AppPrefs.getAlbumSort(context) == SongSort.ARTIST ? 1 : 0];
            ascending = AppPrefs.isAlbumSortAscending(context);
        } else if ("PLAYLIST".equals(type)) {
            popup.inflate(R.menu.menu_sort_playlist);
            key = PLAYLIST_KEYS[AppPrefs.getPlaylistSort(context).ordinal()];
            ascending = AppPrefs.isPlaylistSortAscending(context);
        } else {
            popup.inflate(R.menu.menu_sort_song);
            key = SONG_KEYS[AppPrefs.getSongSort(context).ordinal()];
            ascending = AppPrefs.isSongSortAscending(context);
        }
        menu.findItem(key).setChecked(true);
        // Two items end up checked: the key and the direction.
        menu.findItem(ascending ? R.id.action_sort_ascending : R.id.action_sort_descending).setChecked(true);
        popup.setOnMenuItemClickListener(item -> {
            save(type, item.getItemId());
            EventBus.getDefault().post(new MessageEvent(EventType.SORT_CHANGED));
            return true;
        });
        popup.show();
    }

    private void save(String type, int id) {
        // A direction item changes only the ascending flag; the saved key stays.
        if (id == R.id.action_sort_ascending || id == R.id.action_sort_descending) {
            boolean ascending = id == R.id.action_sort_ascending;
            if ("ALBUM".equals(type)) {
                AppPrefs.setAlbumSortAscending(context, ascending);
            } else if ("PLAYLIST".equals(type)) {
                AppPrefs.setPlaylistSortAscending(context, ascending);
            } else {
                AppPrefs.setSongSortAscending(context, ascending);
            }
        } else if ("ALBUM".equals(type)) {
            // Example: the artist item is index 1 in ALBUM_KEYS, so ALBUM_SORTS[1], ARTIST, is
            // saved.
            AppPrefs.setAlbumSort(context, ALBUM_SORTS[indexOf(ALBUM_KEYS, id)]);
        } else if ("PLAYLIST".equals(type)) {
            AppPrefs.setPlaylistSort(context, PlaylistSort.values()[indexOf(PLAYLIST_KEYS, id)]);
        } else {
            AppPrefs.setSongSort(context, SongSort.values()[indexOf(SONG_KEYS, id)]);
        }
    }

    private static int indexOf(int[] keys, int id) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == id) {
                return i;
            }
        }
        // An id absent from keys maps to 0, the first sort (NAME).
        return 0;
    }
}
