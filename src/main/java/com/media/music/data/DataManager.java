/*
 * Gives the app one shared GreenDAOHelper, created lazily on the first getInstance call from the
 * application context that BaseApplication holds.
 */
package com.media.music.data;

import com.media.music.BaseApplication;
import com.media.music.data.local.dao.GreenDAOHelper;

/**
 * Holds the one database helper of the app.
 */
public class DataManager {
    private static DataManager instance;
    private final GreenDAOHelper greenDAOHelper;

    private DataManager() {
        // BaseApplication.onCreate must have run first; before that its instance field is null and
        // the helper gets no context.
        greenDAOHelper = new GreenDAOHelper(BaseApplication.instance);
    }

    /**
     * Synchronized, so two threads calling at first use cannot create two instances.
     */
    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public GreenDAOHelper getGreenDAOHelper() {
        return greenDAOHelper;
    }
}
