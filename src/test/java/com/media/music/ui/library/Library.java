package com.media.music.ui.library;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.Music;
import com.media.music.pservices.MusicService;
import com.media.music.ui.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * The library the tests run on: Music/Rock (Beta by Ann 3 s, Alpha by Bob 1 s) and Music/Jazz
 * (Gamma by Cy 2 s), so two albums named after their folders; background work runs in place, and
 * the app's singletons start anew.
 */
public final class Library {

    static void setUp() throws Exception {
        Music.setUp();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Robolectric.buildService(MusicService.class).create();
    }

    static void tearDown() {
        RxJavaPlugins.reset();
    }

    static File music() {
        return Music.file("");
    }

    static void addSongs() throws Exception {
        song("Rock/b.wav", "Beta", "Ann", 3);
        song("Rock/a.wav", "Alpha", "Bob", 1);
        song("Jazz/c.wav", "Gamma", "Cy", 2);
    }

    /**
     * A silent song with title and artist and no album, so its album is its folder.
     */
    static void song(String path, String title, String artist, int seconds) throws Exception {
        Music.wav(path, title, artist, "", seconds);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static MainActivity start(int tab) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(tab, false);
        idle();
        return activity;
    }

    public static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The texts of one view in each row of a list, after a layout pass.
     */
    public static List<String> rows(RecyclerView list, int id) {
        layout(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), id));
        }
        return texts;
    }

    public static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    public static View row(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Picks an item of the popup menu shown last.
     */
    public static void choose(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }
}
