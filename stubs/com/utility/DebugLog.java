// Stand-in for the com.utility library (not served by any registry): logging helper.
package com.utility;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void loge(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void loge(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
