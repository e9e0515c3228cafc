/*
 * Static helpers for the settings tests. setUp must run before any screen is built: it clears the
 * DataManager singleton, sends RxJava's io work onto the calling thread, registers the media
 * provider and writes the three files that the provider will find. main builds MainActivity
 * through a controller kept in the static controller field, which later code reads to reach the
 * activity after a restart. click, tapItem and main each drain the main looper before returning,
 * so the posted work has run by the time a test asserts.
 */
package com.media.music.ui.settings;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.DataManager;
import com.media.music.ui.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import host.media.MediaStoreProvider;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * What the settings tests share: a library of Music/Rock (a, b) and Music/Jazz (c), the main
 * screen on its settings tab, clicks and dialogs. Background work runs in place.
 */
final class Screens {

    static void setUp() throws Exception {
        // The field is static, so set takes null as its receiver. Setting it to null keeps this
        // test from reusing a DataManager left by an earlier one.
        Field instance = DataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Work scheduled on Schedulers.io() now runs on the calling thread, so its results exist
        // when the triggering call returns. The test classes' tearDown undoes this with
        // RxJavaPlugins.reset.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The country lookup never leaves this machine: a closed port answers nothing.
        System.setProperty("country.url", "http://127.0.0.1:9/");
        // Each file holds only its own path as bytes, for example the 10 bytes of "Rock/a.mp3".
        // The tests expect the titles a, b and c, taken from the file names.
        for (String path : new String[]{"Rock/a.mp3", "Rock/b.mp3", "Jazz/c.mp3"}) {
            File file = new File(music(), path);
            // Creates Music/Rock and Music/Jazz on the first file of each folder.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(path.getBytes());
            }
        }
    }

    static File music() {
        return new File(Environment.getExternalStorageDirectory(), "Music");
    }

    static void idle() {
        // Runs only the tasks due now. Delayed tasks stay queued, which is why pickLanguage
        // advances the clock instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Null until main runs. Each call to main replaces it.
     */
    static ActivityController<MainActivity> controller;

    static MainActivity main() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ((ViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(4, false);
        // Lets the page change settle, so page() can find the fragment.
        idle();
        return activity;
    }

    static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        // Returns the first fragment of the requested type. A miss fails the test with, for
        // example, "SettingsFragment not shown".
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    static View settings(MainActivity activity) {
        return page(activity, SettingsFragment.class).getView();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static MaterialDialog dialog() {
        // The cast fails if the most recently shown dialog is not a MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Lays list out at 480x4000, so its rows exist as children.
     */
    static RecyclerView laidOut(RecyclerView list) {
        // 4000 px is tall enough to bind every row of these short lists. A position beyond the
        // laid-out area would have no view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /**
     * Taps row position of a list dialog.
     */
    static void tapItem(MaterialDialog dialog, int position) {
        // findViewHolderForAdapterPosition gives null for a position that was not laid out, and
        // for -1, so a bad position ends in a NullPointerException here.
        laidOut(dialog.getRecyclerView()).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }
}
