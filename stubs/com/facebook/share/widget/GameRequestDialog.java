/*
 * Stand-in for the Facebook SDK (com.facebook.share.widget): the game request dialog. show opens the
 * request screen (action SCREEN, extras "message" and "to") for result with request code GameRequest;
 * the screen answers RESULT_OK with EXTRA_REQUEST_ID and EXTRA_TO (the recipients), an error, or a cancel.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
    public static final String SCREEN = "com.facebook.GAME_REQUEST";
    public static final String EXTRA_REQUEST_ID = "request";
    public static final String EXTRA_TO = "to";

    public GameRequestDialog(Activity activity) {
        super(activity, CallbackManagerImpl.RequestCodeOffset.GameRequest);
    }

    @Override
    protected Intent screenIntent(GameRequestContent content) {
        return new Intent(SCREEN).putExtra("message", content.getMessage())
                .putStringArrayListExtra(EXTRA_TO, new ArrayList<>(content.getRecipients()));
    }

    @Override
    protected Result parseResult(Intent data) {
        ArrayList<String> to = data.getStringArrayListExtra(EXTRA_TO);
        return new Result(data.getStringExtra(EXTRA_REQUEST_ID), to == null ? new ArrayList<>() : to);
    }

    public static final class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        public Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
