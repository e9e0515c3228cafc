/*
 * Lists folders in a RecyclerView, each row with a checkbox, and keeps a multi-selection of them
 * across rebinds. The adapter shares the folder list passed in by its caller, so the caller can
 * change that list and then call notifyDataSetChanged. On bind, each row's ViewHolder reads the
 * selection, toggles it on row taps and forwards its two buttons to FolderSelectListener. The show
 * button first narrows the selection to its own folder. The blacklist flag only changes the icons
 * chosen when a holder is created.
 */
package com.media.music.ui.exclude.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.models.Folder;
import com.media.music.ui.base.BaseViewHolder;
import com.media.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FolderSelectAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    private List<Folder> folders;
    /**
     * Selected folders, matched by Folder.equals through contains and remove. getSelectedFolders
     * hands out this same list, so callers see later changes to it.
     */
    private List<Folder> selectedFolders = new ArrayList<>();
    private boolean blacklistMode = false;
    private FolderSelectListener listener;

    public FolderSelectAdapter(Context c, List<Folder> list, boolean blacklist, FolderSelectListener listener) {
        context = c;
        folders = list;
        blacklistMode = blacklist;
        this.listener = listener;
    }

    public List<Folder> getSelectedFolders() {
        return selectedFolders;
    }

    /**
     * Rebinding all rows is what unchecks the checkboxes already on screen; clearing the list
     * alone leaves them checked until each row is rebound.
     */
    public void clearSelection() {
        selectedFolders.clear();
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_folder_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.cbItemFolderSelected)
        CheckBox cbItemFolderSelected;
        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;
        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;
        @BindView(R.id.tv_item_folder_path)
        TextView tvItemFolderPath;
        @BindView(R.id.rl_folder)
        RelativeLayout rlFolder;
        @BindView(R.id.btn_show)
        ImageButton btnShow;
        @BindView(R.id.btn_info)
        ImageButton btnInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The icons are set here, once per holder, because the mode is fixed for the adapter's
            // lifetime. Blacklist rows get the show icon and a blacklist folder image; other rows
            // get the hide icon and a plain folder image.
            if (FolderSelectAdapter.this.blacklistMode) {
                btnShow.setImageResource(R.drawable.show);
                ToastUtils.loadImage(itemView.getContext(), R.drawable.folder_blacklist
                        , R.drawable.folder_blacklist
                        , ivItemFolderAvatar);
            } else {
                btnShow.setImageResource(R.drawable.ic_hide);
                ToastUtils.loadImage(itemView.getContext(), R.drawable.ic_folder
                        , R.drawable.ic_folder
                        , ivItemFolderAvatar);
            }
        }

        @Override
        protected void reset() {
            tvItemFolderTitle.setText("");
            tvItemFolderPath.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            Folder folder = folders.get(position);
            tvItemFolderTitle.setText(folder.getName());
            tvItemFolderPath.setText(folder.getPath());

            // The checkbox is set both ways because a recycled row may still show the previous
            // folder's state.
            if (selectedFolders.contains(folder)) {
                cbItemFolderSelected.setChecked(true);
            } else {
                cbItemFolderSelected.setChecked(false);
            }

            // Tapping the row toggles membership and updates only this checkbox, with no rebind.
            // The lambda captures this bind's folder, so a later rebind replaces it.
            itemView.setOnClickListener(view -> {
                if (selectedFolders.contains(folder)) {
                    selectedFolders.remove(folder);
                    cbItemFolderSelected.setChecked(false);
                } else {
                    selectedFolders.add(folder);
                    cbItemFolderSelected.setChecked(true);
                }
            });

            // The selection is set to this folder alone before the listener runs, so a handler can
            // read it back from getSelectedFolders.
            btnShow.setOnClickListener(view -> {
                selectedFolders.clear();
                selectedFolders.add(folder);
                listener.onShowClick(position, folder);
            });

            btnInfo.setOnClickListener(view -> {
                listener.onInfoClick(position, folder);
            });
        }
    }
}
