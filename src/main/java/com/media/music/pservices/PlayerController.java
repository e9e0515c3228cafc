/*
 * Static facade the UI calls to drive playback in MusicService. The service registers itself
 * through onServiceCreated and clears itself through onServiceDestroyed, and each control call
 * forwards to it or does nothing while it is absent. play and shuffle go through open, which
 * either hands the queue to the live service or stores a copy with its position, shuffle flag and
 * start flag in the pending fields; in both cases it starts the service. onServiceCreated then
 * replays a stored queue once and clears it. Listeners are kept in a static list without
 * duplicates and handed out as a copy.
 */
package com.media.music.pservices;

import android.content.Intent;

import com.media.music.BaseApplication;
import com.media.music.data.models.Song;
import com.media.music.pservices.listeners.PlaybackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The static side of playback that the screens call. It forwards to the running MusicService; a
 * queue given before the service is up is kept until the service is created.
 */
public class PlayerController {
    /**
     * Set only by onServiceCreated and cleared by onServiceDestroyed; while it is null the
     * forwarding calls below do nothing.
     */
    private static MusicService service;
    /**
     * A queue waiting for the service; non-null only between an open made without a service and
     * the next onServiceCreated.
     */
    private static List<Song> pendingQueue;
    private static int pendingPosition;
    private static boolean pendingShuffle;
    private static boolean pendingStart;
    private static final List<PlaybackListener> callbacks = new ArrayList<>();

    /**
     * Shuffle mode 1 is set before openQueue, as open does with a live service. pendingQueue is
     * then cleared so a later service start does not replay the queue. The other pending fields
     * are left as they are and are only read while pendingQueue is set.
     */
    static void onServiceCreated(MusicService musicService) {
        service = musicService;
        if (pendingQueue != null) {
            if (pendingShuffle) {
                service.setShuffleMode(1);
            }
            service.openQueue(pendingQueue, pendingPosition, pendingStart);
            pendingQueue = null;
        }
    }

    static void onServiceDestroyed() {
        service = null;
    }

    public static MusicService getService() {
        return service;
    }

    /**
     * Never null: an empty song (cursorId -1) when nothing is loaded.
     */
    public static Song getCurrentSong() {
        Song song = service == null ? null : service.getCurrentSong();
        return song != null ? song : new Song();
    }

    public static boolean isPlaying() {
        return service != null && service.isPlaying();
    }

    /**
     * Replaces the queue with songs and plays from position.
     */
    public static void play(List<Song> songs, int position, boolean startPlaying) {
        if (songs == null || songs.isEmpty()) {
            return;
        }
        // A negative position is clamped to 0; a position past the end is passed on unchanged.
        open(songs, Math.max(0, position), false, startPlaying);
    }

    /**
     * Plays songs in a shuffled order, each once; shuffle mode is turned on.
     */
    public static void shuffle(List<Song> songs, boolean startPlaying) {
        if (songs == null || songs.isEmpty()) {
            return;
        }
        // Math.random() is below 1, so the start index falls in 0 to size-1; e.g. size 5 and a
        // random value of 0.93 gives (int) 4.65 = 4.
        open(songs, (int) (Math.random() * songs.size()), true, startPlaying);
    }

    private static void open(List<Song> songs, int position, boolean shuffle, boolean startPlaying) {
        if (service != null) {
            if (shuffle) {
                service.setShuffleMode(1);
            }
            service.openQueue(songs, position, startPlaying);
        } else {
            // Copied so that later changes to the caller's list do not alter the queue that is
            // replayed.
            pendingQueue = new ArrayList<>(songs);
            pendingPosition = position;
            pendingShuffle = shuffle;
            pendingStart = startPlaying;
        }
        // The service is started in both branches; with no service, this start is what leads to
        // onServiceCreated and so to the pending queue being used.
        BaseApplication.instance.startService(new Intent(BaseApplication.instance, MusicService.class));
    }

    public static void togglePlayPause() {
        if (service != null) {
            service.togglePlayPause();
        }
    }

    public static void playNext() {
        if (service != null) {
            service.playNextSong(true);
        }
    }

    public static void playPrevious() {
        if (service != null) {
            service.playPreviousSong();
        }
    }

    public static void setShakeEnabled(boolean enabled) {
        if (service != null) {
            service.setShakeEnabled(enabled);
        }
    }

    public static void addCallback(PlaybackListener callback) {
        // contains uses equals, so adding the same listener twice keeps one entry.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static void removeCallback(PlaybackListener callback) {
        callbacks.remove(callback);
    }

    static List<PlaybackListener> getCallbacks() {
        // A copy, so a listener can add or remove listeners while the caller iterates without a
        // ConcurrentModificationException.
        return new ArrayList<>(callbacks);
    }
}
