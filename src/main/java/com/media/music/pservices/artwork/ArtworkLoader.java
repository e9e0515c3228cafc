/*
 * Builds Glide bitmap requests for a song's artwork. RequestBuilder collects a RequestManager, the
 * song and a skipCache flag. build wraps them in an ArtworkRequest, and create turns that into a
 * configured BitmapRequestBuilder that callers can extend before calling into. The flag chooses
 * the model: the song's file path when true, its album id when false.
 */
package com.media.music.pservices.artwork;

import android.graphics.Bitmap;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.models.Song;
import com.media.music.pservices.util.AlbumArtModel;
import com.media.music.ui.custom.glide.model.SongPathModel;

public class ArtworkLoader {
    /**
     * NONE turns off Glide's disk cache for every request that create builds.
     */
    public static final DiskCacheStrategy CACHE_STRATEGY = DiskCacheStrategy.NONE;

    public static class RequestBuilder {
        final RequestManager manager;
        final Song song;
        /**
         * False unless setSkipCache is called; load reads it only to choose which model to load,
         * not to change any cache setting.
         */
        boolean skipCache;

        public static RequestBuilder of(RequestManager manager, Song song) {
            return new RequestBuilder(manager, song);
        }

        private RequestBuilder(RequestManager manager, Song song) {
            this.manager = manager;
            this.song = song;
        }

        public ArtworkRequest build() {
            return new ArtworkRequest(this);
        }

        public RequestBuilder setSkipCache(boolean skip) {
            this.skipCache = skip;
            return this;
        }
    }

    public static class ArtworkRequest {
        private final RequestBuilder builder;

        public ArtworkRequest(RequestBuilder builder) {
            this.builder = builder;
        }

        /**
         * Each call starts a new request chain from the same builder values. The bitmap is sized
         * to 400x400, falls back to ic_img_song_default on error and fades in.
         */
        public BitmapRequestBuilder<?, Bitmap> create() {
            return ArtworkLoader.load(builder.manager, builder.song, builder.skipCache)
                    .asBitmap()
                    .diskCacheStrategy(CACHE_STRATEGY)
                    .override(400, 400)
                    .error(R.drawable.ic_img_song_default)
                    .animate(android.R.anim.fade_in)
                    .signature(signature(builder.song));
        }
    }

    public static DrawableTypeRequest<?> load(RequestManager manager, Song song, boolean skipCache) {
        if (skipCache) {
            return manager.load(new SongPathModel(song.data));
        }

        return manager.load(AlbumArtModel.fromAlbumId(song.albumId));
    }

    /**
     * Only dateModified varies here, so when a song's file changes it gets a new cache key, while
     * the other two arguments stay fixed.
     */
    public static Key signature(Song song) {
        return new MediaStoreSignature("", song.dateModified, 0);
    }
}
