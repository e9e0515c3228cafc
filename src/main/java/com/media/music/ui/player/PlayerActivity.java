/*
 * Player screen that keeps its title and play/pause icon in step with PlayerController and runs a
 * once-a-second progress tick while playing and visible. The tick chain starts on resume and on
 * every play-state change, and it stops on pause or once playback is no longer playing.
 */
package com.media.music.ui.player;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.pservices.PlayerController;
import com.media.music.ui.base.BaseActivity2;
import com.media.music.ui.player.fragments.player.PlayingPlayerFragment;

/**
 * The player screen: the spinning cover, the song's title, previous, play/pause and next.
 */
public class PlayerActivity extends BaseActivity2 {
    private final Handler handler = new Handler();
    private TextView tvTitle;
    private ImageButton btnPlayPause;

    // while playing, the listeners get a progress tick every second
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            // Runs once even when paused, so listeners get one update before the chain ends.
            onPlaybackProgress();
            if (PlayerController.isPlaying()) {
                // Reposts only while playing; a paused player ends the chain until restartProgress
                // runs again.
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppPrefs.isPlayOnLockScreen(this)) {
            // With the lock-screen preference on, this window can show above the keyguard.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        setContentView(R.layout.activity_player);
        applyTheme(findViewById(R.id.player_root));
        tvTitle = findViewById(R.id.tv_player_title);
        // The selected state lets a marquee-ellipsized title scroll.
        tvTitle.setSelected(true);
        btnPlayPause = findViewById(R.id.btn_player_play_pause);
        btnPlayPause.setOnClickListener(v -> PlayerController.togglePlayPause());
        findViewById(R.id.btn_player_prev).setOnClickListener(v -> PlayerController.playPrevious());
        findViewById(R.id.btn_player_next).setOnClickListener(v -> PlayerController.playNext());
        // On recreation the fragment manager restores the cover fragment itself, and adding it
        // again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fr_player_cover, PlayingPlayerFragment.newInstance()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateViews();
        restartProgress();
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(progressTick);
        super.onPause();
    }

    private void restartProgress() {
        // Removing pending ticks first keeps a single chain; two chains would tick twice per
        // second.
        handler.removeCallbacks(progressTick);
        handler.post(progressTick);
    }

    private void updateViews() {
        tvTitle.setText(PlayerController.getCurrentSong().getTitle());
        btnPlayPause.setImageResource(PlayerController.isPlaying() ? R.drawable.ic_player_pause : R.drawable.ic_player_play);
    }

    @Override
    public void onPlayingMetaChanged() {
        super.onPlayingMetaChanged();
        updateViews();
    }

    @Override
    public void onPlayStateChanged() {
        super.onPlayStateChanged();
        updateViews();
        // Restarting here is what resumes ticking once playback starts again.
        restartProgress();
    }
}
