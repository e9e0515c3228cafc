package com.media.music.pservices.listeners;

/**
 * Playback callbacks, dispatched by BaseActivity2 to the listeners it holds. The service sends the
 * first group; BaseActivity2 adds the matching ones of the second group.
 */
public interface PlaybackListener {
    default void onServiceConnected() {
    }

    default void onServiceDisconnected() {
    }

    default void onPlayingMetaChanged() {
    }

    default void onPlayStateChanged() {
    }

    default void onRepeatModeChanged() {
    }

    default void onShuffleModeChanged() {
    }

    default void onQueueChanged() {
    }

    default void onMediaStoreChanged() {
    }

    default void onAttachedToPlayer() {
    }

    default void onDetachedFromPlayer() {
    }

    default void onSongChanged() {
    }

    default void onRepeatChanged() {
    }

    default void onShuffleChanged() {
    }

    default void onPlaybackPaused() {
    }

    default void onPlaybackStarted() {
    }

    default void onPlaybackProgress() {
    }
}
