/*
 * Shows, in a full-width dialog, the songs stored for one folder passed as a Parcelable argument.
 * onCreateView binds views, reads the folder, and sets the title and theme. onViewCreated then
 * builds the adapter before loading, because onSongsLoaded notifies it. Loading queries the
 * GreenDAO helper with the saved sort field and direction, refills the list handed to the adapter,
 * and switches between the list and an empty state that may hold an ad. While resumed in a
 * BaseActivity2 the dialog is a playback listener, and most of its callbacks just redraw rows.
 */
package com.media.music.ui.exclude;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.DataManager;
import com.media.music.AppConfig;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Song;
import com.media.music.pservices.listeners.PlaybackListener;
import com.media.music.ui.base.BaseActivity2;
import com.media.music.ui.songs.SongAdapter;
import com.media.music.ui.theme.ThemeColors;
import com.media.music.ui.theme.ThemeManager;
import com.media.music.utils.AdUtils;
import com.media.music.utils.AdViews;
import com.media.music.utils.ToastUtils;


import java.util.ArrayList;
import java.util.List;

public class SongsIncludeExclueFragment extends DialogFragment implements PlaybackListener {

    private Context context;
    private Unbinder unbinder;
    @BindView(R.id.rv_songs)
    RecyclerView rvSongs;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.tv_title_dialog_song_in_folder)
    TextView tvTitleDialogSongInFolder;
    /**
     * The field always points at this one list, the one handed to SongAdapter. onSongsLoaded
     * clears and refills it rather than replacing it.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private SongAdapter adapter;
    /**
     * Last theme painted onto the root; applyTheme compares against it to skip repeat repaints.
     */
    private ThemeColors currentTheme;

    private Folder folder;

    /**
     * The folder travels in the arguments under the key folder, so it comes back with the fragment
     * after recreation.
     */
    public static SongsIncludeExclueFragment newInstance(Folder folder) {
        Bundle args = new Bundle();
        args.putParcelable("folder", folder);
        SongsIncludeExclueFragment dialog = new SongsIncludeExclueFragment();
        // No-title dialog style.
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is shown embedded instead of as a dialog. Otherwise
        // the window is widened to full width and sized to its content in height.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_include_exclude_detail_songs, container, false);
        unbinder = ButterKnife.bind(this, root);
        ivSongNoSong.setImageResource(R.drawable.ic_no_song);
        tvSongNoSong.setText(R.string.tab_song_no_song);
        // Context must be set before applyTheme below, which passes it to createBackground.
        context = getActivity();
        folder = getArguments().getParcelable("folder");
        tvTitleDialogSongInFolder.setText(getString(R.string.s_dialog_song_detail_title) + " '" + folder.getName() + "'");
        tvTitleDialogSongInFolder.setSelected(true);
        applyTheme(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before loadSongs, because onSongsLoaded calls
        // notifyDataSetChanged on it.
        setupRecyclerView();
        loadSongs();
    }

    public void loadSongs() {
        // The query result goes straight to onSongsLoaded, ordered by the song sort field and
        // ascending flag stored in AppPrefs.
        onSongsLoaded(
                DataManager.getInstance().getGreenDAOHelper().getSongListInFolder(
                        folder.getId(), AppPrefs.getSongSort(context),
                        AppPrefs.isSongSortAscending(context)
                )
        );
    }

    private void setupRecyclerView() {
        adapter = new SongAdapter(context, songs, null);
        rvSongs.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvSongs.setAdapter(adapter);
    }

    /**
     * Registers the activity listener and refreshes rows; only BaseActivity2 hosts get playback
     * callbacks. onPause undoes the registration.
     */
    @Override
    public void onResume() {
        if (getActivity() instanceof BaseActivity2) {
            ((BaseActivity2) getActivity()).addPlaybackListener(this);
            refreshAdapter();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof BaseActivity2) {
            ((BaseActivity2) getActivity()).removePlaybackListener(this);
        }
    }

    public void updateAdsVisibility() {
        try {
            // The ad is added only when ads are enabled, the list is empty and getUserVisibleHint()
            // is true. Any exception is printed and not rethrown.
            if (AppConfig.adsEnabled && songs.isEmpty() && getUserVisibleHint()) {
                AdUtils.addAdView(llAdsContainerEmptySong,
                        AdViews.emptyScreenAdView);
                if (AdViews.emptyScreenAdView != null) {
                    // A visible ad takes the icon's place. An ad view that is missing or not
                    // visible leaves the icon showing.
                    if (AdViews.emptyScreenAdView.getVisibility() == View.VISIBLE) {
                        ivSongNoSong.setVisibility(View.GONE);
                    } else {
                        ivSongNoSong.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivSongNoSong.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For an empty list, text, icon and ad container are shown, then updateAdsVisibility may hide
     * the icon again in favour of an ad.
     */
    private void setEmptyViewVisible(boolean isEmpty) {
        if (isEmpty) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            updateAdsVisibility();
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
    }

    public void onSongsLoaded(List<Song> songs) {
        this.songs.clear();
        // A null result is treated like an empty one: the list is cleared and the empty state
        // shown.
        if (songs != null) {
            this.songs.addAll(songs);
        }
        adapter.notifyDataSetChanged();
        setEmptyViewVisible(this.songs.isEmpty());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views; a second call would throw IllegalStateException.
        unbinder.unbind();
    }

    protected void applyTheme(View root) {
        ThemeColors themeColors = ThemeManager.getInstance().getCurrentTheme();
        // Repaints on the first call, and after that only when the theme manager returns a theme
        // not equal to the stored one.
        if ((currentTheme == null || !themeColors.equals(currentTheme)) && root != null) {
            currentTheme = themeColors;
            root.setBackground(ToastUtils.createBackground(context, themeColors.startColor, themeColors.endColor));
        }
    }

    /**
     * Play state and repeat mode changes leave the rows alone; the other callbacks redraw every
     * row.
     */
    @Override
    public void onPlayStateChanged() {

    }

    @Override
    public void onServiceConnected() {
        refreshAdapter();
    }

    @Override
    public void onRepeatModeChanged() {

    }

    @Override
    public void onMediaStoreChanged() {
        refreshAdapter();

    }

    @Override
    public void onServiceDisconnected() {
        refreshAdapter();

    }

    @Override
    public void onQueueChanged() {
        refreshAdapter();

    }

    @Override
    public void onPlayingMetaChanged() {
        refreshAdapter();

    }

    @Override
    public void onShuffleModeChanged() {
        refreshAdapter();
    }

    private void refreshAdapter() {
        // The null check makes a call before setupRecyclerView do nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
