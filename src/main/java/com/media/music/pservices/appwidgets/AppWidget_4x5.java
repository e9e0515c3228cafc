/*
 * Drives the large 4x5 player widget, which adds a queue position and a screen-sized cover, as a
 * singleton. updateWidget renders text, times, progress and controls at once, then posts a 250 ms
 * refresh task on a Handler. Each tick re-renders the widget and restarts a Glide cover load on
 * the UI thread, clearing the previous request first, and sends the bitmap in a partial update.
 * The task reposts itself only while the service is playing. Because the cover is requested only
 * from that task, the first image arrives after the first 250 ms tick.
 */
package com.media.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.data.models.Song;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.appwidgets.base.AppWidgetBase;
import com.media.music.pservices.artwork.ArtworkLoader;
import com.media.music.pservices.util.DisplayUtils;
import com.media.music.utils.ToastUtils;
import com.utility.DebugLog;

public class AppWidget_4x5 extends AppWidgetBase {
    private static AppWidget_4x5 instance;
    /**
     * Cover load from the latest tick. It is cleared on the next tick before being replaced.
     */
    private Target<Bitmap> coverRequest;
    private Handler handler = new Handler();
    /**
     * The posted refresh runnable. It is removed before updateWidget replaces it, so an earlier
     * loop's pending tick is dropped.
     */
    private Runnable refreshTask = null;

    public synchronized static AppWidget_4x5 getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x5();
        }
        return instance;
    }

    @Override
    public void updateWidget(final MusicService service, final int[] appWidgetIds) {
        DebugLog.loge("app_widget_big_4x5");
        if (service == null) {
            return;
        }
        this.appWidgetIds = appWidgetIds;

        if (handler == null) {
            handler = new Handler();
        }
        // Immediate render of text and controls. The cover is not requested here, only inside the
        // refresh task.
        renderWidget(service, appWidgetIds);

        // Stop the previously posted refresh loop before starting a new one
        if (refreshTask != null) {
            handler.removeCallbacks(refreshTask);
        }
        refreshTask = new Runnable() {
            @Override
            public void run() {
                if (service == null) {
                    return;
                }
                // Each tick re-renders the whole widget and then starts a fresh cover load, so
                // while playing the artwork is requested every 250 ms.
                renderWidget(service, appWidgetIds);

                // Load the album cover async and push it into the widget once loaded

                final Song song = AppPrefs.getCurrentSong(service);
                // The cover is requested as a square the size of the screen's shorter side. For
                // example, a 1080x2340 screen gives a 1080x1080 target.
                Point point = DisplayUtils.getScreenSize(service);
                final int minScreen = Math.min(point.x, point.y);
                final Context appContext = service.getApplicationContext();
                service.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (coverRequest != null)
                            Glide.clear(coverRequest);

                        // No centerCrop is applied here. The delivered bitmap is set as it is,
                        // without the scaling and rounding used by the smaller widgets.
                        coverRequest = ArtworkLoader.RequestBuilder.of(Glide.with(appContext), song)
                                .setSkipCache(true)
                                .build()
                                .create()
                                .into(new SimpleTarget<Bitmap>(minScreen, minScreen) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        applyBitmap(resource);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        super.onLoadFailed(e, errorDrawable);
                                        applyBitmap(null);
                                    }

                                    private void applyBitmap(Bitmap resource) {
                                        // Holds only the image and goes out through
                                        // pushPartialUpdate, leaving the text and progress from
                                        // renderWidget out of this update.
                                        final RemoteViews views = new RemoteViews(
                                                service.getPackageName(), getLayoutId(service));
                                        if (resource == null) {
                                            Bitmap img = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                            views.setImageViewBitmap(com.utility.R.id.image, img);
                                        } else {
                                            views.setImageViewBitmap(com.utility.R.id.image, resource);
                                        }
                                        pushPartialUpdate(service, views, appWidgetIds);
                                    }
                                });
                    }
                });
                // Reposts only while playing. Once paused, the task runs one final tick, including
                // a cover load, and then stops.
                if (service.isPlaying()) {
                    handler.postDelayed(this, 250);
                }
            }
        };
        handler.postDelayed(refreshTask, 250);
    }

    @Override
    protected int[] getWidgetSize() {
        return new int[]{250, 350, 4};
    }

    /**
     * Called only after updateWidget has checked service for null, which is why it has no null
     * check of its own.
     */
    private void renderWidget(MusicService service, int[] appWidgetIds) {
        final RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        linkButtons(service, views);

        final boolean playerIsPlaying = service.isPlaying();
        final Song song = AppPrefs.getCurrentSong(service);
        // A cursorId of -1 means no song. The message is shown instead of the controls, and no
        // text, times or progress are set.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                // This layout has no shared title container, so title and text are hidden one by
                // one. Position, times and progress are set only when they show.
                views.setViewVisibility(com.utility.R.id.title, View.GONE);
                views.setViewVisibility(com.utility.R.id.text, View.GONE);
            } else {
                views.setViewVisibility(com.utility.R.id.title, View.VISIBLE);
                views.setViewVisibility(com.utility.R.id.text, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                // Shows the 1-based queue position over the queue length. For example,
                // getQueuePosition 2 in a queue of 10 displays 3/10.
                views.setTextViewText(
                        R.id.position,
                        String.valueOf(service.getQueuePosition() + 1)
                                + "/"
                                + String.valueOf(service.getPlayingQueue().size()));
                views.setTextViewText(com.utility.R.id.text, getSongSubtitle(song));
                // The bar's percentage uses the stored song's duration as its total, the same
                // value shown as the end time, not service.getSongDuration().
                long position = service.getSongProgress();
                views.setTextViewText(R.id.endTime, ToastUtils.formatDuration(song.duration));
                views.setTextViewText(R.id.startTime, ToastUtils.formatDuration(position));
                views.setProgressBar(
                        R.id.pb_playing_song,
                        100,
                        ToastUtils.getProgressPercent(position, song.duration),
                        false);
            }
            showShuffleAndRepeat(service, views);
            views.setImageViewResource(R.id.button_toggle_play_pause,
                    playerIsPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);
            pushUpdate(service, views, appWidgetIds);
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            pushUpdate(service, views, appWidgetIds);
        }
    }

    @Override
    public int getLayoutId(Context context) {
        // Always the same layout, with no tablet, orientation or small-screen variant.
        return R.layout.app_widget_big;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_big_4x5";
    }

    @Override
    public int getWidgetType() {
        return 5;
    }
}
