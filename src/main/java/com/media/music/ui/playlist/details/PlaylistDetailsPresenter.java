/*
 * Presents one playlist and can save a copy of it under a new name. loadPlaylist records the id,
 * and that id is used later by savePlaylistAs and by every event-driven reload. A negative id
 * skips the database and yields a placeholder playlist. The static getSongs resolves the songs for
 * any id, and PlaylistAdapter also calls it for its counts. The presenter subscribes to the
 * EventBus while a view is attached.
 */
package com.media.music.ui.playlist.details;

import android.content.Context;

import com.media.music.data.DataManager;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.pservices.loader.MostPlayedSongs;
import com.media.music.pservices.loader.RecentlyAddedSongs;
import com.media.music.ui.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one playlist (stored, or smart: -1 recently played, -2 most played, -3 recently added),
 * saves a copy of it and reloads it when its songs (removed from the song menu) or the sort change.
 */
public class PlaylistDetailsPresenter extends BasePresenter<PlaylistDetailsView> {
    private Context context;
    private GreenDAOHelper dataHelper;
    /**
     * Holds the id from the last loadPlaylist call and stays 0 until then. savePlaylistAs and
     * onMessageEvent both read it, so loadPlaylist must run first.
     */
    private long playlistId;

    public PlaylistDetailsPresenter(Context context) {
        this.context = context;
        dataHelper = DataManager.getInstance().getGreenDAOHelper();
    }

    @Override
    public void attachView(PlaylistDetailsView view) {
        super.attachView(view);
        // EventBus throws if the same subscriber registers twice, so a repeated attach without a
        // detach must skip registering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // Without this the bus would keep delivering events to a presenter whose view is gone.
        EventBus.getDefault().unregister(this);
    }

    public void loadPlaylist(long id) {
        playlistId = id;
        // Smart ids get a name-less placeholder with no database read, for example -2 becomes
        // Playlist(-2, null, 0, 0). Any other id is looked up in the database.
        Playlist playlist = id < 0 ? new Playlist(id, null, 0, 0) : dataHelper.getPlaylist(id);
        if (getView() != null) {
            getView().onPlaylistLoaded(playlist);
        }
    }

    public boolean playlistNameExists(String name) {
        return dataHelper.getPlaylistByName(name) != null;
    }

    public void savePlaylistAs(String newName) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(newName);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        // The saved copy's id becomes the playlist id of every join built below.
        long newId = dataHelper.savePlayList(playlist);

        List<JoinSongWithPlayList> joins = new ArrayList<>();
        // The songs are fetched again from the source playlist at this moment, in the same order
        // getSongs gives. A smart source such as -3 therefore copies its current song list.
        for (Song song : getSongs(context, playlistId)) {
            JoinSongWithPlayList join = new JoinSongWithPlayList();
            join.setPlaylistId(newId);
            join.setSongId(song.getId());
            joins.add(join);
        }
        // If the source is empty, the list is still passed on, so the new playlist is stored with
        // no songs.
        dataHelper.saveJoins(joins);
        if (getView() != null) {
            getView().onPlaylistCopied();
        }
    }

    /**
     * The songs of a stored or smart playlist, in the saved song sort for stored and history lists.
     */
    public static List<Song> getSongs(Context context, long playlistId) {
        GreenDAOHelper helper = DataManager.getInstance().getGreenDAOHelper();
        // The three negative ids are checked first. Any other value is treated as a stored
        // playlist id.
        if (playlistId == -1) {
            return helper.getSongListInHistory(AppPrefs.getSongSort(context), AppPrefs.isSongSortAscending(context));
        } else if (playlistId == -2) {
            return MostPlayedSongs.getSongs(context);
        } else if (playlistId == -3) {
            return RecentlyAddedSongs.getSongs(context);
        }
        return helper.getSongListOfPlaylist(playlistId, AppPrefs.getSongSort(context),
                AppPrefs.isSongSortAscending(context));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // PLAYLIST_CHANGED is not limited to this playlist, so any such event reloads whichever id
        // is stored.
        if (event.getType() == EventType.PLAYLIST_CHANGED || event.getType() == EventType.SORT_CHANGED
                || event.getType() == EventType.SONG_LIST_CHANGED) {
            loadPlaylist(playlistId);
        }
    }
}
