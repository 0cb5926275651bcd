/*
 * Builds an Event from a type code and JSON when run, then passes it with the manager given at
 * construction to EventManager.storeEvent.
 */
package com.elvirio.sdk.utils.event;

import org.json.JSONObject;

final class EventRunnable implements Runnable {
    private int eventType;
    private JSONObject json;
    private EventManager owner;

    EventRunnable(EventManager manager, int eventType, JSONObject json) {
        this.owner = manager;
        this.eventType = eventType;
        this.json = json;
    }

    @Override
    public final void run() {
        // The event is created when the task runs, not when it is constructed.
        Event event = EventManager.createEvent(this.eventType, this.json);
        EventManager.storeEvent(this.owner, event);
    }
}
