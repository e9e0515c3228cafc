/*
 * Runs the main screen over the three-song library that Library builds. It checks the songs,
 * albums and folders tabs, their detail panels, the song menu's jobs and each tab's empty state.
 * Each test adds the songs (or none), starts MainActivity on a tab and finds that tab's fragment.
 * It then lays the tab's RecyclerView out at 480 by 2000 and reads row texts or clicks rows.
 * Playback is checked through PlayerController and stored data through DataManager's GreenDAO
 * helper. setUp and tearDown around every test start the library anew and reset the RxJava hooks.
 */
package com.media.music.ui.library;

import static com.media.music.ui.library.Library.choose;
import static com.media.music.ui.library.Library.click;
import static com.media.music.ui.library.Library.idle;
import static com.media.music.ui.library.Library.row;
import static com.media.music.ui.library.Library.rows;
import static com.media.music.ui.library.Library.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.DataManager;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.pservices.PlayerController;
import com.media.music.ui.album.list.AlbumFragment;
import com.media.music.ui.editor.RingtoneEditActivity;
import com.media.music.ui.folder.list.FolderFragment;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.playlist.addsong.song.SongToPlaylistActivity;
import com.media.music.ui.songs.SongsFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/**
 * The jobs of the songs, albums and folders tabs, as a user does them in the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {

    @Before
    public void setUp() throws Exception {
        // Library.setUp gives every player a 1000 ms duration and creates MusicService before any
        // activity starts.
        Library.setUp();
    }

    @After
    public void tearDown() {
        // Resets RxJavaPlugins, so the in-place scheduling set up for one test does not reach the
        // next.
        Library.tearDown();
    }

    @Test
    public void songsTabListsSearchesSortsShufflesAndPlays() throws Exception {
        Library.addSongs();
        View view = Library.page(Library.start(0), SongsFragment.class).getView();
        RecyclerView list = view.findViewById(R.id.rv_songs);
        // Rows come sorted by title, Alpha, Beta, Gamma, with each song's artist in the same
        // order.
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), rows(list, R.id.tv_item_song_title));
        assertEquals(Arrays.asList("Bob", "Ann", "Cy"), rows(list, R.id.tv_item_song_artist));
        assertEquals("Songs (3)", text(view, R.id.txt_search_title));

        // The search field, opened from the title, filters as its text is set. "ga" keeps only
        // Gamma despite its capital G.
        click(view, R.id.txt_search_title);
        ((TextView) view.findViewById(R.id.actv_song_search_track)).setText("ga");
        assertEquals(Collections.singletonList("Gamma"), rows(list, R.id.tv_item_song_title));
        // Clearing the search brings back all three rows, as the sort below shows.
        click(view, R.id.btn_clear_search_text);

        click(view, R.id.btn_sort_list);
        choose(R.id.action_sort_duration);
        // Sorted by duration, 1 s, 2 s, 3 s, the order is Alpha, Gamma, Beta, so row 1 is now
        // Gamma and the click plays it.
        assertEquals(Arrays.asList("Alpha", "Gamma", "Beta"), rows(list, R.id.tv_item_song_title));

        row(list, 1).performClick();
        assertEquals("Gamma", PlayerController.getCurrentSong().getTitle());

        click(view, R.id.btn_shuft_list);
        // Shuffle sets shuffle mode 1 and queues all three songs.
        assertEquals(1, PlayerController.getService().getShuffleMode());
        assertEquals(3, PlayerController.getService().getPlayingQueue().size());

        // The row's more button opens a popup, and choose picks Play from the popup shown last,
        // playing Alpha in row 0.
        row(list, 0).findViewById(R.id.ib_item_song_more).performClick();
        choose(R.id.action_song_play);
        assertEquals("Alpha", PlayerController.getCurrentSong().getTitle());
    }

    @Test
    public void albumsTabShowsGridOrListSearchesAndOpensAnAlbum() throws Exception {
        Library.addSongs();
        MainActivity activity = Library.start(1);
        View view = Library.page(activity, AlbumFragment.class).getView();
        RecyclerView list = view.findViewById(R.id.rv_albums);
        // Albums take their folders' names, Jazz with one song and Rock with two, and start in a
        // grid.
        assertEquals(Arrays.asList("Jazz", "Rock"), rows(list, R.id.tv_item_album_name));
        assertEquals(Arrays.asList("1", "2"), rows(list, R.id.tv_song_count));
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);

        // After the preference is set and GRID_VIEWS is posted on EventBus, the tab uses a layout
        // manager that is not a grid and keeps the same rows.
        AppPrefs.setAlbumGridView(activity, false);
        EventBus.getDefault().post(new MessageEvent(EventType.GRID_VIEWS));
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(Arrays.asList("Jazz", "Rock"), rows(list, R.id.tv_item_album_name));

        // Search "ro" leaves only Rock, so row 0 below is Rock.
        click(view, R.id.ib_song_search);
        ((TextView) view.findViewById(R.id.actv_song_search_track)).setText("ro");
        assertEquals(Collections.singletonList("Rock"), rows(list, R.id.tv_item_album_name));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(list, 0).performClick();
        idle();
        FragmentManager fm = activity.getSupportFragmentManager();
        // The album details go into the activity's fragment manager under the tag ALBUM_DETAILS
        // and list Rock's two songs by title.
        View details = fm.findFragmentByTag("ALBUM_DETAILS").getView();
        assertEquals("Rock", text(details, R.id.tv_album_detail_title));
        assertEquals(Arrays.asList("Alpha", "Beta"),
                rows(details.findViewById(R.id.rv_album_detail), R.id.tv_item_song_title));

        // Back removes the details panel and leaves the main screen open.
        activity.onBackPressed();
        idle();
        assertNull(fm.findFragmentByTag("ALBUM_DETAILS"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void foldersTabOpensAFolderAndBrowsesTheTree() throws Exception {
        Library.addSongs();
        MainActivity activity = Library.start(2);
        FolderFragment folders = Library.page(activity, FolderFragment.class);
        View view = folders.getView();
        RecyclerView list = view.findViewById(R.id.rv_folders);
        assertEquals(Arrays.asList("Jazz", "Rock"), rows(list, R.id.tv_item_folder_name));

        // Row 1 is Rock. Its details open in FolderFragment's own child fragment manager, not the
        // activity's as for albums.
        row(list, 1).performClick();
        idle();
        FragmentManager fm = folders.getChildFragmentManager();
        View details = fm.findFragmentByTag("FOLDER_DETAILS").getView();
        assertEquals(Arrays.asList("Alpha", "Beta"),
                rows(details.findViewById(R.id.rv_folder_detail), R.id.tv_item_song_title));
        activity.onBackPressed();
        idle();
        assertNull(fm.findFragmentByTag("FOLDER_DETAILS"));

        ((SwitchCompat) view.findViewById(R.id.sw_folder_tree)).setChecked(true);
        // The switch replaces the folder list with a FOLDER_TREE panel whose root shows the single
        // Music folder. Each row click goes one level down: to Jazz and Rock, then to Rock's two
        // songs, with the current path shown.
        idle();
        assertFalse(folders.isFolderListShown);
        View tree = fm.findFragmentByTag("FOLDER_TREE").getView();
        RecyclerView files = tree.findViewById(R.id.rv_audio);
        assertEquals(Collections.singletonList("Music"), rows(files, R.id.tv_item_folder_name));
        row(files, 0).performClick();
        idle();
        assertEquals(Arrays.asList("Jazz", "Rock"), rows(files, R.id.tv_item_folder_name));
        row(files, 1).performClick();
        idle();
        assertEquals(Library.music() + "/Rock", text(tree, R.id.tv_current_path));
        assertEquals(Arrays.asList("Alpha", "Beta"), rows(files, R.id.tv_item_song_title));

        // Back in the tree goes up one level, from Rock's songs to Jazz and Rock. Clicking Rock
        // again and then row 1 plays Beta.
        activity.onBackPressed();
        idle();
        assertEquals(Arrays.asList("Jazz", "Rock"), rows(files, R.id.tv_item_folder_name));
        row(files, 1).performClick();
        idle();
        row(files, 1).performClick();
        assertEquals("Beta", PlayerController.getCurrentSong().getTitle());

        // Three back presses from inside Rock bring the folder list back, and none of them
        // finishes the activity.
        activity.onBackPressed();
        activity.onBackPressed();
        activity.onBackPressed();
        idle();
        assertTrue(folders.isFolderListShown);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptiedDetailsCloseThemselvesAndTheMainScreenStays() throws Exception {
        Library.addSongs();
        // Built with its own controller so the lifecycle can be driven later. Rock is opened both
        // as a folder (row 1 of folders) and as an album (row 1 of albums), and then the pager
        // moves to tab 4.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.main_pager);
        pager.setCurrentItem(2, false);
        idle();
        FolderFragment folders = Library.page(activity, FolderFragment.class);
        row(folders.getView().findViewById(R.id.rv_folders), 1).performClick();
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(Library.page(activity, AlbumFragment.class).getView().findViewById(R.id.rv_albums), 1).performClick();
        pager.setCurrentItem(4, false);
        idle();

        // Songs under 5 s are hidden from the settings tab, which empties both open panels.
        AppPrefs.setHideShortSongDuration(activity, 5000);
        AppPrefs.setHideShortSong(activity, true);
        // All three songs last 3 s or less, so none is left. After SONG_LIST_CHANGED and 300 ms,
        // both detail panels are gone while the main screen stays.
        EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(folders.getChildFragmentManager().findFragmentByTag("FOLDER_DETAILS"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ALBUM_DETAILS"));
        assertFalse(activity.isFinishing());

        // Under another screen (the hide-folders one), an emptied panel stays open.
        AppPrefs.setHideShortSong(activity, false);
        EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(Library.page(activity, AlbumFragment.class).getView().findViewById(R.id.rv_albums), 1).performClick();
        // The activity is paused, stopped and has saved its state before the next
        // SONG_LIST_CHANGED arrives; the only check is that it is not finishing.
        controller.pause().stop().saveInstanceState(new Bundle());
        AppPrefs.setHideShortSong(activity, true);
        EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void songMenuCutsARingtoneAndAddsToAPlaylist() throws Exception {
        Library.addSongs();
        MainActivity activity = Library.start(0);
        RecyclerView list = Library.page(activity, SongsFragment.class).getView().findViewById(R.id.rv_songs);
        // The checks below need this to be the same song as row 1 under the title sort, Beta.
        Song beta = DataManager.getInstance().getGreenDAOHelper().getSongList().get(1);

        row(list, 1).findViewById(R.id.ib_item_song_more).performClick();
        choose(R.id.action_song_cut_ringtone);
        // The cut-ringtone item starts RingtoneEditActivity with the song's path as its data, the
        // same bare-path form the editor test passes.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingtoneEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(beta.data, editor.getData().toString());

        Playlist playlist = new Playlist();
        playlist.setPlaylistName("Mix");
        // The playlist Mix is stored first, so the add screen lists it at row 0.
        long playlistId = DataManager.getInstance().getGreenDAOHelper().savePlayList(playlist);
        row(list, 1).findViewById(R.id.ib_item_song_more).performClick();
        choose(R.id.action_song_add_playlist);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals((long) beta.getId(), add.getLongExtra("SONG_ID", 0));
        // Started activities are only recorded, so the add screen is built from the captured
        // intent, which carries the song's id in SONG_ID.
        SongToPlaylistActivity adding = Robolectric.buildActivity(SongToPlaylistActivity.class, add).setup().get();
        idle();
        RecyclerView playlists = adding.findViewById(R.id.rv_song_to_playlist);
        row(playlists, 0).findViewById(R.id.cb_item_playlist).performClick();
        adding.findViewById(R.id.btn_add_to_playlist).performClick();
        idle();
        // Ticking Mix and pressing add leaves Beta as the playlist's only song.
        assertEquals(Collections.singletonList(beta), DataManager.getInstance().getGreenDAOHelper()
                .getSongListOfPlaylist(playlistId, AppPrefs.getSongSort(activity), true));
    }

    @Test
    public void emptyLibraryShowsEachTabsEmptyState() {
        // With no songs added, all three tab fragments are found from tab 0, because page searches
        // every fragment the activity's manager holds.
        MainActivity activity = Library.start(0);
        assertEmpty(Library.page(activity, SongsFragment.class).getView(), "No songs found");
        assertEmpty(Library.page(activity, AlbumFragment.class).getView(), "No albums found");
        assertEmpty(Library.page(activity, FolderFragment.class).getView(), "No folders found");
    }

    private static void assertEmpty(View view, String text) {
        // An empty tab must show its message and an image with a drawable, both visible.
        assertEquals(text, text(view, R.id.tv_no_data));
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_no_data).getVisibility());
        assertNotNull(((android.widget.ImageView) view.findViewById(R.id.iv_no_data)).getDrawable());
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_no_data).getVisibility());
    }
}
