/*
 * Robolectric tests of MainActivity's tab bar, its pager and its back-button handling. Before each
 * test a media content provider is registered. start() runs the activity through its full
 * lifecycle and then drains the main looper, so posted work is done before any check. The visible
 * tabs come from indexes stored in AppPrefs and are rebuilt when a MAIN_TAB_CHANGE event is
 * posted.
 */
package com.media.music.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.ui.playlist.list.PlaylistFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.media.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Registers the provider under the "media" authority, so queries the activity makes
        // against that authority reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without draining the main looper, work the activity posted during setup would not yet be
        // reflected in its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String tabTitles(MainActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.main_tabs);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The comma goes only before the second and later titles, so five tabs give
            // "Songs,Albums,Folders,Playlists,Settings".
            sb.append(sb.length() > 0 ? "," : "").append(tabs.getTabAt(i).getText());
        }
        return sb.toString();
    }

    @Test
    public void startsOnSongsWithAllTabs() {
        MainActivity activity = start();
        assertEquals("Songs,Albums,Folders,Playlists,Settings", tabTitles(activity));
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.main_tabs)).getSelectedTabPosition());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.main_pager)).getCurrentItem());
        assertNotNull(activity.findViewById(R.id.rv_songs));
    }

    @Test
    public void visibleTabsShowAndRebuildOnTabChange() {
        // The preference is written before start(), since it is read while the activity is built.
        // Going by the full order checked above (0 Songs … 4 Settings), indexes 1 and 4 give
        // "Albums,Settings".
        AppPrefs.setVisibleTabs(RuntimeEnvironment.getApplication(), new Integer[]{1, 4});
        MainActivity activity = start();
        assertEquals("Albums,Settings", tabTitles(activity));
        // With no Songs tab, the song list view is never inflated.
        assertNull(activity.findViewById(R.id.rv_songs));

        AppPrefs.setVisibleTabs(activity, new Integer[]{0, 3, 4});
        // Writing the preference alone does not change the tabs; the event triggers the rebuild,
        // which yields "Songs,Playlists,Settings" for indexes 0, 3 and 4.
        EventBus.getDefault().post(new MessageEvent(EventType.MAIN_TAB_CHANGE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Songs,Playlists,Settings", tabTitles(activity));
        assertNotNull(activity.findViewById(R.id.rv_songs));
    }

    @Test
    public void backClosesDetailsPanelThenLeaves() {
        MainActivity activity = start();
        ((ViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The playlist tab opens a playlist's details as a panel of its own (child fragment).
        RecyclerView playlists = activity.findViewById(R.id.rv_playlist);
        playlists.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detailsOpen(activity));

        // The first back press only closes the details panel and leaves the activity running.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(detailsOpen(activity));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // With no panel left open, the second back press finishes the activity.
        assertTrue(activity.isFinishing());
    }

    /**
     * Finds the first PlaylistFragment among the activity's fragments and checks its child manager
     * for the details tag. It throws if the activity holds no playlist tab.
     */
    private static boolean detailsOpen(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlaylistFragment) {
                return f.getChildFragmentManager().findFragmentByTag("PLAYLIST_DETAILS") != null;
            }
        }
        throw new AssertionError("no playlist tab");
    }
}
