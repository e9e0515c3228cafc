/*
 * Tells Glide to load InputStreams for both cover models through ArtModelLoader; the same loader
 * class handles SongPathModel and AlbumArtModel.
 */
package com.media.music.ui.custom.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.media.music.pservices.util.AlbumArtModel;
import com.media.music.ui.custom.glide.model.SongPathModel;

import java.io.InputStream;

/**
 * Registers the cover loaders; declared as GlideModule meta-data in the manifest.
 */
public class ArtGlideModule implements GlideModule {
    /**
     * No builder options are changed; Glide keeps its defaults.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(SongPathModel.class, InputStream.class, new ArtModelLoader.Factory<SongPathModel>());
        glide.register(AlbumArtModel.class, InputStream.class, new ArtModelLoader.Factory<AlbumArtModel>());
    }
}
