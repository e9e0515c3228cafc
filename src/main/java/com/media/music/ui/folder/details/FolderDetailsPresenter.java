package com.media.music.ui.folder.details;

import android.content.Context;

import com.media.music.data.DataManager;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.ui.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Finds the library folder of a path; the view reads its songs in the chosen song sort.
 */
public class FolderDetailsPresenter extends BasePresenter<FolderDetailsView> {
    private String folderPath;

    public FolderDetailsPresenter(Context context) {
    }

    @Override
    public void attachView(FolderDetailsView view) {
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

    /**
     * Passes null to the view when the path is not a library folder.
     */
    public void loadFolder(String folderPath) {
        this.folderPath = folderPath;
        if (getView() != null) {
            getView().showFolderDetails(DataManager.getInstance().getGreenDAOHelper().getFolderByPath(folderPath));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (folderPath != null && (event.getType() == EventType.SONG_LIST_CHANGED
                || event.getType() == EventType.SORT_CHANGED)) {
            loadFolder(folderPath);
        }
    }
}
