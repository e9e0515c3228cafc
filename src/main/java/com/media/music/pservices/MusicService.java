/*
 * Plays a song queue through one MediaPlayer. originalQueue keeps the order the queue was opened
 * in and playingQueue the order played, shuffled when shuffle is on, with position indexing
 * playingQueue. Opening a song runs openQueue or playSongAt, then openAt, then openCurrent, then
 * play when asked; completion moves on through getNextPosition. Each change goes through
 * notifyChange, which calls PlayerController's listeners and updates widgets, and for song or
 * play-state changes also the foreground notification and a PlaybackEvent. With the
 * remember-position preference on, the current song's position is stored before it is replaced,
 * paused or released.
 */
package com.media.music.pservices;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.common.state.PlaybackState;
import com.media.music.data.DataManager;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.data.models.Song;
import com.media.music.events.PlaybackEvent;
import com.media.music.pservices.appwidgets.AppWidget_4x1_Card;
import com.media.music.pservices.appwidgets.AppWidget_4x1_Classic;
import com.media.music.pservices.appwidgets.AppWidget_4x2;
import com.media.music.pservices.appwidgets.AppWidget_4x5;
import com.media.music.pservices.appwidgets.AppWidget_5x1;
import com.media.music.pservices.appwidgets.AppWidget_5x2;
import com.media.music.pservices.appwidgets.AppWidget_5x5;
import com.media.music.pservices.appwidgets.base.AppWidgetBase;
import com.media.music.pservices.listeners.PlaybackListener;
import com.media.music.ui.player.PlayerActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays a queue of songs with MediaPlayer. Started by PlayerController and by the widget buttons,
 * bound by the screens (BaseActivity2). Shuffle mode 0 off, 1 on; repeat mode 0 off, 1 all, 2 one.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, SensorEventListener {
    public static final String ACTION_TOGGLE_PAUSE = "com.media.music.mp3.musicplayer.togglepause";
    public static final String ACTION_NEXT = "com.media.music.mp3.musicplayer.skip";
    public static final String ACTION_PREVIOUS = "com.media.music.mp3.musicplayer.rewind";
    public static final String ACTION_SHUFFLE = "com.media.music.mp3.musicplayer.toggleshuffle";
    public static final String ACTION_REPEAT = "com.media.music.mp3.musicplayer.togglerepeat";
    public static final String ACTION_QUIT = "com.media.music.mp3.musicplayer.quitservice";
    public static final String ACTION_APPWIDGET_UPDATE = "com.media.music.mp3.musicplayer.appwidgetupdate";
    public static final String EXTRA_APPWIDGET_NAME = "com.media.music.mp3.musicplayerapp_widget_name";

    /**
     * Change codes for notifyChange; SHUFFLE is reached through its default branch.
     */
    private static final int META = 0, STATE = 1, QUEUE = 2, REPEAT = 3, SHUFFLE = 4;

    private final IBinder binder = new Binder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    /**
     * True only after a successful prepare; isPlaying, seekTo and the progress getters check it
     * before touching the player.
     */
    private boolean prepared;
    // the current song was opened or has ended: its next start counts as a play
    private boolean freshStart;
    /**
     * Set when the song played to its end, so saveProgress stores 0 instead of the end position.
     */
    private boolean completed;
    private List<Song> originalQueue = new ArrayList<>();
    private List<Song> playingQueue = new ArrayList<>();
    /**
     * -1 means no current song, and getCurrentSong then returns null.
     */
    private int position = -1;
    private int shuffleMode;
    private int repeatMode;
    private float volume = 1f;
    /**
     * +0.05 fades in and -0.05 fades out; at one step per 50 ms, a full fade takes about 20 steps,
     * roughly one second.
     */
    private float fadeStep;
    private long lastShake;

    private final Runnable fader = new Runnable() {
        @Override
        public void run() {
            // Clamping makes 0 and 1 reachable exactly despite float rounding, and either end
            // stops the reposting.
            volume = Math.max(0f, Math.min(1f, volume + fadeStep));
            player.setVolume(volume, volume);
            if (volume > 0f && volume < 1f) {
                handler.postDelayed(this, 50);
            } else if (volume == 0f) {
                // Only a fade-out reaches 0, and it ends in a real pause; a fade-in stops at 1
                // with the player running.
                pausePlayer();
            }
        }
    };

    private final BroadcastReceiver widgetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String name = intent.getStringExtra(EXTRA_APPWIDGET_NAME);
            int[] ids = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            for (AppWidgetBase widget : getWidgets()) {
                // Only the widget whose name matches the extra is updated, with the ids from the
                // intent.
                if (widget.getWidgetName().equals(name)) {
                    widget.updateWidget(MusicService.this, ids);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        // the last song played is the queue until a new one is opened
        Song saved = AppPrefs.getCurrentSong(this);
        // cursorId -1 means nothing was saved, leaving the queue empty and position -1. A restored
        // song is not prepared here, so the first play opens it.
        if (saved.cursorId != -1) {
            originalQueue.add(saved);
            playingQueue.add(saved);
            position = 0;
        }
        registerReceiver(widgetReceiver, new IntentFilter(ACTION_APPWIDGET_UPDATE));
        setShakeEnabled(AppPrefs.isShakeChangeSong(this));
        PlayerController.onServiceCreated(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no action and falls through to START_NOT_STICKY.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_QUIT.equals(action)) {
            quit();
        } else if (ACTION_TOGGLE_PAUSE.equals(action)) {
            togglePlayPause();
        } else if (ACTION_NEXT.equals(action)) {
            playNextSong(true);
        } else if (ACTION_PREVIOUS.equals(action)) {
            playPreviousSong();
        } else if (ACTION_SHUFFLE.equals(action)) {
            setShuffleMode(shuffleMode == 1 ? 0 : 1);
        } else if (ACTION_REPEAT.equals(action)) {
            // Cycles off, all, one, then back to off.
            setRepeatMode((repeatMode + 1) % 3);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Pending fader steps are dropped before the player is released, and progress is saved
        // while the player is still readable.
        handler.removeCallbacksAndMessages(null);
        saveProgress();
        unregisterReceiver(widgetReceiver);
        setShakeEnabled(false);
        player.release();
        PlayerController.onServiceDestroyed();
        super.onDestroy();
    }

    // ---- queue ----

    /**
     * Replaces the queue and opens the song at startPosition; in shuffle mode that song comes
     * first and the others follow in a shuffled order.
     */
    public void openQueue(List<Song> songs, int startPosition, boolean startPlaying) {
        saveProgress();
        // Both lists are copies, so later changes to the caller's list leave the queue alone.
        originalQueue = new ArrayList<>(songs);
        playingQueue = new ArrayList<>(songs);
        // Clamps only from above: 5 songs with startPosition 9 open index 4.
        position = Math.min(startPosition, songs.size() - 1);
        if (shuffleMode == 1) {
            shuffleQueue();
        }
        // Listeners hear of the new queue before openAt sends META.
        notifyChange(QUEUE);
        openAt(position, startPlaying);
    }

    private void shuffleQueue() {
        // Example: A B C D at position 2 becomes C followed by A, B and D in random order, at
        // position 0.
        Song current = playingQueue.remove(position);
        Collections.shuffle(playingQueue);
        playingQueue.add(0, current);
        position = 0;
    }

    public Song getCurrentSong() {
        return position >= 0 && position < playingQueue.size() ? playingQueue.get(position) : null;
    }

    public List<Song> getPlayingQueue() {
        return playingQueue;
    }

    public int getQueuePosition() {
        return position;
    }

    /**
     * The song after the current one: the same one under repeat one when not forced; none (-1)
     * at the end of the queue with repeat off when not forced; otherwise the queue wraps.
     */
    public int getNextPosition(boolean force) {
        if (playingQueue.isEmpty()) {
            return -1;
        }
        // Example with 4 songs at position 3: repeat one, not forced, gives 3; repeat off, not
        // forced, gives -1; repeat all or forced gives 0.
        if (repeatMode == 2 && !force) {
            return position;
        }
        if (position + 1 >= playingQueue.size() && repeatMode == 0 && !force) {
            return -1;
        }
        return (position + 1) % playingQueue.size();
    }

    public int getPreviousPosition() {
        if (playingQueue.isEmpty()) {
            return -1;
        }
        // Adding the size keeps the result non-negative: position 0 of 4 gives 3.
        return (position - 1 + playingQueue.size()) % playingQueue.size();
    }

    public void playNextSong(boolean force) {
        int next = getNextPosition(force);
        // -1, from an empty queue or the end with repeat off, leaves playback as it is.
        if (next >= 0) {
            playSongAt(next, true);
        }
    }

    public void playPreviousSong() {
        int previous = getPreviousPosition();
        if (previous >= 0) {
            playSongAt(previous, true);
        }
    }

    public int getShuffleMode() {
        return shuffleMode;
    }

    /**
     * The current song stays current: turning shuffle on puts it first, turning it off returns to
     * the order the queue was opened in.
     */
    public void setShuffleMode(int mode) {
        if (mode == shuffleMode) {
            return;
        }
        shuffleMode = mode;
        // With no current song only the mode changes; the queue is left as it is.
        if (position >= 0) {
            if (mode == 1) {
                shuffleQueue();
            } else {
                Song current = getCurrentSong();
                playingQueue = new ArrayList<>(originalQueue);
                // indexOf matches by cursorId through Song.equals; a song not found falls back to
                // index 0.
                position = Math.max(0, playingQueue.indexOf(current));
            }
            notifyChange(QUEUE);
        }
        notifyChange(SHUFFLE);
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int mode) {
        // Stored as given; onStartCommand keeps it in 0 to 2.
        repeatMode = mode;
        notifyChange(REPEAT);
    }

    // ---- player ----

    public void playSongAt(int newPosition, boolean startPlaying) {
        saveProgress();
        openAt(newPosition, startPlaying);
    }

    // the old song's position is saved by the caller, while that song is still the current one
    private void openAt(int newPosition, boolean startPlaying) {
        position = newPosition;
        openCurrent();
        // Saved so onCreate can restore this song as a one-song queue.
        AppPrefs.setCurrentSong(this, getCurrentSong());
        notifyChange(META);
        if (startPlaying) {
            play();
        } else {
            notifyChange(STATE);
        }
    }

    private boolean openCurrent() {
        // A running fade is stopped so it cannot pause or change the volume of the new song.
        handler.removeCallbacks(fader);
        prepared = false;
        completed = false;
        Song song = getCurrentSong();
        if (song == null) {
            return false;
        }
        try {
            // reset returns a used player to the idle state that setDataSource needs; prepare then
            // blocks the calling thread.
            player.reset();
            player.setDataSource(song.data);
            player.prepare();
            prepared = true;
            // The next play of this song is added to history.
            freshStart = true;
            if (AppPrefs.isRememberPlayedPosition(this)) {
                player.seekTo((int) DataManager.getInstance().getGreenDAOHelper().getPlayedPosition(song));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return prepared;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void play() {
        // A song restored in onCreate or cut off by an error is opened here on demand.
        if (!prepared && !openCurrent()) {
            return;
        }
        handler.removeCallbacks(fader);
        if (AppPrefs.isFadeVolume(this)) {
            volume = 0f;
            fadeStep = 0.05f;
            handler.post(fader);
        } else {
            volume = 1f;
        }
        // Volume is set before start so a fade-in begins from silence.
        player.setVolume(volume, volume);
        player.start();
        completed = false;
        // Counted once per open or per completion: resuming after a pause does not add it to
        // history again, and a song with a null id is never added.
        if (freshStart) {
            freshStart = false;
            Song song = getCurrentSong();
            if (song.id != null) {
                DataManager.getInstance().getGreenDAOHelper().saveSongToHistory(song);
            }
        }
        notifyChange(STATE);
    }

    public void pause() {
        if (!isPlaying()) {
            return;
        }
        handler.removeCallbacks(fader);
        // The player keeps running until the fader reaches 0 and calls pausePlayer, so isPlaying
        // stays true during the fade.
        if (AppPrefs.isFadeVolume(this)) {
            fadeStep = -0.05f;
            handler.post(fader);
        } else {
            pausePlayer();
        }
    }

    private void pausePlayer() {
        player.pause();
        saveProgress();
        notifyChange(STATE);
    }

    public void togglePlayPause() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    public void seekTo(int millis) {
        if (prepared) {
            player.seekTo(millis);
        }
    }

    public int getSongProgress() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getSongDuration() {
        return prepared ? player.getDuration() : 0;
    }

    /**
     * The sleep timer's and the user's quit: playback stops and so does the service.
     */
    public void quit() {
        handler.removeCallbacks(fader);
        if (isPlaying()) {
            pausePlayer();
        }
        // true removes the notification along with the foreground state.
        stopForeground(true);
        stopSelf();
    }

    private void saveProgress() {
        Song song = getCurrentSong();
        if (prepared && song != null && song.id != null && AppPrefs.isRememberPlayedPosition(this)) {
            // A finished song stores 0, so it next starts from the beginning.
            DataManager.getInstance().getGreenDAOHelper().savePlayedPosition(song, completed ? 0 : player.getCurrentPosition());
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Both flags are set before saveProgress so the finished song stores 0 and its next start
        // counts as a play.
        freshStart = true;
        completed = true;
        saveProgress();
        if (repeatMode == 2) {
            // Repeat one restarts the same prepared song without reopening it.
            play();
            return;
        }
        int next = getNextPosition(false);
        if (next >= 0) {
            playSongAt(next, true);
        } else {
            // At the end of the queue with repeat off, the last song stays current.
            notifyChange(STATE);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        notifyChange(STATE);
        // Returning true marks the error handled, so onCompletion is not called for it; the next
        // play reopens the song because prepared is false.
        return true;
    }

    public void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    // ---- shake to change song ----

    public void setShakeEnabled(boolean enabled) {
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Unregistering first means repeated calls never register twice; without an accelerometer
        // nothing is registered.
        sensorManager.unregisterListener(this);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (enabled && sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Acceleration magnitude in g: a device at rest reads about 1.0, so going over 2.5 takes a
        // hard shake, and the 1000 ms gap lets one shake skip one song.
        double gForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        long now = SystemClock.elapsedRealtime();
        if (gForce > 2.5 && now - lastShake > 1000) {
            lastShake = now;
            playNextSong(true);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // ---- listeners, events, widgets ----

    private void notifyChange(int what) {
        for (PlaybackListener callback : PlayerController.getCallbacks()) {
            switch (what) {
                case META:
                    callback.onPlayingMetaChanged();
                    break;
                case STATE:
                    callback.onPlayStateChanged();
                    break;
                case QUEUE:
                    callback.onQueueChanged();
                    break;
                case REPEAT:
                    callback.onRepeatModeChanged();
                    break;
                default:
                    callback.onShuffleModeChanged();
            }
        }
        // Only song and play-state changes touch the notification and post a PlaybackEvent:
        // STARTED when playing, PAUSED when prepared but not playing, otherwise STOPPED.
        if (what == META || what == STATE) {
            updateNotification();
            EventBus.getDefault().post(new PlaybackEvent(isPlaying() ? PlaybackState.STARTED
                    : prepared ? PlaybackState.PAUSED : PlaybackState.STOPPED));
        }
        // Widgets are refreshed for every kind of change.
        updateWidgets();
    }

    /**
     * While playing, the service runs in the foreground with a notification of the song that
     * opens the player screen.
     */
    private void updateNotification() {
        if (!isPlaying()) {
            // false keeps the notification shown while leaving the foreground.
            stopForeground(false);
            return;
        }
        // Android 8.0 and later require a channel before posting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("playback", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        Song song = getCurrentSong();
        // Notification id 1 is reused, so each call replaces the one notification.
        startForeground(1, new NotificationCompat.Builder(this, "playback")
                .setSmallIcon(R.drawable.ic_notification_music)
                .setContentTitle(song.getTitle())
                .setContentText(song.getArtistName())
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, PlayerActivity.class), 0))
                .build());
    }

    private AppWidgetBase[] getWidgets() {
        return new AppWidgetBase[]{AppWidget_4x1_Card.getInstance(), AppWidget_4x1_Classic.getInstance(),
                AppWidget_4x2.getInstance(), AppWidget_4x5.getInstance(), AppWidget_5x1.getInstance(),
                AppWidget_5x2.getInstance(), AppWidget_5x5.getInstance()};
    }

    private void updateWidgets() {
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        for (AppWidgetBase widget : getWidgets()) {
            int[] ids = manager.getAppWidgetIds(new ComponentName(this, widget.getClass()));
            // Widget types with no placed instances are skipped.
            if (ids.length > 0) {
                widget.updateWidget(this, ids);
            }
        }
    }
}
