/*
 * Draws the classic one-row widget for the song stored as current in AppPrefs, using the running
 * MusicService for play state. updateWidget fills a RemoteViews with titles and control icons and
 * pushes it at once. It then asks Glide, on the UI thread, for the artwork, and pushes the same
 * views again once the bitmap or a fallback cover is set, so the text never waits on the image.
 * The single instance keeps the latest Glide target between calls, while artwork size and corner
 * radius are read once into static fields.
 */
package com.media.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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
import com.utility.DebugLog;

/**
 * Simple widget to show currently playing album art along
 * with play/pause and next track buttons.
 */
public class AppWidget_5x1 extends AppWidgetBase {
    /**
     * Created lazily by getInstance, which is synchronized so concurrent callers share one
     * instance.
     */
    private static AppWidget_5x1 instance;
    /**
     * 0 means not yet read from resources; the first update that has a song fills it, and later
     * updates reuse it.
     */
    private static int imageSize = 0;
    /**
     * Same lazy rule as imageSize; if the resource itself were 0 it would simply be read again on
     * every update.
     */
    private static float cardRadius = 0;

    /**
     * Latest artwork request; only touched inside the UI-thread runnable, where it is cleared
     * before the next request replaces it.
     */
    private Target<Bitmap> imageTarget;

    public synchronized static AppWidget_5x1 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x1();
        }

        return instance;
    }

    @Override
    protected int[] getWidgetSize() {
        return new int[]{350, 80, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        // The layout is the same either way; the check only decides whether configure runs first,
        // which happens when the widget is neither configured nor waiting for configuration.
        if(isConfigured(context) || isConfigPending(context))
            return R.layout.app_widget_classic_5x1;
        else
            configure(context);
        return R.layout.app_widget_classic_5x1;
    }

    @Override
    public void updateWidget(MusicService service, int[] widgetIds) {
        DebugLog.loge("app_widget_5x1_classic");
        // With no service nothing is drawn and the widget ids are not stored.
        if(service == null)
            return;
        // Stored in the inherited field before any view work, so it holds the ids of the latest
        // call even when no song is set.
        appWidgetIds = widgetIds;
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        linkButtons(service, views);
        final boolean isPlaying = service.isPlaying();
        Song song = AppPrefs.getCurrentSong(service);
        // A cursorId of -1 marks "no current song"; that case takes the else branch, which shows
        // the message and hides the controls.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            // The title block is hidden only when both fields are empty; if just one is empty the
            // block stays visible and that text view shows nothing.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                views.setTextViewText(com.utility.R.id.text, getSongSubtitle(song));
            }
            showShuffleAndRepeat(service, views);

            // The icon reflects isPlaying as sampled at the top, so a later play state change
            // needs another updateWidget call to show.
            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            // This first push shows text and buttons without waiting for artwork; the image view
            // keeps its previous content until the Glide callback pushes again.
            pushUpdate(service, views, widgetIds);

            if (imageSize == 0) {
                imageSize = service.getResources()
                        .getDimensionPixelSize(R.dimen.app_widget_classic_image_size);
            }

            if (cardRadius == 0) {
                cardRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
            }

            // Glide.with on the application context ties the request to the application's
            // lifecycle rather than to a screen.
            final Context appContext = service.getApplicationContext();
            // Glide's into() must be called on the main thread, so the request is posted there
            // from whatever thread called updateWidget.
            service.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the newest target is kept; the earlier one goes through Glide.clear before it
                    // is replaced.
                    if (imageTarget != null) {
                        Glide.clear(imageTarget);
                    }

                    // Requests a square imageSize by imageSize bitmap for the current song,
                    // center-cropped to fill it; every update starts a fresh request.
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
                                    // A failed load still ends in a push, with the bundled cover
                                    // instead of artwork.
                                    super.onLoadFailed(e, errorDrawable);
                                    setBitmap(null);
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                    setBitmap(resource);
                                }

                                // Writes into the same views object built above, so the second
                                // push resends titles and buttons along with the image; the
                                // fallback cover is neither scaled nor rounded, while loaded art
                                // gets cardRadius in the first and third radius arguments and 0 in
                                // the other two.
                                private void setBitmap(Bitmap bitmap) {
                                    if(bitmap == null) {
                                        bitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                        views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                    }else {
                                        Bitmap b = scaleBitmap(service.getResources(), bitmap);
                                        b = createRoundedBitmap(b, imageSize, imageSize, cardRadius, 0, cardRadius, 0);
                                        views.setImageViewBitmap(com.utility.R.id.image, b);
                                    }
                                    pushUpdate(service, views, widgetIds);
                                }
                            });
                }
            });

        } else {
            // No artwork request happens here, and any earlier imageTarget is left as it is.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            pushUpdate(service, views, widgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        // The same string is logged at the top of updateWidget.
        return "app_widget_5x1_classic";
    }

    @Override
    public int getWidgetType() {
        return 1;
    }
}
