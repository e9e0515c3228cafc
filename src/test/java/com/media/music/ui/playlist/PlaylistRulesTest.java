/*
 * Robolectric tests of playlist rules: checking names in the copy dialog and in the picker's
 * new-playlist dialog, adding a song to a playlist at most once, requiring something to be ticked,
 * and where the smart playlists sit and how they are ordered. screen() starts an activity with one
 * intent extra and returns its decor view for clicking and reading rows. Each test starts from
 * Pl's three-song library, read in name order.
 */
package com.media.music.ui.playlist;

import static com.media.music.ui.library.Library.click;
import static com.media.music.ui.playlist.Pl.answer;
import static com.media.music.ui.playlist.Pl.open;
import static com.media.music.ui.playlist.Pl.pick;
import static com.media.music.ui.playlist.Pl.row;
import static com.media.music.ui.playlist.Pl.rows;
import static com.media.music.ui.playlist.Pl.str;
import static com.media.music.ui.playlist.Pl.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.ui.playlist.addsong.playlist.PlaylistAddSongActivity;
import com.media.music.ui.playlist.addsong.song.SongToPlaylistActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The playlist rules: names, joins and the smart playlists' order.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistRulesTest {
    private GreenDAOHelper db;
    private List<Song> songs;

    @Before
    public void setUp() throws Exception {
        db = Pl.setUp();
        songs = db.getSongList(SongSort.NAME, true);
    }

    /**
     * Chooses the putExtra overload by the value's runtime type: a Long goes in as a long,
     * anything else is cast to String.
     */
    private <T extends Activity> View screen(Class<T> type, String key, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (value instanceof Long) {
            intent.putExtra(key, (Long) value);
        } else {
            intent.putExtra(key, (String) value);
        }
        return Robolectric.buildActivity(type, intent).setup().get().getWindow().getDecorView();
    }

    @Test
    public void emptyAndTakenNamesAreRefusedWhenCopyingOrCreatingInPicker() {
        Pl.playlist(db, "Road", songs.get(0));
        View details = open(Pl.start(), 3);
        click(details, R.id.ib_pl_detail_more);
        pick(R.id.menu_save_as);
        // An empty name is refused.
        answer("");
        assertEquals(str(R.string.msg_playlist_name_empty), toast());
        // " Road " is refused as taken, so the surrounding spaces are trimmed before the names are
        // compared.
        answer(" Road ");
        assertEquals(str(R.string.msg_playlist_name_exist), toast());

        View picker = screen(SongToPlaylistActivity.class, "SONG_ID", songs.get(1).getId());
        click(picker, R.id.btn_new_playlist);
        answer("Road");
        assertEquals(str(R.string.msg_playlist_name_exist), toast());
        answer("Trip");
        // The picker lists only user playlists: the existing Road and the new Trip.
        assertEquals(Arrays.asList("Road", "Trip"), rows(picker, R.id.rv_song_to_playlist, R.id.cb_item_playlist));
    }

    @Test
    public void songsJoinAPlaylistOnceAndSomethingMustBeTicked() {
        long road = Pl.playlist(db, "Road", songs.get(1));
        // All three songs share the album "Hits", so this picker adds the whole album.
        View picker = screen(SongToPlaylistActivity.class, "ALBUM_NAME", "Hits");
        click(picker, R.id.btn_add_to_playlist);
        // Pressing add with no playlist ticked is refused with a toast.
        assertEquals(str(R.string.msg_add_at_least_one_playlist), toast());
        row(picker, R.id.rv_song_to_playlist, 0).performClick();
        // Road already holds Beta when the album is added to it.
        click(picker, R.id.btn_add_to_playlist);

        View adder = screen(PlaylistAddSongActivity.class, "PLAYLIST_ID", road);
        click(adder, R.id.btn_add_song_done);
        // The adder likewise refuses to finish with no song picked.
        assertEquals(str(R.string.msg_select_at_least_one_song), toast());
        row(adder, R.id.rv_add_song, 0).performClick();
        click(adder, R.id.btn_add_song_done);
        // Road ends with each of the three songs exactly once, so the song already in it was not
        // added again.
        assertEquals(songs, db.getSongListOfPlaylist(road, SongSort.NAME, true));
    }

    @Test
    public void smartPlaylistsComeFirstAndFollowTheSongSort() {
        // The history gets Gamma once and Beta twice.
        db.saveSongToHistory(songs.get(2));
        db.saveSongToHistory(songs.get(1));
        db.saveSongToHistory(songs.get(1));
        // With duration descending, Gamma (2 s) sorts before Beta (1 s).
        AppPrefs.setSongSort(RuntimeEnvironment.getApplication(), SongSort.DURATION);
        AppPrefs.setSongSortAscending(RuntimeEnvironment.getApplication(), false);
        // "A list" would sort ahead of "Recently …" by name, yet it is expected after the smart
        // playlists.
        Pl.playlist(db, "A list");
        View tab = Pl.start();
        assertEquals(Arrays.asList("Recently played", "Most played", "Recently added", "A list"),
                rows(tab, R.id.rv_playlist, R.id.tv_item_playlist_title));
        assertEquals(Arrays.asList("2 songs", "2 songs", "3 songs", "0 songs"),
                rows(tab, R.id.rv_playlist, R.id.tv_item_playlist_count));
        View details = open(tab, 1);
        // Most played follows the song sort: Gamma (2 s) comes before Beta (1 s), even though Beta
        // was played more often.
        assertEquals(Arrays.asList("Gamma", "Beta"), rows(details, R.id.rv_pl_detail, R.id.tv_item_song_title));
        click(details, R.id.ib_pl_detail_back);
        details = open(tab, 2);
        // Recently added holds all three songs by duration descending: Alpha 3 s, Gamma 2 s, Beta
        // 1 s.
        assertEquals(Arrays.asList("Alpha", "Gamma", "Beta"), rows(details, R.id.rv_pl_detail, R.id.tv_item_song_title));
        // Smart playlists hide the add button.
        assertFalse(details.findViewById(R.id.ib_pl_detail_add).isShown());
    }
}
