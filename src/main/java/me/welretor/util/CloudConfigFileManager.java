/*
 * Reads the bundled event_config.json asset as UTF-8 and parses it with Gson into an Admin on
 * every call, without caching the result.
 */
package me.welretor.util;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import me.welretor.model.Admin;

public class CloudConfigFileManager {
    private static final String EVENT_CONFIG_FILE = "event_config.json";

    public static Admin getEventConfig(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(EVENT_CONFIG_FILE), "UTF-8")) {
            return new Gson().fromJson(reader, Admin.class);
        } catch (IOException e) {
            // A missing or unreadable asset becomes an unchecked IllegalStateException, so callers
            // need no try block.
            throw new IllegalStateException(e);
        }
    }
}
