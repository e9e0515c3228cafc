/*
 * Shows the popup for one song row and acts on the choice: play the row's list from its position,
 * open SongToPlaylistActivity with the song's id, open RingtoneEditActivity on the song's file, or
 * remove the song from a playlist.
 */
package com.media.music.menu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.PopupMenu;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.DataManager;
import com.media.music.data.models.Song;
import com.media.music.pservices.PlayerController;
import com.media.music.ui.editor.RingtoneEditActivity;
import com.media.music.ui.playlist.addsong.song.SongToPlaylistActivity;

import java.util.List;

/**
 * The menu of one song row: play, add to playlist, cut as ringtone, and remove from playlist when
 * the anchor's tag holds the id of the playlist the row is in.
 */
public class SongContextMenu {
    private Context context;

    public SongContextMenu(Context context, FragmentManager fragmentManager) {
        this.context = context;
    }

    public void show(View anchor, Song song, int position, List<Song> songs) {
        // A tag that is absent or not a Long gives 0, which hides removal.
        final long playlistId = anchor.getTag() instanceof Long ? (Long) anchor.getTag() : 0;
        PopupMenu popup = new PopupMenu(context, anchor);
        popup.inflate(R.menu.menu_song_context);
        // Visible only for a positive playlist id.
        popup.getMenu().findItem(R.id.action_song_remove_playlist).setVisible(playlistId > 0);
        popup.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.action_song_play) {
                // Plays the whole list passed in, starting at this row.
                PlayerController.play(songs, position, true);
            } else if (id == R.id.action_song_add_playlist) {
                Intent intent = new Intent(context, SongToPlaylistActivity.class);
                // Sent as a primitive long extra.
                intent.putExtra("SONG_ID", (long) song.getId());
                context.startActivity(intent);
            } else if (id == R.id.action_song_cut_ringtone) {
                Intent intent = new Intent(context, RingtoneEditActivity.class);
                // The file path in data is passed as the intent's data URI.
                intent.setData(Uri.parse(song.data));
                context.startActivity(intent);
            } else if (id == R.id.action_song_remove_playlist) {
                // Uses the playlist id read when the menu was shown.
                DataManager.getInstance().getGreenDAOHelper().deleteSongFromPlaylist(song.getId(), playlistId);
            }
            return true;
        });
        popup.show();
    }
}
