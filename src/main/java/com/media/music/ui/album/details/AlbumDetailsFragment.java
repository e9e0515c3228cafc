/*
 * Shows the songs of one album and lets the user play, shuffle, sort or open a menu on them. The
 * album comes in through the fragment arguments, is read in onCreateView, and setupViews (run from
 * onViewCreated) asks the presenter to load its songs. The presenter answers through showSongs,
 * which refills the one songs list that the adapter, the player calls and the song menu all share.
 * An album that turns out empty closes the screen shortly after. onDestroyView unbinds the views
 * and detaches the presenter.
 */
package com.media.music.ui.album.details;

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
import com.media.music.data.models.Album;
import com.media.music.data.models.Song;
import com.media.music.pservices.PlayerController;
import com.media.music.ui.base.BaseMusicFragment;
import com.media.music.ui.songs.SongAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailsFragment extends BaseMusicFragment implements AlbumDetailsView {

    @BindView(R.id.tv_album_detail_title)
    TextView tvAlbumDetailTitle;
    @BindView(R.id.rv_album_detail)
    RecyclerView rvAlbumDetail;
    @BindView(R.id.swipe_refresh_album_detail)
    SwipeRefreshLayout swipeRefreshAlbumDetail;
    @BindView(R.id.btn_shuft_list)
    View btnShuffleAll;

    private Context context;
    private AlbumDetailsPresenter presenter;

    private ArrayList<Song> songs = new ArrayList<>();
    private Album mAlbum;
    private Unbinder unbinder;

    private SongContextMenu songMenu;
    private PlaylistSortMenu sortMenu;

    /**
     * The album is stored under the key "data", the same key onCreateView reads it back from, so
     * the two must stay in step.
     */
    public static AlbumDetailsFragment newInstance(Album album) {
        Bundle args = new Bundle();
        args.putParcelable("data", album);
        AlbumDetailsFragment fragment = new AlbumDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is cached once here and reused for the presenter, the adapter and both
        // menus.
        context = getContext();
        presenter = new AlbumDetailsPresenter(context);
        // The presenter is attached here, once per fragment instance, while onDestroyView detaches
        // it each time the view is torn down.
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_album_details, container, false);
        unbinder = ButterKnife.bind(this, view);

        sortMenu = new PlaylistSortMenu(context);
        // mAlbum is read here, before onViewCreated, because setupViews uses it for both the load
        // and the title.
        mAlbum = getArguments().getParcelable("data");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    public void setupViews() {
        // songAdapter is inherited from BaseMusicFragment
        songAdapter = new SongAdapter(context, songs, this);
        rvAlbumDetail.setLayoutManager(new LinearLayoutManager(context));
        rvAlbumDetail.setAdapter(songAdapter);

        // The songs are not returned here; the presenter delivers them later through showSongs.
        presenter.loadSongs(mAlbum);
        tvAlbumDetailTitle.setText(mAlbum.getAlbumName());

        // Pull-to-refresh reloads the same album, and showSongs turns the spinner off when the
        // result arrives.
        swipeRefreshAlbumDetail.setOnRefreshListener(() -> presenter.loadSongs(mAlbum));

        btnShuffleAll.setVisibility(View.VISIBLE);
    }


    @Override
    public void showSongs(List<Song> songList) {
        if (swipeRefreshAlbumDetail.isRefreshing()) {
            swipeRefreshAlbumDetail.setRefreshing(false);
        }

        // The list is cleared and refilled rather than replaced, because the adapter, the player
        // and the menu all hold this same list object; a null result counts as empty.
        songs.clear();
        if (songList != null) {
            songs.addAll(songList);
        }
        songAdapter.notifyDataSetChanged();

        // An empty album closes this screen after 250 ms by popping it from its own back stack (a
        // back press would go to the tab in view). It stays open when the fragment is no longer
        // attached, or is not resumed by then.
        if (songs.isEmpty() && isAdded()) {
            new Handler().postDelayed(() -> {
                if (isResumed()) getFragmentManager().popBackStack();
            }, 250);
        }
    }

    @Override
    public void onSongClick(Song song, int position) {
        // The whole list and the tapped index go to the player, so playback starts at that song
        // with the album as its queue.
        PlayerController.play(songs, position, true);
    }

    @Override
    public void showSongMenu(View menuView, Song song, int position) {
        // The song menu is built on first use and reused, and it always receives the current
        // shared list.
        if (songMenu == null) {
            songMenu = new SongContextMenu(context, getFragmentManager());
        }
        songMenu.show(menuView, song, position, songs);
    }

    @OnClick(R.id.ib_album_detail_back)
    void onBack() {
        getBaseActivity().onBackPressed();
    }

    /**
     * The body is empty on purpose: a click listener makes the root clickable, so taps on empty
     * space stop here instead of reaching views that lie underneath.
     */
    @OnClick(R.id.root_container)
    void fakeClick() {
    }

    @OnClick(R.id.btn_shuft_list)
    void shuffAllSong() {
        PlayerController.shuffle(songs, true);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View view) {
        // The clicked view anchors the sort menu, and "SONG" chooses which kind of sort it offers.
        sortMenu.show(view, "SONG");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views and drops their listeners; detaching the presenter
        // afterwards keeps late results from reaching those nulled views.
        unbinder.unbind();
        presenter.detachView();
    }
}
