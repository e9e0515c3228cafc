/*
 * Presents the library's song list. loadSongs reads the stored library in the saved sort. refresh
 * re-scans the device's songs. Both run through one RxJava pipeline that cancels any earlier run.
 * Each result replaces the cached list and is filtered by the stored search key before it reaches
 * the view. Song-list and sort events trigger a reload while a view is attached.
 */
package com.media.music.ui.songs;

import android.content.Context;

import com.media.music.data.DataManager;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.data.models.Song;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.loaders.SongLoader;
import com.media.music.ui.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the library's songs in the chosen sort and filters them by the search text, which is
 * kept across reloads.
 */
public class SongsPresenter extends BasePresenter<SongsView> {
    private Context context;
    /**
     * The last loaded list, which search always filters. It starts empty, so a search before the
     * first load shows nothing.
     */
    private List<Song> songs = new ArrayList<>();
    /**
     * Stored as given, apart from null becoming "". It is trimmed only when matching, so each
     * reload can apply it again.
     */
    private String searchKey = "";
    /**
     * The load in flight or the last one. It is disposed before each new load and on detach.
     */
    private Disposable disposable;

    public SongsPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(SongsView view) {
        super.attachView(view);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
        // This cancels a pending load, so its result never arrives after the view has detached.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void loadSongs() {
        load(() -> DataManager.getInstance().getGreenDAOHelper()
                .getSongList(AppPrefs.getSongSort(context), AppPrefs.isSongSortAscending(context)));
    }

    /**
     * Reads the media store into the library again, then shows the result.
     */
    public void refresh() {
        load(() -> new SongLoader(context).loadSongs());
    }

    private void load(Callable<List<Song>> loader) {
        // Disposing the previous load stops a slower, older query from overwriting the result of
        // this newer one.
        if (disposable != null) {
            disposable.dispose();
        }
        // The callable runs on an IO thread, and both outcomes arrive on the main thread, where
        // the view can be touched.
        disposable = Observable.fromCallable(loader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // The list is cached even if the view has detached, because search simply
                    // returns when there is no view.
                    songs = list;
                    search(searchKey);
                }, e -> {
                    // On failure the cached songs stay as they were, and the view only has its
                    // refresh indicator stopped.
                    e.printStackTrace();
                    if (getView() != null) {
                        getView().stopRefreshing();
                    }
                });
    }

    /**
     * Shows the songs whose title or artist holds the key, ignoring case; all songs for an empty
     * key.
     */
    public void search(String key) {
        // The key is saved before the view check, so a search made while detached still applies on
        // the next load.
        searchKey = key == null ? "" : key;
        if (getView() == null) {
            return;
        }
        // For example, a key of " Love " becomes "love". That matches the title "Lovely Day" or
        // any artist whose name contains "love".
        String query = searchKey.trim().toLowerCase(Locale.getDefault());
        List<Song> result = new ArrayList<>();
        for (Song song : songs) {
            if (query.isEmpty() || contains(song.getTitle(), query) || contains(song.getArtistName(), query)) {
                result.add(song);
            }
        }
        getView().showSongs(result);
    }

    private static boolean contains(String text, String query) {
        // A song with a null title or artist is simply not matched on that field.
        return text != null && text.toLowerCase(Locale.getDefault()).contains(query);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // PLAYLIST_CHANGED is ignored here. Only changes to the song list or the sort reload the
        // library.
        if (event.getType() == EventType.SONG_LIST_CHANGED || event.getType() == EventType.SORT_CHANGED) {
            loadSongs();
        }
    }
}
