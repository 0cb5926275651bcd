/*
 * Builds an event's JSON text from its type and data, or takes that text as given, and keeps only
 * the text and the type.
 */
package com.elvirio.sdk.utils.event;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One reported event: its type, the time it happened and its data. It is stored and sent
 * as its JSON text; that text is also what identifies its database row.
 */
public final class Event {

    private final int type;
    private final String json;

    public Event(int type, JSONObject data) {
        this.type = type;
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("type", type);
        // The time is taken at construction, in epoch milliseconds, not when the event is stored
        // or sent.
        fields.put("time", System.currentTimeMillis());
        fields.put("data", data);
        // The text is fixed here and never rebuilt, so the row identity in the database stays
        // stable; two events of the same type, millisecond and data give the same text.
        this.json = new JSONObject(fields).toString();
    }

    public Event(String json) throws JSONException {
        // Only the type is parsed, and the text is kept exactly as given; JSONException is thrown
        // if it is not an object with an integer type.
        this.type = new JSONObject(json).getInt("type");
        this.json = json;
    }

    public int getType() {
        return type;
    }

    public String toJson() {
        return json;
    }

    public JSONObject toJSONObject() throws JSONException {
        // Parses the text afresh on each call, so changes to the returned object do not affect
        // this event.
        return new JSONObject(json);
    }
}
