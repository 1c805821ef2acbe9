package com.caltanix.sdk.bi.events;

import com.google.gson.JsonObject;

/** KPI: a play session started. */
public class BiKpiSessionStartEvent extends BiEvent {

    public BiKpiSessionStartEvent() {
        super("session_start", EventTag.Core, new JsonObject());
    }
}
