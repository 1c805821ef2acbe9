package com.caltanix.sdk.bi.events;

import com.google.gson.JsonObject;

/** KPI: a new account was created. */
public class BiKpiNewUserEvent extends BiEvent {

    public BiKpiNewUserEvent() {
        super("new_user", EventTag.Core, new JsonObject());
    }
}
