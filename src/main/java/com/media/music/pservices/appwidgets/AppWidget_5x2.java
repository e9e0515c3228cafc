/*
 * Draws the two-row widget with titles, elapsed and total time, a progress bar and controls, and
 * keeps it current while music plays. updateWidget draws once right away, then schedules
 * refreshTask on the instance's Handler. Each run redraws the full views, starts a new Glide
 * artwork load on the UI thread, and reposts itself after 250 ms only if the service is still
 * playing. Artwork goes out in a separate RemoteViews holding only the image, sent with
 * pushPartialUpdate. The singleton owns the handler, the pending task and the latest Glide target;
 * image size and corner radius are cached in static fields.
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
import com.media.music.pservices.artwork.ArtworkLoader.RequestBuilder;
import com.media.music.utils.ToastUtils;
import com.utility.DebugLog;

/**
 * Two-row widget showing the current song with playback controls and progress.
 */
public class AppWidget_5x2 extends AppWidgetBase {
    /**
     * Created lazily by the synchronized getInstance, so handler, task and target are shared by
     * every caller.
     */
    private static AppWidget_5x2 instance;
    /**
     * 0 means unread; it is read inside refreshTask, so the first artwork load waits for the first
     * delayed run.
     */
    private static int imageSize = 0;
    private static float cardRadius = 0;

    /**
     * Latest Glide target, cleared before each new request so one instance never keeps two artwork
     * loads going.
     */
    private Target<Bitmap> imageTarget;

    /**
     * A Handler built without arguments binds to the Looper of the thread that creates the
     * singleton, so every refresh run executes on that thread.
     */
    private Handler handler = new Handler();
    /**
     * The refresh loop currently scheduled; each updateWidget call replaces it.
     */
    private Runnable refreshTask = null;

    public synchronized static AppWidget_5x2 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x2();
        }

        return instance;
    }

    @Override
    public void updateWidget(final MusicService service, final int[] widgetIds) {
        DebugLog.loge("app_widget_5x2");
        if(service == null)
            return;
        appWidgetIds = widgetIds;
        if (handler == null)
            handler = new Handler();
        // Immediate redraw, so the widget reflects this call before the first delayed run.
        updateViews(service, widgetIds);
        // Removing the previous task before building a new one keeps a single refresh loop alive;
        // without it, each call made while playing would start another 250 ms loop.
        handler.removeCallbacks(refreshTask);
        // Refreshes the views and artwork every 250 ms while playing
        refreshTask = new Runnable() {
            @Override
            public void run() {
                if (service == null) return;
                // Each tick rebuilds and pushes the whole layout so that the elapsed time and
                // progress bar move forward.
                updateViews(service, widgetIds);

                // The song is read again when the task fires, so the artwork follows whatever is
                // current then, not at scheduling time.
                final Song song = AppPrefs.getCurrentSong(service);
                if (imageSize == 0) {
                    imageSize = service.getResources()
                            .getDimensionPixelSize(R.dimen.app_widget_small_image_size);
                }

                if (cardRadius == 0) {
                    cardRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
                }

                final Context appContext = service.getApplicationContext();
                // Glide's into() must run on the main thread, which the handler's thread need not
                // be.
                service.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (imageTarget != null) {
                            Glide.clear(imageTarget);
                        }

                        // Square imageSize request, center-cropped, started fresh on every tick.
                        imageTarget = RequestBuilder
                                .of(Glide.with(appContext), song)
                                .setSkipCache(true)
                                .build()
                                .create()
                                .centerCrop()
                                .into(new SimpleTarget<Bitmap>(
                                        imageSize, imageSize) {
                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        super.onLoadFailed(e, errorDrawable);
                                        setBitmap(null);
                                    }

                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        setBitmap(resource);
                                    }

                                    private void setBitmap(Bitmap bitmap) {
                                        // A fresh RemoteViews with only the image set;
                                        // pushPartialUpdate sends just this change, leaving the
                                        // text and controls from updateViews in place.
                                        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(appContext));

                                        if (bitmap == null) {
                                            views.setImageViewBitmap(com.utility.R.id.image, BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget));
                                        } else {
                                            Bitmap b = scaleBitmap(service.getResources(), bitmap);
                                            // Only the first radius argument gets cardRadius and
                                            // the other three are 0, unlike the classic widget.
                                            b = createRoundedBitmap(b, imageSize, imageSize, cardRadius, 0, 0, 0);
                                            views.setImageViewBitmap(com.utility.R.id.image, b);
                                        }

                                        pushPartialUpdate(service, views, widgetIds);

                                    }
                                });

                    }
                });

                // Reposting only while playing ends the loop on pause: the first run after
                // playback stops still redraws once, then nothing is scheduled until updateWidget
                // is called again.
                if (service.isPlaying()) {
                    handler.postDelayed(this, 250);
                }
            }
        };
        // The first run is delayed 250 ms whether or not music is playing, so the artwork is
        // loaded at least once per call.
        handler.postDelayed(refreshTask, 250);
    }

    @Override
    protected int[] getWidgetSize() {
        return new int[]{350, 200, 4};
    }

    /**
     * Builds and pushes the complete layout; called once directly from updateWidget and again on
     * each refresh tick.
     */
    private void updateViews(MusicService service, int[] widgetIds) {
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        linkButtons(service, views);
        final boolean isPlaying = service.isPlaying();

        Song song = AppPrefs.getCurrentSong(service);
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                views.setTextViewText(com.utility.R.id.text, song.artistName);
                // Times and progress are filled only when a title or artist exists; the start time
                // uses the service's current position, while the end time uses the duration stored
                // on the song.
                int position = service.getSongProgress();
                views.setTextViewText(R.id.endTime, ToastUtils.formatDuration(song.duration));
                views.setTextViewText(R.id.startTime, ToastUtils.formatDuration(position));
                // The bar's maximum is 100, so getProgressPercent's result is shown as a
                // percentage of the service's own duration; false keeps the bar determinate.
                views.setProgressBar(R.id.pb_playing_song, 100, ToastUtils.getProgressPercent(position, service.getSongDuration()), false);
            }
            showShuffleAndRepeat(service, views);

            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);
            pushUpdate(service, views, widgetIds);

        } else {
            // No current song: message shown, controls hidden, and nothing else is set.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            pushUpdate(service, views, widgetIds);
        }
    }

    @Override
    public int getLayoutId(Context context) {
        // Always this layout; unlike the classic widget, no configure step is triggered.
        return R.layout.app_widget_5x2;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x2";
    }

    @Override
    public int getWidgetType() {
        return 2;
    }
}
