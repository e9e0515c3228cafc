package com.media.music.utils;

import android.view.View;
import android.view.ViewGroup;

public class AdUtils {

    /**
     * Set after the "remove ads" purchase.
     */
    public static boolean adsRemoved;

    public interface Callback {
        void onAdClosed(View adView);
    }

    public static void addAdView(ViewGroup container, View adView) {
        addAdView(container, adView, null);
    }

    /**
     * Moves the shared ad view into container. The callback is for an ad that closes itself; the
     * stand-in ad view has no close event, so it is not called.
     */
    public static void addAdView(ViewGroup container, View adView, Callback callback) {
        if (container == null || adView == null || adsRemoved) {
            return;
        }
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.removeAllViews();
        container.addView(adView);
    }
}
