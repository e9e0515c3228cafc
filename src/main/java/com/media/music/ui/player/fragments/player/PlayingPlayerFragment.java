/*
 * Player page that shows the current song's cover in a circular image and spins it one full turn
 * every 30 seconds while playback runs. Playback changes arrive by two routes. One is
 * PlaybackListener callbacks, registered with the host PlayerActivity only between onResume and
 * onPause; the other is PlaybackEvent messages on the EventBus, registered only while the view
 * exists. Spinning is started and stopped through setSpinning, which clears the animation and
 * restarts it after a short delay if playback is still on. While the empty-screen ad view is
 * visible, the cover is hidden.
 */
package com.media.music.ui.player.fragments.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.AppConfig;
import com.media.music.common.state.PlaybackState;
import com.media.music.data.models.Song;
import com.media.music.events.PlaybackEvent;
import com.media.music.pservices.PlayerController;
import com.media.music.pservices.listeners.PlaybackListener;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.custom.CircleImageView;
import com.media.music.ui.player.PlayerActivity;
import com.media.music.utils.AdUtils;
import com.media.music.utils.AdViews;
import com.media.music.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class PlayingPlayerFragment extends BaseFragment implements PlaybackListener {
    @BindView(R.id.iv_song_avatar) CircleImageView ivSongAvatar;
    @BindView(R.id.ll_ads_container_empty) LinearLayout llAdsContainerEmpty;
    private Unbinder unbinder;
    private Context context;
    private RotateAnimation spinAnimation;

    public static PlayingPlayerFragment newInstance() {
        Bundle args = new Bundle();
        PlayingPlayerFragment fragment = new PlayingPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //--------------------------------------------------------------------
    //LifeCycle
    //--------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored for the casts in onResume and onPause, so the host activity must be a
        // PlayerActivity.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playing_player, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The unbind and unregister in onDestroyView below undo this. They must stay paired, or events
        // would reach a fragment whose views are null.
        EventBus.getDefault().register(this);

        // This runs on every layout change. It rebuilds the animation; a spin that is already
        // running goes on (so do the progress ticks below).
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            createSpinAnimation();
            updateSpinState();
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((PlayerActivity) context).addPlaybackListener(this);
        // Refreshes the cover on each resume, because song changes made while paused were not
        // delivered to this listener.
        showSongCover(PlayerController.getCurrentSong());
    }

    @Override
    public void onPause() {
        super.onPause();
        ((PlayerActivity) context).removePlaybackListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showSongCover(PlayerController.getCurrentSong());
        loadAds();
    }

    /**
     * Pivots at the view's centre, 30,000 ms per turn, linear and repeating forever; each later
     * startAnimation call uses whichever object was built last.
     */
    private void createSpinAnimation() {
        spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(30000);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setInterpolator(new LinearInterpolator());
    }

    public void showSongCover(Song song) {
        if (song != null) {
            // song.data is passed as the image source with the default cover as placeholder; with
            // no song the default cover fills both roles.
            ToastUtils.loadImage(getContext(), song.data, R.drawable.ic_img_song_default_big, ivSongAvatar);
        } else {
            ToastUtils.loadImage(getContext(), R.drawable.ic_img_song_default_big,
                    R.drawable.ic_img_song_default_big, ivSongAvatar);
        }
    }

    /**
     * Starts a spin only when no animation is attached, so the frequent progress callback does not
     * restart the rotation from 0 degrees on every tick; when not playing, it always stops the
     * spin.
     */
    public void updateSpinState() {
        if (PlayerController.isPlaying()) {
            if (ivSongAvatar == null || ivSongAvatar.getAnimation() == null) setSpinning(true);
        } else {
            setSpinning(false);
        }
    }

    /**
     * Always clears first; when starting, it waits 200 ms and then re-checks that playback is on
     * and the cover is still bound and visible, so a pause or an ad within that window leaves the
     * cover still.
     */
    public void setSpinning(boolean spin) {
        if (ivSongAvatar != null) {
            ivSongAvatar.clearAnimation();
            if (spin) {
                new Handler().postDelayed(() -> {
                    if (PlayerController.isPlaying()
                            && ivSongAvatar != null
                            && ivSongAvatar.getVisibility() == View.VISIBLE) {
                        ivSongAvatar.startAnimation(spinAnimation);
                    }
                },  200);
            }
        }
    }

    /**
     * Delivered on the main thread; every state other than STARTED stops the spin.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlaybackEvent playbackEvent) {
        if (playbackEvent.getState() == PlaybackState.STARTED) {
            setSpinning(true);
        } else {
            setSpinning(false);
        }
    }

    @Override
    public void loadAds() {
        super.loadAds();
        try {
            if (AppConfig.adsEnabled
                    && !AdUtils.adsRemoved
                    && getUserVisibleHint()) {
                // The cover is hidden while the ad view is visible. The callback passed to addAdView
                // shows it again. Any exception is caught, and visibility stays as it was.
                AdUtils.addAdView(llAdsContainerEmpty, AdViews.emptyScreenAdView, view -> {
                    ivSongAvatar.setVisibility(View.VISIBLE);
                });
                if (AdViews.emptyScreenAdView != null && AdViews.emptyScreenAdView.getVisibility() == View.VISIBLE) {
                    ivSongAvatar.setVisibility(View.INVISIBLE);
                } else {
                    ivSongAvatar.setVisibility(View.VISIBLE);
                }
            } else {
                // With ads off, ads removed or the page not user-visible, the cover always shows.
                ivSongAvatar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //--------------------------------------------------------------------
    //Playback Listener Callbacks
    //--------------------------------------------------------------------

    @Override
    public void onAttachedToPlayer() {

    }

    @Override
    public void onDetachedFromPlayer() {

    }

    @Override
    public void onSongChanged() {
        showSongCover(PlayerController.getCurrentSong());
    }

    @Override
    public void onRepeatChanged() {

    }

    @Override
    public void onShuffleChanged() {

    }

    @Override
    public void onPlaybackPaused() {
        // Pausing stops the spin, while starting only refreshes the cover; the spin then resumes
        // through onPlaybackProgress or the EventBus event.
        setSpinning(false);
    }

    @Override
    public void onPlaybackStarted() {
        showSongCover(PlayerController.getCurrentSong());
    }

    @Override
    public void onPlaybackProgress() {
        updateSpinState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the view fields, and the null checks in setSpinning and updateSpinState
        // rely on that for delayed callbacks.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
