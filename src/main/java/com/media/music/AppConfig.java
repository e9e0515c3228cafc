package com.media.music;

public class AppConfig {
    /**
     * The free version shows ads; PRO stays false until a purchase says otherwise.
     */
    public static boolean adsEnabled = true;
    public static boolean PRO = false;
}
