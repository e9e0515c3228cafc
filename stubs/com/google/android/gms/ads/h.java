// Plain stand-in for the ads SDK's InterstitialAd (an ad service is not rebuilt): it never holds a loaded ad.
package com.google.android.gms.ads;

public class h {
    /** isLoaded */
    public boolean a() {
        return false;
    }

    /** show */
    public void b() {
    }
}
