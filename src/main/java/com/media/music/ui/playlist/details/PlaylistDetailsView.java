/*
 * Callbacks through which the details screen receives the loaded playlist and learns that the copy
 * was saved.
 */
package com.media.music.ui.playlist.details;

import com.media.music.data.models.Playlist;

public interface PlaylistDetailsView {
    void onPlaylistLoaded(Playlist playlist);

    void onPlaylistCopied();
}
