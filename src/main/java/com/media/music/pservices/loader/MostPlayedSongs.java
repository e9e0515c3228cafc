package com.media.music.pservices.loader;

import android.content.Context;

import com.media.music.data.DataManager;
import com.media.music.data.models.Song;

import java.util.List;

/**
 * The "most played" playlist: played songs, the highest play count first.
 */
public class MostPlayedSongs {
    public static List<Song> getSongs(Context context) {
        return DataManager.getInstance().getGreenDAOHelper().getMostPlayedSongs();
    }
}
