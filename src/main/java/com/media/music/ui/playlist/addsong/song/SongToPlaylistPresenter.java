/*
 * Collects the songs to be added to playlists and writes the song-to-playlist links once the user
 * confirms. loadSongsFromArgs reads one key from the Bundle (a single song, an album, an artist, a
 * playlist or built-in list, or a folder). It appends those songs to selectedSongs, builds the
 * screen title and pushes the playlist choices to the view. addSongsToPlaylists later reads
 * selectedSongs, so it must run after loadSongsFromArgs, or there is nothing to add. The presenter
 * registers with the default EventBus when it is constructed and unregisters in detachView. While
 * registered, it reloads the playlist choices whenever a playlist event arrives.
 */
package com.media.music.ui.playlist.addsong.song;

import android.content.Context;
import android.os.Bundle;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.BaseApplication;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.data.DataManager;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.data.models.Folder;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.pservices.loader.MostPlayedSongs;
import com.media.music.pservices.loader.RecentlyAddedSongs;
import com.media.music.ui.base.BasePresenter;
import com.media.music.ui.settings.LanguageUtils;
import com.media.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SongToPlaylistPresenter extends BasePresenter<SongToPlaylistView> {
    private GreenDAOHelper dataHelper;
    /**
     * Filled only by loadSongsFromArgs, which appends without clearing, and read by
     * addSongsToPlaylists.
     */
    private List<Song> selectedSongs = new ArrayList<>();
    private Context context;

    /**
     * Registration happens here rather than in attachView, so events are received from
     * construction on, and each instance must reach detachView for the registration to end.
     */
    public SongToPlaylistPresenter(Context context) {
        this.context = context;
        dataHelper = DataManager.getInstance().getGreenDAOHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Works only while a view is attached. Keys are tested in the order SONG_ID, ALBUM_NAME,
     * ARTIST_NAME, PLAYLIST_ID, FOLDER_ID, and only the first one present is used. If none is
     * present, no songs are added and the title holds an empty pair of quotes. For ALBUM_NAME
     * "Blue", the title is the msg_add text, a space, "Blue" in quotes, a space and the
     * lbl_to_playlist text, then trimmed.
     */
    public void loadSongsFromArgs(Bundle bundle) {
        if (getView() != null) {
            loadPlaylists();
            StringBuilder sb = new StringBuilder();
            sb.append(context.getString(R.string.msg_add)).append(" \"");
            if (bundle.containsKey("SONG_ID")) {
                long songId = bundle.getLong("SONG_ID");
                Song song = dataHelper.getSong(songId);
                sb.append(song.getTitle());
                selectedSongs.add(song);

            } else if (bundle.containsKey("ALBUM_NAME")) {
                String name = bundle.getString("ALBUM_NAME");
                sb.append(name);
                List<Song> songList = dataHelper.getSongListInAlbum(name, SongSort.NAME, true);
                // Album, artist, playlist and folder lookups may yield null, which is swapped for
                // an empty list so addAll does not fail.
                if (songList == null) {
                    songList = new ArrayList<>();
                }
                selectedSongs.addAll(songList);

            } else if (bundle.containsKey("ARTIST_NAME")) {
                String artistName = bundle.getString("ARTIST_NAME");
                sb.append(artistName);
                List<Song> songList = dataHelper.getSongListOfArtist(artistName, SongSort.NAME, true);
                if (songList == null) {
                    songList = new ArrayList<>();
                }
                selectedSongs.addAll(songList);

            } else if (bundle.containsKey("PLAYLIST_ID")) {
                long pId = bundle.getLong("PLAYLIST_ID");
                List<Song> songList;
                // Negative ids select built-in lists instead of a stored playlist: -3 recently
                // added, -2 most played, -1 the play history sorted by the saved song sort order
                // and direction. Any other id is looked up with getPlaylist.
                if (pId == -3) {
                    songList = RecentlyAddedSongs.getSongs(context);
                    // The built-in list labels come from the resources returned by
                    // LanguageUtils.localize for the application instance, not from context.
                    sb.append(LanguageUtils.localize(BaseApplication.instance).getString(R.string.s_recently_added));
                } else if (pId == -2) {
                    songList = MostPlayedSongs.getSongs(context);
                    sb.append(LanguageUtils.localize(BaseApplication.instance).getString(R.string.s_most_played));
                } else if (pId == -1) {
                    songList = DataManager.getInstance().getGreenDAOHelper()
                            .getSongListInHistory(AppPrefs.getSongSort(context),
                            AppPrefs.isSongSortAscending(context));
                    sb.append(LanguageUtils.localize(BaseApplication.instance).getString(R.string.s_recently_played));
                } else {
                    Playlist playlist = dataHelper.getPlaylist(pId);
                    sb.append(playlist.getShowedPlaylistName());
                    songList = playlist.getSongList();
                }

                if (songList == null) {
                    songList = new ArrayList<>();
                }
                selectedSongs.addAll(songList);

            } else if (bundle.containsKey("FOLDER_ID")) {
                long folderId = bundle.getLong("FOLDER_ID");
                Folder folder = dataHelper.getFolder(folderId);
                sb.append(folder.getName());
                List<Song> songList = folder.getSongList();
                if (songList == null) {
                    songList = new ArrayList<>();
                }
                selectedSongs.addAll(songList);
            }

            sb.append("\" ").append(context.getString(R.string.lbl_to_playlist));
            getView().showTitle(sb.toString().trim());
        }
    }

    /**
     * Loads with the saved playlist sort order and direction and calls resetSongList on every
     * playlist before display. A null or empty result is still passed to showPlaylists.
     */
    public void loadPlaylists() {
        if (getView() != null) {
            List<Playlist> playlistList = dataHelper.getPlaylistList(
                    AppPrefs.getPlaylistSort(context), AppPrefs.isPlaylistSortAscending(context), false);
            if (playlistList != null && !playlistList.isEmpty()) {
                for (Playlist playlist : playlistList) {
                    playlist.resetSongList();
                }
            }
            getView().showPlaylists(playlistList);
        }
    }

    /**
     * For each pair of chosen playlist id and selected song, the database is checked and a join is
     * built only if the song is not already in that playlist. For example, 2 playlists and 3
     * songs, with one song already in the first playlist, give 6 checks and 5 joins. All joins are
     * saved in one saveJoins call after both loops. An empty selection shows a toast and returns
     * before any database access.
     */
    public void addSongsToPlaylists(List<Long> selectedPlaylists) {
        if (selectedPlaylists.isEmpty()) {
            ToastUtils.showToast(context, R.string.msg_add_at_least_one_playlist);
            return;
        }

        List<JoinSongWithPlayList> finalJoinSongs = new ArrayList<>();
        for (Long playlistId : selectedPlaylists) {
            for (Song song : selectedSongs) {
                boolean existed = DataManager.getInstance().getGreenDAOHelper()
                        .isExistSongInPlayList(song.getId(), playlistId);
                if (!existed) {
                    JoinSongWithPlayList joinSongWithPlayList = new JoinSongWithPlayList();
                    joinSongWithPlayList.setPlaylistId(playlistId);
                    joinSongWithPlayList.setSongId(song.getId());
                    finalJoinSongs.add(joinSongWithPlayList);
                }
            }
        }

        DataManager.getInstance().getGreenDAOHelper().saveJoins(finalJoinSongs);

        if (getView() != null) {
            getView().onSongsAddedToPlaylists();
        }
    }

    /**
     * Creation and modification times are both set to the current time. The name is not checked
     * here; playlistExists is the separate lookup for that.
     */
    public void createPlaylist(String playlistName) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(playlistName);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        dataHelper.savePlayList(playlist);
    }

    public boolean playlistExists(String playlistName) {
        return dataHelper.getPlaylistByName(playlistName) != null;
    }

    /**
     * Delivered on the main thread. Both playlist event types trigger the same reload, and other
     * event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == EventType.PLAYLIST_LIST_CHANGED) {
            loadPlaylists();
        } else if (event.getType() == EventType.PLAYLIST_CHANGED) {
            loadPlaylists();
        }
    }
}
