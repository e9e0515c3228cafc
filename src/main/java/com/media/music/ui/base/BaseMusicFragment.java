package com.media.music.ui.base;

import android.os.Bundle;

import com.media.music.events.PlaybackEvent;
import com.media.music.ui.songs.SongAdapter;
import com.media.music.ui.songs.SongItemListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A fragment listing songs. The rows mark the playing song, so they are redrawn whenever the
 * playing song or the play state changes.
 */
public abstract class BaseMusicFragment extends BaseFragment implements SongItemListener {
    protected SongAdapter songAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaybackEvent(PlaybackEvent event) {
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
