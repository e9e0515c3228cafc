/*
 * Shows the album list in a RecyclerView, either as a grid or as a plain list. The adapter reads
 * the caller's album list directly, so that list's contents decide the rows. onCreateViewHolder
 * inflates the grid or the list layout from the current mode. Each ViewHolder's bind fills the
 * art, name, info and optional track count, then sends row clicks and "more" clicks to the
 * listener.
 */
package com.media.music.ui.album.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.models.Album;
import com.media.music.ui.base.BaseViewHolder;
import com.media.music.utils.SafeClickListener;
import com.media.music.utils.ToastUtils;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private AlbumClickListener listener;
    /**
     * The mode is read only when a holder is created, so changing it affects only rows built
     * afterwards.
     */
    private boolean gridMode = false;
    private Context context;
    /**
     * The caller's list, not a copy, so edits made by the caller show up after a notify call.
     */
    private List<Album> albums;

    public AlbumAdapter(Context context, List<Album> albumList, AlbumClickListener clickListener) {
        this.context = context;
        this.albums = albumList;
        this.listener = clickListener;
    }
    public void setGridMode(boolean isGrid) {
        gridMode = isGrid;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(
                gridMode ? R.layout.item_album : R.layout.item_album_list, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        baseViewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the shared list.
        return albums.size();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_album_art)
        ImageView ivItemAlbumArt;
        @BindView(R.id.tv_song_count)
        TextView tvSongCount;
        @BindView(R.id.tv_item_album_name)
        TextView tvItemAlbumName;
        @BindView(R.id.tv_item_album_info)
        TextView tvItemAlbumInfo;
        @BindView(R.id.ib_item_album_more_list)
        ImageButton ibItemAlbumMore;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void reset() {
            // Clears the texts, and the count reads "0" only when the layout has a count view.
            tvItemAlbumName.setText("");
            tvItemAlbumInfo.setText("");
            if (tvSongCount != null) {
                tvSongCount.setText("0");
            }
        }

        @Override
        public void bind(int position) {
            // The album is captured as final so both click handlers act on this row's album.
            final Album album = albums.get(position);

            // load album art
            ToastUtils.loadImage(context, album.getAlbumArtUri(), R.drawable.ic_img_album_default,
                    ivItemAlbumArt);
            // String.valueOf turns a null name or info into the text "null" instead of throwing.
            tvItemAlbumName.setText(String.valueOf(album.getAlbumName()));
            tvItemAlbumInfo.setText(String.valueOf(album.getAlbumInfo()));

            // The count view exists only in some layouts, so it is filled only when it was found.
            if (tvSongCount != null) {
                tvSongCount.setText(String.valueOf(album.getNoOfTracks()));
            }

            // set on click listener
            itemView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    // The listener may be null, in which case a click does nothing.
                    if (listener != null) {
                        listener.onAlbumClick(album);
                    }
                }
            });

            // Rows whose layout has no "more" button get no menu click.
            if (ibItemAlbumMore != null) {
                ibItemAlbumMore.setOnClickListener(view -> {
                    if (listener != null) {
                        // The position passed on is the one this row was bound at.
                        listener.onAlbumMenuClick(view, album, position);
                    }
                });
            }
        }
    }
}
