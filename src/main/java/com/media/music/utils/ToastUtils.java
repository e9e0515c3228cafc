package com.media.music.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.ui.custom.glide.model.SongPathModel;
import com.utility.UtilsLib;

import java.util.Locale;

/**
 * App-wide helpers: toasts, keyboard, time text, image loading and backgrounds.
 */
public class ToastUtils {

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showOrHideKeyboard(Activity activity, boolean show) {
        UtilsLib.showOrHideKeyboard(activity, show);
    }

    /**
     * "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Position as a percentage 0..100 of duration; 0 when the duration is unknown.
     */
    public static int getProgressPercent(long position, long duration) {
        if (duration <= 0) {
            return 0;
        }
        return (int) (position * 100 / duration);
    }

    /**
     * An audio file path loads the picture embedded in the file; album art Uris/Strings and
     * drawable ids load directly.
     */
    public static void loadImage(Context context, Object model, int placeholder, ImageView imageView) {
        if (model instanceof String && ((String) model).startsWith("/")) {
            model = new SongPathModel((String) model);
        }
        Glide.with(context).load(model).placeholder(placeholder).error(placeholder).dontAnimate().into(imageView);
    }

    public static void loadAvatar(Context context, String songPath, ImageView imageView) {
        loadImage(context, new SongPathModel(songPath), R.drawable.ic_img_song_default, imageView);
    }

    /**
     * Top-to-bottom gradient from two colour resources.
     */
    public static Drawable createBackground(Context context, int startColor, int endColor) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{ContextCompat.getColor(context, startColor), ContextCompat.getColor(context, endColor)});
    }

    /**
     * The language of the first locale that names this country, e.g. "vn" gives "vi"; "en" when
     * none does.
     */
    public static String getLanguageByCountry(Context context, String country) {
        for (Locale locale : Locale.getAvailableLocales()) {
            if (locale.getCountry().equalsIgnoreCase(country)) {
                return locale.getLanguage();
            }
        }
        return "en";
    }

    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
