/*
 * Shows the album tab: a list or grid of albums with search, sort, pull-to-refresh, an empty state
 * with an ad, and a details screen that opens over it. The presenter is created in onCreate,
 * attached once the views are bound, and delivers albums through showAlbums. Typing in the search
 * box feeds each new text to presenter.search. showAlbums refills the list shared with the adapter
 * and switches the empty views. A tapped album opens an AlbumDetailsFragment in a separate
 * container, and a reference to it is kept until back is pressed so loadAds can pass ad loading to
 * it.
 */
package com.media.music.ui.album.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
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
import com.media.music.menu.AlbumMenu;
import com.media.music.menu.PlaylistSortMenu;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.data.models.Album;
import com.media.music.ui.album.details.AlbumDetailsFragment;
import com.media.music.ui.base.BaseFragment;
import com.media.music.utils.AdUtils;
import com.media.music.utils.AdViews;
import com.media.music.utils.FragmentUtils;
import com.media.music.utils.ToastUtils;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends BaseFragment implements AlbumView {

    @BindView(R.id.rl_song_search)
    RelativeLayout rlAlbumSearch;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvAlbumSearch;
    @BindView(R.id.box_search)
    View boxAlbumSearch;
    @BindView(R.id.ib_song_search)
    ImageView ibAlbumSearch;
    @BindView(R.id.txt_search_title)
    TextView tvAlbumSearchTitle;
    @BindView(R.id.rv_albums)
    RecyclerView rvAlbums;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.tv_no_data)
    TextView tvAlbumNoAlbum;
    @BindView(R.id.iv_no_data)
    ImageView ivAlbumNoAlbum;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyAlbum;
    @BindView(R.id.swipe_refresh_albums)
    SwipeRefreshLayout swipeRefreshAlbums;

    private Context context;
    private AlbumPresenter presenter;

    /**
     * The list shared with the adapter; showAlbums refills it in place.
     */
    private List<Album> albums = new ArrayList<>();

    private AlbumAdapter adapter;
    /**
     * The current search text. An empty value means no filter, and only then does the title show
     * the album count.
     */
    private String searchQuery = "";
    private AlbumMenu albumMenu;
    /**
     * Non-null while the details screen opened from here is on top; onBackPressed clears it.
     */
    private AlbumDetailsFragment albumDetailsFragment;
    private PlaylistSortMenu sortMenu;
    private Unbinder unbinder;

    public static AlbumFragment newInstance() {
        Bundle args = new Bundle();
        AlbumFragment fragment = new AlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        presenter = new AlbumPresenter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View albumView = inflater.inflate(R.layout.fragment_albums, container, false);
        unbinder = ButterKnife.bind(this, albumView);
        // The presenter is attached only after the views are bound, because its callbacks touch
        // them.
        presenter.attachView(this);

        ivAlbumNoAlbum.setImageResource(R.drawable.ic_no_album);
        tvAlbumNoAlbum.setText(R.string.tab_album_no_album);

        sortMenu = new PlaylistSortMenu(context);
        return albumView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
    }

    private void setupList() {
        // setup views
        tvAlbumSearchTitle.setText(R.string.title_search_album);
        actvAlbumSearch.setHint(R.string.title_search_album);

        // The saved preference picks a 3-column grid or a single-column list.
        boolean isGrid = AppPrefs.isAlbumGridView(context);

        adapter = new AlbumAdapter(context, albums, this);
        rvAlbums.setLayoutManager(isGrid ? new GridLayoutManager(context, 3)
                : new LinearLayoutManager(context));

        rvAlbums.setAdapter(adapter);
        // The mode is set before the first layout pass creates holders, so the first rows already
        // use the right layout.
        adapter.setGridMode(isGrid);

        presenter.loadAlbums();

        // Pull-to-refresh reloads everything, and showAlbums stops the spinner.
        swipeRefreshAlbums.setOnRefreshListener(() -> presenter.loadAlbums());
        setupSearch();
    }

    private void setupSearch() {
        ToastUtils.showOrHideKeyboard(getActivity(), false);
        // Tints the search box background white.
        actvAlbumSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);

        // Any of these five keyboard actions runs the search and hides the keyboard; returning
        // false leaves the action unconsumed.
        actvAlbumSearch.setOnEditorActionListener((tv, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchAlbums(actvAlbumSearch.getText().toString());
                UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
                // Focus goes back to the box after 200 ms, once the keyboard has been hidden.
                new Handler().postDelayed(() -> actvAlbumSearch.requestFocus(), 200);
            }
            return false;
        });
    }

    /**
     * true hides the sort button and shows the empty message, the image and the ad container, then
     * loads an ad; false reverses this.
     */
    private void setEmptyViewsVisible(boolean visible) {
        if (visible) {
            btnSortList.setVisibility(View.GONE);
            tvAlbumNoAlbum.setVisibility(View.VISIBLE);
            ivAlbumNoAlbum.setVisibility(View.VISIBLE);
            llAdsContainerEmptyAlbum.setVisibility(View.VISIBLE);
            loadAds();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvAlbumNoAlbum.setVisibility(View.GONE);
            ivAlbumNoAlbum.setVisibility(View.GONE);
            llAdsContainerEmptyAlbum.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadAds() {
        super.loadAds();
        try {
            if (AppConfig.adsEnabled && getUserVisibleHint()) {
                if (albumDetailsFragment != null) {
                    albumDetailsFragment.loadAds();
                } else {
                    if (albums.isEmpty()) {
                        AdUtils.addAdView(llAdsContainerEmptyAlbum, AdViews.emptyScreenAdView);

                        if (AdViews.emptyScreenAdView != null && AdViews.emptyScreenAdView.getVisibility() == View.VISIBLE) {
                            ivAlbumNoAlbum.setVisibility(View.GONE);
                        } else {
                            ivAlbumNoAlbum.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every search goes through the presenter, which answers with showAlbums.
     */
    private void searchAlbums(String query) {
        presenter.search(query);
    }

    private void refreshEmptyState() {
        // An empty list shows the empty views and a non-empty one hides them.
        if (albums.isEmpty()) {
            setEmptyViewsVisible(true);
        } else {
            setEmptyViewsVisible(false);
        }
    }

    @OnClick(R.id.btn_sort_list)
    void sortListAlbum() {
        sortMenu.show(btnSortList, "ALBUM");
    }

    @Override
    public void showAlbums(List<Album> albumList) {
        // Stops the refresh spinner whatever the outcome of this load.
        if (swipeRefreshAlbums.isRefreshing()) {
            swipeRefreshAlbums.setRefreshing(false);
        }

        // The list is refilled in place because the adapter holds this same object; a null result
        // counts as empty.
        albums.clear();
        if (albumList != null) {
            albums.addAll(albumList);
        }

        DebugLog.loge("mAlbumList: " + albums.size());

        adapter.notifyDataSetChanged();

        if (albums.isEmpty()) {
            if (TextUtils.isEmpty(searchQuery)) {
                tvAlbumSearchTitle.setText(R.string.title_search_album);
                actvAlbumSearch.setHint(R.string.title_search_album);
            }
            setEmptyViewsVisible(true);
        } else {
            // The count is shown only while no search is typed: with 12 albums, the title and hint
            // read the album title text plus " (12)". During a search they keep their last text.
            if (TextUtils.isEmpty(searchQuery)) {
                tvAlbumSearchTitle.setText(
                        context.getString(R.string.title_search_album) + " (" + albums.size() + ")");
                actvAlbumSearch.setHint(
                        context.getString(R.string.title_search_album) + " (" + albums.size() + ")");
            }
            refreshEmptyState();
        }
    }

    @Override
    public void applyGridMode(boolean grid) {
        // A new layout manager is set and the adapter set again, then the mode is switched, so
        // rows built from now on inflate the matching layout.
        rvAlbums.setLayoutManager(grid ? new GridLayoutManager(getContext(), 3)
                : new LinearLayoutManager(getContext()));
        rvAlbums.setItemAnimator(new DefaultItemAnimator());
        rvAlbums.setAdapter(adapter);
        adapter.setGridMode(grid);
    }

    @Override
    public void onAlbumClick(Album album) {
        // The reference is kept so loadAds and onBackPressed can tell that details are open; the
        // new screen goes into the fr_album_details container under the tag "ALBUM_DETAILS".
        albumDetailsFragment = AlbumDetailsFragment.newInstance(album);
        FragmentUtils.addFragment(albumDetailsFragment, true, "ALBUM_DETAILS",
                getFragmentManager(), R.id.fr_album_details);
    }

    @Override
    public void onAlbumMenuClick(View menuView, Album album, int position) {
        // The album menu is built on first use and reused after.
        if (albumMenu == null) {
            albumMenu = new AlbumMenu(context);
        }
        albumMenu.show(menuView, album);
    }

    @OnClick(R.id.btn_clear_search_text)
    void onClearAlbumSearch() {
        // The first press only clears the text, which fires onAlbumTextChanged with an empty query
        // and reloads the full list. A press on an already empty box closes the search row and
        // makes the search icon clickable again.
        if (actvAlbumSearch.getText() != null && !actvAlbumSearch.getText().toString().isEmpty()) {
            actvAlbumSearch.setText(null);
        } else {
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
            rlAlbumSearch.setVisibility(View.GONE);
            ibAlbumSearch.setClickable(true);
            ToastUtils.showOrHideKeyboard(getActivity(), false);
        }
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onAlbumSearch() {
        // Opening the search row shows the keyboard, hides the title and disables the icon, so
        // while the row is open it is closed through the clear button.
        if (rlAlbumSearch.getVisibility() == View.GONE) {
            rlAlbumSearch.setVisibility(View.VISIBLE);
            actvAlbumSearch.requestFocus();
            ToastUtils.showOrHideKeyboard(getActivity(), true);
            tvAlbumSearchTitle.setVisibility(View.GONE);
            ibAlbumSearch.setClickable(false);
        } else {
            rlAlbumSearch.setVisibility(View.GONE);
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
            ToastUtils.showOrHideKeyboard(getActivity(), false);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onAlbumTextChanged(CharSequence s, int start, int before, int count) {
        // Each text change stores the query first, so showAlbums knows whether to show the count,
        // and then searches.
        searchQuery = s.toString();
        searchAlbums(s.toString());
    }

    @Override
    public synchronized boolean onBackPressed() {
        // Dropping the reference lets loadAds go back to handling the empty-screen ad itself; the
        // base class still decides what the back press does.
        if (albumDetailsFragment != null) {
            albumDetailsFragment = null;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, and detaching the presenter afterwards keeps late
        // results from reaching those nulled views.
        unbinder.unbind();
        presenter.detachView();
    }
}
