/*
 * Keeps the editor guide's state in the "editor_guide" preferences: a show count and an off flag.
 * Both read as their defaults (0 and false) until written, and GuideDialog is what writes them.
 */
package com.media.music.ui.editor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How often the editor's guide opened by itself, and whether the user turned it off.
 */
public class GuidePrefs {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("editor_guide", Context.MODE_PRIVATE);
    }

    public static boolean isGuideDisabled(Context context) {
        return prefs(context).getBoolean("disabled", false);
    }

    public static int getGuideShowCount(Context context) {
        return prefs(context).getInt("show_count", 0);
    }

    static void setGuideDisabled(Context context) {
        prefs(context).edit().putBoolean("disabled", true).apply();
    }

    static void countGuideShown(Context context) {
        // Read, then write the value plus one, so a count of 2 becomes 3; apply stores it
        // asynchronously.
        prefs(context).edit().putInt("show_count", getGuideShowCount(context) + 1).apply();
    }
}
