/*
 * Runs the seven home-screen widgets against a created MusicService on Player's device. Widgets
 * are placed with Robolectric's widget manager, their buttons are tapped, and what they show is
 * read back from the views the manager holds. Taps end as started-service intents, which click
 * collects and delivers to the service. Redraws may come late because cover loads run on Glide's
 * threads, so checks poll through waitFor. Two shadows fill gaps: PartialUpdates applies partial
 * widget updates to the shown views, and EmbeddedArt supplies each file's cover bytes.
 */
package com.media.music.pservices.appwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.data.models.Song;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.Player;
import com.media.music.utils.ToastUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The seven home-screen widgets on a device with Music/A.wav, B.wav, C.wav (1 s files; the player
 * is told each lasts an hour).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WidgetJobsTest.PartialUpdates.class, WidgetJobsTest.EmbeddedArt.class})
public class WidgetJobsTest {
    // One row per widget: its provider, the dialog activity tested with its OK button, and its
    // layout. place reads columns 0 and 2, and the dialog test reads column 1.
    private static final Object[][] WIDGETS = {
            {AppWidget_4x1_Card.class, Act_4x1_Card_DialogBlurActivity.class, R.layout.app_widget_card},
            {AppWidget_4x1_Classic.class, Act_4x1_Classic_DialogBlurActivity.class, R.layout.app_widget_classic},
            {AppWidget_4x2.class, Act_4x2_DialogBlurActivity.class, R.layout.app_widget_small},
            {AppWidget_4x5.class, Act_4x5_DialogBlurActivity.class, R.layout.app_widget_big},
            {AppWidget_5x1.class, Act_5x1_DialogBlurActivity.class, R.layout.app_widget_classic_5x1},
            {AppWidget_5x2.class, Act_5x2_DialogBlurActivity.class, R.layout.app_widget_5x2},
            {AppWidget_5x5.class, Act_5x5_DialogBlurActivity.class, R.layout.app_widget_5x5}};

