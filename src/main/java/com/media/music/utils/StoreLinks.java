package com.media.music.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.media.mp3player.audioplayer.musicplayer.R;

/**
 * The Settings rows that leave the app: the store pages (pro version, rate), a feedback e-mail and
 * sharing the app's store link.
 */
public class StoreLinks {

    public static void openProVersion(Context context) {
        openStorePage(context, context.getString(R.string.pro_version_package));
    }

    public static void rateApp(Context context) {
        openStorePage(context, context.getPackageName());
    }

    public static void sendFeedback(Context context) {
        String subject = context.getString(R.string.feedback_subject, context.getString(R.string.app_name));
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(Intent.createChooser(intent, subject));
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_app_title)));
    }

    /**
     * The store app's page, or the web page when no store app is installed.
     */
    private static void openStorePage(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
