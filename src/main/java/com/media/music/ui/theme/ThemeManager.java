/*
 * Keeps a fixed list of four themes and stores only the chosen index, in the default shared
 * preferences under theme_index. getCurrentTheme looks that index up in the list on every call.
 */
package com.media.music.ui.theme;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.BaseApplication;

import java.util.Arrays;
import java.util.List;

/**
 * The app's themes and the one chosen in ChangeThemeActivity (saved; the first one by default).
 */
public class ThemeManager {
    private static final String KEY_THEME = "theme_index";
    /**
     * Created by the first getInstance call; it carries no changing state, because the index lives
     * in preferences.
     */
    private static ThemeManager instance;

    private final List<ThemeColors> themes = Arrays.asList(
            new ThemeColors(R.color.theme_blue_start, R.color.theme_blue_end, R.drawable.theme_item_blue),
            new ThemeColors(R.color.theme_green_start, R.color.theme_green_end, R.drawable.theme_item_green),
            new ThemeColors(R.color.theme_purple_start, R.color.theme_purple_end, R.drawable.theme_item_purple),
            new ThemeColors(R.color.theme_dark_start, R.color.theme_dark_end, R.drawable.theme_item_dark));

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public List<ThemeColors> getThemes() {
        return themes;
    }

    public int getCurrentThemeIndex() {
        // Reads preferences on every call rather than caching, so a value just set by
        // setCurrentTheme is seen at once.
        return prefs().getInt(KEY_THEME, 0);
    }

    public ThemeColors getCurrentTheme() {
        // setCurrentTheme stores any int; the index read here must lie in 0..3, or List.get
        // throws.
        return themes.get(getCurrentThemeIndex());
    }

    public void setCurrentTheme(int index) {
        // apply writes to disk later, but updates the in-memory value at once, so the next read
        // already returns it.
        prefs().edit().putInt(KEY_THEME, index).apply();
    }

    private SharedPreferences prefs() {
        // Uses the application object as context, so no activity has to exist or be held.
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.instance);
    }
}