    /**
     * The launcher's side of partiallyUpdateAppWidget, which Robolectric lacks: the views are
     * applied over what the widget shows.
     */
    @Implements(AppWidgetManager.class)
    public static class PartialUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
            for (int id : ids) {
                // reapply changes the existing views in place, so parts left out of this update
                // keep what earlier updates set.
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
            }
        }
    }

    /**
     * Files carry the cover set here (none when null); Robolectric's retriever has no art.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class EmbeddedArt extends ShadowMediaMetadataRetriever {
        /**
         * Static, so the retriever shadows the app creates see whatever a test set. setUp sets it
         * back to null.
         */
        static byte[] picture;

        @Implementation
        protected byte[] getEmbeddedPicture() {
            return picture;
        }
    }

    private Application app;
    private ShadowAppWidgetManager widgets;
    private List<Song> songs;
    private ServiceController<MusicService> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Cleared before the device is built, so no cover lingers from an earlier test.
        EmbeddedArt.picture = null;
        resetGlide();
        Player.device();
        // long enough that no song ends while a test runs
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        // The widgets' end time shows the songs' own length, 0:01, not the hour the player
        // reports.
        songs = Player.songs();
    }

    @After
    public void tearDown() throws Exception {
        Player.tearDown();
        resetGlide();
    }

    /**
     * Glide keeps the application of the test that first used it.
     */
    private static void resetGlide() throws Exception {
        // Calling Glide's private static tearDown by reflection drops its instance, so its next
        // use builds a new one.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    private int place(Object[] widget) {
        // Adds a widget of the row's provider with the row's layout and returns the new widget id.
        return widgets.createWidget((Class<? extends AppWidgetProvider>) widget[0], (Integer) widget[2]);
    }

    private int[] placeAll() {
        int[] ids = new int[WIDGETS.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = place(WIDGETS[i]);
        }
        // Idling lets the providers' first updates reach every placed widget before the ids are
        // used.
        Player.idle();
        return ids;
    }

    /**
     * Delivers the intents that widget taps sent to MusicService.
     */
    private void click(int id, int button) {
        // Clicking the shown view sends its pending intent. Robolectric records the resulting
        // service starts instead of running them, so each is taken off the list and given to the
        // service as a start command until none is left.
        widgets.getViewFor(id).findViewById(button).performClick();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            controller.withIntent(intent).startCommand(0, 1);
        }
        Player.idle();
    }

    private String text(int id, int view) {
        return ((TextView) widgets.getViewFor(id).findViewById(view)).getText().toString();
    }

    private Bitmap image(int id, int view) {
        return ((BitmapDrawable) ((ImageView) widgets.getViewFor(id).findViewById(view)).getDrawable()).getBitmap();
    }

    private boolean shows(int id, int view, int drawable) {
        // True when the image's bitmap was decoded from the given drawable resource, e.g.
        // ic_pause_widget once play starts.
        return shadowOf(image(id, view)).getCreatedFromResId() == drawable;
    }

    /**
     * The 4x1 and 5x1 widgets push their views again when a cover load ends (on Glide's threads),
     * possibly those of an earlier update first.
     */
    private static void waitFor(long stepMillis, BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds. Each round moves the clock stepMillis on and runs due tasks, checks
        // the condition, then sleeps 10 ms of real time so Glide's threads can finish. With a step
        // of 0, only tasks already due run. If every round fails, after roughly 5 s of sleeping,
        // the test fails.
        for (int tries = 0; tries < 500; tries++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("widget not redrawn");
    }

    private void waitForImage(int id, int view, int drawable) throws InterruptedException {
        waitFor(0, () -> shows(id, view, drawable));
    }

    /**
     * Next or previous: another song plays and the widget shows it.
     */
    private void skip(int id, int button) throws InterruptedException {
        // Titles are read from the service before and after the click. The widget must then come
        // to show the new one.
        String before = controller.get().getCurrentSong().title;
        click(id, button);
        String now = controller.get().getCurrentSong().title;
        assertNotEquals(before, now);
        waitFor(0, () -> now.equals(text(id, R.id.title)));
    }

    private boolean has(int id, int view) {
        // Not every layout has every view, so checks on optional views such as endTime, position
        // and ib_shuffle go through this.
        return widgets.getViewFor(id).findViewById(view) != null;
    }

    private int visibility(int id, int view) {
        return widgets.getViewFor(id).findViewById(view).getVisibility();
    }

    @Test
    public void placedWidgetsShowTheNoSongMessageThenThePlayingSong() throws Exception {
        // The service exists before the widgets are placed, and no song is queued yet.
        controller = Robolectric.buildService(MusicService.class).create();
        int[] ids = placeAll();
        for (int id : ids) {
            assertEquals(View.VISIBLE, visibility(id, R.id.msg_no_selected_song));
            assertEquals(View.GONE, visibility(id, R.id.rl_control_music));
        }

        // The queue opens at index 1, so every widget should swap the message for the controls and
        // show B.
        controller.get().openQueue(songs, 1, true);
        Player.idle();
        for (int id : ids) {
            assertEquals(View.GONE, visibility(id, R.id.msg_no_selected_song));
            assertEquals(View.VISIBLE, visibility(id, R.id.rl_control_music));
            assertEquals("B", text(id, R.id.title));
            assertEquals(String.valueOf(songs.get(1).artistName), text(id, R.id.text));
            waitForImage(id, R.id.button_toggle_play_pause, R.drawable.ic_pause_widget);
            if (has(id, R.id.endTime)) {
                // Start time is whatever progress the service reports, formatted the same way. End
                // time is the song's one-second length.
                assertEquals(ToastUtils.formatDuration(controller.get().getSongProgress()), text(id, R.id.startTime));
                assertEquals("0:01", text(id, R.id.endTime));
            }
            if (has(id, R.id.position)) {
                // Position is 1-based: index 1 of 3 shows 2/3.
                assertEquals("2/3", text(id, R.id.position));
            }
        }
    }

    @Test
    public void widgetButtonsReachMusicServiceAndTheWidgetRedraws() throws Exception {
        controller = Robolectric.buildService(MusicService.class).create();
        MusicService service = controller.get();
        service.openQueue(songs, 0, false);
        for (Object[] widget : WIDGETS) {
            int id = place(widget);
            // Pausing before each widget makes its first tap start playback.
            service.pause();
            Player.idle();
            click(id, R.id.button_toggle_play_pause);
            assertTrue(service.isPlaying());
            waitForImage(id, R.id.button_toggle_play_pause, R.drawable.ic_pause_widget);
            click(id, R.id.button_toggle_play_pause);
            assertFalse(service.isPlaying());
            // A paused widget shows the active play icon.
            waitForImage(id, R.id.button_toggle_play_pause, R.drawable.ic_play_widget_active);

            skip(id, R.id.button_next);
            skip(id, R.id.button_prev);
            // Only layouts with a shuffle button are checked for shuffle and repeat, and the test
            // expects ib_repeat on those same layouts.
            if (!has(id, R.id.ib_shuffle)) {
                continue;
            }
            // Shuffle toggles from 0 to 1 and back. Repeat cycles from 0 to 1 (repeat-all icon) to
            // 2 (repeat-one icon) and back to 0.
            click(id, R.id.ib_shuffle);
            assertEquals(1, service.getShuffleMode());
            waitForImage(id, R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
            click(id, R.id.ib_shuffle);
            waitForImage(id, R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
            click(id, R.id.ib_repeat);
            waitForImage(id, R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
            click(id, R.id.ib_repeat);
            waitForImage(id, R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
            click(id, R.id.ib_repeat);
            assertEquals(0, service.getRepeatMode());
        }
    }

    private void waitForCovers(int[] ids, boolean art) throws InterruptedException {
        // Polls in 300 ms steps of clock until every widget agrees. With art, none may show the
        // default cover; without art, all must.
        waitFor(300, () -> {
            boolean all = true;
            for (int id : ids) {
                all &= art != shows(id, R.id.image, R.drawable.ic_cover_widget);
            }
            return all;
        });
    }

    @Test
    public void widgetsShowTheSongsCoverOrTheDefaultCover() throws Exception {
        controller = Robolectric.buildService(MusicService.class).create();
        int[] ids = placeAll();
        // A 40 × 40 bitmap, compressed to PNG, becomes every file's embedded cover.
        Bitmap art = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        art.compress(Bitmap.CompressFormat.PNG, 100, png);
        EmbeddedArt.picture = png.toByteArray();
        // Opened without playing, so only the cover is checked.
        controller.get().openQueue(songs, 0, false);
        waitForCovers(ids, true);

        // With no art for the next song, every widget falls back to the default cover.
        EmbeddedArt.picture = null;
        controller.get().playSongAt(1, false);
        waitForCovers(ids, false);
    }

    @Test
    public void settingDialogOkRefreshesItsWidget() {
        // C is stored as the current song before the widgets are placed or the service is created.
        // Each widget still shows the no-song message at first.
        AppPrefs.setCurrentSong(app, songs.get(2));
        int[] ids = placeAll();
        controller = Robolectric.buildService(MusicService.class).create();
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            assertEquals(View.VISIBLE, visibility(id, R.id.msg_no_selected_song));

            // Each row's dialog opens for its own widget id.
            ActivityController<? extends Activity> opened = Robolectric.buildActivity(
                    (Class<? extends Activity>) WIDGETS[i][1],
                    new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
            Activity dialog = opened.get();
            dialog.findViewById(R.id.btn_widget_ok).performClick();
            assertTrue(dialog.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
            // 60 ms of clock is enough for the widget to be redrawn, showing C.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            assertEquals(View.GONE, visibility(id, R.id.msg_no_selected_song));
            assertEquals("C", text(id, R.id.title));
            // Destroyed before the next widget's dialog opens.
            opened.destroy();
        }
    }
}
