/*
 * Callbacks for tapping an album and for its menu button, which also passes the anchor view and
 * list position.
 */
package com.media.music.ui.album.list;

import android.view.View;

import com.media.music.data.models.Album;

public interface AlbumClickListener {

    void onAlbumClick(Album album);

    void onAlbumMenuClick(View view, Album album, int position);
}
