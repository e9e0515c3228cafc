/*
 * Hosts a screen for moving selected music folders between an excluded and an included set,
 * handing the work to two folder fragments. On create it binds views, restyles the toolbar title
 * as a single-line marquee, applies the theme and adds an ExcludeFoldersFragment into
 * fr_exclude_folder. A single save menu item is shared by both fragment types. Whenever the menu
 * is built or the back stack changes, updateMenuState looks in fr_normal_folder for an
 * IncludeFoldersFragment first, then in fr_exclude_folder, and sets the title, icon and visibility
 * to match. Save and back actions go to whichever fragment that same lookup finds.
 */
package com.media.music.ui.exclude;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.ui.base.BaseActivity2;
import com.media.music.ui.exclude.item.exclude.ExcludeFoldersFragment;
import com.media.music.ui.exclude.item.include.IncludeFoldersFragment;
import com.media.music.utils.FragmentUtils;

import java.lang.reflect.Field;

public class ExcludeSongActivity extends BaseActivity2 {

    private Context context;
    @BindView(R.id.toolbar)
    Toolbar toolbarExcludeSongs;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;
    @BindView(com.utility.R.id.container)
    View container;
    /**
     * Null until onCreateOptionsMenu runs, so every use checks it first.
     */
    private MenuItem saveMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclude_songs);
        ButterKnife.bind(this);
        context = this;
        setupToolbar();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbarExcludeSongs);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            // Toolbar keeps its title view in a private field. getDeclaredField searches only the
            // runtime class itself, so a Toolbar subclass or a renamed field raises
            // NoSuchFieldException. That exception is swallowed and the default title style stays.
            Field title = toolbarExcludeSongs.getClass().getDeclaredField("mTitleTextView");
            title.setAccessible(true);
            TextView mTitleTextView = (TextView) title.get(toolbarExcludeSongs);
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTitleTextView.setFocusable(true);
            mTitleTextView.setFocusableInTouchMode(true);
            // The marquee scrolls only while the view is focused and selected, which is why focus
            // is requested and setSelected(true) is called.
            mTitleTextView.requestFocus();
            mTitleTextView.setSingleLine(true);
            mTitleTextView.setSelected(true);
            // -1 repeats the marquee without limit; the text is then fixed at 16sp.
            mTitleTextView.setMarqueeRepeatLimit(-1);
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // Ignored.
        }
        getSupportActionBar().setTitle(R.string.act_title_exclude_song);
        applyTheme(container);
        // Only the exclude list is added here. The listener below re-runs updateMenuState on every
        // back stack change, such as a fragment being pushed into or popped from fr_normal_folder.
        FragmentUtils.addFragment(ExcludeFoldersFragment.newInstance(), false, "FOLDER_EXCLUDE",
                getSupportFragmentManager(), R.id.fr_exclude_folder);
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            updateMenuState();
        });

    }

    private void updateMenuState() {
        // The include fragment wins when both containers are filled. Example: with an
        // IncludeFoldersFragment whose folder list is empty, the title becomes the include title,
        // the icon ic_hide, and save is hidden. After it is popped, the exclude branch sets the
        // show icon and takes visibility from the exclude list.
        Fragment normalFragment = getSupportFragmentManager().findFragmentById(R.id.fr_normal_folder);
        if (normalFragment != null && normalFragment instanceof IncludeFoldersFragment) {
            getSupportActionBar().setTitle(R.string.act_title_include_song);
            if (saveMenuItem != null) {
                saveMenuItem.setIcon(R.drawable.ic_hide);
                saveMenuItem.setVisible(!((IncludeFoldersFragment) normalFragment).isFolderListEmpty());
            }
        } else {
            Fragment excludeFragment = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
            if (excludeFragment != null && excludeFragment instanceof ExcludeFoldersFragment) {
                getSupportActionBar().setTitle(R.string.act_title_exclude_song);
                if (saveMenuItem != null) {
                    saveMenuItem.setIcon(R.drawable.show);
                    saveMenuItem.setVisible(!((ExcludeFoldersFragment) excludeFragment).isFolderListEmpty());
                }
            }
        }
    }

    /**
     * Lets fragments show or hide save directly. A call before the menu exists does nothing, and
     * the next updateMenuState overrides it.
     */
    public void setMenuHidden(boolean hidden) {
        if (saveMenuItem != null) {
            saveMenuItem.setVisible(!hidden);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Resource id of the options menu.
        getMenuInflater().inflate(R.menu.menu_exclude_songs, menu);
        // Stored so updateMenuState and setMenuHidden can change it later. Updating right away
        // covers fragments attached before the menu was built.
        saveMenuItem = menu.findItem(R.id.action_save);
        updateMenuState();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each fragment type saves its own selection; the include fragment is
        // checked first, as in updateMenuState.
        if (item.getItemId() == R.id.action_save) {
            Fragment normalFragment = getSupportFragmentManager().findFragmentById(R.id.fr_normal_folder);
            if (normalFragment != null && normalFragment instanceof IncludeFoldersFragment) {
                ((IncludeFoldersFragment) normalFragment).excludeSelectedFolders();
                return true;
            }
            Fragment excludeFragment = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
            if (excludeFragment != null && excludeFragment instanceof ExcludeFoldersFragment) {
                ((ExcludeFoldersFragment) excludeFragment).includeSelectedFolders();
                return true;
            }
        }
        // Any other item, such as home, falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The default back handling, then the reset once, as onBackPressed does.
        super.onBackPressed();
        resetExcludeFragment();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void loadBannerAds() {
        // The ad unit id comes from the banner_id string resource and goes to the base class
        // together with the bottom container.
        showBannerAd(llBannerBottom, getString(R.string.banner_id));
    }

    public void resetExcludeFragment() {
        // Runs after back handling from both onBackPressed and onSupportNavigateUp. It does
        // nothing unless fr_exclude_folder holds an ExcludeFoldersFragment.
        Fragment excludeFragment = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
        if (excludeFragment != null && excludeFragment instanceof ExcludeFoldersFragment) {
            ((ExcludeFoldersFragment) excludeFragment).handleBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        resetExcludeFragment();
    }
}
