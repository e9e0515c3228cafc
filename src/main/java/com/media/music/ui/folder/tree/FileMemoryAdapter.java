/*
 * Shows one directory's entries in a RecyclerView, choosing a folder row or a song row for each
 * entry by whether its FileInfo carries a Song. It draws the list reference it was given, so the
 * owner changes rows by mutating that list and notifying, or by passing a new list to setData.
 * Every row's tap and long press go to the FolderItemListener with the entry and its position, and
 * song rows also send their more button to the SongItemListener.
 */
package com.media.music.ui.folder.tree;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.models.FileInfo;
import com.media.music.data.models.Song;
import com.media.music.pservices.PlayerController;
import com.media.music.ui.base.BaseViewHolder;
import com.media.music.ui.songs.SongItemListener;
import com.media.music.utils.ToastUtils;

import java.util.List;

/**
 * Rows of one directory of the storage tree: folders, then songs. It shows the caller's list.
 */
public class FileMemoryAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * View type values returned by getItemViewType and read back in onCreateViewHolder.
     */
    private static final int TYPE_FOLDER = 0;
    private static final int TYPE_SONG = 1;

    private Context context;
    private List<FileInfo> files;
    private FolderItemListener folderListener;
    private SongItemListener songListener;

    public FileMemoryAdapter(Context context, List<FileInfo> files, FolderItemListener folderListener,
                             SongItemListener songListener) {
        this.context = context;
        // Kept by reference, not copied; getItemCount and every bind read it live.
        this.files = files;
        this.folderListener = folderListener;
        this.songListener = songListener;
    }

    public void setData(List<FileInfo> files) {
        this.files = files;
        // Redraws every row, since the old and new lists are not compared.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // An entry without a song is a folder or storage volume row; any entry with a song is a
        // song row.
        return files.get(position).song == null ? TYPE_FOLDER : TYPE_SONG;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_SONG) {
            return new SongHolder(inflater.inflate(R.layout.item_song, parent, false));
        }
        return new FolderHolder(inflater.inflate(R.layout.item_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Each holder reads its own entry from files by position.
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    private abstract class FileHolder extends BaseViewHolder {
        FileHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            FileInfo info = files.get(position);
            // Folder and song rows alike report taps here. The position is captured at bind time,
            // so a row rebound to another entry gets new listeners.
            itemView.setOnClickListener(v -> folderListener.onFolderItemClick(itemView, info, position));
            itemView.setOnLongClickListener(v -> {
                folderListener.onItemLongClick(itemView, info, position);
                // Returning true consumes the long press, so no tap follows it.
                return true;
            });
        }
    }

    private class FolderHolder extends FileHolder {
        TextView tvName;

        FolderHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_item_folder_name);
            // Folder rows here show only the name, so the info line of the layout is hidden.
            itemView.findViewById(R.id.tv_item_folder_info).setVisibility(View.GONE);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            tvName.setText(files.get(position).getName());
        }
    }

    private class SongHolder extends FileHolder {
        ImageView ivAvatar;
        ImageView ivNormal;
        TextView tvTitle;
        TextView tvArtist;
        TextView tvDuration;
        View btnMore;

        SongHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_item_song_avatar);
            ivNormal = itemView.findViewById(R.id.iv_item_normal);
            tvTitle = itemView.findViewById(R.id.tv_item_song_title);
            tvArtist = itemView.findViewById(R.id.tv_item_song_artist);
            tvDuration = itemView.findViewById(R.id.tv_item_song_duration);
            btnMore = itemView.findViewById(R.id.ib_item_song_more);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            Song song = files.get(position).song;
            ToastUtils.loadAvatar(context, song.getData(), ivAvatar);
            tvTitle.setText(song.getTitle());
            tvArtist.setText(song.getArtistName());
            tvDuration.setText(ToastUtils.formatDuration(song.getDuration()));
            // Highlights the row whose cursorId matches the player's current song, and every other
            // row gets the plain wave icon; rows change only when they are rebound.
            ivNormal.setImageResource(PlayerController.getCurrentSong().cursorId == song.cursorId
                    ? R.drawable.music_wave_active : R.drawable.music_wave);
            // The more button opens the song menu, apart from the row's own tap.
            btnMore.setOnClickListener(v -> songListener.showSongMenu(v, song, position));
        }
    }
}
