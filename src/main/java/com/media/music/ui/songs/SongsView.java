/*
 * Callbacks a songs screen receives: the song list, and the end of refreshing.
 */
package com.media.music.ui.songs;

import com.media.music.data.models.Song;

import java.util.List;

public interface SongsView extends SongItemListener {

    void showSongs(List<Song> songs);

    void stopRefreshing();
}
