/*
 * Shared base for the home-screen widget providers. The framework's update callback does not draw.
 * It broadcasts ACTION_APPWIDGET_UPDATE with the widget name and ids to receivers registered at
 * runtime. Subclasses build RemoteViews, wire the transport buttons to service intents with
 * linkButtons, reflect shuffle and repeat with showShuffleAndRepeat, and push the views through
 * pushUpdate or pushPartialUpdate. A private preferences file records, per provider class, whether
 * its setting dialog was confirmed (setConfigured, isConfigured) or has been opened (configure,
 * isConfigPending).
 */
package com.media.music.pservices.appwidgets.base;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.widget.RemoteViews;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.models.Song;
import com.media.music.pservices.MusicService;

/**
 * Base of the home-screen widgets. MusicService draws them through updateWidget; the framework's
 * update broadcast only asks a running MusicService to do so.
 */
public abstract class AppWidgetBase extends AppWidgetProvider {
    private static final String PREFS = "app_widgets";

    /**
     * Ids a subclass can set for configure; when null, ids() falls back to every placed widget of
     * this provider class.
     */
    protected int[] appWidgetIds;

    public abstract int getLayoutId(Context context);

    public abstract void updateWidget(MusicService service, int[] appWidgetIds);

    public abstract String getWidgetName();

    protected abstract int[] getWidgetSize();

    public abstract int getWidgetType();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intent intent = new Intent(MusicService.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(MusicService.EXTRA_APPWIDGET_NAME, getWidgetName());
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        // FLAG_RECEIVER_REGISTERED_ONLY keeps manifest-declared receivers from being launched, so
        // only receivers registered at runtime get the request.
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        context.sendBroadcast(intent);
    }

    protected void linkButtons(Context context, RemoteViews views) {
        views.setOnClickPendingIntent(R.id.button_toggle_play_pause, serviceIntent(context, MusicService.ACTION_TOGGLE_PAUSE));
        views.setOnClickPendingIntent(R.id.button_next, serviceIntent(context, MusicService.ACTION_NEXT));
        views.setOnClickPendingIntent(R.id.button_prev, serviceIntent(context, MusicService.ACTION_PREVIOUS));
        views.setOnClickPendingIntent(R.id.ib_shuffle, serviceIntent(context, MusicService.ACTION_SHUFFLE));
        views.setOnClickPendingIntent(R.id.ib_repeat, serviceIntent(context, MusicService.ACTION_REPEAT));
    }

    /**
     * Shows shuffle on or off. Repeat modes outside 0 to 2 leave the repeat icon as the layout has it.
     */
    protected void showShuffleAndRepeat(MusicService service, RemoteViews views) {
        // Only shuffle mode 1 shows the active icon; any other value shows the inactive one.
        if (service.getShuffleMode() == 1) {
            views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
        } else {
            views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
        }
        int repeatMode = service.getRepeatMode();
        if (repeatMode == 0) {
            views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
        } else if (repeatMode == 1) {
            views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
        } else if (repeatMode == 2) {
            views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
        }
    }

    private PendingIntent serviceIntent(Context context, String action) {
        Intent intent = new Intent(action).setComponent(new ComponentName(context, MusicService.class));
        // Request code 0 for every button: the intents differ in action, so each button still gets
        // its own PendingIntent.
        return PendingIntent.getService(context, 0, intent, 0);
    }

    private int[] ids(Context context, int[] appWidgetIds) {
        // A null array means all widgets of the concrete subclass, found through getClass(), so
        // each provider updates only its own instances.
        return appWidgetIds != null ? appWidgetIds
                : AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, getClass()));
    }

    protected void pushUpdate(Context context, RemoteViews views, int[] appWidgetIds) {
        AppWidgetManager.getInstance(context).updateAppWidget(ids(context, appWidgetIds), views);
    }

    /**
     * Adds views that carry only some of the widget's state (the cover) to what it shows.
     */
    protected void pushPartialUpdate(Context context, RemoteViews views, int[] appWidgetIds) {
        // partiallyUpdateAppWidget merges these views into what the widget already shows instead
        // of replacing it, so the other parts come from an earlier pushUpdate.
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(ids(context, appWidgetIds), views);
    }

    protected boolean isTablet(Context context) {
        // A smallestScreenWidthDp of 600 or more counts as a tablet, whatever the orientation.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    protected boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private int screenSize(Context context) {
        // screenLayout packs several fields; the mask keeps only the size class.
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    protected boolean isSmallScreen(Context context) {
        return screenSize(context) == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    protected boolean isLargeScreen(Context context) {
        // Uses >=, so xlarge screens also count as large.
        return screenSize(context) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    protected boolean isNote8(Context context) {
        // The context argument is not used; the answer rests only on the Build.MODEL prefix.
        return Build.MODEL.startsWith("SM-N950");
    }

    protected boolean isS8(Context context) {
        return Build.MODEL.startsWith("SM-G950") || Build.MODEL.startsWith("SM-G955");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Called by the setting dialog on OK: the widget's provider counts as configured.
     */
    public static void setConfigured(Context context, int appWidgetId) {
        // The key is the provider's class name, the same key isConfigured reads through
        // getClass().getName(), so confirming one widget id marks every widget of that provider.
        // Nothing is stored when the id has no provider info.
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId);
        if (info != null) {
            prefs(context).edit().putBoolean(info.provider.getClassName(), true).apply();
        }
    }

    protected boolean isConfigured(Context context) {
        return prefs(context).getBoolean(getClass().getName(), false);
    }

    protected boolean isConfigPending(Context context) {
        // A separate key with a "_pending" suffix, written by configure.
        return prefs(context).getBoolean(getClass().getName() + "_pending", false);
    }

    /**
     * Opens the setting dialog of the first placed widget, once.
     */
    protected void configure(Context context) {
        // The pending flag is written before the launch and even when no dialog can be opened, so
        // isConfigPending is true after the first attempt.
        prefs(context).edit().putBoolean(getClass().getName() + "_pending", true).apply();
        int[] ids = ids(context, appWidgetIds);
        // With no placed widgets, info stays null and ids[0] is never read.
        AppWidgetProviderInfo info = ids.length == 0 ? null
                : AppWidgetManager.getInstance(context).getAppWidgetInfo(ids[0]);
        // Only a provider that declares a configure activity gets the dialog;
        // FLAG_ACTIVITY_NEW_TASK is needed because the context need not be an activity.
        if (info != null && info.configure != null) {
            context.startActivity(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                    .setComponent(info.configure)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0])
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    protected String getSongSubtitle(Song song) {
        return song.artistName;
    }

    /**
     * Center-crops the cover to a square.
     */
    protected Bitmap scaleBitmap(Resources resources, Bitmap bitmap) {
        // The square side is the shorter edge and the crop is centred; e.g. 400 x 300 gives side
        // 300 and an origin of x 50, y 0. The resources argument is not used.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
    }

    /**
     * Draws src into a width x height bitmap with the given corner radii.
     */
    protected static Bitmap createRoundedBitmap(Bitmap src, int width, int height, float topLeft,
                                                float topRight, float bottomLeft, float bottomRight) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Path path = new Path();
        // addRoundRect takes x,y radius pairs clockwise from the top-left, so each corner's value
        // appears twice and bottom-right comes before bottom-left.
        path.addRoundRect(new RectF(0, 0, width, height), new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft}, Path.Direction.CW);
        canvas.clipPath(path);
        // A null source rect draws the whole of src stretched to width x height, so a different
        // aspect ratio is distorted, not cropped; the filter flag smooths the scaling.
        canvas.drawBitmap(src, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
