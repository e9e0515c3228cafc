/*
 * Supplies DialogBlurActivity with the 4x5 widget's values and layout, plus a refresh step. That
 * step waits 50 ms, then sends two broadcasts: MusicService's update action carrying only this
 * dialog's appWidgetId, and the standard widget update to AppWidget_4x5 listing every placed 4x5
 * widget. The inherited context and appWidgetId are read when the delayed task runs.
 */
package com.media.music.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.pservices.MusicService;
import com.utility.DebugLog;

public class Act_4x5_DialogBlurActivity extends DialogBlurActivity {

    @Override
    protected int[] getWidgetSize() {
        return new int[]{250, 350, 4};
    }

    @Override
    protected void refreshWidget() {
        // The Handler takes the calling thread's Looper, so this must run on a thread that has
        // one.
        new Handler().postDelayed(() -> {
            try {
                Intent broadcastIntent = new Intent(MusicService.ACTION_APPWIDGET_UPDATE);
                broadcastIntent.putExtra(MusicService.EXTRA_APPWIDGET_NAME, "app_widget_big_4x5");
                broadcastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
                // Only receivers registered at runtime get this broadcast; receivers declared in
                // the manifest are skipped.
                broadcastIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                context.sendBroadcast(broadcastIntent);

                Intent intent = new Intent(context, AppWidget_4x5.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                ComponentName componentName = new ComponentName(context, AppWidget_4x5.class);
                int[] appWdgetIds = appWidgetManager.getAppWidgetIds(componentName);

                // With no 4x5 widget placed, only the first broadcast is sent.
                if (appWdgetIds != null && appWdgetIds.length > 0) {
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWdgetIds);
                    context.sendBroadcast(intent);
                }

            } catch (Exception e) {
                // Errors from either send are logged and not rethrown; a throw in the first send
                // also skips the second.
                DebugLog.loge(e);
            }

        }, 50);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_widget_big;
    }

}
