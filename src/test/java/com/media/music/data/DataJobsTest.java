/*
 * Runs the main screen under Robolectric on WAV files written by Music, and reads results off the
 * views themselves, namely the song rows and toasts. The main looper is drained between steps, so
 * posted UI work has run before each assertion.
 */
package com.media.music.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * Issue 4's jobs on a folder of songs: the songs tab lists them, a rescan from Settings counts the
 * new one, and "hide short songs" takes the short one out of the list until it is turned off.
 */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {
    /**
     * Built in setUp after the WAV files exist, so its first library load finds them.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Music.setUp();
        // The 12 s and 4 s lengths straddle the 10 s option chosen in the hide-short test.
        Music.wav("Rock/long.wav", "Morning Light", "Ann Lee", "Sunrise", 12);
        Music.wav("Jazz/short.wav", "Short Cut", "Cy Dee", "Water", 4);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        // Drops the trampoline IO scheduler from Music.setUp so it cannot carry into later tests.
        RxJavaPlugins.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Switches the pager without animation and drains the looper; the pager is returned as the
     * search root so views on any created page are found.
     */
    private View tab(int index) {
        ((ViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(index, false);
        idle();
        return activity.findViewById(R.id.main_pager);
    }

    // "title / artist / duration" of each row of the songs tab
    private List<String> songRows() {
        RecyclerView list = tab(0).findViewById(R.id.rv_songs);
        // Measured and laid out by hand at 480 by 2000 so the RecyclerView attaches its rows as
        // children to be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.tv_item_song_title) + " / " + text(row, R.id.tv_item_song_artist)
                    + " / " + text(row, R.id.tv_item_song_duration));
        }
        return rows;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void touchHideShortSongs() {
        // Only an ACTION_DOWN is sent; in these tests the first touch opens the duration dialog
        // and the next turns hiding off.
        tab(4).findViewById(R.id.sw_hide_song).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
    }

    @Test
    public void songsTabListsTheFolderAndRescanCountsTheAddedSong() throws Exception {
        assertEquals(Arrays.asList("Morning Light / Ann Lee / 0:12", "Short Cut / Cy Dee / 0:04"), songRows());

        Music.wav("Rock/new.wav", "Blue River", "Bob Ray", "Water", 65);
        tab(4).findViewById(R.id.ll_settings_scan_music).performClick();
        // At most 500 rounds, each sleeping 10 ms of real time for work off the main thread and
        // advancing the looper 100 ms for delayed posts.
        for (int i = 0; i < 500 && !ShadowToast.showedToast("Rescan done"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Three files are on disk now, and one of them was not in the library before the click.
        assertEquals("Found 3 songs, including 1 new song", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Blue River / Bob Ray / 1:05", "Morning Light / Ann Lee / 0:12",
                "Short Cut / Cy Dee / 0:04"), songRows());
    }

    @Test
    public void hideShortSongsTakesShorterSongsOutOfTheListUntilOff() {
        touchHideShortSongs();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getCustomView().findViewById(R.id.rd_option_3).performClick(); // 10 s
        idle();
        dialog.getCustomView().findViewById(R.id.btn_ok).performClick();
        // Lets the dialog's delayed work run before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("Morning Light / Ann Lee / 0:12"), songRows());

        touchHideShortSongs();
        assertEquals(2, songRows().size());
    }
}
