/*
 * Presents the playlist list and filters it by name. loadPlaylists reads all playlists, including
 * the smart ones when the preference allows, in the saved sort, then applies the last search.
 * searchPlaylists filters only that cached list and sends the matches to the view. Playlist, list
 * and sort events from the EventBus trigger a reload.
 */
package com.media.music.ui.playlist.list;

import android.content.Context;

import com.media.music.data.DataManager;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.data.models.Playlist;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.ui.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the playlists (with the smart ones when they are shown), filters them by name and creates
 * new ones.
 */
public class PlaylistPresenter extends BasePresenter<PlaylistView> {
    private Context context;
    private GreenDAOHelper dataHelper;
    /**
     * The full, unfiltered result of the last load. Searches filter this list and never change it.
     */
    private List<Playlist> playlists = new ArrayList<>();
    /**
     * Stored trimmed and lower-cased, so a reload filters the same way as the last search did.
     */
    private String searchText = "";

    public PlaylistPresenter(Context context) {
        this.context = context;
        dataHelper = DataManager.getInstance().getGreenDAOHelper();
    }

    @Override
    public void attachView(PlaylistView view) {
        super.attachView(view);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadPlaylists() {
        playlists = dataHelper.getPlaylistList(AppPrefs.getPlaylistSort(context),
                AppPrefs.isPlaylistSortAscending(context), AppPrefs.isSmartPlaylistVisible(context));
        // Applies the current search to the new list, so a reload does not clear the user's
        // filter.
        searchPlaylists(searchText);
    }

    public void searchPlaylists(String text) {
        // The text is normalised once here and matched against lower-cased names. An empty text
        // matches every playlist, because contains("") is true. For example, " Rock " becomes
        // "rock" and matches "Classic ROCK". A null text would throw here.
        searchText = text.trim().toLowerCase();
        List<Playlist> result = new ArrayList<>();
        for (Playlist playlist : playlists) {
            if (playlist.getShowedPlaylistName().toLowerCase().contains(searchText)) {
                result.add(playlist);
            }
        }
        if (getView() != null) {
            getView().showPlaylists(result);
        }
    }

    /**
     * This checks the name as given, with no trimming or case folding, unlike the search above.
     */
    public boolean isPlaylistNameExist(String name) {
        return dataHelper.getPlaylistByName(name) != null;
    }

    public void createPlaylist(String name) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        // No result goes to the view from here. The list only refreshes when loadPlaylists runs,
        // for example after a PLAYLIST_LIST_CHANGED event.
        dataHelper.savePlayList(playlist);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == EventType.PLAYLIST_LIST_CHANGED || event.getType() == EventType.PLAYLIST_CHANGED
                || event.getType() == EventType.SORT_CHANGED) {
            loadPlaylists();
        }
    }
}
