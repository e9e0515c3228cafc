package com.media.music.ui.main;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.github.clans.fab.FloatingActionMenu;
import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.ui.album.list.AlbumFragment;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.folder.list.FolderFragment;
import com.media.music.ui.playlist.list.PlaylistFragment;
import com.media.music.ui.settings.SettingsFragment;
import com.media.music.ui.songs.SongsFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: one page per main tab, in the order of TAB_TITLES, showing the tabs that
 * AppPrefs' visible tabs name.
 */
public class MainActivity extends BaseActivity {
    /**
     * Tab index (as stored in the visible tabs preference) to its title.
     */
    private static final int[] TAB_TITLES = {R.string.main_tab_songs, R.string.main_tab_albums,
            R.string.main_tab_folders, R.string.main_tab_playlists, R.string.main_tab_settings};
    private static final int REQUEST_STORAGE = 1;

    public AppBarLayout appBarLayout;
    public FloatingActionMenu fabCreatePlaylist;

    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Set while the current tab handles back, so a tab that calls onBackPressed() on this
     * activity reaches the default handling instead of itself again.
     */
    private boolean dispatchingBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupContainer(findViewById(R.id.container));
        appBarLayout = findViewById(R.id.app_bar_layout);
        fabCreatePlaylist = findViewById(R.id.fab_create_playlist);
        viewPager = findViewById(R.id.main_pager);
        ((TabLayout) findViewById(R.id.main_tabs)).setupWithViewPager(viewPager);
        setupTabs();
        EventBus.getDefault().register(this);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    /**
     * (Re)builds the pages from the visible tabs preference. The page shown before stays shown
     * when it is still visible; otherwise the first page shows.
     */
    private void setupTabs() {
        long shownTab = pagerAdapter == null ? -1 : pagerAdapter.getItemId(viewPager.getCurrentItem());
        List<Integer> tabs = new ArrayList<>();
        for (Integer tab : AppPrefs.getVisibleTabs(this)) {
            if (tab >= 0 && tab < TAB_TITLES.length) {
                tabs.add(tab);
            }
        }
        pagerAdapter = new TabPagerAdapter(tabs);
        // Every page is kept, so each tab keeps its state and its hooks into this activity.
        viewPager.setOffscreenPageLimit(Math.max(1, tabs.size() - 1));
        viewPager.setAdapter(pagerAdapter);
        int index = tabs.indexOf((int) shownTab);
        viewPager.setCurrentItem(Math.max(index, 0), false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == EventType.MAIN_TAB_CHANGE) {
            setupTabs();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The lists were loaded without access; let them load again.
            EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
        }
    }

    /**
     * The current tab gets back first (closing a details panel, leaving a sub-folder...); only
     * when it does not use it does the activity handle it.
     */
    @Override
    public void onBackPressed() {
        Fragment page = pagerAdapter.getPage(viewPager.getCurrentItem());
        if (!dispatchingBack && page instanceof BaseFragment) {
            dispatchingBack = true;
            try {
                if (((BaseFragment) page).onBackPressed()) {
                    return;
                }
            } finally {
                dispatchingBack = false;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Integer> tabs;
        private final SparseArray<Fragment> pages = new SparseArray<>();

        TabPagerAdapter(List<Integer> tabs) {
            super(getSupportFragmentManager());
            this.tabs = tabs;
        }

        @Override
        public Fragment getItem(int position) {
            switch (tabs.get(position)) {
                case 0:
                    return SongsFragment.newInstance();
                case 1:
                    return AlbumFragment.newInstance();
                case 2:
                    return new FolderFragment();
                case 3:
                    return PlaylistFragment.newInstance();
                default:
                    return SettingsFragment.newInstance();
            }
        }

        /**
         * The tab index, so a rebuilt adapter finds each tab's existing fragment again.
         */
        @Override
        public long getItemId(int position) {
            return tabs.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            pages.put(tabs.get(position), fragment);
            return fragment;
        }

        Fragment getPage(int position) {
            return position < tabs.size() ? pages.get(tabs.get(position)) : null;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TAB_TITLES[tabs.get(position)]);
        }
    }
}
