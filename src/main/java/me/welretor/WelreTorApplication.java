/*
 * Stores the running Application in a static field during onCreate, so code without a Context can
 * reach it; getInstance returns null before that.
 */
package me.welretor;

import android.app.Application;

public class WelreTorApplication extends Application {
    private static WelreTorApplication sInstance;

    public static WelreTorApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
