/*
 * Callbacks for the playlist list screen: the presenter sends it the filtered playlists, and
 * PlaylistAdapter forwards row clicks and more-button clicks to it.
 */
package com.media.music.ui.playlist.list;

import android.view.View;

import com.media.music.data.models.Playlist;

import java.util.List;

public interface PlaylistView {
    void showPlaylists(List<Playlist> playlists);

    void openPlaylist(Playlist playlist);

    void showItemMenu(View anchor, Playlist item, int position);
}
