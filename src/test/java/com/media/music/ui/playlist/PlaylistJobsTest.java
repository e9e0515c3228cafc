package com.media.music.ui.playlist;

import static com.media.music.ui.playlist.Pl.answer;
import static com.media.music.ui.playlist.Pl.click;
import static com.media.music.ui.playlist.Pl.idle;
import static com.media.music.ui.playlist.Pl.row;
import static com.media.music.ui.playlist.Pl.rows;
import static com.media.music.ui.playlist.Pl.str;
import static com.media.music.ui.playlist.Pl.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Playlist;
import com.media.music.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The playlist jobs as a user does them in the main screen's playlists tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistJobsTest {
    private GreenDAOHelper db;

    @Before
    public void setUp() throws Exception {
        db = Pl.setUp();
    }

    @Test
    public void createsPlaylistFromFabRefusingEmptyAndTakenNames() {
        View tab = Pl.start();
        MainActivity activity = (MainActivity) tab.getContext();
        click(activity.fabCreatePlaylist, R.id.fab_add_playlist);
        answer("  ");
        assertEquals(str(R.string.msg_playlist_name_empty), toast());
        answer("Road");
        assertEquals(Arrays.asList("Recently played", "Most played", "Recently added", "Road"),
                rows(tab, R.id.rv_playlist, R.id.tv_item_playlist_title));
        assertEquals("0 songs", rows(tab, R.id.rv_playlist, R.id.tv_item_playlist_count).get(3));

        click(activity.fabCreatePlaylist, R.id.fab_add_playlist);
        assertTrue(answer("Road").isShowing());
        assertEquals(str(R.string.msg_playlist_name_exist), toast());
    }
}
