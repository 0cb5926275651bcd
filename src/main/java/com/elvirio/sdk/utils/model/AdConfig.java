/*
 * Plain mutable holder for one parsed configuration: each setter stores its argument as given and
 * each getter hands the field back, so a value reads as 0 or null until its setter has run. No
 * setter checks or copies its argument.
 */
package com.elvirio.sdk.utils.model;

import com.elvirio.sdk.core.internal.ReportInfo;

import java.util.Map;

/**
 * The configuration ConfigLoader parses.
 */
public final class AdConfig {

    private int version;
    private int timeout;
    private ReportInfo reportInfo;
    private String host;
    private Events events;
    /**
     * Held and returned as the very map passed to setInstances, so later changes to that map show
     * through getInstanceMap.
     */
    private Map<String, TrackingConfig> instances;
    // no parser sets these two; they keep their defaults
    private int debugMode;
    private int crashEnabled;

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setReportInfo(ReportInfo reportInfo) {
        this.reportInfo = reportInfo;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setEvents(Events events) {
        this.events = events;
    }

    public void setInstances(Map<String, TrackingConfig> instances) {
        this.instances = instances;
    }

    /**
     * Returns what setReportInfo stored; the getter's name differs from both the field and the
     * setter.
     */
    public ReportInfo getReport() {
        return reportInfo;
    }

    public String getHost() {
        return host;
    }

    public Map<String, TrackingConfig> getInstanceMap() {
        return instances;
    }

    public Events getEvents() {
        return events;
    }

    public int getDebugMode() {
        return debugMode;
    }

    public int getCrashEnabled() {
        return crashEnabled;
    }
}
