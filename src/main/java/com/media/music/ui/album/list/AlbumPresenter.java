/*
 * Presenter for the album list. It loads every album off the main thread, sorts the list by album
 * or artist name in the saved direction, and keeps the result. Each completed load and each search
 * call filters that list with the stored query and sends the result to the view, so reloads keep
 * the current search. EventBus events either switch the grid mode or trigger a reload, and
 * registration follows attach and detach.
 */
package com.media.music.ui.album.list;

import android.content.Context;

import com.media.music.data.DataManager;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.data.models.Album;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.ui.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the albums of the library in the chosen album sort and filters them by the search text,
 * which is kept across reloads.
 */
public class AlbumPresenter extends BasePresenter<AlbumView> {
    private Context context;
    /**
     * Starts empty, so a search before the first load shows no albums.
     */
    private List<Album> albums = new ArrayList<>();
    /**
     * Never null, because search maps a null query to "".
     */
    private String query = "";
    private Disposable disposable;

    public AlbumPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(AlbumView view) {
        super.attachView(view);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void loadAlbums() {
        if (disposable != null) {
            disposable.dispose();
        }
        // Sorting runs inside the callable, on the io thread, and sorts the helper's list in
        // place.
        disposable = Observable.fromCallable(() -> sort(DataManager.getInstance().getGreenDAOHelper().getAlbumList()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    albums = list;
                    search(query);
                }, e -> {
                    e.printStackTrace();
                    search(query);
                });
    }

    private List<Album> sort(List<Album> list) {
        // Any album sort other than ARTIST sorts by album name.
        final boolean byArtist = AppPrefs.getAlbumSort(context) == SongSort.ARTIST;
        final int order = AppPrefs.isAlbumSortAscending(context) ? 1 : -1;
        Collections.sort(list, new Comparator<Album>() {
            @Override
            public int compare(Album a, Album b) {
                // Names are compared without regard to case; e.g. ascending puts "alpha" before
                // "Beta", and the factor -1 reverses this for descending.
                int result = String.CASE_INSENSITIVE_ORDER.compare(byArtist ? a.artistName : a.albumName,
                        byArtist ? b.artistName : b.albumName);
                return order * result;
            }
        });
        return list;
    }

    /**
     * Shows the albums whose name or artist holds the query, ignoring case; all for an empty one.
     */
    public void search(String query) {
        // The query is stored before the view check so that a search made while detached still
        // applies to the next load.
        this.query = query == null ? "" : query;
        if (getView() == null) {
            return;
        }
        // Trimmed and lower-cased in the default locale, as contains does to the names; e.g. "
        // Rock " matches an album named "Hard ROCK".
        String key = this.query.trim().toLowerCase(Locale.getDefault());
        List<Album> result = new ArrayList<>();
        for (Album album : albums) {
            // Every album passes when the key is empty; otherwise a null name never matches.
            if (key.isEmpty() || contains(album.albumName, key) || contains(album.artistName, key)) {
                result.add(album);
            }
        }
        getView().showAlbums(result);
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase(Locale.getDefault()).contains(key);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Grid mode only re-applies the view's layout; it does not reload the albums.
        if (event.getType() == EventType.GRID_VIEWS) {
            if (getView() != null) {
                getView().applyGridMode(AppPrefs.isAlbumGridView(context));
            }
        } else if (event.getType() == EventType.SONG_LIST_CHANGED || event.getType() == EventType.SORT_CHANGED) {
            loadAlbums();
        }
    }
}
