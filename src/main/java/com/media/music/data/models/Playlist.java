/*
 * Models a playlist row (id, name, created and modified times) or one of the three built-in lists,
 * which have negative ids. The shown name comes from string resources for the built-in ids and
 * from the stored name otherwise. Songs are fetched from GreenDAOHelper on first use and cached
 * until resetSongList clears them.
 */
package com.media.music.data.models;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.BaseApplication;
import com.media.music.data.DataManager;
import com.media.music.data.models.sorts.SongSort;

import java.util.List;

/**
 * A user playlist, or one of the built-in ones: -1 recently played, -2 most played, -3 recently
 * added.
 */
public class Playlist {
    private Long id;
    private String playlistName;
    private long created;
    private long modified;
    private List<Song> songList;

    public Playlist() {
    }

    public Playlist(Long id, String playlistName, long created, long modified) {
        this.id = id;
        this.playlistName = playlistName;
        this.created = created;
        this.modified = modified;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    /**
     * Each built-in id maps to a string resource, read through the application instance; any other
     * id, or a null id, gives the stored name.
     */
    public String getShowedPlaylistName() {
        if (id != null && id == -1) return BaseApplication.instance.getString(R.string.s_recently_played);
        if (id != null && id == -2) return BaseApplication.instance.getString(R.string.s_most_played);
        if (id != null && id == -3) return BaseApplication.instance.getString(R.string.s_recently_added);
        return playlistName;
    }

    public List<Song> getSongList() {
        if (songList == null) {
            // Queries the songs joined to this id, sorted by title ascending, with the usual
            // hidden-folder and short-song filters.
            songList = DataManager.getInstance().getGreenDAOHelper().getSongListOfPlaylist(id, SongSort.NAME, true);
        }
        return songList;
    }

    public void resetSongList() {
        // The next getSongList call queries the database again.
        songList = null;
    }
}
