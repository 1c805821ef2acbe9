/*
 * Stand-in for AppLovin MAX's error (com.applovin.mediation.MaxError).
 */
package com.applovin.mediation;

/**
 * MAX defines MaxError as an interface, which also has getCode.
 */
public class MaxError {

    private final String message;
    private final String mediatedNetworkErrorMessage;

    public MaxError(String message, String mediatedNetworkErrorMessage) {
        this.message = message;
        this.mediatedNetworkErrorMessage = mediatedNetworkErrorMessage;
    }

    public String getMessage() {
        return message;
    }

    public String getMediatedNetworkErrorMessage() {
        return mediatedNetworkErrorMessage;
    }
}
