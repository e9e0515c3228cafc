package com.media.music.pservices.loader;

import android.content.Context;

import com.media.music.data.DataManager;
import com.media.music.data.models.Song;

import java.util.List;

/**
 * The "recently added" playlist: the newest songs of the library first.
 */
public class RecentlyAddedSongs {
    public static List<Song> getSongs(Context context) {
        return DataManager.getInstance().getGreenDAOHelper().getRecentlyAddedSongs();
    }
}
