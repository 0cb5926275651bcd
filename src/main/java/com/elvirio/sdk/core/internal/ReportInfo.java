/*
 * Holds four strings describing a report (title, crash report URL, URL and content) through plain
 * getters and setters, and offers a static helper, runOnMainThread, for running a Runnable on
 * Android's main thread. The helper relies on the nested MainHandler to queue work. MainHandler
 * ignores every Message, so only posted Runnables do anything.
 */
package com.elvirio.sdk.core.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.io.OutputStream;

public final class ReportInfo {
    private String title;
    private String crashReportUrl;
    private String url;
    private String content;

    public static void runOnMainThread(Runnable action) {
        // On the main thread the action runs synchronously before this returns; from any other
        // thread it is only queued, so callers cannot assume it has finished.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            // A fresh handler bound to the main looper is built on each call; a zero delay still
            // queues the action behind messages already pending.
            MainHandler handler = new MainHandler(Looper.getMainLooper());
            handler.postDelayed(action, 0L);
        }
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getCrashReportUrl() {
        return crashReportUrl;
    }

    public final void setCrashReportUrl(String crashReportUrl) {
        this.crashReportUrl = crashReportUrl;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    // What ListenerHolder keeps; nothing calls a member of it.
    public interface Listener {
    }

    public interface StreamSource {
        String getContentType();

        long getContentLength();

        void writeTo(OutputStream out) throws IOException;
    }

    public static final class MainHandler extends Handler {
        public MainHandler() {
            this(Looper.myLooper());
        }

        public MainHandler(Looper looper) {
            super(looper);
        }

        /**
         * Posted Runnables are run by Handler itself without reaching this method, so leaving it
         * empty drops only plain messages.
         */
        @Override
        public final void handleMessage(Message msg) {
        }
    }
}
