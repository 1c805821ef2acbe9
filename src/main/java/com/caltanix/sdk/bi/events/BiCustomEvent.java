package com.caltanix.sdk.bi.events;

import com.google.gson.JsonObject;

/** An event the game (or the SDK) names itself; Custom unless a tag is given. */
public class BiCustomEvent extends BiEvent {

    public BiCustomEvent(String eventName, JsonObject properties) {
        this(eventName, EventTag.Custom, properties);
    }

    public BiCustomEvent(String eventName, EventTag tag, JsonObject properties) {
        super(eventName, tag, properties);
    }
}
