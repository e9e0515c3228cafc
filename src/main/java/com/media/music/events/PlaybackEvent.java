package com.media.music.events;

import com.media.music.common.state.PlaybackState;

/**
 * Posted on EventBus by MusicService on every play-state or song change.
 */
public class PlaybackEvent {
    private final PlaybackState state;

    public PlaybackEvent(PlaybackState state) {
        this.state = state;
    }

    public PlaybackState getState() {
        return state;
    }
}
