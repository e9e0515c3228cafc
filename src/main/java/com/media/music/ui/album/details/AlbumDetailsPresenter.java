/*
 * Presenter for an album's song list. It loads the album's songs off the main thread in the saved
 * song sort and hands them to the view on the main thread. It remembers the last album so that
 * EventBus events for a changed song list or sort reload it. It registers with EventBus on attach,
 * and on detach it unregisters and cancels the pending load.
 */
package com.media.music.ui.album.details;

import android.content.Context;

import com.media.music.data.DataManager;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.data.models.Album;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.ui.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the songs of one album in the chosen song sort.
 */
public class AlbumDetailsPresenter extends BasePresenter<AlbumDetailsView> {
    private Context context;
    private Album album;
    private Disposable disposable;

    public AlbumDetailsPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(AlbumDetailsView view) {
        super.attachView(view);
        // Guarded because EventBus throws when the same subscriber is registered twice.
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

    public void loadSongs(Album album) {
        this.album = album;
        // Any earlier load is disposed first so that a slower, stale result cannot overwrite the
        // newer one.
        if (disposable != null) {
            disposable.dispose();
        }
        // The sort field and direction are read inside the callable, on the io thread, at the time
        // of each load.
        disposable = Observable.fromCallable(() -> DataManager.getInstance().getGreenDAOHelper()
                .getSongListInAlbum(album.getAlbumName(), AppPrefs.getSongSort(context),
                        AppPrefs.isSongSortAscending(context)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> {
                    // The view may have been detached while the load ran.
                    if (getView() != null) {
                        getView().showSongs(songs);
                    }
                }, Throwable::printStackTrace);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (album != null && (event.getType() == EventType.SONG_LIST_CHANGED
                || event.getType() == EventType.SORT_CHANGED)) {
            loadSongs(album);
        }
    }
}
