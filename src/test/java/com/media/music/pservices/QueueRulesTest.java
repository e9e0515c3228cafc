/*
 * Checks MusicService's queue rules directly on a created service, without screens. It covers what
 * comes after either end of the queue in each repeat mode, how shuffle reorders and restores the
 * queue, and what play counts and history record. It also covers when a song's played position is
 * kept, the fade before a pause, shake to skip, and widget updates. Each test opens the A, B, C
 * songs from Player.songs() with openQueue, steps the service through its own methods, and uses
 * Player's helpers to move the main-looper clock.
 */
package com.media.music.pservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import com.media.mp3player.audioplayer.musicplayer.R;

import com.media.music.data.DataManager;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.pservices.appwidgets.AppWidget_4x1_Card;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QueueRulesTest {
    private MusicService service;
    /**
     * A, B and C as the database lists them, loaded in setUp after the service is created.
     */
    private List<Song> songs;

    @Before
    public void setUp() throws Exception {
        service = Player.setUp().get();
        songs = Player.songs();
    }

    @After
    public void tearDown() {
        Player.tearDown();
    }

    @Test
    public void queueEndsFollowTheRepeatMode() {
        // The queue opens at index 2, the last song, C. With repeat mode 0 there is no next
        // position (-1) unless the argument is true, which wraps to 0.
        service.openQueue(songs, 2, true);
        assertEquals(-1, service.getNextPosition(false));
        assertEquals(0, service.getNextPosition(true));
        // Mode 1 wraps at the end. Mode 2 stays on the same song, index 2, yet a true argument
        // still moves to 0.
        service.setRepeatMode(1);
        assertEquals(0, service.getNextPosition(false));
        service.setRepeatMode(2);
        assertEquals(2, service.getNextPosition(false));
        assertEquals(0, service.getNextPosition(true));
        // With mode 2 still set, the previous position from index 0 is 2, the last index.
        service.playSongAt(0, true);
        assertEquals(2, service.getPreviousPosition());
    }

    @Test
    public void playbackStopsAtTheEndWithRepeatOffAndWrapsWithRepeatAll() {
        service.openQueue(songs, 2, true);
        // C ends with repeat off: playback stops and C stays the current song.
        Player.playToEnd();
        assertFalse(service.isPlaying());
        assertEquals("C", Player.current());

        service.setRepeatMode(1);
        // With mode 1 set, C is played again and its end wraps to A, which keeps playing.
        service.play();
        Player.playToEnd();
        assertTrue(service.isPlaying());
        assertEquals("A", Player.current());
    }

    @Test
    public void shuffleKeepsEverySongOnceAndTheCurrentSongSurvives() {
        service.openQueue(songs, 1, true);
        // Turning shuffle on moves the playing song, B, to queue position 0. The set and size
        // checks show each of the three songs is still there exactly once.
        service.setShuffleMode(1);
        assertEquals("B", Player.current());
        assertEquals(0, service.getQueuePosition());
        assertEquals(new HashSet<>(Arrays.asList("A", "B", "C")), new HashSet<>(Player.titles(service.getPlayingQueue())));
        assertEquals(3, service.getPlayingQueue().size());

        service.playNextSong(true);
        String current = Player.current();
        // Shuffle off puts the queue back in name order, keeps whichever song next moved to, and
        // that song is still playing.
        service.setShuffleMode(0);
        assertEquals(Arrays.asList("A", "B", "C"), Player.titles(service.getPlayingQueue()));
        assertEquals(current, Player.current());
        assertTrue(service.isPlaying());
    }

    @Test
    public void eachPlayCountsInTheHistoryAndThePlayCounts() {
        GreenDAOHelper dao = DataManager.getInstance().getGreenDAOHelper();
        // B plays from the open, then pause and play, next to C, and previous back to B. The
        // most-played list is B then C, and A, never played, is in neither list.
        service.openQueue(songs, 1, true);
        service.pause();
        service.play();
        service.playNextSong(true);
        service.playPreviousSong();
        assertEquals(Arrays.asList("B", "C"), Player.titles(dao.getMostPlayedSongs()));
        assertEquals(new HashSet<>(Arrays.asList("B", "C")), new HashSet<>(Player.titles(dao.getSongListInHistory(SongSort.NAME, true))));
    }

    @Test
    public void playedPositionIsRememberedOnlyWhenSwitchedOn() {
        Context context = RuntimeEnvironment.getApplication();
        // Remembering is switched on before A starts, so the place A is left at can be kept.
        AppPrefs.setRememberPlayedPosition(context, true);
        service.openQueue(songs, 0, true);
        // A is left at 600 ms by moving to B, then reopened by previous. After idling, playback
        // resumes at 600.
        service.seekTo(600);
        Player.idle();
        service.playNextSong(true);
        service.playPreviousSong();
        Player.idle();
        assertEquals(600, service.getSongProgress());
        service.openQueue(songs, 1, true); // a new queue does not carry the old song's place over
        Player.idle();
        assertEquals(0, service.getSongProgress());
        // Opening a queue at A again finds A's kept 600 ms.
        service.openQueue(songs, 0, true);
        Player.idle();
        assertEquals(600, service.getSongProgress());

        // Switched off, returning to A starts it from 0, though 600 ms was kept earlier.
        AppPrefs.setRememberPlayedPosition(context, false);
        service.playNextSong(true);
        service.playPreviousSong();
        Player.idle();
        assertEquals(0, service.getSongProgress());
    }

    @Test
    public void fadeVolumeDelaysThePauseUntilTheVolumeIsDown() {
        // With fade on, pause does not stop at once: right after the call the song still plays,
        // and within 900 ms of clock it has paused.
        AppPrefs.setFadeVolume(RuntimeEnvironment.getApplication(), true);
        service.openQueue(songs, 0, true);
        Player.idle();
        service.pause();
        assertTrue(service.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(service.isPlaying());
    }

    @Test
    public void shakeChangesSongOnlyWhenSwitchedOn() {
        // A is opened without being started, and the clock moves 2 s on before any shake is sent.
        service.openQueue(songs, 0, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowSensorManager sensors = shadowOf((SensorManager) service.getSystemService(Context.SENSOR_SERVICE));
        // An accelerometer is added to Robolectric's sensor manager so that enabling shake has a
        // sensor to listen to. The shake event reads 40 on the x axis.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        PlayerController.setShakeEnabled(true);
        SensorEvent shake = SensorEventBuilder.newBuilder(accelerometer, new float[]{40f, 0f, 0f}).build();
        // The event is delivered to every registered listener. With shake on, the queue moves from
        // A to B.
        sensors.sendSensorEventToListeners(shake);
        assertEquals("B", Player.current());

        PlayerController.setShakeEnabled(false);
        // With shake off, the same event leaves B as the current song.
        sensors.sendSensorEventToListeners(shake);
        assertEquals("B", Player.current());
    }

    @Test
    public void placedWidgetsFollowTheSongAndNamedUpdatesReachThem() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(service));
        // A 4x1 card widget is placed before the queue opens. After the open, both it and the
        // foreground notification show A.
        int id = widgets.createWidget(AppWidget_4x1_Card.class, R.layout.app_widget_card);
        service.openQueue(songs, 0, true);
        Player.idle();
        assertEquals("A", widgetTitle(widgets, id));
        assertEquals("A", shadowOf(service).getLastForegroundNotification().extras.getString("android.title"));

        // the current song changes behind the service's back: only a named update redraws it
        AppPrefs.setCurrentSong(service, songs.get(2));
        service.sendBroadcast(new Intent(MusicService.ACTION_APPWIDGET_UPDATE)
                .putExtra(MusicService.EXTRA_APPWIDGET_NAME, "app_widget_small_4x2"));
        Player.idle();
        // An update naming a different widget type leaves this card on A.
        assertEquals("A", widgetTitle(widgets, id));
        // The matching name, together with this widget's id, redraws it from the stored current
        // song, C.
        service.sendBroadcast(new Intent(MusicService.ACTION_APPWIDGET_UPDATE)
                .putExtra(MusicService.EXTRA_APPWIDGET_NAME, "app_widget_4x1_card")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        Player.idle();
        assertEquals("C", widgetTitle(widgets, id));
    }

    private static String widgetTitle(ShadowAppWidgetManager widgets, int id) {
        // The title view id comes from the com.utility library's R, not the app's.
        return ((TextView) widgets.getViewFor(id).findViewById(com.utility.R.id.title)).getText().toString();
    }
}
