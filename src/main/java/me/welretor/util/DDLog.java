package me.welretor.util;

import android.util.Log;

public class DDLog {
    private static final String TAG = "WelreTor";

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
