/*
 * Custom event named payment_fail. It copies each argument, error included, into a snake_case
 * property of the same name, so it goes out on the Custom tag with the game's own events.
 */
package com.caltanix.sdk.bi.events;

import com.google.gson.JsonObject;

/** A failed payment, with the fields of a payment event and the error. */
public class BiPaymentFailCustomEvent extends BiEvent {

    public BiPaymentFailCustomEvent(String amount, String currency, String iapProductId, String iapProductName,
                                    String iapProductType, String transactionId, String paymentProcessor,
                                    String dCurrencyReceivedType, String mCurrencyReceived, String cItemsReceived,
                                    String error) {
        super("payment_fail", EventTag.Custom, new JsonObject());
        // getProperties returns the object the super call stored, so the additions below land on
        // the event itself.
        JsonObject properties = getProperties();
        properties.addProperty("amount", amount);
        properties.addProperty("currency", currency);
        properties.addProperty("iap_product_id", iapProductId);
        properties.addProperty("iap_product_name", iapProductName);
        properties.addProperty("iap_product_type", iapProductType);
        properties.addProperty("transaction_id", transactionId);
        properties.addProperty("payment_processor", paymentProcessor);
        properties.addProperty("d_currency_received_type", dCurrencyReceivedType);
        properties.addProperty("m_currency_received", mCurrencyReceived);
        properties.addProperty("c_items_received", cItemsReceived);
        // Arguments are stored as given, and Gson keeps a null one as a JSON null.
        properties.addProperty("error", error);
    }
}
