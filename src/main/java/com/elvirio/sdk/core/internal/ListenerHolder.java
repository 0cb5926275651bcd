/*
 * Keeps one ReportInfo.Listener reference in a single shared holder. The nested Instance class
 * creates that holder when getInstance first touches it.
 */
package com.elvirio.sdk.core.internal;

public final class ListenerHolder {
    private ReportInfo.Listener listener;

    static final class Instance {

        private static final ListenerHolder instance = new ListenerHolder();
    }

    private ListenerHolder() {
    }

    public static ListenerHolder getInstance() {
        return Instance.instance;
    }

    public final void setListener(ReportInfo.Listener listener) {
        if (this.listener != listener) {
            this.listener = listener;
        }
    }

    public final void clearListener() {
        this.listener = null;
    }
}
