package com.elvirio.sdk.core.internal;

final class EventForwarder implements AdEventHub.ResponseCallback {

    private AdEventHub hub;

    EventForwarder(AdEventHub hub) {
        this.hub = hub;
    }

    @Override
    public final void onResult(ReportSession report) {
        if (hub.listener != null) {
            hub.listener.onResult(report);
        } else {
            StreamUtils.closeQuietly(report);
        }
    }

    @Override
    public final void onError(String msg) {
        if (hub.listener != null) {
            hub.listener.onError(msg);
        }
    }

}
