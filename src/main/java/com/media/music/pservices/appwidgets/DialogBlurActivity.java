/*
 * Widget setting screen: it reads the widget id from the launching intent, sets a cancelled result
 * up front, and shows the subclass's widget layout scaled from its dp size. The OK button marks
 * the widget configured through AppWidgetBase.setConfigured, lets the subclass redraw it, and
 * returns an OK result.
 */
package com.media.music.pservices.appwidgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.pservices.appwidgets.base.AppWidgetBase;

/**
 * Setting dialog of a placed widget: shows the widget's layout; OK refreshes the widget.
 */
public abstract class DialogBlurActivity extends Activity {
    Context context;
    int appWidgetId;

    protected abstract int[] getWidgetSize();

    protected abstract void refreshWidget();

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        final Intent result = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Cancelled is set first so that leaving with Back returns a cancelled result that still
        // carries the widget id; only OK replaces it.
        setResult(RESULT_CANCELED, result);
        setContentView(R.layout.activity_widget_setting);

        float density = getResources().getDisplayMetrics().density;
        int[] size = getWidgetSize();
        ViewGroup preview = findViewById(R.id.widget_preview);
        // The sizes are in dp; e.g. 320 x 100 at density 2.0 gives a 640 x 200 pixel preview.
        preview.addView(getLayoutInflater().inflate(getLayoutId(), preview, false),
                new FrameLayout.LayoutParams((int) (size[0] * density), (int) (size[1] * density)));
        findViewById(R.id.btn_widget_ok).setOnClickListener(v -> {
            AppWidgetBase.setConfigured(context, appWidgetId);
            refreshWidget();
            setResult(RESULT_OK, result);
            finish();
        });
    }
}
