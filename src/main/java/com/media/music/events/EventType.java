/*
 * Kinds of change posted on EventBus inside a MessageEvent, such as SORT_CHANGED.
 */
package com.media.music.events;

public enum EventType {
    SONG_LIST_CHANGED,
    PLAYLIST_LIST_CHANGED,
    PLAYLIST_CHANGED,
    GRID_VIEWS,
    MAIN_TAB_CHANGE,
    SORT_CHANGED
}
