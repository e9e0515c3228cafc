package com.media.music.utils;

import android.view.View;

/**
 * The shared, already loaded empty-screen ad. No ads SDK is built in, so nothing fills it and it
 * stays null.
 */
public class AdViews {
    public static View emptyScreenAdView;
}
