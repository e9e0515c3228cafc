package com.media.music.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.media.music.pservices.PlayerController;
import com.media.music.ui.player.PlayerActivity;

/**
 * "Play on lock screen": while enabled, turning the screen off during playback opens the player
 * screen, so it is the first thing shown when the screen comes back on.
 */
public class LockScreenManager {
    private static BroadcastReceiver screenOffReceiver;

    public static void enable(Context context) {
        if (screenOffReceiver != null) return;
        screenOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (PlayerController.isPlaying()) {
                    c.startActivity(new Intent(c, PlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        };
        context.getApplicationContext().registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    public static void disable(Context context) {
        if (screenOffReceiver == null) return;
        context.getApplicationContext().unregisterReceiver(screenOffReceiver);
        screenOffReceiver = null;
    }
}
