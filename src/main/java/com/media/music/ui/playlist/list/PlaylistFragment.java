/*
 * Shows the user's playlists in a pull-to-refresh list and hands loading, searching, name checks
 * and creation to PlaylistPresenter, which reports back through the PlaylistView methods
 * showPlaylists and openPlaylist. showPlaylists refills the list shared with the adapter and
 * switches an empty state, which also places an empty-screen ad. When the host is MainActivity,
 * that activity's floating menu is wired to add a playlist or toggle smart playlists. The menu is
 * hidden while this page is not visible or a details child fragment is open. Each text change in
 * the search box is stored in searchQuery and sent to the presenter. The presenter is attached in
 * onCreateView and detached in onDestroyView, together with unbinding the views.
 */
package com.media.music.ui.playlist.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.AppConfig;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.data.models.Playlist;
import com.media.music.menu.AlbumMenu;
import com.media.music.menu.PlaylistSortMenu;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.playlist.details.PlaylistDetailsFragment;
import com.media.music.utils.AdUtils;
import com.media.music.utils.AdViews;
import com.media.music.utils.FragmentUtils;
import com.media.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class PlaylistFragment extends BaseFragment implements PlaylistView {

    private PlaylistAdapter adapter;

    private PlaylistPresenter presenter;

    /**
     * Passed to the adapter in initViews and refilled in place by showPlaylists. onResume reads it
     * to decide whether the empty-screen ad is placed.
     */
    private List<Playlist> playlists = new ArrayList<>();

    private AlbumMenu itemMenu;

    /**
     * Set in openPlaylist and cleared in onBackPressed. While it is non-null and added, onResume
     * passes the resume to it instead of placing the empty-screen ad here.
     */
    private PlaylistDetailsFragment detailsFragment;

    private Unbinder unbinder;

    /**
     * Cached in onCreate and used for the presenter, the menus, the add dialog and string lookups.
     */
    private Context context;

    @BindView(R.id.rv_playlist)
    RecyclerView rvPlaylist;

    @BindView(R.id.swipe_refresh_playlist)
    SwipeRefreshLayout swipeRefreshPlaylist;

    @BindView(R.id.iv_no_data)
    ImageView ivPlaylistNoPlaylist;

    @BindView(R.id.tv_no_data)
    TextView tvPlaylistNoPlaylist;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlaylist;

    @BindView(R.id.btn_sort_list)
    View btnSortList;

    @BindView(R.id.ib_song_search)
    ImageView ibPlayListSearch;

    @BindView(R.id.txt_search_title)
    TextView tvPlayListSearchTitle;

    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvPlayListSearch;

    @BindView(R.id.rl_song_search)
    RelativeLayout rlPlayListSearch;

    @BindView(R.id.box_search)
    View boxPlayListSearch;

    /**
     * Last text typed in the search box. While it is non-empty, showPlaylists leaves the title and
     * hint as they were instead of writing a count.
     */
    private String searchQuery = "";

    private MaterialDialog addPlaylistDialog;

    private PlaylistSortMenu sortMenu;
    private View rootView;

    /**
     * Owned by MainActivity and left null under any other host, so every use below checks for null
     * first.
     */
    private FloatingActionMenu fabMenu;

    public static PlaylistFragment newInstance() {

        Bundle args = new Bundle();

        PlaylistFragment fragment = new PlaylistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Created in onCreate rather than with the view, so it outlives view recreation;
        // onDestroyView only detaches it.
        presenter = new PlaylistPresenter(context);
        sortMenu = new PlaylistSortMenu(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        // Must run before any @BindView field is touched. The returned unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        // Attached here, before onViewCreated runs initViews and triggers the first loadPlaylists.
        presenter.attachView(this);

        ivPlaylistNoPlaylist.setImageResource(R.drawable.ic_no_playlist);
        tvPlaylistNoPlaylist.setText(R.string.tab_playlist_no_playlist);

        if (isAdded() && getBaseActivity() instanceof MainActivity) {
            // hook up the playlist actions of the main activity's floating menu
            fabMenu = ((MainActivity) getBaseActivity()).fabCreatePlaylist;
            fabMenu.findViewById(R.id.fab_add_playlist).setOnClickListener(v -> {
                showAddPlaylistDialog();
                fabMenu.close(true);
            });

            // The icon shows the action a tap will take: the hide icon while smart playlists are
            // visible, the show icon while they are hidden.
            if (AppPrefs.isSmartPlaylistVisible(context)) {
                ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist))
                        .setImageResource(R.drawable.ic_hide_playlist);
            } else {
                ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist))
                        .setImageResource(R.drawable.ic_show_playlist);
            }

            // Flips the stored preference, swaps the icon to match, then reloads so the list is
            // read again under the new setting.
            fabMenu.findViewById(R.id.fab_smart_playlist).setOnClickListener(v -> {
                if (AppPrefs.isSmartPlaylistVisible(context)) {
                    AppPrefs.hideSmartPlaylist(context);
                    ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist))
                            .setImageResource(R.drawable.ic_show_playlist);
                } else {
                    AppPrefs.showSmartPlaylist(context);
                    ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist))
                            .setImageResource(R.drawable.ic_hide_playlist);
                }
                presenter.loadPlaylists();
                fabMenu.close(true);
            });
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This hint can arrive before onCreateView has set fabMenu, hence the null check.
        if (fabMenu != null) {
            if (!isVisibleToUser) {
                fabMenu.setVisibility(View.GONE);
            } else {
                // The menu comes back only when no details fragment fills the container;
                // openPlaylist hides it for that case.
                if (getChildFragmentManager().findFragmentById(R.id.fr_playlist_details) == null) {
                    fabMenu.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        tvPlayListSearchTitle.setText(R.string.title_search_playlist);
        actvPlayListSearch.setHint(R.string.title_search_playlist);

        adapter = new PlaylistAdapter(context, playlists, this);

        rvPlaylist.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvPlaylist.setAdapter(adapter);

        // Pull-to-refresh reloads; the spinner is stopped when showPlaylists receives the result.
        swipeRefreshPlaylist.setOnRefreshListener(() -> presenter.loadPlaylists());

        presenter.loadPlaylists();

        setupSearch();
    }

    private void setupSearch() {
        ToastUtils.showOrHideKeyboard(getActivity(), false);

        actvPlayListSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white),
                PorterDuff.Mode.SRC_IN);

        // Done, Next, Send, Go and Search all run the same search, hide the keyboard, then refocus
        // the box after 200 ms. Returning false lets the editor's default handling run as well.
        actvPlayListSearch.setOnEditorActionListener((v, actionId, event) -> {
            if ((actionId == EditorInfo.IME_ACTION_DONE) ||
                    (actionId == EditorInfo.IME_ACTION_NEXT) ||
                    (actionId == EditorInfo.IME_ACTION_SEND) ||
                    (actionId == EditorInfo.IME_ACTION_GO) ||
                    (actionId == EditorInfo.IME_ACTION_SEARCH)) {
                search(actvPlayListSearch.getText().toString());
                UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
                new Handler().postDelayed(() -> actvPlayListSearch.requestFocus(), 200);
            }
            return false;
        });
    }

    private void search(String text) {
        presenter.searchPlaylists(text);
    }

    private void updateEmptyState(boolean isEmpty) {
        if (isEmpty) {
            btnSortList.setVisibility(View.GONE);
            tvPlaylistNoPlaylist.setVisibility(View.VISIBLE);
            ivPlaylistNoPlaylist.setVisibility(View.VISIBLE);
            llAdsContainerEmptyPlaylist.setVisibility(View.VISIBLE);

            // onResume is called here so its ad logic runs with the list now known to be empty.
            onResume();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvPlaylistNoPlaylist.setVisibility(View.GONE);
            ivPlaylistNoPlaylist.setVisibility(View.GONE);
            llAdsContainerEmptyPlaylist.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Ads are handled only when enabled in AppConfig and this fragment is the page the
            // user sees.
            if (AppConfig.adsEnabled && getUserVisibleHint()) {
                if (detailsFragment != null && detailsFragment.isAdded()) {
                    detailsFragment.onResume();
                } else {
                    // The null check covers a resume after onDestroyView, when unbinding has set
                    // the bound views to null.
                    if (playlists.isEmpty() && llAdsContainerEmptyPlaylist != null) {
                        AdUtils.addAdView(llAdsContainerEmptyPlaylist, AdViews.emptyScreenAdView);

                        try {
                            // The ad takes the place of the no-data image: the image is hidden
                            // while the ad view is visible and shown otherwise.
                            if (AdViews.emptyScreenAdView != null
                                    && AdViews.emptyScreenAdView.getVisibility() == View.VISIBLE) {
                                ivPlaylistNoPlaylist.setVisibility(View.GONE);
                            } else {
                                ivPlaylistNoPlaylist.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showPlaylists(List<Playlist> playlists) {
        // Ends the pull-to-refresh spinner started by the swipe listener.
        if (swipeRefreshPlaylist.isRefreshing()) {
            swipeRefreshPlaylist.setRefreshing(false);
        }

        this.playlists.clear();
        // A null result is treated as an empty list.
        if (playlists != null) {
            this.playlists.addAll(playlists);
        }

        notifyListChanged(rvPlaylist, adapter);

        // With no playlists, the title and hint are reset to the plain text without a count.
        if (this.playlists.isEmpty()) {
            tvPlayListSearchTitle.setText(R.string.title_search_playlist);
            actvPlayListSearch.setHint(R.string.title_search_playlist);
            updateEmptyState(true);
        } else {
            updateEmptyState(false);

            // With 3 playlists and an empty query, the title and hint read the search title
            // followed by " (3)". While a query is typed the count is not rewritten, so filtered
            // results leave the label unchanged.
            if (TextUtils.isEmpty(searchQuery)) {
                tvPlayListSearchTitle.setText(context.getString(R.string.title_search_playlist) + " ("
                        + this.playlists.size() + ")");
                actvPlayListSearch.setHint(context.getString(R.string.title_search_playlist) + " ("
                        + this.playlists.size() + ")");
            }
        }
    }

    @Override
    public void openPlaylist(Playlist playlist) {
        // A new details fragment is built from the playlist id on each open. The floating menu is
        // hidden so it does not cover the details view.
        detailsFragment = PlaylistDetailsFragment.newInstance(playlist.getId());

        // fabMenu is null outside MainActivity.
        if (fabMenu != null) {
            fabMenu.setVisibility(View.GONE);
        }

        FragmentUtils.addFragment(detailsFragment, true, "PLAYLIST_DETAILS", getChildFragmentManager(), R.id.fr_playlist_details);
    }

    @Override
    public void showItemMenu(View menuAnchor, Playlist item, int position) {
        // Created on first use, then reused for every later item.
        if (itemMenu == null) {
            itemMenu = new AlbumMenu(context);
        }

        itemMenu.showPopup(menuAnchor, item);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListPlayList() {
        sortMenu.show(btnSortList, "PLAYLIST");
    }

    void showAddPlaylistDialog() {
        // Stops a second dialog from stacking while one is already open.
        if (addPlaylistDialog != null && addPlaylistDialog.isShowing()) {
            return;
        }

        // autoDismiss(false) keeps the dialog open when Add fails validation, so the typed name
        // stays; both buttons therefore dismiss it themselves. The input callback is empty because
        // the name is read in onPositive.
        addPlaylistDialog = new MaterialDialog.Builder(context)
                .title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint), "", (dialog, input) -> {
                })
                .negativeText(R.string.msg_cancel)
                .onNegative((dialog, which) -> {
                    UtilsLib.hideKeyboard(context, dialog.getInputEditText());
                    dialog.dismiss();
                })
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive((dialog, which) -> {
                    // The name is trimmed, so one made only of spaces counts as empty. A name the
                    // presenter reports as existing is rejected; only a valid, new name creates a
                    // playlist and closes the dialog.
                    String playlistName = dialog.getInputEditText().getText().toString().trim();
                    if (playlistName.isEmpty()) {
                        ToastUtils.showToast(context, R.string.msg_playlist_name_empty);
                        return;
                    }
                    if (presenter.isPlaylistNameExist(playlistName)) {
                        ToastUtils.showToast(context, R.string.msg_playlist_name_exist);
                        return;
                    }
                    presenter.createPlaylist(playlistName);
                    dialog.dismiss();
                }).build();
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from taking the full screen in landscape, so
        // the dialog stays visible.
        addPlaylistDialog.getInputEditText().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        addPlaylistDialog.show();
    }

    @OnClick(R.id.btn_clear_search_text)
    void onCleaPlayListSearch() {
        // The first tap clears the text, which fires onPlayListTextChanged and searches with an
        // empty string. A tap on an already empty box closes the search bar, restores the title
        // and makes the search icon clickable again.
        if (actvPlayListSearch.getText() != null && !actvPlayListSearch.getText().toString().isEmpty()) {
            actvPlayListSearch.setText(null);
        } else {
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            rlPlayListSearch.setVisibility(View.GONE);

            ibPlayListSearch.setClickable(true);

            ToastUtils.showOrHideKeyboard(getActivity(), false);
        }
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onPlayListSearch() {
        // Opening shows the bar, focuses it, raises the keyboard, hides the title and makes the
        // icon unclickable until onCleaPlayListSearch restores it.
        if (rlPlayListSearch.getVisibility() == View.GONE) {
            rlPlayListSearch.setVisibility(View.VISIBLE);
            actvPlayListSearch.requestFocus();

            ToastUtils.showOrHideKeyboard(getActivity(), true);

            tvPlayListSearchTitle.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(false);
        } else {
            rlPlayListSearch.setVisibility(View.GONE);
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);

            ToastUtils.showOrHideKeyboard(getActivity(), false);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onPlayListTextChanged(CharSequence s, int start, int before, int count) {
        // Stored before searching so the query is already set when showPlaylists handles the
        // result.
        searchQuery = s.toString();
        search(s.toString());
    }

    @Override
    public synchronized boolean onBackPressed() {
        // The details fragment's onDestroy is called directly and the reference is dropped, so
        // onResume stops forwarding to it and the floating menu returns. The superclass decides
        // the return value.
        if (detailsFragment != null) {
            detailsFragment.onDestroy();
            detailsFragment = null;
            if (fabMenu != null) {
                fabMenu.setVisibility(View.VISIBLE);
            }
        }

        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields to null; the presenter is detached but kept, since
        // it was created in onCreate.
        unbinder.unbind();
        presenter.detachView();
    }

}
