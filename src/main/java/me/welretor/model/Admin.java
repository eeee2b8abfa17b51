/*
 * Gson target for the bundled event config; only its time zone name is read.
 */
package me.welretor.model;

public class Admin {
    private String timeZone;

    public String getTimeZone() {
        return timeZone;
    }
}
