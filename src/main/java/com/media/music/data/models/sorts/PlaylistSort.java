/*
 * Playlist sort keys; PlaylistSortMenu maps them to menu items by ordinal, so order matters.
 */
package com.media.music.data.models.sorts;

public enum PlaylistSort {
    NAME, DATE_CREATED, DATE_MODIFIED
}
