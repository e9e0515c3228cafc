/*
 * Shows the songs of one folder, given by path, with shuffle, sort, swipe-to-refresh and a menu
 * for each song. The path comes from the arguments set by newInstance. setupList installs the
 * adapter over the songs list and asks the presenter to load the folder, and the swipe gesture
 * repeats that same load. showFolderDetails stops the refresh spinner, sets the title and re-reads
 * the folder's songs from the database using the saved sort field and order, refilling songs in
 * place. Play, shuffle and the song menu all use that same list, so they follow the current sort.
 */
package com.media.music.ui.folder.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.menu.PlaylistSortMenu;
import com.media.music.menu.SongContextMenu;
import com.media.music.data.DataManager;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Song;
import com.media.music.pservices.PlayerController;
import com.media.music.ui.base.BaseMusicFragment;
import com.media.music.ui.songs.SongAdapter;

import java.util.ArrayList;
import java.util.List;

public class FolderDetailsFragment extends BaseMusicFragment implements FolderDetailsView {

    @BindView(R.id.tv_folder_detail_title)
    TextView tvFolderDetailTitle;
    @BindView(R.id.rv_folder_detail)
    RecyclerView rvFolderDetail;
    @BindView(R.id.btn_shuft_list)
    View btnShuffleAll;
    @BindView(R.id.swipe_refresh_folder_detail)
    SwipeRefreshLayout swipeRefreshFolderDetail;
    private FolderDetailsPresenter presenter;
    private Unbinder unbinder;
    private GreenDAOHelper daoHelper;
    private Context context;
    private PlaylistSortMenu sortPopup;
    private SongContextMenu songOptionsPopup;
    /**
     * Shared by the adapter, by playback and by the song menu, and refilled in place by
     * showFolderDetails.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private String folderPath;

    public FolderDetailsFragment() {
        // Required empty public constructor
    }

    public static FolderDetailsFragment newInstance(String folderPath) {
        Bundle args = new Bundle();
        args.putString("folderPath", folderPath);
        FolderDetailsFragment fragment = new FolderDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        // Needs the arguments set by newInstance. The path is read once here and reused for every
        // reload.
        folderPath = getArguments().getString("folderPath");

        // The song list shown comes from this DAO helper, queried in showFolderDetails, not from
        // the presenter's result directly.
        daoHelper = DataManager.getInstance().getGreenDAOHelper();
        presenter = new FolderDetailsPresenter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_folder_details, container, false);
        unbinder = ButterKnife.bind(this, v);
        // Attached each time the view is created, matching the detach in onDestroyView.
        presenter.attachView(this);

        sortPopup = new PlaylistSortMenu(context);
        return v;
    }


    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        setupList();
    }

    @OnClick(R.id.btn_shuft_list)
    void shuffAllSong() {
        // Shuffles the list as it is currently loaded and sorted.
        PlayerController.shuffle(songs, true);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View v) {
        sortPopup.show(v, "SONG");
    }

    /**
     * Attaching a click listener makes the root clickable, so taps on empty areas are consumed
     * here instead of passing to views beneath it.
     */
    @OnClick(R.id.root_container)
    void fakeClick() {
    }

    public void setupList() {
        songAdapter = new SongAdapter(context, songs, this);

        rvFolderDetail.setLayoutManager(new LinearLayoutManager(context));
        rvFolderDetail.setAdapter(songAdapter);

        // This is the initial load; the refresh listener below makes the same call for the same
        // path.
        presenter.loadFolder(folderPath);

        swipeRefreshFolderDetail.setOnRefreshListener(() -> {
            presenter.loadFolder(folderPath);
        });

        btnShuffleAll.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFolderDetails(Folder folder) {
        // Stops the pull-to-refresh spinner whether the result came from a swipe or from the first
        // load.
        if (swipeRefreshFolderDetail != null && swipeRefreshFolderDetail.isRefreshing()) {
            swipeRefreshFolderDetail.setRefreshing(false);
        }

        songs.clear();

        // A null folder leaves songs empty and the title unchanged, which then triggers the
        // delayed pop below.
        if (folder != null) {
            tvFolderDetailTitle.setText(folder.getPath());

            // Songs are queried again by folder id with the saved sort field and direction; a null
            // result counts as no songs.
            List<Song> list = daoHelper.getSongListInFolder(folder.getId(),
                    AppPrefs.getSongSort(context),
                    AppPrefs.isSongSortAscending(context));
            if (list == null) {
                list = new ArrayList<>();
            }
            songs.addAll(list);
        }

        songAdapter.notifyDataSetChanged();

        // When no songs remain and isAdded() holds, the screen pops itself from its own back stack
        // 250 ms later (a back press would go to the tab in view), if it is still resumed by then.
        if (songs.isEmpty() && isAdded()) {
            new Handler().postDelayed(() -> {
                if (isResumed()) getFragmentManager().popBackStack();
            }, 250);
        }
    }

    @Override
    public void onSongClick(Song song, int position) {
        // position indexes into songs, the same list the adapter shows.
        PlayerController.play(songs, position, true);
    }

    @Override
    public void showSongMenu(View v, Song song, int position) {
        // Created on first use and reused for later rows.
        if (songOptionsPopup == null) {
            songOptionsPopup = new SongContextMenu(context, getFragmentManager());
        }
        songOptionsPopup.show(v, song, position, songs);
    }

    @OnClick(R.id.ib_folder_detail_back)
    void onBack() {
        getBaseActivity().onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }

}
