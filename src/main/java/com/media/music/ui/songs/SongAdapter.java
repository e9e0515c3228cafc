/*
 * Fills a RecyclerView with song rows and sends row taps to a SongItemListener. onCreateViewHolder
 * inflates a row and builds a ViewHolder, whose constructor binds the row's views.
 * onBindViewHolder calls bind(), which fills text and artwork from the shared songs list and asks
 * PlayerController which song is current. With no listener, rows use a layout without press
 * feedback and the "more" button collapses to zero width. The list is held by reference, so the
 * owner changes it in place and then calls a notify method.
 */
package com.media.music.ui.songs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.models.Song;
import com.media.music.pservices.PlayerController;
import com.media.music.ui.base.BaseViewHolder;
import com.media.music.utils.ToastUtils;
import com.utility.DebugLog;

import java.util.List;

public class SongAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference and never copied, so getItemCount and bind always read the owner's current
     * contents.
     */
    private List<Song> songs;
    private SongItemListener listener;
    /**
     * Set through setSelectedId and sent along as the tag of the "more" button when the song menu
     * opens; stays 0 until set.
     */
    private long selectedId = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSongViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    public SongAdapter(Context context, List<Song> songs, SongItemListener listener) {
        this.context = context;
        this.songs = songs;
        this.listener = listener;
    }

    public ViewHolder createSongViewHolder(ViewGroup parent, int viewType) {
        // The layout depends on the listener: with none, item_song_no_press is used, so rows show
        // no press state.
        View view = LayoutInflater.from(context).inflate(listener == null ? R.layout.item_song_no_press : R.layout.item_song, parent, false);
        return new ViewHolder(view);
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_song_visualization)
        ImageView ivItemSongVisualization;
        @BindView(R.id.iv_item_normal)
        ImageView ivItemNormal;
        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.ib_item_song_more)
        ImageButton ibItemSongMore;
        @BindView(R.id.tv_item_song_duration)
        TextView tvItemSongDuration;
        @BindView(R.id.rl_song)
        RelativeLayout rlSong;

        /**
         * Minimum gap in milliseconds between two accepted row taps.
         */
        private final long clickDelay = 400L;
        /**
         * Time of the last accepted tap only; ignored taps leave it unchanged. Each holder keeps
         * its own copy, so the delay applies per row view.
         */
        private long lastClickTime = 0;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            if (listener == null) {
                // Zero width hides the "more" button without removing it, because rows without a
                // listener get no menu.
                ibItemSongMore.getLayoutParams().width = 0;
            }
        }

        /**
         * Puts the row back to blank text and the default wave icon.
         */
        @Override
        protected void reset() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
            tvItemSongDuration.setText("");
            ivItemNormal.setImageResource(R.drawable.music_wave);
        }

        @Override
        public void bind(int position) {
            super.bind(position);

            // The position comes from the RecyclerView, so it must be below songs.size(); a list
            // changed without a notify call can make this throw.
            final Song song = songs.get(position);
            ToastUtils.loadAvatar(context, song.getData(), ivItemSongAvatar);
            tvItemSongTitle.setText(song.getTitle());
            tvItemSongArtist.setText(song.getArtistName());
            tvItemSongDuration.setText(ToastUtils.formatDuration(song.getDuration()));
            // Holders are recycled, so the default icon is set again here before the play-state
            // branches below.
            ivItemNormal.setImageResource(R.drawable.music_wave);
            // Playing means the player is running and its current song has the same data path as
            // this row. Only then does the row show the animated wave, which Glide loads from a
            // raw resource.
            if (PlayerController.isPlaying() && PlayerController.getCurrentSong().getData().equals(song.getData())) {
                DebugLog.loge("Playing : " + song.getTitle());
                ivItemNormal.setVisibility(View.GONE);
                ivItemSongVisualization.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.raw.wave).into(ivItemSongVisualization);
            } else {
                // Not playing, but the same cursorId as the current song: the row shows the static
                // active icon, which marks a paused current song.
                if (PlayerController.getCurrentSong().cursorId == song.cursorId) {
                    DebugLog.loge("Pause : " + song.getTitle());
                    ivItemSongVisualization.setVisibility(View.VISIBLE);
                    ivItemNormal.setVisibility(View.GONE);
                    ivItemSongVisualization.setImageResource(R.drawable.music_wave_active);
                } else {
                    // Any other song shows only the plain icon.
                    ivItemSongVisualization.setVisibility(View.GONE);
                    ivItemNormal.setVisibility(View.VISIBLE);
                }
            }


            // The song and position are captured at bind time, so a tap reports the values from
            // the last bind of this holder.
            ibItemSongMore.setOnClickListener(v -> {
                if (listener != null) {
                    // The selected id travels on the clicked view's tag, so the menu can read it
                    // from the view it gets.
                    v.setTag(selectedId);
                    listener.showSongMenu(v, song, position);
                }
            });

            itemView.setOnClickListener(v -> {
                // Ignore repeated taps within the click delay
                long time = System.currentTimeMillis();
                // Example: an accepted tap at 1000 ms, a tap at 1300 ms (300 < 400, ignored), and
                // a tap at 1450 ms (450 >= 400, accepted, because the check still uses 1000).
                if (time - lastClickTime < clickDelay) {
                    return;
                }
                lastClickTime = time;

                if (listener != null) {
                    listener.onSongClick(song, position);
                }
            });
        }
    }
}
