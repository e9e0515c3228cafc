/*
 * Callbacks that the add-songs-to-playlists screen implements: show a title, list the playlists to
 * choose from, and report that the songs were added.
 */
package com.media.music.ui.playlist.addsong.song;

import com.media.music.data.models.Playlist;

import java.util.List;

public interface SongToPlaylistView {
    void showTitle(String title);

    void showPlaylists(List<Playlist> playlists);

    void onSongsAddedToPlaylists();
}
