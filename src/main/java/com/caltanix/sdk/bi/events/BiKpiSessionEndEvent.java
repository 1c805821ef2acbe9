package com.caltanix.sdk.bi.events;

import com.google.gson.JsonObject;

/** KPI: a play session ended. */
public class BiKpiSessionEndEvent extends BiEvent {

    public BiKpiSessionEndEvent() {
        super("session_end", EventTag.Core, new JsonObject());
    }
}
