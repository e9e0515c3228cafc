/*
 * Shows every library song with a checkbox and, on Done, saves one song-playlist join per ticked
 * song for the playlist id passed in. Tick state lives on the Song objects, so it survives row
 * recycling and is read back in list order when saving. An empty selection only shows a message
 * and keeps the screen open.
 */
package com.media.music.ui.playlist.addsong.playlist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.DataManager;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Song;
import com.media.music.ui.base.BaseActivity;
import com.media.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the library songs to tick and adds the ticked ones to the playlist of extra PLAYLIST_ID.
 */
public class PlaylistAddSongActivity extends BaseActivity {
    private GreenDAOHelper dataHelper;
    private List<Song> songs;
    private long playlistId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_add_song);
        // A missing extra gives -1, which is then written into every join.
        playlistId = getIntent().getLongExtra("PLAYLIST_ID", -1);
        dataHelper = DataManager.getInstance().getGreenDAOHelper();
        // Loaded once; the list does not refresh while this screen is open.
        songs = dataHelper.getSongList();

        RecyclerView rvSongs = findViewById(R.id.rv_add_song);
        rvSongs.setLayoutManager(new LinearLayoutManager(this));
        rvSongs.setAdapter(new SongSelectAdapter());
        // The empty message shows only when the library has no songs.
        findViewById(R.id.tv_no_data).setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
        findViewById(R.id.ib_add_song_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_add_song_done).setOnClickListener(v -> addSelectedSongs());
    }

    private void addSelectedSongs() {
        // One join per ticked song, all with the same playlist id, in library list order.
        List<JoinSongWithPlayList> joins = new ArrayList<>();
        for (Song song : songs) {
            if (song.isChecked()) {
                JoinSongWithPlayList join = new JoinSongWithPlayList();
                join.setPlaylistId(playlistId);
                join.setSongId(song.getId());
                joins.add(join);
            }
        }
        if (joins.isEmpty()) {
            ToastUtils.showToast(this, R.string.msg_select_at_least_one_song);
            return;
        }
        // a song already in the playlist is skipped by saveJoins
        dataHelper.saveJoins(joins);
        ToastUtils.showToast(this, R.string.msg_added_to_playlist);
        finish();
    }

    private class SongSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_song_select, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Song song = songs.get(position);
            CheckBox checkBox = holder.itemView.findViewById(R.id.cb_item_song);
            ((TextView) holder.itemView.findViewById(R.id.tv_item_song_title)).setText(song.getTitle());
            ((TextView) holder.itemView.findViewById(R.id.tv_item_song_artist)).setText(song.getArtistName());
            // Cleared before setChecked so that restoring a recycled box's state does not fire the
            // previous row's listener and flip that song.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(song.isChecked());
            // Each tick change is written straight to the song, where addSelectedSongs reads it
            // later.
            checkBox.setOnCheckedChangeListener((v, checked) -> song.setChecked(checked));
            // Tapping anywhere on the row toggles the box, which fires the listener above.
            holder.itemView.setOnClickListener(v -> checkBox.toggle());
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }
    }
}
