/*
 * Contract for a screen that lists albums: it shows a given album list and switches between grid
 * and list layout.
 */
package com.media.music.ui.album.list;

import com.media.music.data.models.Album;

import java.util.List;

public interface AlbumView extends AlbumClickListener {

    void showAlbums(List<Album> albums);

    void applyGridMode(boolean grid);
}
