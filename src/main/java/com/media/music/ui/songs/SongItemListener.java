/*
 * Callbacks from a song row: a click on the row and a click on its menu, each with the song and
 * its position in the list.
 */
package com.media.music.ui.songs;

import android.view.View;

import com.media.music.data.models.Song;

public interface SongItemListener {

    void onSongClick(Song song, int position);

    void showSongMenu(View view, Song song, int position);
}
