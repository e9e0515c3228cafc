package com.media.music.ui.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * The language chosen in Settings: "auto" (the device's language) or a code "xx" / "xx-YY" of
 * R.array.language_codes. Activities apply it when they are created (BaseActivity).
 */
public class LanguageUtils {
    private static final String KEY_LANGUAGE = "app_language";

    public static String getLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_LANGUAGE, "auto");
    }

    public static void setLanguage(Context context, String code) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_LANGUAGE, code).apply();
    }

    /**
     * A context whose resources are in the saved language; it also becomes the default locale.
     */
    public static Context localize(Context context) {
        String code = getLanguage(context);
        Locale locale;
        if ("auto".equals(code)) {
            locale = Resources.getSystem().getConfiguration().locale;
        } else {
            String[] split = code.split("-");
            locale = split.length > 1 ? new Locale(split[0], split[1]) : new Locale(code);
        }
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
