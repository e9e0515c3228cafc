package com.media.music.ui.custom.glide.model;

/**
 * Glide model for the cover art embedded in the audio file at path; loaded by ArtModelLoader.
 */
public class SongPathModel {
    public final String path;

    public SongPathModel(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return path;
    }
}
