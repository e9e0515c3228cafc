/*
 * Glide loader that returns one fetcher per request. For an AlbumArtModel the fetcher opens the
 * model's content URI through the content resolver. For any other model it casts to SongPathModel
 * and reads the picture embedded in the file. The fetcher remembers the stream it opened so that
 * cleanup can close it, and getId gives Glide the key for the result.
 */
package com.media.music.ui.custom.glide;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.media.music.pservices.util.AlbumArtModel;
import com.media.music.ui.custom.glide.model.SongPathModel;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the cover of a SongPathModel (art embedded in the file) or an AlbumArtModel (the media
 * store's album art).
 */
public class ArtModelLoader<T> implements StreamModelLoader<T> {
    private final Context context;

    ArtModelLoader(Context context) {
        // The application context keeps the loader from holding an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final T model, int width, int height) {
        return new DataFetcher<InputStream>() {
            private InputStream stream;

            @Override
            public InputStream loadData(Priority priority) throws Exception {
                if (model instanceof AlbumArtModel) {
                    stream = context.getContentResolver().openInputStream(((AlbumArtModel) model).uri);
                    return stream;
                }
                // Any model that is not an AlbumArtModel is taken as a SongPathModel here.
                String path = ((SongPathModel) model).path;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    byte[] picture = retriever.getEmbeddedPicture();
                    if (picture == null) {
                        // A file without art fails the load instead of yielding an empty stream.
                        throw new FileNotFoundException("No embedded art: " + path);
                    }
                    // The picture is already a byte array, so the stream stays valid after the
                    // retriever is released.
                    stream = new ByteArrayInputStream(picture);
                    return stream;
                } finally {
                    // Runs on success and on failure.
                    retriever.release();
                }
            }

            @Override
            public void cleanup() {
                // The stream is null when loadData threw before opening one.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            @Override
            public String getId() {
                // For SongPathModel this is the path, so each file maps to one cover key.
                return model.toString();
            }

            // Nothing to interrupt; a running load finishes.
            @Override
            public void cancel() {
            }
        };
    }

    public static class Factory<T> implements ModelLoaderFactory<T, InputStream> {
        @Override
        public ModelLoader<T, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new ArtModelLoader<>(context);
        }

        @Override
        public void teardown() {
        }
    }
}
