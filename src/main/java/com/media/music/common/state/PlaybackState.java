/*
 * Lists the three playback states: started, paused and stopped.
 */
package com.media.music.common.state;

public enum PlaybackState {
    STARTED, PAUSED, STOPPED
}
