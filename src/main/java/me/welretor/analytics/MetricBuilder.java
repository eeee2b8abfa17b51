/*
 * Builds one line of text of the form "Metric <type> <name> key=value …" through chained
 * addMetadata calls, and track writes that line to the error log through DDLog.
 */
package me.welretor.analytics;

import me.welretor.util.DDLog;

public class MetricBuilder {
    private final StringBuilder mMetric;

    private MetricBuilder(String type, String name) {
        mMetric = new StringBuilder("Metric ").append(type).append(' ').append(name);
    }

    public static MetricBuilder create(String type, String name) {
        return new MetricBuilder(type, name);
    }

    public MetricBuilder addMetadata(String key, String value) {
        mMetric.append(' ').append(key).append('=').append(value);
        return this;
    }

    /**
     * Logs the text as it stands at that moment; for example, create("action",
     * "x").addMetadata("View", "y") logs "Metric action x View=y".
     */
    public void track() {
        DDLog.e(mMetric.toString());
    }
}
