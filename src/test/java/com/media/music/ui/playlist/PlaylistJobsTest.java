/*
 * End-to-end Robolectric tests of playlist tasks, driven from the main screen's playlists tab and
 * from the two song-picking activities. They cover creating with the fab, adding songs, opening
 * details to sort, play, shuffle, remove and copy, the row menu's play, rename and delete, smart
 * playlists, and searching and sorting the list. Each test starts from Pl's three-song library.
 * Rows 0 to 2 of the playlist list hold the smart playlists, so user playlists start at position
 * 3.
 */
package com.media.music.ui.playlist;

import static com.media.music.ui.library.Library.choose;
import static com.media.music.ui.library.Library.click;
import static com.media.music.ui.playlist.Pl.answer;
import static com.media.music.ui.playlist.Pl.open;
import static com.media.music.ui.playlist.Pl.pick;
import static com.media.music.ui.playlist.Pl.row;
import static com.media.music.ui.playlist.Pl.rows;
import static com.media.music.ui.playlist.Pl.str;
import static com.media.music.ui.playlist.Pl.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.pservices.PlayerController;
import com.media.music.ui.library.Library;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.playlist.addsong.playlist.PlaylistAddSongActivity;
import com.media.music.ui.playlist.addsong.song.SongToPlaylistActivity;
import com.media.music.ui.playlist.list.PlaylistFragment;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The playlist jobs as a user does them from the main screen's playlists tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistJobsTest {
    /**
     * The three smart playlists in the order the list shows them.
     */
    private static final List<String> SMART = Arrays.asList("Recently played", "Most played", "Recently added");
    private GreenDAOHelper db;
    private List<Song> songs;

    @Before
    public void setUp() throws Exception {
        db = Pl.setUp();
        // Read by name ascending, so index 0 is Alpha, 1 is Beta and 2 is Gamma.
        songs = db.getSongList(SongSort.NAME, true);
    }

    private List<String> titles(View root, int listId) {
        // Playlist rows and song rows keep their title in different text views.
        return rows(root, listId, listId == R.id.rv_playlist ? R.id.tv_item_playlist_title : R.id.tv_item_song_title);
    }

    @Test
    public void createsPlaylistFromFabRefusingEmptyAndTakenNames() {
        View tab = Pl.start();
        MainActivity activity = (MainActivity) tab.getContext();
        click(activity.fabCreatePlaylist, R.id.fab_add_playlist);
        // A name made only of spaces is refused as empty, so names are trimmed before the check.
        answer("  ");
        assertEquals(str(R.string.msg_playlist_name_empty), toast());
        // After a refusal the same dialog is still the latest one, so this answer goes to it.
        answer("Road");
        assertEquals(Arrays.asList("Recently played", "Most played", "Recently added", "Road"),
                titles(tab, R.id.rv_playlist));

        click(activity.fabCreatePlaylist, R.id.fab_add_playlist);
        // A taken name keeps the dialog open instead of closing it.
        assertTrue(answer("Road").isShowing());
        assertEquals(str(R.string.msg_playlist_name_exist), toast());
    }

    @Test
    public void playlistsTabKeepsUpdatingAfterTheTabsAreRebuilt() {
        MainActivity activity = (MainActivity) Pl.start().getContext();
        AppPrefs.setVisibleTabs(activity, new Integer[]{0, 3, 4});
        EventBus.getDefault().post(new MessageEvent(EventType.MAIN_TAB_CHANGE));
        Library.idle();
        // The page is fetched again after the rebuild, so the list checked below belongs to the
        // fragment that exists now.
        View tab = Library.page(activity, PlaylistFragment.class).getView();
        click(activity.fabCreatePlaylist, R.id.fab_add_playlist);
        answer("Road");
        assertEquals(Arrays.asList("Recently played", "Most played", "Recently added", "Road"),
                titles(tab, R.id.rv_playlist));
    }

    @Test
    public void addsSongsFromSongMenuAndFromPlaylistAddButton() {
        long road = Pl.playlist(db, "Road");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SongToPlaylistActivity.class)
                .putExtra("SONG_ID", (long) songs.get(0).getId());
        SongToPlaylistActivity toPlaylist = Robolectric.buildActivity(SongToPlaylistActivity.class, intent).setup().get();
        View screen = toPlaylist.getWindow().getDecorView();
        assertEquals("Add \"Alpha\" to playlist", ((TextView) screen.findViewById(R.id.tv_song_to_playlist_title)).getText());
        // In this picker, row 0 is Road, the only user playlist.
        row(screen, R.id.rv_song_to_playlist, 0).performClick();
        click(screen, R.id.btn_add_to_playlist);
        // Adding finishes the picker activity.
        assertTrue(toPlaylist.isFinishing());

        View tab = Pl.start();
        View details = open(tab, 3);
        assertEquals(Collections.singletonList("Alpha"), titles(details, R.id.rv_pl_detail));
        click(details, R.id.ib_pl_detail_add);
        // Robolectric only records started activities, so the add screen is built from the
        // recorded intent, which has to carry Road's id.
        intent = shadowOf((MainActivity) tab.getContext()).getNextStartedActivity();
        assertEquals(road, intent.getLongExtra("PLAYLIST_ID", 0));
        PlaylistAddSongActivity addSong = Robolectric.buildActivity(PlaylistAddSongActivity.class, intent).setup().get();
        screen = addSong.getWindow().getDecorView();
        // The result below shows that row 2 of this list held Gamma.
        row(screen, R.id.rv_add_song, 2).performClick();
        click(screen, R.id.btn_add_song_done);
        // The open details panel and the row count on the tab both update without reopening.
        assertEquals(Arrays.asList("Alpha", "Gamma"), titles(details, R.id.rv_pl_detail));
        assertEquals("2 songs", rows(tab, R.id.rv_playlist, R.id.tv_item_playlist_count).get(3));
    }

    @Test
    public void opensPlaylistToSortPlayShuffleRemoveAndCopy() {
        Pl.playlist(db, "Road", songs.toArray(new Song[0]));
        View details = open(Pl.start(), 3);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles(details, R.id.rv_pl_detail));
        click(details, R.id.btn_sort_list);
        // Descending by name turns Alpha, Beta, Gamma into Gamma, Beta, Alpha.
        choose(R.id.action_sort_descending);
        assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), titles(details, R.id.rv_pl_detail));

        // After the reversal, row 1 is still Beta, which becomes the current song.
        row(details, R.id.rv_pl_detail, 1).performClick();
        assertEquals("Beta", PlayerController.getCurrentSong().getTitle());
        click(details, R.id.ib_pl_detail_more);
        pick(R.id.menu_shuffle_all);
        assertEquals(1, PlayerController.getService().getShuffleMode());
        // The shuffled queue holds all three songs of the playlist.
        assertEquals(3, PlayerController.getService().getPlayingQueue().size());

        // Row 0 is Gamma at this point, so removing it leaves Beta, Alpha.
        row(details, R.id.rv_pl_detail, 0).findViewById(R.id.ib_item_song_more).performClick();
        choose(R.id.action_song_remove_playlist);
        assertEquals(Arrays.asList("Beta", "Alpha"), titles(details, R.id.rv_pl_detail));

        click(details, R.id.ib_pl_detail_more);
        pick(R.id.menu_save_as);
        // Confirming without typing keeps the suggested name, which the next lines find as "Copy
        // of Road".
        answer(null);
        assertEquals(str(R.string.msg_playlist_copy_ok), toast());
        long copy = db.getPlaylistByName("Copy of Road").getId();
        // The copy holds the two songs left after the removal, Alpha and Beta, compared in name
        // order.
        assertEquals(songs.subList(0, 2), db.getSongListOfPlaylist(copy, SongSort.NAME, true));
    }

    @Test
    public void playsRenamesAndDeletesPlaylistFromRowMenu() {
        // Gamma is stored before Alpha, yet playing is expected to start with Alpha.
        Pl.playlist(db, "Road", songs.get(2), songs.get(0));
        Pl.playlist(db, "Trip");
        View tab = Pl.start();
        click(row(tab, R.id.rv_playlist, 3), R.id.ib_item_playlist_more);
        choose(R.id.menu_playlist_play);
        assertEquals("Alpha", PlayerController.getCurrentSong().getTitle());
        click(row(tab, R.id.rv_playlist, 3), R.id.ib_item_playlist_more);
        choose(R.id.menu_playlist_rename);
        answer("Trip");
        assertEquals(str(R.string.msg_playlist_name_exist), toast());
        answer("Way");
        // After "Road" is renamed to "Way", it sorts after "Trip", so the user rows are Trip, Way.
        assertEquals(Arrays.asList("Trip", "Way"), titles(tab, R.id.rv_playlist).subList(3, 5));

        click(row(tab, R.id.rv_playlist, 4), R.id.ib_item_playlist_more);
        choose(R.id.menu_playlist_delete);
        // Confirms the delete dialog with no text.
        answer(null);
        assertNull(db.getPlaylistByName("Way"));
        assertEquals(Arrays.asList("Recently played", "Most played", "Recently added", "Trip"),
                titles(tab, R.id.rv_playlist));
    }

    @Test
    public void smartPlaylistsShowTheirSongsAndFabHidesThem() {
        // Gamma and then Alpha go into the play history, so both appear in the first two smart
        // playlists.
        db.saveSongToHistory(songs.get(2));
        db.saveSongToHistory(songs.get(0));
        View tab = Pl.start();
        MainActivity activity = (MainActivity) tab.getContext();
        List<List<String>> shown = new java.util.ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each smart playlist is opened, read, checked for a hidden add button and closed with
            // back before the next one.
            View details = open(tab, i);
            shown.add(titles(details, R.id.rv_pl_detail));
            assertEquals(View.GONE, details.findViewById(R.id.ib_pl_detail_add).getVisibility());
            activity.onBackPressed();
            Library.idle();
        }
        assertEquals(Arrays.asList(Arrays.asList("Alpha", "Gamma"), Arrays.asList("Alpha", "Gamma"),
                Arrays.asList("Alpha", "Beta", "Gamma")), shown);
        assertEquals(View.VISIBLE, activity.fabCreatePlaylist.getVisibility());

        click(activity.fabCreatePlaylist, R.id.fab_smart_playlist);
        // The first toggle hides the smart playlists, and with no user playlists the list is
        // empty.
        assertEquals(Collections.emptyList(), titles(tab, R.id.rv_playlist));
        click(activity.fabCreatePlaylist, R.id.fab_smart_playlist);
        // The second toggle brings them back.
        assertEquals(SMART, titles(tab, R.id.rv_playlist));
    }

    @Test
    public void searchesAndSortsPlaylistList() {
        Pl.playlist(db, "Road");
        Pl.playlist(db, "Trip");
        Pl.playlist(db, "rock");
        View tab = Pl.start();
        click(tab, R.id.txt_search_title);
        ((TextView) tab.findViewById(R.id.actv_song_search_track)).setText("RO");
        // "RO" matches both "Road" and "rock", so the filter ignores case; "Trip" is dropped.
        assertEquals(Arrays.asList("Road", "rock"), titles(tab, R.id.rv_playlist));
        // The search is cleared before sorting, so the sort sees the full list.
        click(tab, R.id.btn_clear_search_text);
        click(tab, R.id.btn_sort_list);
        choose(R.id.action_sort_descending);
        // Descending while ignoring case gives trip > rock > road. A plain char compare would
        // instead give rock, Trip, Road, because 'r' (114) is greater than 'T' (84), which is
        // greater than 'R' (82).
        assertEquals(Arrays.asList("Trip", "rock", "Road"), titles(tab, R.id.rv_playlist).subList(3, 6));
    }
}
