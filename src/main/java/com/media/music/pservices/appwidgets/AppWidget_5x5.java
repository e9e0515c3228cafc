/*
 * Draws the large widget with screen-sized artwork, queue position, progress and controls,
 * refreshing it every 250 ms while music plays. updateWidget draws once, then swaps any pending
 * refreshTask for a new one on the instance's Handler. Each run redraws the layout, requests
 * artwork sized to the shorter screen edge on the UI thread, and reposts itself only while the
 * service is playing. Artwork is sent as an image-only RemoteViews through pushPartialUpdate, used
 * just as Glide returns it. The singleton holds the handler, the pending task and the latest Glide
 * target, which is cleared before each new request.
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
import com.media.music.pservices.artwork.ArtworkLoader.RequestBuilder;
import com.media.music.pservices.util.DisplayUtils;
import com.media.music.utils.ToastUtils;
import com.utility.DebugLog;

/**
 * A big-size app widget that shows artwork and more controls.
 */
public class AppWidget_5x5 extends AppWidgetBase {
    /**
     * Created lazily by the synchronized getInstance, so the refresh loop and Glide target are
     * shared across callers.
     */
    private static AppWidget_5x5 instance;

    /**
     * Latest artwork request, cleared on the UI thread before the next one starts.
     */
    private Target<Bitmap> imageTarget;

    /**
     * Bound to the Looper of the thread that first creates the singleton; all refresh runs are
     * posted there.
     */
    private Handler handler = new Handler();
    /**
     * Currently scheduled refresh; replaced on each updateWidget call.
     */
    private Runnable refreshTask = null;

    public synchronized static AppWidget_5x5 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x5();
        }

        return instance;
    }

    @Override
    public void updateWidget(final MusicService service, final int[] widgetIds) {
        DebugLog.loge("app_widget_5x5");
        if (service == null)
            return;
        appWidgetIds = widgetIds;
        if (handler == null)
            handler = new Handler();
        // Immediate redraw so the widget updates before the first delayed run.
        updateViews(service, widgetIds);
        // Cancelling the old task first keeps exactly one loop; otherwise each call made during
        // playback would add another 250 ms loop.
        handler.removeCallbacks(refreshTask);
        // Refreshes the views and artwork every 250 ms while playing
        refreshTask = new Runnable() {
            @Override
            public void run() {
                if (service == null) return;
                // The whole layout is rebuilt each tick so position, progress and play icon stay
                // current.
                updateViews(service, widgetIds);

                final Song song = AppPrefs.getCurrentSong(service);

                // Recomputed on every tick; a 1080 by 2340 screen gives a 1080 by 1080 target.
                Point displaySize = DisplayUtils.getScreenSize(service);
                final int imageSize = Math.min(displaySize.x, displaySize.y);

                final Context appContext = service.getApplicationContext();
                // Glide's into() must run on the main thread, so the request is posted there.
                service.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (imageTarget != null) {
                            Glide.clear(imageTarget);
                        }

                        // No centerCrop here, unlike the smaller widgets.
                        imageTarget = RequestBuilder
                                .of(Glide.with(appContext), song)
                                .setSkipCache(true)
                                .build()
                                .create()
                                .into(new SimpleTarget<Bitmap>(
                                        imageSize, imageSize) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        setBitmap(resource);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        super.onLoadFailed(e, errorDrawable);
                                        setBitmap(null);
                                    }

                                    private void setBitmap(Bitmap bitmap) {
                                        // A fresh RemoteViews holding only the image, so the
                                        // partial push leaves text and controls from updateViews
                                        // untouched.
                                        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(appContext));

                                        if (bitmap == null) {
                                            views.setImageViewBitmap(com.utility.R.id.image, BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget));
                                        } else {
                                            // The loaded bitmap is used as delivered, with no
                                            // scaling or rounding.
                                            views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                        }

                                        pushPartialUpdate(service, views, widgetIds);

                                    }
                                });

                    }
                });

                // Reposting only while playing stops the loop after pause: one more redraw
                // happens, then none until updateWidget is called again.
                if (service.isPlaying()) {
                    handler.postDelayed(this, 250);
                }
            }
        };
        // The first run always comes 250 ms later, even when paused, so artwork loads at least
        // once per call.
        handler.postDelayed(refreshTask, 250);
    }

    @Override
    protected int[] getWidgetSize() {
        return new int[]{350, 550, 4};
    }

    /**
     * Builds and pushes the full layout; used directly by updateWidget and by every refresh tick.
     */
    private void updateViews(MusicService service, int[] widgetIds) {
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        linkButtons(service, views);
        final boolean isPlaying = service.isPlaying();

        Song song = AppPrefs.getCurrentSong(service);
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            // Title and subtitle are hidden one by one rather than through a shared container.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(com.utility.R.id.title, View.GONE);
                views.setViewVisibility(com.utility.R.id.text, View.GONE);
            } else {
                views.setViewVisibility(com.utility.R.id.title, View.VISIBLE);
                views.setViewVisibility(com.utility.R.id.text, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                // The service's queue position is shown 1-based against the queue size: index 4 in
                // a 12-song queue reads "5/12".
                views.setTextViewText(R.id.position, (service.getQueuePosition() + 1) + "/" + service.getPlayingQueue().size());
                views.setTextViewText(com.utility.R.id.text, getSongSubtitle(song));
                // Progress is measured against the duration stored on the song, not the service's
                // duration.
                views.setProgressBar(R.id.pb_playing_song, 100, ToastUtils.getProgressPercent(service.getSongProgress(), song.duration), false);
                // Shuffle and repeat are only refreshed when a title or artist exists; otherwise
                // those views keep what the layout defines.
                showShuffleAndRepeat(service, views);
            }

            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);
            pushUpdate(service, views, widgetIds);

        } else {
            // No current song: message shown, controls hidden, no artwork request.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            pushUpdate(service, views, widgetIds);
        }
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_5x5;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x5";
    }

    @Override
    public int getWidgetType() {
        return 5;
    }

}
