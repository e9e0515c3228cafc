/*
 * Walks external storage on a background thread, collecting paths of files whose names end in a
 * known audio extension, then passes them to the system media scanner and reloads the song list
 * through SongLoader. Progress, the finished list and the SONG_LIST_CHANGED event reach the main
 * thread through one Handler; only onScanStart runs on the caller's thread, before the worker
 * starts.
 */
package com.media.music.loaders;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.media.music.data.models.Song;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rescans the device storage: hands the audio files found to the system media scanner, then
 * reloads the library from the media store. The listener is called on the main thread.
 */
public class MediaScanner {
    private static final String[] AUDIO_EXTENSIONS = {".mp3", ".m4a", ".aac", ".wav", ".ogg", ".flac", ".amr"};

    private final Context context;
    private final ScanListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MediaScanner(Context context, ScanListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void scan() {
        // Called synchronously, so the listener sees the start before any progress post.
        listener.onScanStart();
        new Thread(() -> {
            List<String> paths = new ArrayList<>();
            collect(Environment.getExternalStorageDirectory(), paths);
            // Passes null MIME types and no completion callback.
            MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, null);
            final List<Song> songs = new SongLoader(context).loadSongs();
            handler.post(() -> {
                listener.onScanFinished(songs);
                // Posted in the same main-thread task, after the listener has the new list.
                EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
            });
        }).start();
    }

    private void collect(File dir, List<String> paths) {
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable directory, which is then skipped.
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                // Hidden directories are not descended into; hidden files in visited directories
                // are still checked.
                if (!file.isHidden()) collect(file, paths);
            } else if (isAudio(file.getName())) {
                paths.add(file.getPath());
                // Built now because the lambda runs later; the third match, named a.mp3, gives "
                // 3: a.mp3".
                final String status = " " + paths.size() + ": " + file.getName();
                handler.post(() -> listener.onScanProgress(status));
            }
        }
    }

    private static boolean isAudio(String name) {
        // Lowercased first, so Song.MP3 matches .mp3.
        String lower = name.toLowerCase();
        for (String ext : AUDIO_EXTENSIONS) {
            if (lower.endsWith(ext)) return true;
        }
        return false;
    }

    public interface ScanListener {
        void onScanStart();

        void onScanProgress(String status);

        void onScanFinished(List<Song> songs);
    }
}
