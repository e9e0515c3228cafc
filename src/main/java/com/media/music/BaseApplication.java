/*
 * Application subclass that stores itself in a static field, so code without a Context can reach
 * the app.
 */
package com.media.music;

import android.app.Application;

public class BaseApplication extends Application {

    public static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
