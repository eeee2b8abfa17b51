/*
 * Looks up the primary color resource through the given context.
 */
package me.welretor.ui.util;

import android.content.Context;

import me.welretor.R;

public class UIUtils {
    public static int getPrimaryColor(Context context) {
        return context.getResources().getColor(R.color.primary);
    }
}
