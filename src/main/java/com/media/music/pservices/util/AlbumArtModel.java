package com.media.music.pservices.util;

import android.content.ContentUris;
import android.net.Uri;

/**
 * Glide model for an album's art in the media store; loaded by ArtModelLoader.
 */
public class AlbumArtModel {
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    public final Uri uri;

    private AlbumArtModel(Uri uri) {
        this.uri = uri;
    }

    public static AlbumArtModel fromAlbumId(long albumId) {
        return new AlbumArtModel(ContentUris.withAppendedId(ALBUM_ART_URI, albumId));
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
