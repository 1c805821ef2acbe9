/*
 * Stand-in for the Facebook SDK (com.facebook.share.model): a game request: its message and recipients (none: the user picks).
 */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a game request's message and recipient ids, built through Builder; recipients start as an
 * empty list, and setRecipients copies the list it is given.
 */
public final class GameRequestContent {
    private final String message;
    private final List<String> recipients;

    private GameRequestContent(String message, List<String> recipients) {
        this.message = message;
        this.recipients = recipients;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    public static final class Builder {
        private String message;
        private List<String> recipients = new ArrayList<>();

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = new ArrayList<>(recipients);
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(message, recipients);
        }
    }
}
