/*
 * Binds the fragment's four display views and its floating action button, and routes clicks on
 * that button to the fragment's OnClick. The superclass binding runs first. unbind clears this
 * class's fields and click listener before letting the superclass clear its own, and throws if
 * called twice.
 */
package com.media.music.ui.exclude.item.exclude;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;

public class ExcludeFoldersFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ExcludeFoldersFragment target;

    /**
     * Kept so unbind can remove the click listener after target.fab has been nulled.
     */
    private View fabView;

    public ExcludeFoldersFragment_ViewBinding(final ExcludeFoldersFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.rvExInSongs = Utils.findRequiredViewAsType(source, R.id.rv_ex_in_songs, "field 'rvExInSongs'", RecyclerView.class);
        target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
        target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
        target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.fab_add_exclude_folder, "field 'fab' and method 'OnClick'");
        target.fab = Utils.castView(view, R.id.fab_add_exclude_folder, "field 'fab'", FloatingActionButton.class);
        fabView = view;
        // DebouncingOnClickListener drops a click that comes right after one it has just handled,
        // so a quick repeat tap does not call OnClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ExcludeFoldersFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvExInSongs = null;
        target.ivSongNoSong = null;
        target.tvSongNoSong = null;
        target.llAdsContainerEmptySong = null;
        target.fab = null;

        // Removing the listener stops it from calling into the fragment after the binding is
        // cleared.
        fabView.setOnClickListener(null);
        fabView = null;

        super.unbind();
    }
}
