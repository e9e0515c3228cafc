/*
 * Binds to MusicService from onStart to onStop and registers itself with PlayerController and
 * EventBus for the same span. Screens register their listeners through addPlaybackListener. Each
 * callback from the player is fanned out to a snapshot of those listeners. The connected flag
 * links the two paths: a listener added while the service is bound gets the connect pair at once,
 * so it never waits for a later callback. A SONG_LIST_CHANGED event arrives on the main thread and
 * goes out as onMediaStoreChanged.
 */
package com.media.music.ui.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;

import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.PlayerController;
import com.media.music.pservices.listeners.PlaybackListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity bound to MusicService while started. It holds the playback listeners of its screens
 * and sends them the service's callbacks, each with its counterpart of the player's set.
 */
public class BaseActivity2 extends BaseActivity implements PlaybackListener {
    /**
     * Dispatch follows insertion order, and addPlaybackListener keeps entries unique.
     */
    private final List<PlaybackListener> playbackListeners = new ArrayList<>();
    /**
     * True from the service connection until a disconnect or onStop; it decides whether a new
     * listener is caught up immediately.
     */
    private boolean connected;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Set before forwarding, so a listener added during this dispatch still gets
            // onServiceConnected exactly once, through addPlaybackListener.
            connected = true;
            BaseActivity2.this.onServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            connected = false;
            BaseActivity2.this.onServiceDisconnected();
        }
    };

    /**
     * One dispatch step, applied to each listener by dispatch; the callbacks below pass it as a
     * lambda.
     */
    private interface Call {
        void on(PlaybackListener listener);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadBannerAds();
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlayerController.addCallback(this);
        EventBus.getDefault().register(this);
        // BIND_AUTO_CREATE starts the service if needed; onServiceConnected arrives later and
        // asynchronously.
        bindService(new Intent(this, MusicService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        // Unbinding does not call onServiceDisconnected, so the flag is cleared here and listeners
        // get no disconnect pair on stop.
        unbindService(connection);
        connected = false;
        EventBus.getDefault().unregister(this);
        // Registrations are undone in the reverse order of onStart.
        PlayerController.removeCallback(this);
        super.onStop();
    }

    public void addPlaybackListener(PlaybackListener listener) {
        // A listener that is already present is ignored, so it never gets the connect pair twice.
        if (!playbackListeners.contains(listener)) {
            playbackListeners.add(listener);
            if (connected) {
                listener.onServiceConnected();
                listener.onAttachedToPlayer();
            }
        }
    }

    public void removePlaybackListener(PlaybackListener listener) {
        playbackListeners.remove(listener);
    }

    private void dispatch(Call call) {
        // Iterating over a copy lets a listener add or remove listeners during its callback; the
        // change applies from the next dispatch.
        for (PlaybackListener listener : new ArrayList<>(playbackListeners)) {
            call.on(listener);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == EventType.SONG_LIST_CHANGED) {
            onMediaStoreChanged();
        }
    }

    @Override
    public void onServiceConnected() {
        dispatch(l -> {
            l.onServiceConnected();
            l.onAttachedToPlayer();
        });
    }

    @Override
    public void onServiceDisconnected() {
        dispatch(l -> {
            l.onServiceDisconnected();
            l.onDetachedFromPlayer();
        });
    }

    @Override
    public void onPlayingMetaChanged() {
        dispatch(l -> {
            l.onPlayingMetaChanged();
            l.onSongChanged();
        });
    }

    @Override
    public void onPlayStateChanged() {
        // Read once, so every listener gets the same started or paused call.
        boolean playing = PlayerController.isPlaying();
        dispatch(l -> {
            l.onPlayStateChanged();
            if (playing) {
                l.onPlaybackStarted();
            } else {
                l.onPlaybackPaused();
            }
        });
    }

    @Override
    public void onRepeatModeChanged() {
        dispatch(l -> {
            l.onRepeatModeChanged();
            l.onRepeatChanged();
        });
    }

    @Override
    public void onShuffleModeChanged() {
        dispatch(l -> {
            l.onShuffleModeChanged();
            l.onShuffleChanged();
        });
    }

    @Override
    public void onQueueChanged() {
        dispatch(PlaybackListener::onQueueChanged);
    }

    @Override
    public void onMediaStoreChanged() {
        dispatch(PlaybackListener::onMediaStoreChanged);
    }

    @Override
    public void onPlaybackProgress() {
        dispatch(PlaybackListener::onPlaybackProgress);
    }

    protected void applyTheme(View root) {
        setupContainer(root);
    }

    /**
     * Hook for the screen's banner, called once its views are set up.
     */
    protected void loadBannerAds() {
    }

    /**
     * Ads stand-in: no ads SDK is built in, so no banner loads and its container stays hidden.
     */
    protected void showBannerAd(ViewGroup container, String adUnitId) {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }
}
