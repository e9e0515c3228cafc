/*
 * Robolectric tests that drive the song, album and folder presenters against one fake view, which
 * records whatever each presenter last showed. Each test builds a presenter, attaches the shared
 * recorder and starts a load. It then calls idle() so that queued work has finished before it
 * asserts on the captured titles or names. Sort choices go through a real PlaylistSortMenu popup,
 * whose item is clicked by choose(). Every test is wrapped by Library.setUp/addSongs before it and
 * Library.tearDown after it.
 */
package com.media.music.ui.library;

import static com.media.music.ui.library.Library.choose;
import static com.media.music.ui.library.Library.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.PopupMenu;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.models.Album;
import com.media.music.data.models.FileInfo;
import com.media.music.data.models.Song;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.menu.PlaylistSortMenu;
import com.media.music.ui.album.list.AlbumPresenter;
import com.media.music.ui.album.list.AlbumView;
import com.media.music.ui.folder.tree.FolderContract;
import com.media.music.ui.folder.tree.FolderPresenter;
import com.media.music.ui.songs.SongsPresenter;
import com.media.music.ui.songs.SongsView;
import com.media.music.utils.storage.StorageUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The presenters' rules: search on title and artist kept across reloads, sort keys and orders,
 * and the order of a folder's listing.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test method, so this recorder never carries lists
     * over from one test to the next.
     */
    private final Shown shown = new Shown();

    @Before
    public void setUp() throws Exception {
        Library.setUp();
        Library.addSongs();
    }

    @After
    public void tearDown() {
        Library.tearDown();
    }

    @Test
    public void songSearchMatchesTitleOrArtistAndKeepsOnReloadAndRescan() throws Exception {
        SongsPresenter presenter = new SongsPresenter(context);
        presenter.attachView(shown);
        presenter.loadSongs();
        // The load has to finish before searching, or the filter would be applied to a list that
        // is still empty.
        idle();
        presenter.search("AN");
        // The title "Beta" contains no "an" in any case, so this single hit has to come from the
        // artist field.
        assertEquals(Collections.singletonList("Beta"), shown.songTitles());

        // The event makes the presenter reload, and the assertion checks that the active query is
        // applied again to the reloaded list.
        EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
        idle();
        assertEquals(Collections.singletonList("Beta"), shown.songTitles());

        Library.song("Jazz/d.wav", "Banana", "Dee", 1);
        presenter.refresh();
        idle();
        // The new title "Banana" contains "an", so after the rescan it joins the filtered list,
        // ordered ahead of "Beta".
        assertEquals(Arrays.asList("Banana", "Beta"), shown.songTitles());
        presenter.detachView();
    }

    @Test
    public void songSortMenuSavesEachKeyAndOrderAndReloads() {
        SongsPresenter presenter = new SongsPresenter(context);
        presenter.attachView(shown);
        // No loadSongs call is made here, so the test expects each sort choice to push a fresh
        // list to showSongs by itself; the empty query keeps every song.
        presenter.search("");
        sort("SONG", R.id.action_sort_artist);
        assertEquals(Arrays.asList("Beta", "Alpha", "Gamma"), shown.songTitles());
        sort("SONG", R.id.action_sort_descending);
        assertEquals(Arrays.asList("Gamma", "Alpha", "Beta"), shown.songTitles());
        sort("SONG", R.id.action_sort_duration);
        assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), shown.songTitles());
        sort("SONG", R.id.action_sort_album);
        // Only the last place is asserted for the album key.
        assertEquals("Gamma", shown.songTitles().get(2));
        sort("SONG", R.id.action_sort_name);
        // The order is reverse alphabetical, so the descending choice made earlier still holds
        // after the key is switched twice.
        assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), shown.songTitles());

        // A brand-new menu is opened here, so the checked items must come from the saved choices
        // and not from the menu object that made them.
        new PlaylistSortMenu(context).show(new View(context), "SONG");
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(popup.getMenu().findItem(R.id.action_sort_name).isChecked());
        assertTrue(popup.getMenu().findItem(R.id.action_sort_descending).isChecked());
        presenter.detachView();
    }

    @Test
    public void albumSortAndSearchKeepOnReload() {
        AlbumPresenter presenter = new AlbumPresenter(context);
        presenter.attachView(shown);
        presenter.loadAlbums();
        idle();
        assertEquals(Arrays.asList("Jazz", "Rock"), shown.albumNames());
        sort("ALBUM", R.id.action_sort_descending);
        assertEquals(Arrays.asList("Rock", "Jazz"), shown.albumNames());
        sort("ALBUM", R.id.action_sort_artist);
        assertEquals(Arrays.asList("Jazz", "Rock"), shown.albumNames());

        // The query is set before an explicit reload, to check that the filter survives
        // loadAlbums.
        presenter.search("ja");
        presenter.loadAlbums();
        idle();
        assertEquals(Collections.singletonList("Jazz"), shown.albumNames());
        presenter.detachView();
    }

    @Test
    public void folderListsSubFoldersThenSongsEachByName() throws Exception {
        // The extra entries cover a normal sub-folder, one whose name starts with a capital, a
        // dot-folder, an empty folder and a non-audio file.
        Library.song("Rock/live/e.wav", "Epsilon", "Eve", 1);
        Library.song("Rock/Zed/f.wav", "Phi", "Fay", 1);
        Library.song("Rock/.hidden/g.wav", "Gee", "Gus", 1);
        new File(Library.music(), "Rock/empty").mkdirs();
        new File(Library.music(), "Rock/notes.txt").createNewFile();
        FolderPresenter presenter = new FolderPresenter(context);
        presenter.attachView(shown);

        presenter.loadFolder(new File(Library.music(), "Rock").getPath());
        idle();
        // The dot-folder, the empty folder and notes.txt are all missing, and folders come before
        // files. "live" comes before "Zed" only if names are compared ignoring case, because in a
        // plain char compare 'Z' (90) sorts before 'l' (108).
        assertEquals(Arrays.asList("live", "Zed", "a.wav", "b.wav"), shown.fileNames);
        // Index 2 is a.wav, and its FileInfo carries the song record whose title is read here.
        assertEquals("Alpha", presenter.getFiles().get(2).song.getTitle());

        presenter.loadFolder("/");
        idle();
        // Loading "/" lists only one entry: the storage root path.
        assertEquals(Collections.singletonList(StorageUtils.getRootPath()), shown.fileNames);
    }

    /**
     * Each call opens a fresh menu for the given list type, then clicks one item in it.
     */
    private void sort(String type, int item) {
        new PlaylistSortMenu(context).show(new View(context), type);
        choose(item);
    }

    /**
     * Stands in for all three view contracts: it keeps the last song list, the last album list and
     * the names of the last folder listing, and ignores every other callback. songTitles and
     * albumNames need an earlier showSongs or showAlbums call, because both lists start out null.
     */
    private static class Shown implements SongsView, AlbumView, FolderContract {
        List<Song> songs;
        List<Album> albums;
        List<String> fileNames = new ArrayList<>();

        List<String> songTitles() {
            List<String> titles = new ArrayList<>();
            for (Song song : songs) {
                titles.add(song.getTitle());
            }
            return titles;
        }

        List<String> albumNames() {
            List<String> names = new ArrayList<>();
            for (Album album : albums) {
                names.add(album.getAlbumName());
            }
            return names;
        }

        @Override
        public void showSongs(List<Song> songs) {
            this.songs = songs;
        }

        @Override
        public void showAlbums(List<Album> albums) {
            this.albums = albums;
        }

        @Override
        public void onFoldersLoaded(String path, List<FileInfo> files) {
            // Clearing first makes each load replace the names instead of adding to them.
            fileNames.clear();
            for (FileInfo file : files) {
                fileNames.add(file.getName());
            }
        }

        @Override
        public void stopRefreshing() {
        }

        @Override
        public void applyGridMode(boolean grid) {
        }

        @Override
        public void onAlbumClick(Album album) {
        }

        @Override
        public void onAlbumMenuClick(View view, Album album, int position) {
        }

        @Override
        public void onSongClick(Song song, int position) {
        }

        @Override
        public void showSongMenu(View view, Song song, int position) {
        }
    }
}
