/*
 * Writes error-level messages to the Android log under one fixed tag.
 */
package me.welretor.util;

import android.util.Log;

public class DDLog {
    public static void e(String message) {
        Log.e("WelreTor", message);
    }
}
