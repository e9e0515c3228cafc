package com.media.music.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.data.models.Album;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.ui.album.list.AlbumFragment;
import com.media.music.ui.songs.SongsFragment;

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
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String tabTitles(MainActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.main_tabs);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            sb.append(sb.length() > 0 ? "," : "").append(tabs.getTabAt(i).getText());
        }
        return sb.toString();
    }

    @Test
    public void startsOnSongsWithAllTabs() {
        MainActivity activity = start();
        assertEquals("Songs,Albums,Folders,Playlists,Settings", tabTitles(activity));
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof SongsFragment);
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.main_pager)).getCurrentItem());
    }

    @Test
    public void visibleTabsShowAndRebuildOnTabChange() {
        AppPrefs.setVisibleTabs(RuntimeEnvironment.getApplication(), new Integer[]{1, 4});
        MainActivity activity = start();
        assertEquals("Albums,Settings", tabTitles(activity));

        AppPrefs.setVisibleTabs(activity, new Integer[]{0, 3, 4});
        EventBus.getDefault().post(new MessageEvent(EventType.MAIN_TAB_CHANGE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Songs,Playlists,Settings", tabTitles(activity));
    }

    @Test
    public void backClosesDetailsPanelThenLeaves() {
        MainActivity activity = start();
        ((ViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        AlbumFragment albums = null;
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlbumFragment) albums = (AlbumFragment) f;
        }
        albums.onAlbumClick(new Album(1, "Album", "Artist", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ALBUM_DETAILS"));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ALBUM_DETAILS"));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
