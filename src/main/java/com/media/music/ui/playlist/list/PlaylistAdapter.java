/*
 * A RecyclerView adapter that shows one row per playlist, with its display name and song count. It
 * reads the caller's list directly, so the caller must call the usual notify methods after
 * changing that list. Clicks on a row and on its more button are forwarded to the PlaylistView
 * listener together with the bound playlist.
 */
package com.media.music.ui.playlist.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.models.Playlist;
import com.media.music.ui.playlist.details.PlaylistDetailsPresenter;

import java.util.List;

/**
 * Playlist rows: name and song count. It keeps the caller's list by reference.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.ViewHolder> {
    private Context context;
    private List<Playlist> playlists;
    private PlaylistView listener;

    public PlaylistAdapter(Context context, List<Playlist> playlists, PlaylistView listener) {
        this.context = context;
        this.playlists = playlists;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Playlist playlist = playlists.get(position);
        holder.tvTitle.setText(playlist.getShowedPlaylistName());
        // Smart playlists (negative ids) hold no stored song list, so their count comes from
        // PlaylistDetailsPresenter.getSongs. That runs a full query or loader on every bind.
        // Stored playlists use the size of their attached song list.
        int count = playlist.getId() < 0 ? PlaylistDetailsPresenter.getSongs(context, playlist.getId()).size()
                : playlist.getSongList().size();
        holder.tvCount.setText(context.getString(R.string.lbl_songs_count, count));
        holder.itemView.setOnClickListener(v -> listener.openPlaylist(playlist));
        // The position is captured when the row is bound. If items move without a rebind, the menu
        // receives the old index.
        holder.ibMore.setOnClickListener(v -> listener.showItemMenu(v, playlist, position));
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    /**
     * Caches the three child views when a row is inflated, so binding does not search for them
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvCount;
        View ibMore;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_item_playlist_title);
            tvCount = itemView.findViewById(R.id.tv_item_playlist_count);
            ibMore = itemView.findViewById(R.id.ib_item_playlist_more);
        }
    }
}
