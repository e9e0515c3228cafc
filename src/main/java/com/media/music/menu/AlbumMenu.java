/*
 * Builds two popup menus. show acts on an album: adding to a playlist opens SongToPlaylistActivity
 * with the album name, while play and shuffle first load the album's songs under the saved song
 * sort and hand them to PlayerController. showPopup acts on a playlist: play loads its songs
 * through PlaylistDetailsPresenter, and rename and delete go through MaterialDialog to the
 * database helper.
 */
package com.media.music.menu;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;

import com.afollestad.materialdialogs.MaterialDialog;
import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.DataManager;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.data.models.Album;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.pservices.PlayerController;
import com.media.music.ui.playlist.addsong.song.SongToPlaylistActivity;
import com.media.music.ui.playlist.details.PlaylistDetailsPresenter;
import com.media.music.utils.ToastUtils;

import java.util.List;

/**
 * The menu of an album: play, shuffle, add to playlist.
 */
public class AlbumMenu {
    private Context context;

    public AlbumMenu(Context context) {
        this.context = context;
    }

    public void show(View anchor, Album album) {
        PopupMenu popup = new PopupMenu(context, anchor);
        popup.inflate(R.menu.menu_album);
        popup.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            // Handled first so this choice skips the song query below.
            if (id == R.id.action_album_add_playlist) {
                Intent intent = new Intent(context, SongToPlaylistActivity.class);
                intent.putExtra("ALBUM_NAME", album.getAlbumName());
                context.startActivity(intent);
                return true;
            }
            // Sorted by the song-list preferences, so play starts with the first song in that
            // order.
            List<Song> songs = DataManager.getInstance().getGreenDAOHelper().getSongListInAlbum(album.getAlbumName(),
                    AppPrefs.getSongSort(context), AppPrefs.isSongSortAscending(context));
            if (id == R.id.action_album_play) {
                PlayerController.play(songs, 0, true);
            } else if (id == R.id.action_album_shuffle) {
                PlayerController.shuffle(songs, true);
            }
            return true;
        });
        popup.show();
    }

    /**
     * The menu of a playlist row: play; rename and delete for stored playlists.
     */
    public void showPopup(View anchor, Playlist playlist) {
        PopupMenu popup = new PopupMenu(context, anchor);
        popup.inflate(R.menu.menu_playlist_item);
        // A negative id removes the rename and delete items, so those playlists cannot reach the
        // dialogs below.
        if (playlist.getId() < 0) {
            popup.getMenu().removeItem(R.id.menu_playlist_rename);
            popup.getMenu().removeItem(R.id.menu_playlist_delete);
        }
        popup.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.menu_playlist_play) {
                List<Song> songs = PlaylistDetailsPresenter.getSongs(context, playlist.getId());
                // An empty playlist starts nothing.
                if (!songs.isEmpty()) {
                    PlayerController.play(songs, 0, true);
                }
            } else if (id == R.id.menu_playlist_rename) {
                // autoDismiss(false) keeps the dialog open after a refused name so the user can
                // edit it; only a saved rename or cancel dismisses it. The input callback is empty
                // because onPositive reads the field itself.
                new MaterialDialog.Builder(context).title(R.string.menu_playlist_rename)
                        .input(context.getString(R.string.add_new_playlist_hint), playlist.getPlaylistName(), (dialog, input) -> {
                        })
                        .negativeText(R.string.msg_cancel).positiveText(R.string.menu_playlist_rename).autoDismiss(false)
                        .onNegative((dialog, which) -> dialog.dismiss())
                        .onPositive((dialog, which) -> {
                            // Trimmed, so a name of only spaces counts as empty.
                            String name = dialog.getInputEditText().getText().toString().trim();
                            if (name.isEmpty()) {
                                ToastUtils.showToast(context, R.string.msg_playlist_name_empty);
                            } else if (DataManager.getInstance().getGreenDAOHelper().getPlaylistByName(name) != null) {
                                ToastUtils.showToast(context, R.string.msg_playlist_name_exist);
                            } else {
                                playlist.setPlaylistName(name);
                                // Stamps the modification time in epoch milliseconds before
                                // saving.
                                playlist.setModified(System.currentTimeMillis());
                                DataManager.getInstance().getGreenDAOHelper().savePlayList(playlist);
                                dialog.dismiss();
                            }
                        }).show();
            } else if (id == R.id.menu_playlist_delete) {
                new MaterialDialog.Builder(context)
                        .content(context.getString(R.string.msg_delete_playlist, playlist.getPlaylistName()))
                        .negativeText(R.string.msg_cancel).positiveText(R.string.menu_playlist_delete)
                        .onPositive((dialog, which) -> DataManager.getInstance().getGreenDAOHelper().deletePlaylist(playlist.getId()))
                        .show();
            }
            // Every item is reported as handled.
            return true;
        });
        popup.show();
    }
}
