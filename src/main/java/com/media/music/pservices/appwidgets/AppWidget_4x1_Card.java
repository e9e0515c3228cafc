/*
 * Renders the 4x1 card home-screen widget from the current song stored in AppPrefs, using one
 * shared instance. updateWidget builds a single RemoteViews and pushes it at once with titles and
 * button icons. It then starts a Glide artwork load on the UI thread, and the load's callback sets
 * the image on that same RemoteViews and pushes it again. The image size and corner radius are
 * read from resources once and kept in static fields. pendingRequest holds the latest artwork
 * load, so a newer update cancels the older one.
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

public class AppWidget_4x1_Card extends AppWidgetBase {

    /**
     * Created on the first getInstance call and reused after that, so pendingRequest carries over
     * between updates.
     */
    private static AppWidget_4x1_Card instance;

    /**
     * Filled on the first update that shows a song; a value of zero means it has not been read
     * yet.
     */
    private static int cachedImageSize;
    private static float cachedCornerRadius;

    /**
     * Read and written only inside the runOnUiThread task, so all access stays on the main thread.
     */
    private Target<Bitmap> pendingRequest;

    /**
     * synchronized keeps two threads that call this at the same moment from each creating an
     * instance.
     */
    public static synchronized AppWidget_4x1_Card getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x1_Card();
        }
        return instance;
    }

    @Override
    protected int[] getWidgetSize() {
        return new int[]{350, 80, 4};
    }

    /**
     * The checks run in order, so a device that passes isNote8 gets that layout even if isS8 or
     * isLargeScreen would also pass; the default card layout is used only when all three fail.
     */
    @Override
    public int getLayoutId(Context context) {
        if (isNote8(context)) return R.layout.app_widget_card_note8;
        if (isS8(context)) return R.layout.app_widget_card_s8;
        if (isLargeScreen(context)) return R.layout.app_widget_card_lager;
        return R.layout.app_widget_card;
    }

    @Override
    public void updateWidget(final MusicService service, final int[] appWidgetIds) {
        DebugLog.loge("app_widget_4x1_card");
        // When service is null nothing is drawn and the stored appWidgetIds keep their previous
        // value.
        if (service == null) return;
        this.appWidgetIds = appWidgetIds;
        final int layoutId = getLayoutId(service);
        final RemoteViews views = new RemoteViews(service.getPackageName(), layoutId);
        linkButtons(service, views);
        final boolean isPlaying = service.isPlaying();

        final Song song = AppPrefs.getCurrentSong(service);
        // A cursorId of -1 means there is no current song; the else branch then shows the message,
        // hides the controls and pushes once.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // The title block is hidden only when both fields are empty; if only one is empty, the
            // block still shows.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                views.setTextViewText(com.utility.R.id.text, getSongSubtitle(song));
            }

            views.setImageViewResource(R.id.button_toggle_play_pause,
                    isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);

            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            // This first push shows the text and buttons right away; the artwork comes later
            // through a second push of the same views.
            pushUpdate(service, views, appWidgetIds);

            // Read once per process, so later updates reuse these values even when getLayoutId
            // picks a different layout.
            if (cachedImageSize == 0) {
                cachedImageSize = service.getResources()
                        .getDimensionPixelSize(R.dimen.app_widget_card_image_size);
            }
            if (cachedCornerRadius == 0) {
                cachedCornerRadius = service.getResources()
                        .getDimension(R.dimen.app_widget_card_radius);
            }

            final Context context = service.getApplicationContext();

            // Glide's into must be called on the main thread, and running here also keeps every
            // use of pendingRequest on that thread.
            service.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The previous request goes to Glide.clear before the field is replaced, so only the
                    // newest song's request is kept.
                    if (pendingRequest != null) {
                        Glide.clear(pendingRequest);
                    }

                    // setSkipCache(true) makes ArtworkLoader load from the song's file path rather
                    // than its album id; centerCrop is added on top of the builder that create
                    // returns.
                    pendingRequest = ArtworkLoader.RequestBuilder.of(Glide.with(context), song)
                            .setSkipCache(true)
                            .build()
                            .create()
                            .centerCrop()
                            .into(new SimpleTarget<Bitmap>(cachedImageSize, cachedImageSize) {
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    setArtwork(null);
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    setArtwork(resource);
                                }

                                private void setArtwork(Bitmap bitmap) {
                                    if (bitmap == null) {
                                        Bitmap bmDefault = BitmapFactory.decodeResource(context.getResources(),
                                                R.drawable.ic_cover_widget);
                                        views.setImageViewBitmap(com.utility.R.id.image, bmDefault);
                                    }else{
                                        // The artwork is scaled, then cut to a cachedImageSize
                                        // square, with the radius on two of the four corner
                                        // arguments and zero on the other two.
                                        Bitmap roundedBitmap = createRoundedBitmap(
                                                scaleBitmap(context.getResources(), bitmap),
                                                cachedImageSize, cachedImageSize,
                                                cachedCornerRadius, 0, cachedCornerRadius, 0);
                                        views.setImageViewBitmap(com.utility.R.id.image, roundedBitmap);
                                    }
                                    // Pushes the RemoteViews built above, now with the image set,
                                    // to the ids this update was called with.
                                    pushUpdate(service, views, appWidgetIds);
                                }
                            });
                }
            });

        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            pushUpdate(service, views, appWidgetIds);
        }

    }

    @Override
    public String getWidgetName() {
        return "app_widget_4x1_card";
    }

    @Override
    public int getWidgetType() {
        return 1;
    }
}
