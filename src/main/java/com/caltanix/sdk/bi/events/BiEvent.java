package com.caltanix.sdk.bi.events;

import com.caltanix.sdk.bi.CGBi;
import com.caltanix.sdk.utils.ContextUtils;
import com.google.gson.JsonObject;

/**
 * A BI event: its name, its tag and its properties. trace() hands it to CGBi's queue, which adds
 * app id, data version, time and user to the attributes and posts it as one JSON line.
 */
public abstract class BiEvent {

    private final String eventName;
    private final EventTag tag;
    private final JsonObject properties;

    protected BiEvent(String eventName, EventTag tag, JsonObject properties) {
        this.eventName = eventName;
        this.tag = tag;
        this.properties = properties != null ? properties : new JsonObject();
    }

    public String getEventName() {
        return eventName;
    }

    public EventTag getTag() {
        return tag;
    }

    /** The event's top-level fields before the queue adds its own: the session, when one is known. */
    public JsonObject getAttributes() {
        JsonObject attributes = new JsonObject();
        String sessionId = ContextUtils.getSessionId();
        if (sessionId != null) {
            attributes.addProperty("session_id", sessionId);
        }
        return attributes;
    }

    public JsonObject getProperties() {
        return properties;
    }

    public void trace() {
        CGBi.getInstance().traceEvent(this);
    }
}
