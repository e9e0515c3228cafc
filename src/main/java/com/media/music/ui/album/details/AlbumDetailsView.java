/*
 * View contract for the album screen: it receives the loaded song list and, through
 * SongItemListener, song item events.
 */
package com.media.music.ui.album.details;

import com.media.music.data.models.Song;
import com.media.music.ui.songs.SongItemListener;

import java.util.List;

public interface AlbumDetailsView extends SongItemListener {

    void showSongs(List<Song> songs);
}
