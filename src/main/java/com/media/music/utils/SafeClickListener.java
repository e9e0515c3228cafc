/*
 * onClick passes a tap to onSafeClick only when it is at least 600 ms after the last one passed
 * on.
 */
package com.media.music.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Drops taps that come within 600 ms of the last accepted one.
 */
public abstract class SafeClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 600;
    /**
     * Starting at -600 lets the first tap through even early after boot, e.g. now 100 gives a gap
     * of 700.
     */
    private long lastClickTime = -MIN_INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}
