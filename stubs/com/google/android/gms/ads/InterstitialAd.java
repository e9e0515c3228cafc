// Plain stand-in for the ads SDK's InterstitialAd (an ad service is not rebuilt): it never holds a loaded ad.
package com.google.android.gms.ads;

public class InterstitialAd {
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
