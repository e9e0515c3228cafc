/*
 * Shows all songs in a list with pull-to-refresh, search, sort, shuffle and an empty state that
 * may hold an ad. SongsPresenter loads the data and calls back through SongsView. showSongs copies
 * the result into the songs list, which is the same list the SongAdapter reads, and then notifies
 * it. Views are bound in onCreateView and the presenter is attached there. onViewCreated builds
 * the list and starts the first load, and onDestroyView detaches the presenter and unbinds. Each
 * change to the search text runs a new presenter search.
 */
package com.media.music.ui.songs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.AppConfig;
import com.media.music.menu.PlaylistSortMenu;
import com.media.music.menu.SongContextMenu;
import com.media.music.data.models.Song;
import com.media.music.pservices.PlayerController;
import com.media.music.ui.base.BaseMusicFragment;
import com.media.music.ui.player.PlayerActivity;
import com.media.music.utils.AdUtils;
import com.media.music.utils.AdViews;
import com.media.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class SongsFragment extends BaseMusicFragment implements SongsView {

    private Context context;
    private SongContextMenu songMenu;
    private SongsPresenter presenter;
    private Unbinder unbinder;
    /**
     * The same instance is given to the adapter and to PlayerController calls, so it is only ever
     * cleared and refilled, never reassigned.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    /**
     * Last text typed in the search box. While it is not empty, showSongs leaves the title and
     * hint alone.
     */
    private String searchText = "";

    @BindView(R.id.rv_songs)
    RecyclerView rvSongs;
    @BindView(R.id.swipe_refresh_songs)
    SwipeRefreshLayout swipeRefreshSongs;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.ib_song_search)
    ImageView ibSongSearch;
    @BindView(R.id.txt_search_title)
    TextView txtSearchTitle;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvSongSearchTrack;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlSongSearch;
    @BindView(R.id.box_search)
    View boxSearch;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.btn_shuft_list)
    View btnShuffleList;

    private PlaylistSortMenu sortMenu;

    /**
     * The arguments bundle is empty; the fragment needs no parameters.
     */
    public static SongsFragment newInstance() {
        Bundle bundle = new Bundle();
        SongsFragment fragment = new SongsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Context from the fragment's host, captured once. It is used for the presenter, the
        // adapter and the menus, and onSongClick casts it to an Activity.
        context = getContext();
        presenter = new SongsPresenter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_songs, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The presenter is attached before onViewCreated asks it to load, so its callbacks have a
        // view to reach.
        presenter.attachView(this);

        ivSongNoSong.setImageResource(R.drawable.ic_no_song);
        tvSongNoSong.setText(R.string.tab_song_no_song);

        sortMenu = new PlaylistSortMenu(context);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
        // Runs after setupRecyclerView, so the adapter exists before showSongs calls
        // notifyDataSetChanged.
        refreshSongs();
    }

    public void refreshSongs() {
        // The spinner stays on until showSongs or stopRefreshing turns it off.
        swipeRefreshSongs.setRefreshing(true);
        presenter.loadSongs();
    }

    private void setupRecyclerView() {
        // The fragment is the adapter's listener, which is never null here, so rows get the
        // pressable layout and a working "more" button.
        songAdapter = new SongAdapter(context, songs, this);
        rvSongs.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvSongs.setAdapter(songAdapter);
        // A pull gesture calls presenter.refresh(), not loadSongs(); the spinner is turned off by
        // the same callbacks.
        swipeRefreshSongs.setOnRefreshListener(() -> presenter.refresh());
        setupSearch();
        // Shuffle is shown at once; setEmptyState hides it again when a load returns no songs.
        btnShuffleList.setVisibility(View.VISIBLE);
    }

    private void setupSearch() {
        ToastUtils.showOrHideKeyboard(getActivity(), false);
        actvSongSearchTrack.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
        // Any of five keyboard actions runs a search on the current text and hides the keyboard.
        // Focus comes back to the box after 200 ms. Returning false lets the default handling of
        // the action run too.
        actvSongSearchTrack.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_SEND) {
                search(actvSongSearchTrack.getText().toString());
                UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
                new Handler().postDelayed(() -> actvSongSearchTrack.requestFocus(), 200);
            }
            return false;
        });

    }


    public void search(String key) {
        presenter.search(key);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The empty-list ad is tried only when ads are on, the list is empty and the tab is visible.
            if (AppConfig.adsEnabled && songs.isEmpty() && getUserVisibleHint()) {
                AdUtils.addAdView(llAdsContainerEmptySong, AdViews.emptyScreenAdView);
                // The empty-state image is hidden only when the shared ad view exists and is
                // visible; any other case shows it. Errors in this block are printed, not thrown.
                if (AdViews.emptyScreenAdView != null && AdViews.emptyScreenAdView.getVisibility() == View.VISIBLE) {
                    ivSongNoSong.setVisibility(View.GONE);
                } else {
                    ivSongNoSong.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows either the list controls or the empty-state views, never both.
     */
    private void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            btnSortList.setVisibility(View.GONE);
            btnShuffleList.setVisibility(View.GONE);
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            // Calls onResume directly so the empty-list ad is tried again as soon as a load comes
            // back empty.
            onResume();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            btnShuffleList.setVisibility(View.VISIBLE);
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
    }

    @Override
    public void stopRefreshing() {
        if (swipeRefreshSongs.isRefreshing()) {
            swipeRefreshSongs.setRefreshing(false);
        }
    }

    @Override
    public void showSongs(List<Song> songs) {
        // A result ends any refresh in progress, whether it came from pull, load or search.
        if (swipeRefreshSongs.isRefreshing()) {
            swipeRefreshSongs.setRefreshing(false);
        }
        this.songs.clear();
        // A null result is treated as an empty list.
        if (songs != null) {
            this.songs.addAll(songs);
        }
        songAdapter.notifyDataSetChanged();

        if (this.songs.isEmpty()) {
            setEmptyState(true);
            // The title and hint are only set while the search box is empty, so search results do
            // not change the count shown. Example: 25 songs gives the hint text followed by "
            // (25)".
            if (TextUtils.isEmpty(searchText)) {
                txtSearchTitle.setText(R.string.tab_song_search_hint);
                actvSongSearchTrack.setHint(R.string.tab_song_search_hint);
            }
        } else {
            setEmptyState(false);
            if (TextUtils.isEmpty(searchText)) {
                txtSearchTitle.setText(context.getString(R.string.tab_song_search_hint) + " (" + this.songs.size() + ")");
                actvSongSearchTrack.setHint(context.getString(R.string.tab_song_search_hint) + " (" + this.songs.size() + ")");
            }
        }
    }

    @Override
    public void onSongClick(Song song, int pos) {
        // A tap on the current song opens PlayerActivity with request code 12, and context must be
        // an Activity for the cast. Any other tap plays the whole shown list from that position.
        if (PlayerController.getCurrentSong().cursorId == song.cursorId) {
            Intent intent = new Intent(context, PlayerActivity.class);
            ((Activity) context).startActivityForResult(intent, 12);
        } else {
            PlayerController.play(songs, pos, true);
        }
    }

    @Override
    public void showSongMenu(View view, Song song, int pos) {
        // The menu is built on first use and reused after that.
        if (songMenu == null) {
            songMenu = new SongContextMenu(context, getFragmentManager());
        }
        // The menu gets the full shown list along with the tapped song and its position.
        songMenu.show(view, song, pos, songs);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong() {
        // "SONG" tells the shared sort menu which list it is sorting.
        sortMenu.show(btnSortList, "SONG");
    }

    @OnClick(R.id.btn_shuft_list)
    void shuffAllSong() {
        // Shuffles and plays the list as it is shown now, which after a search may be a filtered
        // subset.
        PlayerController.shuffle(songs, true);
    }

    @OnClick({R.id.btn_clear_search_text})
    void onClearBoxSearch() {
        // An empty box closes the search bar and brings back the title and the search button.
        if (actvSongSearchTrack.getText() == null || actvSongSearchTrack.getText().toString().isEmpty()) {
            txtSearchTitle.setVisibility(View.VISIBLE);
            rlSongSearch.setVisibility(View.GONE);
            ibSongSearch.setClickable(true);
            ToastUtils.showOrHideKeyboard(getActivity(), false);
            return;
        }

        // Clearing non-empty text fires onTextChanged with an empty string, which shows the full
        // list again.
        actvSongSearchTrack.setText(null);
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onSearch() {
        // Toggles the search bar. Opening it focuses the box, shows the keyboard and makes the
        // search button unclickable until the clear button closes the bar.
        if (rlSongSearch.getVisibility() == View.GONE) {
            rlSongSearch.setVisibility(View.VISIBLE);
            actvSongSearchTrack.requestFocus();
            ToastUtils.showOrHideKeyboard(getActivity(), true);
            txtSearchTitle.setVisibility(View.GONE);
            ibSongSearch.setClickable(false);
        } else {
            rlSongSearch.setVisibility(View.GONE);
            txtSearchTitle.setVisibility(View.VISIBLE);
            ToastUtils.showOrHideKeyboard(getActivity(), false);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke starts a new presenter search; the text is stored first so showSongs can
        // check it.
        searchText = s.toString();
        search(searchText);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached before the views are unbound, so its callbacks stop before the
        // bound fields become null.
        presenter.detachView();
        unbinder.unbind();
    }
}
