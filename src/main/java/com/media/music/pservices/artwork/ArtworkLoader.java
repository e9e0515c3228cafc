package com.media.music.pservices.artwork;

import android.graphics.Bitmap;

import com.bumptech.glide.a_2;
import com.bumptech.glide.d_2;
import com.bumptech.glide.h.c;
import com.bumptech.glide.j;
import com.bumptech.glide.load.b.b_2;
import com.bumptech.glide.load.c_2;
import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.models.Song;
import com.media.music.pservices.util.AlbumArtModel;
import com.media.music.ui.custom.glide.model.SongPathModel;

/**
 * Picks the image source and settings for song artwork requests; a RequestBuilder collects the
 * inputs and ArtworkRequest turns them into a request chain.
 */
public class ArtworkLoader {
    public static final b_2 CACHE_STRATEGY = b_2.NONE;

    public static class RequestBuilder {
        final j manager;
        final Song song;
        boolean skipCache;

        public static RequestBuilder of(j manager, Song song) {
            return new RequestBuilder(manager, song);
        }

        private RequestBuilder(j manager, Song song) {
            this.manager = manager;
            this.song = song;
        }

        public ArtworkRequest build() {
            return new ArtworkRequest(this);
        }

        /**
         * Decides the source in load(): true reads from the song's file path, false from its album
         * id.
         */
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
         * Every request gets the same cache strategy, default drawable and fade_in animation, with
         * signature(song) applied last.
         */
        public a_2<?, Bitmap> create() {
            return ArtworkLoader.load(builder.manager, builder.song, builder.skipCache)
                    .l()
                    .a(CACHE_STRATEGY)
                    .a(400, 400)
                    .c(R.drawable.ic_img_song_default)
                    .a(android.R.anim.fade_in)
                    .a(signature(builder.song));
        }
    }

    public static d_2 load(j manager, Song song, boolean skipCache) {
        // With skipCache false, songs that share an albumId get the same model.
        if (skipCache) {
            return manager.a(new SongPathModel(song.data));
        }

        return manager.a(AlbumArtModel.fromAlbumId(song.albumId));
    }

    /**
     * Only song.dateModified varies here, so songs with equal dateModified give equal arguments.
     */
    public static c_2 signature(Song song) {
        return new c("", song.dateModified, 0);
    }
}
