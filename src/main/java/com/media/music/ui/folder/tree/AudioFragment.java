/*
 * Shows a browsable folder tree of audio files and plays songs picked from it. A stack of FileInfo
 * entries tracks the navigation path: setupFolderList seeds it with a root entry, folder taps push
 * onto it, back presses pop it, and each change asks FolderPresenter to load the top entry's path.
 * The presenter answers through onFoldersLoaded, which rebuilds the playable song list, refreshes
 * the adapter, toggles the empty-state views and ad, and restores the scroll position saved on the
 * entry now shown. Tapping a song either starts the current folder's songs at that song or, if it
 * is already the current song, opens the player.
 */
package com.media.music.ui.folder.tree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.menu.SongContextMenu;
import com.media.music.data.models.FileInfo;
import com.media.music.data.models.Song;
import com.media.music.ui.custom.RecyclerScrollListener;
import com.media.music.ui.folder.list.FolderFragment;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.player.PlayerActivity;
import com.media.music.utils.AdUtils;
import com.media.music.utils.AdViews;
import com.media.music.utils.storage.StorageUtils;
import com.media.music.AppConfig;
import com.media.music.pservices.PlayerController;
import com.media.music.ui.songs.SongItemListener;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class AudioFragment extends BaseFolderFragment implements FolderContract, FolderItemListener
        , SongItemListener {

    @BindView(R.id.rv_audio)
    RecyclerView rvFolder;

    @BindView(R.id.btn_show_root)
    SwitchCompat swShowRoot;

    @BindView(R.id.swipe_refresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;

    @BindView(R.id.tv_current_path)
    TextView tvCurrentPath;

    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;

    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;

    private FolderPresenter presenter;

    @BindView(R.id.box_search)
    View boxSearch;

    /**
     * Holds only the Song objects of the loaded folder, in presenter order, and is the queue
     * handed to PlayerController, so its indexes differ from adapter positions whenever folders
     * are listed among the songs.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    /**
     * The bottom entry is the root and the top entry is the folder being shown. Each entry also
     * carries currentPosition and offsetPosition, which are used to restore the scroll position
     * when the user returns to that folder.
     */
    private Stack<FileInfo> pathStack = new Stack<>();
    private Unbinder unbinder;
    private Context context;

    private SongContextMenu songMenu;

    public static AudioFragment newInstance() {
        Bundle args = new Bundle();
        AudioFragment fragment = new AudioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container
            , Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_audios, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // This context is later cast to Activity to start the player, so it must be the hosting
        // activity.
        context = getContext();

        ivSongNoSong.setImageResource(R.drawable.ic_no_song);
        tvSongNoSong.setText(R.string.tab_song_no_song);

        // A new presenter is created for each view and is detached again in onDestroyView.
        presenter = new FolderPresenter(context);
        presenter.attachView(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupFolderList();
    }


    @Override
    public void onVisibilityChanged(boolean visible) {
        // Becoming visible always forces the root switch back to checked.
        if (visible) {
            swShowRoot.setChecked(true);
        }
        super.onVisibilityChanged(visible);
    }

    @Override
    public void loadAds() {
        super.loadAds();
        try {
            if (AppConfig.adsEnabled) {
                boolean isShowAds = false;
                // The ad is only shown when the presenter's file list is empty and the user can
                // see this fragment. In that case the app bar is expanded, the search box is
                // restored to toolbar height, and the placeholder image is hidden whenever the ad
                // view is visible.
                if (presenter.getFiles().isEmpty()) {
                    isShowAds = true;
                }
                if (isShowAds && getUserVisibleHint()) {
                    ((MainActivity) getBaseActivity()).appBarLayout.setExpanded(true, true);
                    UtilsLib.startResizeHeightViewAnimation(boxSearch, 200L,
                            getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
                    AdUtils.addAdView(llAdsContainerEmptySong, AdViews.emptyScreenAdView);
                    if (AdViews.emptyScreenAdView != null && AdViews.emptyScreenAdView.getVisibility() == View.VISIBLE) {
                        ivSongNoSong.setVisibility(View.GONE);
                    } else {
                        ivSongNoSong.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception raised here, such as a failed cast of the base activity to
            // MainActivity, is printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    /**
     * Always returns false, so the list is linear; refreshSongList casts the layout manager to
     * LinearLayoutManager, which GridLayoutManager also extends.
     */
    public boolean isGridLayout() {
        return false;
    }

    private void setupFolderList() {
        // The root is seeded only into an empty stack, so a view rebuilt on the same fragment
        // instance reloads the folder that was shown last.
        if (pathStack.size() == 0) {
            String sdCardPath = StorageUtils.getSdCardPath(context);
            // When an SD card path exists, the root is "/" and the path label is hidden. Otherwise
            // the root is the storage root path and the label shows it with a trailing slash, so a
            // root of X is shown as "X/".
            if (sdCardPath != null) {
                pathStack.add(new FileInfo("/", "/"));
                tvCurrentPath.setVisibility(View.GONE);
            } else {
                pathStack.add(new FileInfo(StorageUtils.getRootPath(), "/"));
                tvCurrentPath.setText(StorageUtils.getRootPath() + "/");
                tvCurrentPath.setVisibility(View.VISIBLE);
            }
        }
        presenter.loadFolder(pathStack.lastElement().getPath());
        // Pull-to-refresh reloads the top folder and re-expands the search box; the spinner is
        // stopped in refreshSongList once the results arrive.
        swipeRefreshFolders.setOnRefreshListener(() -> {
            presenter.loadFolder(pathStack.lastElement().getPath());
            UtilsLib.startResizeHeightViewAnimation(boxSearch, 200L,
                    getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
        });
        adapter = new FileMemoryAdapter(getContext(), presenter.getFiles(), this, this);
        rvFolder.setLayoutManager(!isGridLayout() ? new LinearLayoutManager(getContext()) :
                new GridLayoutManager(getContext(), 2));
        rvFolder.setItemAnimator(new DefaultItemAnimator());
        rvFolder.setAdapter(adapter);
        // Scrolling up collapses the search box to zero height and scrolling down restores it to
        // toolbar height, each over 200 ms.
        rvFolder.addOnScrollListener(new RecyclerScrollListener() {
            @Override
            public void onScrollUp() {
                UtilsLib.startResizeHeightViewAnimation(boxSearch, 200L, 0);
            }

            @Override
            public void onScrollDown() {
                UtilsLib.startResizeHeightViewAnimation(boxSearch, 200L,
                        AudioFragment.this.getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
            }
        });
    }


    /**
     * Runs for every folder load result and rebuilds the view from presenter.getFiles().
     */
    private void refreshSongList() {
        if (swipeRefreshFolders.isRefreshing()) {
            swipeRefreshFolders.setRefreshing(false);
        }

        songs.clear();

        // Only entries that carry a song are collected. For example, a folder with 2 subfolders
        // and 3 songs gives songs a size of 3 while the adapter holds 5 items.
        for (FileInfo info : presenter.getFiles()) {
            if (info.song != null) {
                songs.add(info.song);
            }
        }

        adapter.setData(presenter.getFiles());
        // An empty folder hides the list, shows the placeholder and ad container, and calls
        // loadAds to fill it.
        if (adapter.getItemCount() == 0) {
            rvFolder.setVisibility(View.GONE);
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            loadAds();
        } else {
            rvFolder.setVisibility(View.VISIBLE);
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }

        // A nonzero position is saved when the user opens an item in this folder. After popping
        // back, the list scrolls that item to its saved top offset; for example, item 7 that had
        // its top at 120 px returns to 120 px. The values are then zeroed, so the next reload of
        // this folder starts at the top. A saved position of 0 is never restored.
        if (pathStack.lastElement().currentPosition != 0) {
            ((LinearLayoutManager) rvFolder.getLayoutManager())
                    .scrollToPositionWithOffset(pathStack.lastElement().currentPosition,
                            pathStack.lastElement().offsetPosition);
            pathStack.lastElement().currentPosition = 0;
            pathStack.lastElement().offsetPosition = 0;
        }
    }

    /**
     * This handler does nothing, but registering it makes both views clickable, so taps on them
     * are consumed there.
     */
    @OnClick({R.id.box_search, R.id.root_container})
    public void fakeClick(View view) {
    }

    /**
     * On finger lift, the switch is kept checked and the parent FolderFragment is asked to show
     * its list panel. Returning true for every event stops the switch from toggling itself.
     */
    @OnTouch(R.id.btn_show_root)
    public boolean switchStatus(SwitchCompat view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            swShowRoot.setChecked(true);
            if (getParentFragment() instanceof FolderFragment) {
                ((FolderFragment) getParentFragment()).showListPanel();
            }
        }

        return true;
    }

    /**
     * The path and files arguments are ignored, because refreshSongList reads the presenter's own
     * list.
     */
    @Override
    public void onFoldersLoaded(String path, List<FileInfo> files) {
        refreshSongList();
    }

    @Override
    public void onDestroyView() {
        // Detaching the presenter means that load results arriving after this point reach no view.
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }


    @Override
    public boolean onBackPressed() {
        // Moves up one level, reloads that folder, and updates the label, which is hidden only at
        // "/".
        if (pathStack.size() > 1) {
            pathStack.pop();
            presenter.loadFolder(pathStack.lastElement().getPath());
            tvCurrentPath.setText(pathStack.lastElement().getPath());
            if (pathStack.lastElement().getPath().equals("/")) {
                tvCurrentPath.setVisibility(View.GONE);
            } else {
                tvCurrentPath.setVisibility(View.VISIBLE);
            }
        } else {
            // At the root, the first back press reveals the parent's folder list if it is hidden
            // and consumes the event; otherwise the base class decides.
            if (getParentFragment() != null) {
                if (getParentFragment() instanceof FolderFragment) {
                    FolderFragment folderFragment = (FolderFragment) getParentFragment();
                    if (!folderFragment.isFolderListShown) {
                        folderFragment.showListPanel();
                        return true;
                    }
                }
            }

            return super.onBackPressed();
        }
        return true;
    }

    @Override
    public void onFolderItemClick(View itemView, FileInfo fileInfo, int position) {
        // Entries with a null or empty path are ignored. The scroll position is saved on the
        // current top entry before anything is pushed.
        if (fileInfo.getPath() != null && !fileInfo.getPath().isEmpty()) {
            File file = new File(fileInfo.getPath());
            pathStack.lastElement().currentPosition = position;
            pathStack.lastElement().offsetPosition = itemView.getTop();

            // For a directory, the entry is pushed, the label shows its path, and the new list is
            // reset to its first item.
            if (file.isDirectory()) {
                pathStack.push(fileInfo);
                tvCurrentPath.setVisibility(View.VISIBLE);
                tvCurrentPath.setText(fileInfo.getPath());
                presenter.loadFolder(pathStack.lastElement().getPath());
                rvFolder.scrollToPosition(0);

            } else {
                Song song = fileInfo.song;
                if (song == null) return;
                // If the tapped song is already current, the player is opened with request code 12
                // instead of restarting playback.
                if (PlayerController.getCurrentSong().cursorId == song.cursorId) {
                    Intent intent = new Intent(context, PlayerActivity.class);
                    ((Activity) context).startActivityForResult(intent, 12);
                    return;
                }
                // The index is looked up in songs, not taken from the adapter position, because
                // folders in the list shift adapter positions.
                int index = songs.indexOf(song);
                PlayerController.play(songs, index, true);
            }

        }
    }

    @Override
    public void onItemLongClick(View view, FileInfo fileInfo, int position) {
    }

    @Override
    public void onSongClick(Song song, int position) {
        // The current song is matched by data first and then by cursorId; either match opens the
        // player instead of restarting playback.
        if (PlayerController.getCurrentSong().getData().equals(song.getData())) {
            Intent intent = new Intent(context, PlayerActivity.class);
            ((Activity) context).startActivityForResult(intent, 12);
        } else if (PlayerController.getCurrentSong().cursorId == song.cursorId) {
            Intent intent = new Intent(context, PlayerActivity.class);
            ((Activity) context).startActivityForResult(intent, 12);
        } else {
            int index = songs.indexOf(song);
            PlayerController.play(songs, index, true);
        }
    }

    @Override
    public void showSongMenu(View v, Song song, int position) {
        // The menu is created once, on first use, and then reused for every song.
        if (songMenu == null) {
            songMenu = new SongContextMenu(context, getFragmentManager());
        }
        int index = songs.indexOf(song);
        songMenu.show(v, song, index, songs);
    }
}
