/*
 * Builds a 4x1 player widget as a singleton. updateWidget fills a RemoteViews with the current
 * song's titles, the shuffle and repeat state and the play/pause icon, and hands it to pushUpdate.
 * It then loads the album cover through Glide on the UI thread and pushes the same views again
 * with the cropped, rounded image. When the stored current song has cursorId -1, a no-song message
 * replaces the controls and no cover is requested. Image size and corner radius are cached in
 * static fields after the first read, and the pending cover request is kept per instance so that a
 * newer update can clear it.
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
import com.media.music.pservices.artwork.ArtworkLoader;
import com.utility.DebugLog;

public class AppWidget_4x1_Classic extends AppWidgetBase {
    private static AppWidget_4x1_Classic instance;
    /**
     * Pixel size of the square cover, read from resources once. Zero means it has not been read
     * yet, so a resource value of zero would be read again on every update.
     */
    private static int imageSize;
    private static float cornerRadius;
    /**
     * Cover load started by the last update. It is only touched inside the runOnUiThread block,
     * where Glide.clear can cancel it before a newer load replaces it.
     */
    private Target<Bitmap> coverRequest;

    /**
     * synchronized keeps two concurrent first calls from creating two instances, so every caller
     * shares one coverRequest.
     */
    public synchronized static AppWidget_4x1_Classic getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x1_Classic();
        }
        return instance;
    }

    @Override
    protected int[] getWidgetSize() {
        return new int[]{300, 80, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        // Picks the compact classic layout only on a phone in portrait whose screen isSmallScreen
        // does not flag. A tablet, landscape orientation or a small screen each select the large
        // variant.
        return !isTablet(context) && !isLandscape(context) && !isSmallScreen(context)
                ? R.layout.app_widget_classic : R.layout.app_widget_classic_large;
    }

    @Override
    public void updateWidget(final MusicService service, final int[] appWidgetIds) {
        DebugLog.loge("app_widget_4x1_classic");
        if (service == null) {
            return;
        }
        // Overwrites the ids from any earlier update. The deferred cover push uses the captured
        // parameter, not this field.
        this.appWidgetIds = appWidgetIds;
        final RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        // Buttons are linked on every update because each call builds a fresh RemoteViews that
        // carries no earlier state.
        linkButtons(service, views);

        final boolean playerIsPlaying = service.isPlaying();
        final Song song = AppPrefs.getCurrentSong(service);
        // A cursorId of -1 marks no selected song. Any other value shows the controls and starts a
        // cover load.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Set the titles and the shuffle/repeat icons
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                // Titles show when either title or artist is present.
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                views.setViewVisibility(com.utility.R.id.text, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.text, getSongSubtitle(song));
            }
            showShuffleAndRepeat(service, views);
            // Picks pause while playing and play otherwise. The icon must be set on each update
            // because the views start fresh.
            views.setImageViewResource(R.id.button_toggle_play_pause,
                    playerIsPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);
            // The first push happens before the cover is loaded, so titles and controls appear
            // without waiting for Glide. The cover arrives in a second push of this same views
            // object.
            pushUpdate(service, views, appWidgetIds);

            // Load the album cover async and push it into the widget once loaded
            if (imageSize == 0)
                imageSize = service.getResources()
                        .getDimensionPixelSize(R.dimen.app_widget_classic_image_size);

            if (cornerRadius == 0)
                cornerRadius = service.getResources()
                        .getDimension(R.dimen.app_widget_card_radius);

            // The application context is used for Glide and for resources, so the load is tied to
            // the application rather than to the service instance.
            final Context appContext = service.getApplicationContext();
            // Glide targets are started and cleared on the main thread, so both the request and
            // the coverRequest field are handled inside runOnUiThread.
            service.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The earlier request held by this instance goes to Glide.clear before the field is
                    // replaced.
                    if (coverRequest != null)
                        Glide.clear(coverRequest);

                    // The target asks for an imageSize by imageSize bitmap, and centerCrop fills
                    // that square by cropping the longer side. For example, a 600x400 source at
                    // imageSize 200 is scaled to 300x200 and cut to its middle 200x200.
                    coverRequest = ArtworkLoader.RequestBuilder.of(Glide.with(appContext), song)
                            .setSkipCache(true)
                            .build()
                            .create()
                            .centerCrop()
                            .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    // A failed load still pushes an update, using the bundled
                                    // default cover, so the previous song's image is replaced
                                    // rather than left in place.
                                    applyBitmap(null);
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    applyBitmap(resource);
                                }

                                private void applyBitmap(Bitmap resource) {
                                    if (resource == null) {
                                        Bitmap img = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                        views.setImageViewBitmap(com.utility.R.id.image, img);
                                    } else {
                                        // Scale bitmap
                                        resource = scaleBitmap(appContext.getResources(), resource);
                                        Bitmap img = createRoundedBitmap(
                                                resource,
                                                imageSize,
                                                imageSize,
                                                cornerRadius, 0, cornerRadius, 0
                                        );
                                        views.setImageViewBitmap(com.utility.R.id.image, img);
                                    }
                                    // Pushes the whole views again, titles and controls included,
                                    // because this is the object built earlier in updateWidget
                                    // with the image now added.
                                    pushUpdate(service, views, appWidgetIds);
                                }
                            });
                }
            });
        } else {
            // With no song, only the message and the hidden controls are pushed. No cover request
            // is made, and any earlier coverRequest is left as it is.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            pushUpdate(service, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        return "app_widget_4x1_classic";
    }

    @Override
    public int getWidgetType() {
        return 1;
    }
}
