/*
 * Presenter for the shown-folder list. It loads getFolderList(false), hides chosen folders through
 * setFoldersHidden(..., true), then posts SONG_LIST_CHANGED. Its own subscription receives that
 * event and reloads the list. It registers on the EventBus when constructed and unregisters in
 * detachView.
 */
package com.media.music.ui.exclude.item.include;

import android.content.Context;

import com.media.music.data.DataManager;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Folder;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.ui.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The shown folders that hold songs. excludeFolders hides them: their songs leave every song list.
 */
public class IncludeFoldersPresenter extends BasePresenter<IncludeFoldersView> {
    private final GreenDAOHelper greenDAOHelper;

    public IncludeFoldersPresenter(Context context) {
        greenDAOHelper = DataManager.getInstance().getGreenDAOHelper();
        // Registration happens at construction, so every instance needs detachView to unregister.
        EventBus.getDefault().register(this);
    }

    public void loadFolders() {
        // With no view attached, no list is read.
        if (getView() != null) {
            getView().showFolders(greenDAOHelper.getFolderList(false));
        }
    }

    public void excludeFolders(List<Folder> folders) {
        greenDAOHelper.setFoldersHidden(folders, true);
        if (getView() != null) {
            getView().onFoldersExcluded();
        }
        // Every song list reloads, this one too.
        EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == EventType.SONG_LIST_CHANGED) {
            // Reached after excludeFolders too, which refreshes this list.
            loadFolders();
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }
}
