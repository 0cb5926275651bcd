/*
 * Describes one HTTP request and delivers its result. newRequest returns a ConfigValue builder
 * whose build() copies the settings into a fresh hub. execute() runs that request on the calling
 * thread, while send() runs it on TaskExecutor and hands the outcome to EventForwarder.
 * setCallback must be called on the hub that is sent, since the listener is not part of
 * ConfigValue.
 */
package com.elvirio.sdk.core.internal;

import android.content.Context;

// One HTTP request (url, method, headers, body, timeouts) and the listener its result goes to.
public final class AdEventHub {

    /**
     * This shared instance is made with the empty constructor, so its request fields stay at their
     * defaults.
     */
    private static final AdEventHub instance = new AdEventHub();

    public enum ConfigKey {
        /**
         * toString gives the verb: PRIMARY is GET, SECONDARY is POST.
         */
        PRIMARY("GET"),
        SECONDARY("POST");

        private final String method;

        ConfigKey(String method) {
            this.method = method;
        }

        @Override
        public String toString() {
            return method;
        }
    }

    public interface ResponseCallback {
        void onResult(ReportSession session);

        void onError(String message);
    }

    private String url;
    private ConfigKey method;
    private MultiValueStore headers;
    private ReportInfo.StreamSource body;
    private int connectTimeout;
    private int readTimeout;
    private boolean followRedirects;
    /**
     * Package-private and set by setCallback; null until then.
     */
    ResponseCallback listener;

    private AdEventHub() {
    }

    private AdEventHub(ConfigValue value) {
        url = value.url;
        method = value.method;
        headers = value.headers;
        body = value.body;
        connectTimeout = value.connectTimeout;
        readTimeout = value.readTimeout;
        followRedirects = value.followRedirects;
    }

    public static AdEventHub getInstance() {
        return instance;
    }

    /**
     * Each call gives a new builder; the hub it is called on is not changed.
     */
    public ConfigValue newRequest(ConfigKey method) {
        return new ConfigValue(method);
    }

    public AdEventHub setCallback(ResponseCallback callback) {
        listener = callback;
        return this;
    }

    // Runs the request on the TaskExecutor; the result goes to the listener.
    public void send(Context context) {
        TaskExecutor.execute(() -> {
            // ResourceLookup performs the request; a null session is treated as no response.
            ReportSession session = new ResourceLookup(this).resolve();
            EventForwarder forwarder = new EventForwarder(this);
            if (session != null) {
                forwarder.onResult(session);
            } else {
                // The error message names the url that got no response.
                forwarder.onError("no response from " + url);
            }
        });
    }

    public String getUrl() {
        return url;
    }

    public ConfigKey getMethod() {
        return method;
    }

    public MultiValueStore getHeaders() {
        return headers;
    }

    public ReportInfo.StreamSource getBody() {
        return body;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public static final class ConfigValue {
        private final ConfigKey method;
        private String url;
        private MultiValueStore headers;
        private ReportInfo.StreamSource body;
        /**
         * Connect and read timeouts in milliseconds, 0 unless set.
         */
        private int connectTimeout;
        private int readTimeout;
        // redirects within one protocol are followed; ResourceCache follows the others itself
        private boolean followRedirects = true;

        ConfigValue(ConfigKey method) {
            this.method = method;
        }

        public ConfigValue url(String url) {
            this.url = url;
            return this;
        }

        public ConfigValue headers(MultiValueStore headers) {
            this.headers = headers;
            return this;
        }

        public ConfigValue body(ReportInfo.StreamSource body) {
            this.body = body;
            return this;
        }

        public ConfigValue connectTimeout(int millis) {
            this.connectTimeout = millis;
            return this;
        }

        public ConfigValue readTimeout(int millis) {
            this.readTimeout = millis;
            return this;
        }

        /**
         * Each call makes a new hub from the current values; its listener starts null.
         */
        public AdEventHub build() {
            return new AdEventHub(this);
        }

        // Runs the request now, on the calling thread.
        public ReportSession execute() {
            // Blocks the calling thread until ResourceLookup returns and involves no listener;
            // send treats a null result as no response.
            return new ResourceLookup(build()).resolve();
        }
    }
}
