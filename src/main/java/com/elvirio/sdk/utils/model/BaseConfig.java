/*
 * Base class holding one interval behind final accessors that subclasses cannot override.
 */
package com.elvirio.sdk.utils.model;

public class BaseConfig {

    // the show interval, in milliseconds
    private long interval;

    public final void setInterval(long interval) {
        this.interval = interval;
    }

    public final long getInterval() {
        return interval;
    }
}
