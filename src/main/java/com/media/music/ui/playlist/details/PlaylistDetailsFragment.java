/*
 * Shows the songs of one playlist, chosen by the id passed to newInstance, and offers play,
 * shuffle, sorting, adding songs and save-as-copy actions. The presenter is created in onCreate,
 * attached in onCreateView and detached in onDestroyView. onViewCreated calls setupList, which
 * starts the first load, and swipe-to-refresh repeats it. The presenter answers through
 * onPlaylistLoaded, which picks the song source by id, refills the shared songs list in place and
 * switches the empty state and its ad on or off. The save-as dialog checks the entered name with
 * the presenter before asking it to copy the playlist. onPlaylistCopied then shows a toast and
 * leaves the screen.
 */
package com.media.music.ui.playlist.details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.AppConfig;
import com.media.music.menu.PlaylistSortMenu;
import com.media.music.menu.SongContextMenu;
import com.media.music.data.DataManager;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.pservices.PlayerController;
import com.media.music.pservices.loader.MostPlayedSongs;
import com.media.music.pservices.loader.RecentlyAddedSongs;
import com.media.music.ui.base.BaseMusicFragment;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.playlist.addsong.playlist.PlaylistAddSongActivity;
import com.media.music.ui.songs.SongAdapter;
import com.media.music.ui.theme.ThemeColors;
import com.media.music.ui.theme.ThemeManager;
import com.media.music.utils.AdUtils;
import com.media.music.utils.AdViews;
import com.media.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistDetailsFragment extends BaseMusicFragment implements PlaylistDetailsView {
    @BindView(R.id.tv_pl_detail_title)
    TextView tvPlDetailTitle;
    @BindView(R.id.rv_pl_detail)
    RecyclerView rvPlDetail;
    @BindView(R.id.swipe_refresh_pl_detail)
    SwipeRefreshLayout swipeRefreshPlDetail;
    @BindView(R.id.iv_no_data)
    ImageView ivPlDetailNoSong;
    @BindView(R.id.ib_pl_detail_more)
    ImageView ivPlMore;
    @BindView(R.id.tv_no_data)
    TextView tvPlDetailNoSong;
    @BindView(R.id.ib_pl_detail_add)
    ImageView ivPlDetailAdd;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlDetail;
    private Unbinder unbinder;
    private PlaylistDetailsPresenter presenter;

    private PopupWindow popupWindow;
    private SongContextMenu songContextMenu;
    private MaterialDialog createPlaylistDialog;

    private Context context;
    /**
     * The same list instance is handed to the adapter, the player and the song menu. It is cleared
     * and refilled rather than replaced, so notifyDataSetChanged is enough for the adapter to show
     * new content.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    /**
     * Set on each load and used as the default text in the save-as dialog; it stays null until the
     * first playlist arrives.
     */
    private String playlistName;
    /**
     * Values -1, -2 and -3 stand for the built-in lists that onPlaylistLoaded and setupList treat
     * specially.
     */
    private long playlistId;
    private GreenDAOHelper dataHelper;
    private PlaylistSortMenu sortMenu;

    /**
     * The id is stored under "playlistId", the key onCreate reads back.
     */
    public static PlaylistDetailsFragment newInstance(long playlistId) {
        Bundle args = new Bundle();
        args.putLong("playlistId", playlistId);
        PlaylistDetailsFragment fragment = new PlaylistDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Relies on the arguments set by newInstance; a fragment created without them fails here.
        playlistId = getArguments().getLong("playlistId");

        presenter = new PlaylistDetailsPresenter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The presenter is attached with each new view and detached in onDestroyView.
        presenter.attachView(this);
        // The sort menu and data helper are rebuilt with each new view.
        sortMenu = new PlaylistSortMenu(context);
        dataHelper = DataManager.getInstance().getGreenDAOHelper();

        ivPlDetailNoSong.setImageResource(R.drawable.ic_no_song);
        tvPlDetailNoSong.setText(R.string.tab_pl_detail_no_song);

        return view;
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View v) {
        sortMenu.show(v, "SONG");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
    }

    public void setupList() {
        // songAdapter is assigned here and notified in onPlaylistLoaded, so the adapter must exist
        // before the first load returns; that is why loadPlaylist is called after setAdapter.
        songAdapter = new SongAdapter(context, songs, this);
        songAdapter.setSelectedId(playlistId);
        rvPlDetail.setLayoutManager(new LinearLayoutManager(context));
        rvPlDetail.setAdapter(songAdapter);
        presenter.loadPlaylist(playlistId);

        // A refresh reloads the same id, and onPlaylistLoaded stops the spinner.
        swipeRefreshPlDetail.setOnRefreshListener(() -> presenter.loadPlaylist(playlistId));

        // Built-in playlists (recently played, most played, recently added) cannot get songs added
        if (playlistId == -1 || playlistId == -2 || playlistId == -3) {
            ivPlDetailAdd.setVisibility(View.GONE);
        }
    }

    private void showCreatePlaylistDialog() {
        // Keeps a second tap from stacking another dialog while one is already showing.
        if (createPlaylistDialog != null && createPlaylistDialog.isShowing()) {
            return;
        }

        // The field starts as the lbl_copy_of text, a space and the current playlistName, for
        // example that text followed by " Rock" for a playlist named Rock. The input callback is
        // empty because autoDismiss(false) keeps the dialog open and the positive handler reads
        // the text itself.
        createPlaylistDialog = new MaterialDialog.Builder(context).title(R.string.add_new_playlist_title)
                .cancelable(false).inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint), context.getString(R.string.lbl_copy_of) + " " + playlistName, (dialog, input) -> {
                })
                .negativeText(R.string.msg_cancel).onNegative((dialog, which) -> {
                    UtilsLib.hideKeyboard(context, dialog.getInputEditText());
                    dialog.dismiss();
                }).positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive((dialog, which) -> {
                    // The name is trimmed. An empty name or one that already exists shows a toast
                    // and leaves the dialog open; only a new name is saved and closes it.
                    EditText etName = dialog.getInputEditText();
                    String playlistName = etName.getText().toString().trim();
                    if (playlistName.isEmpty()) {
                        ToastUtils.showToast(context, R.string.msg_playlist_name_empty);
                    } else {
                        if (presenter.playlistNameExists(playlistName)) {
                            ToastUtils.showToast(context, R.string.msg_playlist_name_exist);
                        } else {
                            presenter.savePlaylistAs(playlistName);
                            dialog.dismiss();
                        }
                    }
                }).build();

        createPlaylistDialog.show();
    }

    @SuppressLint("RestrictedApi")
    private void showPlaylistPopupMenu() {
        // Closes any popup still open before a new one replaces popupWindow.
        if (popupWindow != null)
            popupWindow.dismiss();
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.popup_playlist, null);

        // The popup is shown first and its rows are wired afterwards; both use the same inflated
        // layout, so the order has no effect on the listeners.
        showPopup(ivPlMore, layout);
        ThemeColors color = ThemeManager.getInstance().getCurrentTheme();
        layout.findViewById(R.id.menu_shuffle_all).setBackgroundResource(color.itemBackground);
        layout.findViewById(R.id.menu_shuffle_all).setOnClickListener((v) -> {
            popupWindow.dismiss();
            // Shuffles exactly the songs currently listed, in their current order and content.
            PlayerController.shuffle(songs, true);
        });
        layout.findViewById(R.id.menu_save_as).setBackgroundResource(color.itemBackground);
        layout.findViewById(R.id.menu_save_as).setOnClickListener((v) -> {
            popupWindow.dismiss();
            showCreatePlaylistDialog();
        });
    }

    /**
     * Places a focusable, outside-touchable popup next to the anchor. The threshold is four times
     * the one-item popup dimension. If the anchor's top is closer to the screen top than the
     * threshold plus the anchor height, the popup opens downward from the anchor's bottom;
     * otherwise it opens upward, measured from the screen bottom. For example, with a 120 px item
     * size the threshold is 480. An anchor 100 px high at top 300 gives 300 < 580, so the popup
     * drops down at y = 400 minus the arrow size.
     */
    private void showPopup(View anchorView, View layout) {
        popupWindow = new PopupWindow(layout,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // A transparent background drawable is set along with outside touch, so taps outside the
        // popup close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + anchorView.getWidth(), location[1] + anchorView.getHeight());

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        int threshold = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 4;
        int popupArrow = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        if (anchorRect.top < threshold + anchorView.getHeight()) {
            // In both branches the x offset is half the anchor width measured from the right edge,
            // with the arrow size subtracted from the y offset.
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, anchorView.getWidth() / 2,
                    anchorRect.bottom - popupArrow);
        } else {
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.RIGHT, anchorView.getWidth() / 2,
                    screenHeight - anchorRect.top - popupArrow);
        }
    }

    /**
     * The no-data text, image and ad container are shown or hidden together; loadAds may then hide
     * the image again.
     */
    private void showEmptyState(boolean isShowed) {
        if (isShowed) {
            tvPlDetailNoSong.setVisibility(View.VISIBLE);
            ivPlDetailNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptyPlDetail.setVisibility(View.VISIBLE);
            // Lets loadAds place the ad view into the now visible container.
            loadAds();
        } else {
            tvPlDetailNoSong.setVisibility(View.GONE);
            ivPlDetailNoSong.setVisibility(View.GONE);
            llAdsContainerEmptyPlDetail.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadAds() {
        super.loadAds();
        try {
            // The ad is added only when ads are on, the list is empty and getUserVisibleHint()
            // holds. Any exception is printed and ignored.
            if (AppConfig.adsEnabled) {
                if (songs.isEmpty()) {
                    if (getUserVisibleHint()) {
                        AdUtils.addAdView(llAdsContainerEmptyPlDetail, AdViews.emptyScreenAdView);
                        // The no-data image stays visible unless the empty-screen ad view exists
                        // and is itself visible.
                        if (AdViews.emptyScreenAdView == null || AdViews.emptyScreenAdView.getVisibility() != View.VISIBLE) {
                            ivPlDetailNoSong.setVisibility(View.VISIBLE);
                        } else {
                            ivPlDetailNoSong.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The refresh spinner is stopped first, even for a null playlist. With null, the title and
     * songs keep their previous values, but the empty state is still updated from the current
     * list.
     */
    @Override
    public void onPlaylistLoaded(Playlist playlist) {
        if (swipeRefreshPlDetail.isRefreshing()) {
            swipeRefreshPlDetail.setRefreshing(false);
        }
        if (playlist != null) {
            playlistName = playlist.getShowedPlaylistName();
            tvPlDetailTitle.setText(playlist.getShowedPlaylistName());
            List<Song> songList;
            // Cleared before the source is chosen, so an empty or null result leaves the list
            // empty.
            songs.clear();
            // History (-1) is already sorted by the query. The most-played (-2) and recently-added
            // (-3) loaders are sorted here with the saved song sort, and stored playlists are
            // sorted by the query.
            if (playlist.getId() == -1) {
                songList = DataManager.getInstance().getGreenDAOHelper()
                        .getSongListInHistory(AppPrefs.getSongSort(context),
                        AppPrefs.isSongSortAscending(context));
            } else if (playlist.getId() == -2) {
                songList = MostPlayedSongs.getSongs(context);
                sortSongs(songList, AppPrefs.getSongSort(context), AppPrefs.isSongSortAscending(context));
            } else if (playlist.getId() == -3) {
                songList = RecentlyAddedSongs.getSongs(context);
                sortSongs(songList, AppPrefs.getSongSort(context), AppPrefs.isSongSortAscending(context));
            } else {
                songList = dataHelper.getSongListOfPlaylist(playlist.getId(), AppPrefs.getSongSort(context),
                        AppPrefs.isSongSortAscending(context));
            }

            if (songList == null) {
                songList = new ArrayList<>();
            }
            songs.addAll(songList);
            songAdapter.notifyDataSetChanged();
        }

        if (songs.isEmpty()) showEmptyState(true);
        else {
            showEmptyState(false);
        }
    }

    // Sorts in place: ascending when asc is true, descending otherwise
    private void sortSongs(List<Song> input, SongSort songSort, boolean asc) {
        Collections.sort(input, (song1, song2) -> {
            long value = 0;
            if (songSort == SongSort.NAME) {
                value = song1.title.compareTo(song2.title);
            } else if (songSort == SongSort.ALBUM) {
                value = song1.albumName.compareTo(song2.albumName);
            } else if (songSort == SongSort.ARTIST) {
                value = song1.artistName.compareTo(song2.artistName);
            } else if (songSort == SongSort.DURATION) {
                // Only the sign of these differences matters, because the last line maps the value
                // to -1, 0 or 1.
                value = song1.duration - song2.duration;
            } else if (songSort == SongSort.DATE_MODIFIED) {
                value = song1.dateModified - song2.dateModified;
            }
            if (asc) value = -value;
            return value > 0 ? -1 : (value < 0 ? 1 : 0);
        });
    }

    @Override
    public void onPlaylistCopied() {
        ToastUtils.showToast(context, R.string.msg_playlist_copy_ok);
        // After a successful copy, the screen closes the same way as the back button.
        onBack();
    }

    @Override
    public void onSongClick(Song song, int pos) {
        // Plays the whole shown list starting at the tapped position.
        PlayerController.play(songs, pos, true);
    }

    @Override
    public void showSongMenu(View anchor, Song song, int pos) {
        // Created on first use and reused for later menus in this fragment.
        if (songContextMenu == null) {
            songContextMenu = new SongContextMenu(context, this.getChildFragmentManager());
        }
        songContextMenu.show(anchor, song, pos, songs);
    }

    @OnClick(R.id.ib_pl_detail_back)
    void onBack() {
        // The cast requires the host to be MainActivity, whose create-playlist button is shown
        // again on leaving this screen.
        getBaseActivity().onBackPressed();
        ((MainActivity) getBaseActivity()).fabCreatePlaylist.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.ib_pl_detail_add)
    void onAddSongToPlaylist() {
        Intent playlistAddSongIntent = new Intent(context, PlaylistAddSongActivity.class);
        // The id is passed under "PLAYLIST_ID" for the add-song screen.
        playlistAddSongIntent.putExtra("PLAYLIST_ID", playlistId);
        context.startActivity(playlistAddSongIntent);
    }

    @OnClick(R.id.ib_pl_detail_more)
    void onShowPlaylistMenu() {
        showPlaylistPopupMenu();
    }

    /**
     * Does nothing; having a click listener makes root_container clickable, so it consumes taps
     * that land on it.
     */
    @OnClick(R.id.root_container)
    void fakeClick() {
    }

    @Override
    public void onDestroyView() {
        // Bindings are cleared before the presenter is detached; onCreateView attaches it again
        // for the next view.
        super.onDestroyView();
        unbinder.unbind();
        presenter.detachView();
    }
}
