/*
 * Drives playback through the app's own screens and through the intents that widget buttons send,
 * using the three one-second songs A, B and C that Player sets up. Each test starts from
 * Player.setUp, which returns a created MusicService controller, and ends with Player.tearDown.
 * Screen tests find their views through tab. Clock-driven steps, such as a song ending, go through
 * Player's idle and playToEnd helpers. Service-side actions are delivered as start commands on the
 * controller.
 */
package com.media.music.pservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.DataManager;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.player.PlayerActivity;
import com.media.music.ui.settings.SettingsFragment;
import com.media.music.ui.songs.SongsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The jobs of playback as a user does them, from the screens and the widget buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {
    /**
     * Created in setUp. Tests hand it intents through withIntent(...).startCommand, giving each
     * command its own start id.
     */
    private ServiceController<MusicService> controller;

    @Before
    public void setUp() throws Exception {
        controller = Player.setUp();
    }

    @After
    public void tearDown() {
        Player.tearDown();
    }

    /**
     * Opens MainActivity and switches its pager to the given page without smooth scrolling. It
     * then idles the main looper so that page's fragment is created, and returns the view of the
     * first fragment of the given type in the fragment manager. With no such fragment it fails the
     * test with the type's simple name. For example, index 4 with SettingsFragment is used in the
     * sleep-timer test.
     */
    private static View tab(int index, Class<? extends Fragment> type) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(index, false);
        Player.idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void tapOnSongPlaysItAndTheNextFollows() {
        // Row 1 is expected to hold B, the second of A, B and C.
        View songs = tab(0, SongsFragment.class);
        RecyclerView list = songs.findViewById(R.id.rv_songs);
        Player.row(list, 1).performClick();
        assertEquals("B", Player.current());
        assertTrue(PlayerController.isPlaying());
        // One second of clock ends B. With repeat off, the queue moves on to C and keeps playing.
        Player.playToEnd();
        assertEquals("C", Player.current());
        assertTrue(PlayerController.isPlaying());

        // C is now the playing song, and a tap on its row is expected to start PlayerActivity.
        Player.row(list, 2).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void shuffleAllPlaysEveryListedSongOnce() {
        View songs = tab(0, SongsFragment.class);
        // The shuffle button of the songs tab starts the whole list.
        songs.findViewById(R.id.btn_shuft_list).performClick();
        Set<String> played = new HashSet<>();
        // Three rounds for three songs: each round records the playing title and plays the song
        // out. Three distinct titles in the set means no song was played twice. After the third
        // song the queue has ended, so nothing plays.
        for (int i = 0; i < 3; i++) {
            assertTrue(PlayerController.isPlaying());
            played.add(Player.current());
            Player.playToEnd();
        }
        assertEquals(new HashSet<>(Arrays.asList("A", "B", "C")), played);
        assertFalse(PlayerController.isPlaying());
    }

    @Test
    public void playerScreenShowsTheSongAndItsControlsWork() {
        // long songs: the spinning cover's frames move the test clock on
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A is started before the screen opens, so PlayerActivity shows it from its first layout.
        PlayerController.play(Player.songs(), 0, true);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        TextView title = player.findViewById(R.id.tv_player_title);
        View cover = player.findViewById(R.id.iv_song_avatar);
        assertEquals("A", title.getText().toString());
        // Runs main-looper tasks one at a time, at most 20, until the cover's rotation animation
        // is set.
        for (int i = 0; i < 20 && cover.getAnimation() == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertNotNull(cover.getAnimation());

        // Next, then previous, moves to B and back to A, and the title follows each click without
        // idling.
        player.findViewById(R.id.btn_player_next).performClick();
        assertEquals("B", title.getText().toString());
        player.findViewById(R.id.btn_player_prev).performClick();
        assertEquals("A", title.getText().toString());
        // Play/pause on a playing song pauses it. After the queued work runs, the cover's
        // animation is cleared.
        player.findViewById(R.id.btn_player_play_pause).performClick();
        Player.idle();
        assertFalse(PlayerController.isPlaying());
        assertNull(cover.getAnimation());
    }

    @Test
    public void widgetButtonsReachTheServiceAndRepeatOneReplays() {
        PlayerController.play(Player.songs(), 0, true);
        // Each ACTION_REPEAT steps the repeat mode once, from 0 to 1 to 2. The start ids count up
        // as a system would hand them out.
        controller.withIntent(new Intent(MusicService.ACTION_REPEAT)).startCommand(0, 1);
        controller.withIntent(new Intent(MusicService.ACTION_REPEAT)).startCommand(0, 2);
        assertEquals(2, controller.get().getRepeatMode());
        // In repeat mode 2 the end of A replays A instead of moving to B, and A heads the
        // most-played list.
        Player.playToEnd();
        assertEquals("A", Player.current());
        assertTrue(PlayerController.isPlaying());
        assertEquals("A", DataManager.getInstance().getGreenDAOHelper().getMostPlayedSongs().get(0).getTitle());

        // The widget's next and play/pause actions work as plain start commands to the created
        // service.
        controller.withIntent(new Intent(MusicService.ACTION_NEXT)).startCommand(0, 3);
        assertEquals("B", Player.current());
        controller.withIntent(new Intent(MusicService.ACTION_TOGGLE_PAUSE)).startCommand(0, 4);
        assertFalse(PlayerController.isPlaying());
    }

    @Test
    public void sleepTimerQuitsPlaybackAndTheServiceAndCanBeSwitchedOff() {
        // A is already playing, so the timer has playback to stop.
        PlayerController.play(Player.songs(), 0, true);
        View settings = tab(4, SettingsFragment.class);
        // Clicking the timer row opens a dialog. Idling lets it show, so getLatestDialog can
        // return it.
        settings.findViewById(R.id.ll_settings_timer).performClick();
        Player.idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        SwitchCompat on = dialog.findViewById(R.id.sw_duration);
        SeekBar minutes = dialog.findViewById(R.id.sb_timer);
        on.setChecked(true);
        // setProgress does not end a drag, so the listener's onStopTrackingTouch is called by
        // hand, as lifting a finger off the bar would call it. That is where the alarm is expected
        // to be set.
        minutes.setProgress(5);
        shadowOf(minutes).getOnSeekBarChangeListener().onStopTrackingTouch(minutes);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) settings.getContext().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // Robolectric's clock stands still between scheduling and this check. So the trigger is
        // exactly now plus 5 × 60000 = 300000 ms, and the same time is kept in AppPrefs.
        assertEquals(SystemClock.elapsedRealtime() + 5 * 60000, alarm.getTriggerAtMs());
        assertEquals(alarm.getTriggerAtMs(), AppPrefs.getSleepTimer(settings.getContext()));

        // Firing the alarm is imitated by giving its saved intent to the service as a start
        // command. Playback then stops and the service stops itself.
        controller.withIntent(shadowOf(alarm.operation).getSavedIntent()).startCommand(0, 1);
        assertFalse(PlayerController.isPlaying());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());

        // Switching off cancels the alarm and sets the saved time back to 0.
        on.setChecked(false);
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(0, AppPrefs.getSleepTimer(settings.getContext()));
    }
}
