/*
 * Reads the stored user ID from the private "state" preferences file, returning an empty string
 * when no ID has been saved.
 */
package me.welretor;

import android.content.Context;

public class StateManager {
    public static final String PREFERENCES = "state";
    public static final String USER_ID = "userId";

    public static String getUserId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(USER_ID, "");
    }
}
