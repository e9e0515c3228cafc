/*
 * Checks GreenDAOHelper against real files: setUp writes three tagged WAVs and keeps the library's
 * songs as a, b and c. Each test then changes playlists, history, hidden flags, preferences or the
 * files themselves, and reads the result back through the helper, AppPrefs, the most-played and
 * recently-added lists, or a rescan by SongLoader.
 */
package com.media.music.data;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.data.models.Folder;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.PlaylistSort;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.loaders.SongLoader;
import com.media.music.pservices.loader.MostPlayedSongs;
import com.media.music.pservices.loader.RecentlyAddedSongs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * The database helper's rules on a library of Rock/a "Alpha" (Bob, album Mid, 1 s), Rock/b "beta"
 * (Ann, Zed, 3 s) and Jazz/c "Gamma" (Cy, Alp, 2 s), modified in the order a, c, b.
 */
@RunWith(RobolectricTestRunner.class)
public class GreenDAOHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private GreenDAOHelper db;
    private Song a, b, c;

    @Before
    public void setUp() throws Exception {
        Music.setUp();
        // setLastModified takes milliseconds: 1,000,000, 3,000,000 and 2,000,000 give the date
        // order a, c, b.
        Music.wav("Rock/a.wav", "Alpha", "Bob", "Mid", 1).setLastModified(1000_000);
        Music.wav("Rock/b.wav", "beta", "Ann", "Zed", 3).setLastModified(3000_000);
        Music.wav("Jazz/c.wav", "Gamma", "Cy", "Alp", 2).setLastModified(2000_000);
        db = DataManager.getInstance().getGreenDAOHelper();
        // The name sort ignores case, which is why index 1 is beta; by code point the lowercase
        // beta would sort after Gamma.
        List<Song> songs = db.getSongList(SongSort.NAME, true);
        a = songs.get(0);
        b = songs.get(1);
        c = songs.get(2);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) titles.add(song.title);
        return titles;
    }

    @Test
    public void songsAreSortedByEachKeyBothWays() {
        assertEquals(asList("Alpha", "beta", "Gamma"), titles(db.getSongList(SongSort.NAME, true)));
        assertEquals(asList("Gamma", "beta", "Alpha"), titles(db.getSongList(SongSort.NAME, false)));
        assertEquals(asList("Gamma", "Alpha", "beta"), titles(db.getSongList(SongSort.ALBUM, true)));
        assertEquals(asList("beta", "Alpha", "Gamma"), titles(db.getSongList(SongSort.ARTIST, true)));
        // Durations of 3, 2 and 1 s, descending, give beta, Gamma, Alpha.
        assertEquals(asList("beta", "Gamma", "Alpha"), titles(db.getSongList(SongSort.DURATION, false)));
        assertEquals(asList("Alpha", "Gamma", "beta"), titles(db.getSongList(SongSort.DATE_MODIFIED, true)));
    }

    @Test
    public void hiddenFoldersAndShortSongsLeaveEveryList() {
        // Every song is in the playlist and the history, so each list below starts from all three.
        long mix = Music.playlist(db, "Mix", 0, a, b, c);
        for (Song song : asList(a, b, c)) db.saveSongToHistory(song);
        Folder jazz = db.getFolderByPath(Music.file("Jazz").getPath());
        db.setFoldersHidden(Collections.singletonList(jazz), true);
        // 1500 lies between a's 1 s and b's 3 s, so with hiding on, a is cut and b kept; c goes
        // with the hidden Jazz folder.
        AppPrefs.setHideShortSongDuration(context, 1500);
        AppPrefs.setHideShortSong(context, true);

        for (List<Song> list : asList(db.getSongList(), db.getSongListOfPlaylist(mix, SongSort.NAME, true),
                db.getSongListInHistory(SongSort.NAME, true), MostPlayedSongs.getSongs(context),
                RecentlyAddedSongs.getSongs(context), db.getSongListOfArtist("Ann", SongSort.NAME, true))) {
            assertEquals(asList("beta"), titles(list));
        }
        // Only b's album Zed remains, because a is too short and c is in a hidden folder.
        assertEquals(1, db.getAlbumList().size());
        // Listing the hidden folder itself still shows its song, and a lookup by path still finds
        // the short one.
        assertEquals(asList("Gamma"), titles(db.getSongListInFolder(jazz.getId(), SongSort.NAME, true)));
        assertEquals("Alpha", db.getSongByPath(a.data).title);

        AppPrefs.setHideShortSong(context, false);
        // Turning the short filter off brings a back, but not c, whose folder is still hidden.
        assertEquals(asList("Alpha", "beta"), titles(db.getSongList()));
    }

    @Test
    public void playlistsHoldEachSongOnceAndSortAfterTheBuiltInOnes() {
        // Ids come in order, so Mix, zed and Mix again get mix, mix + 1 and mix + 2; the created
        // values 2, 1 and 3 set their date order.
        long mix = Music.playlist(db, "Mix", 2, a, b);
        // c is joined twice here and a again below, yet each playlist lists a song once.
        long zed = Music.playlist(db, "zed", 1, c, c);
        db.saveJoins(new ArrayList<>()); // nothing to add
        Music.playlist(db, "Mix again", 3);
        JoinSongWithPlayList again = new JoinSongWithPlayList();
        again.setPlaylistId(mix);
        again.setSongId(a.getId());
        db.saveJoins(Collections.singletonList(again));
        assertEquals(asList("Alpha", "beta"), titles(db.getSongListOfPlaylist(mix, SongSort.NAME, true)));
        assertEquals(asList("Gamma"), titles(db.getSongListOfPlaylist(zed, SongSort.NAME, true)));

        List<Long> ids = new ArrayList<>();
        for (Playlist p : db.getPlaylistList(PlaylistSort.DATE_CREATED, false, true)) ids.add(p.getId());
        // The three built-in lists, with negative ids, come first, then the saved ones by created
        // value descending: 3, 2, 1.
        assertEquals(asList(-1L, -2L, -3L, mix + 2, mix, zed), ids);
        assertEquals("zed", db.getPlaylistList(PlaylistSort.NAME, false, false).get(0).getPlaylistName());

        db.deleteSongFromPlaylist(a.getId(), mix);
        assertFalse(db.isExistSongInPlayList(a.getId(), mix));
        assertTrue(db.isExistSongInPlayList(b.getId(), mix));
        // Deleting the playlist also removes its remaining join to b.
        db.deletePlaylist(mix);
        assertNull(db.getPlaylist(mix));
        assertFalse(db.isExistSongInPlayList(b.getId(), mix));
    }

    @Test
    public void historyKeepsEachSongOnceAndMostPlayedFollowsTheCounts() {
        // Plays a once, b twice and c three times, so most played gives Gamma, beta, Alpha, while
        // history lists each song once.
        for (Song song : asList(a, c, c, b, c, b)) db.saveSongToHistory(song);
        assertEquals(asList("Gamma", "beta", "Alpha"), titles(MostPlayedSongs.getSongs(context)));
        assertEquals(asList("Alpha", "beta", "Gamma"), titles(db.getSongListInHistory(SongSort.NAME, true)));
    }

    @Test
    public void rescanKeepsIdsJoinsAndHiddenFlagsAndDropsGoneFiles() throws Exception {
        long mix = Music.playlist(db, "Mix", 0, a, c);
        Folder rock = db.getFolderByPath(Music.file("Rock").getPath());
        db.setFoldersHidden(Collections.singletonList(rock), true);
        // Rewrites a at the same path with a new title, adds d to Rock and deletes c, so the
        // rescan must update, insert and drop rows.
        Music.wav("Rock/a.wav", "Alpha Two", "Bob", "Mid", 1).setLastModified(5000_000);
        Music.wav("Rock/d.wav", "Delta", "Dee", "Mid", 2);
        assertTrue(Music.file("Jazz/c.wav").delete());

        new SongLoader(context).loadSongs();
        // Matched by path, a keeps its id and so its playlist join; c loses its row and join, and
        // the emptied Jazz folder is removed.
        assertEquals(a.getId(), db.getSongByPath(a.data).getId());
        assertTrue(db.isExistSongInPlayList(a.getId(), mix));
        assertNull(db.getSongByPath(c.data));
        assertFalse(db.isExistSongInPlayList(c.getId(), mix));
        assertNull(db.getFolderByPath(Music.file("Jazz").getPath()));
        // Rock keeps its hidden flag, so the main list is empty while the folder's own list shows
        // the new title and the new song.
        assertTrue(db.getFolderByPath(rock.getPath()).isHidden());
        assertTrue(db.getSongList().isEmpty());
        assertEquals(asList("Alpha Two", "beta", "Delta"),
                titles(db.getSongListInFolder(rock.getId(), SongSort.NAME, true)));
    }

    @Test
    public void currentSongIsAnEmptySongUntilSetAndOnceItsFileIsGone() {
        // With nothing saved, an empty song with cursorId -1 is returned.
        assertEquals(-1, AppPrefs.getCurrentSong(context).cursorId);
        AppPrefs.setCurrentSong(context, b);
        assertEquals("beta", AppPrefs.getCurrentSong(context).title);
        assertTrue(Music.file("Rock/b.wav").delete());
        // Once b's file is gone, the rescan makes the saved current song read as empty again.
        new SongLoader(context).loadSongs();
        assertEquals(-1, AppPrefs.getCurrentSong(context).cursorId);
    }
}
