package com.caltanix.sdk.bi.events;

import com.google.gson.JsonObject;

/** KPI: a successful payment, with the properties CGBi.onPayment builds. */
public class BiKpiPaymentEvent extends BiEvent {

    public BiKpiPaymentEvent(JsonObject properties) {
        super("payment", EventTag.Core, properties);
    }
}
