/*
 * Lets the user tick playlists and sends the songs chosen by the intent extras to all of them
 * through the presenter. The presenter is attached before it loads from the extras and is detached
 * in onDestroy. It reports back through showTitle, showPlaylists and onSongsAddedToPlaylists, and
 * the last of these closes the screen. Ticks are kept as playlist ids apart from the rows, so they
 * hold across recycling and list reloads. A create dialog adds new playlists and rejects blank or
 * existing names.
 */
package com.media.music.ui.playlist.addsong.song;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.models.Playlist;
import com.media.music.ui.base.BaseActivity;
import com.media.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Adds the songs named by the extras (SONG_ID, ALBUM_NAME, ARTIST_NAME, PLAYLIST_ID or FOLDER_ID)
 * to the ticked playlists; a new playlist can be created here.
 */
public class SongToPlaylistActivity extends BaseActivity implements SongToPlaylistView {
    private SongToPlaylistPresenter presenter;
    private final List<Playlist> playlists = new ArrayList<>();
    /**
     * Ids of ticked playlists. The set holds each id once, and its linked order is tick order,
     * which is the order handed to the presenter.
     */
    private final Set<Long> selectedIds = new LinkedHashSet<>();
    private RecyclerView.Adapter adapter;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_to_playlist);
        tvTitle = findViewById(R.id.tv_song_to_playlist_title);
        RecyclerView rvPlaylists = findViewById(R.id.rv_song_to_playlist);
        adapter = new PlaylistSelectAdapter();
        rvPlaylists.setLayoutManager(new LinearLayoutManager(this));
        rvPlaylists.setAdapter(adapter);
        findViewById(R.id.ib_song_to_playlist_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_new_playlist).setOnClickListener(v -> showCreatePlaylistDialog());
        findViewById(R.id.btn_add_to_playlist).setOnClickListener(
                v -> presenter.addSongsToPlaylists(new ArrayList<>(selectedIds)));

        presenter = new SongToPlaylistPresenter(this);
        presenter.attachView(this);
        presenter.loadSongsFromArgs(getIntent().getExtras());
    }

    private void showCreatePlaylistDialog() {
        // The input callback does nothing, and the name is read from the edit text when Add is
        // pressed. Auto-dismiss is off, so an invalid name leaves the dialog open and only a
        // successful create closes it.
        new MaterialDialog.Builder(this).title(R.string.add_new_playlist_title)
                .input(getString(R.string.add_new_playlist_hint), "", (dialog, input) -> {
                })
                .negativeText(R.string.msg_cancel)
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onNegative((dialog, which) -> dialog.dismiss())
                .onPositive((dialog, which) -> {
                    // Trimmed, so "  Rock " is checked and created as "Rock", and a name of only
                    // spaces counts as empty.
                    String name = dialog.getInputEditText().getText().toString().trim();
                    if (name.isEmpty()) {
                        ToastUtils.showToast(this, R.string.msg_playlist_name_empty);
                    } else if (presenter.playlistExists(name)) {
                        ToastUtils.showToast(this, R.string.msg_playlist_name_exist);
                    } else {
                        presenter.createPlaylist(name);
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void showTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void showPlaylists(List<Playlist> list) {
        playlists.clear();
        // Refilled in place while selectedIds is left as is, so a playlist stays ticked across
        // reloads as long as its id is unchanged.
        playlists.addAll(list);
        adapter.notifyDataSetChanged();
        // The empty message follows the latest list.
        findViewById(R.id.tv_no_data).setVisibility(playlists.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSongsAddedToPlaylists() {
        ToastUtils.showToast(this, R.string.msg_added_to_playlist);
        finish();
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    private class PlaylistSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_playlist_select, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Playlist playlist = playlists.get(position);
            CheckBox checkBox = holder.itemView.findViewById(R.id.cb_item_playlist);
            // The playlist name is the checkbox's own label, so tapping the text ticks it too.
            checkBox.setText(playlist.getShowedPlaylistName());
            // Cleared before setChecked so that restoring a recycled box does not fire the
            // previous row's listener and change that playlist's selection.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(selectedIds.contains(playlist.getId()));
            checkBox.setOnCheckedChangeListener((v, checked) -> {
                if (checked) {
                    selectedIds.add(playlist.getId());
                } else {
                    selectedIds.remove(playlist.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return playlists.size();
        }
    }
}
