/*
 * Drives a 4x2 player widget with a progress bar, as a singleton. updateWidget renders titles,
 * elapsed and total times, progress and controls through renderWidget. It then starts a Glide
 * cover load on the UI thread, whose result goes out as a partial update holding only the image,
 * and starts a 250 ms refresh loop on a Handler. The loop re-renders the text and progress on each
 * tick and reposts itself only while the service is playing. Each new updateWidget call cancels
 * the per-instance cover request and refresh runnable before replacing them.
 */
package com.media.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.media.music.utils.ToastUtils;
import com.utility.DebugLog;

public class AppWidget_4x2 extends AppWidgetBase {
    private static AppWidget_4x2 instance;
    private static int imageSize;
    private static float cornerRadius;
    private Target<Bitmap> coverRequest;
    /**
     * A Handler built with new Handler() is bound to the constructing thread's looper, so refresh
     * ticks run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * The currently posted loop runnable, kept so that the next updateWidget can remove its
     * pending post.
     */
    private Runnable refreshTask = null;

    public synchronized static AppWidget_4x2 getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x2();
        }
        return instance;
    }

    @Override
    public int getLayoutId(Context context) {
        // Uses the compact layout only on a portrait phone whose screen isSmallScreen does not
        // flag. A tablet, landscape orientation or a small screen selects the large variant.
        return !isTablet(context) && !isLandscape(context) && !isSmallScreen(context)
                ? R.layout.app_widget_small : R.layout.app_widget_small_large;
    }

    @Override
    public void updateWidget(final MusicService service, final int[] appWidgetIds) {
        if (service == null) {
            return;
        }
        this.appWidgetIds = appWidgetIds;
        if (handler == null) {
            handler = new Handler();
        }
        // Renders the full widget at once, so text and controls update before the cover arrives or
        // the first tick runs.
        renderWidget(service, appWidgetIds);

        // Load the album cover async and push it into the widget once loaded
        final Song song = AppPrefs.getCurrentSong(service);
        if (imageSize == 0)
            imageSize = service.getResources()
                    .getDimensionPixelSize(R.dimen.app_widget_small_image_size);

        if (cornerRadius == 0)
            cornerRadius = service.getResources()
                    .getDimension(R.dimen.app_widget_card_radius);

        final Context appContext = service.getApplicationContext();
        service.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The earlier request held by this instance goes to Glide.clear before the field is
                // replaced.
                if (coverRequest != null)
                    Glide.clear(coverRequest);

                // Requests a square of imageSize pixels, and centerCrop fills it by cropping the
                // longer side of the source around its centre.
                coverRequest = ArtworkLoader.RequestBuilder.of(Glide.with(appContext), song)
                        .setSkipCache(true)
                        .build()
                        .create()
                        .centerCrop()
                        .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                applyBitmap(null);
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                applyBitmap(resource);
                            }

                            // Builds a fresh RemoteViews holding only the image, not the text and
                            // progress set by renderWidget, and sends it through pushPartialUpdate
                            // rather than pushUpdate.
                            private void applyBitmap(Bitmap resource) {
                                final RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
                                if (resource == null) {
                                    // If the load fails, the bundled default cover is decoded
                                    // instead, so the old song's art is still replaced.
                                    Bitmap img = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                    views.setImageViewBitmap(com.utility.R.id.image, img);
                                } else {
                                    // Scale bitmap
                                    resource = scaleBitmap(service.getResources(), resource);
                                    Bitmap img = createRoundedBitmap(resource, imageSize, imageSize,
                                            cornerRadius, 0, 0, 0);
                                    views.setImageViewBitmap(com.utility.R.id.image, img);
                                }
                                pushPartialUpdate(service, views, appWidgetIds);
                            }
                        });
            }
        });

        // Stop the previously posted refresh loop before starting a new one
        if (refreshTask != null) {
            handler.removeCallbacks(refreshTask);
        }
        // Each tick rebuilds the whole widget with the current position. At 250 ms, the elapsed
        // time and the progress bar refresh four times a second while playing.
        refreshTask = new Runnable() {
            @Override
            public void run() {
                if (service == null) {
                    return;
                }
                renderWidget(service, appWidgetIds);
                // Reposts only while playing. After a pause the loop renders once more with the
                // paused state and then stops until the next updateWidget.
                if (service.isPlaying()) {
                    handler.postDelayed(this, 250);
                }
            }
        };
        // The first tick comes 250 ms after the immediate render above.
        handler.postDelayed(refreshTask, 250);
    }

    @Override
    protected int[] getWidgetSize() {
        return new int[]{250, 200, 4};
    }

    private void renderWidget(MusicService service, int[] appWidgetIds) {
        DebugLog.loge("app_widget_small_4x2");
        if (service == null) {
            return;
        }
        // Stores the ids on the instance, as updateWidget also does, because each tick calls this
        // method directly.
        this.appWidgetIds = appWidgetIds;
        final RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        linkButtons(service, views);

        final Song song = AppPrefs.getCurrentSong(service);
        final boolean playerIsPlaying = service.isPlaying();
        // With cursorId -1 only the no-song message is shown, and no times, titles or progress are
        // set.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                // Times and progress are set only when a title or artist exists.
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                views.setTextViewText(com.utility.R.id.text, song.artistName);
                // The elapsed text comes from getSongProgress. The end time uses the stored song's
                // duration, while the bar takes service.getSongDuration() as its total.
                long position = service.getSongProgress();
                views.setTextViewText(R.id.endTime, ToastUtils.formatDuration(song.duration));
                views.setTextViewText(R.id.startTime, ToastUtils.formatDuration(position));
                // The bar's maximum is 100, and the final false keeps it determinate rather than
                // spinning.
                views.setProgressBar(
                        R.id.pb_playing_song,
                        100,
                        ToastUtils.getProgressPercent(position, service.getSongDuration()),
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
    public String getWidgetName() {
        return "app_widget_small_4x2";
    }

    @Override
    public int getWidgetType() {
        return 2;
    }
}
