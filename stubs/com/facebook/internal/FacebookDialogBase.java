/*
 * Stand-in for the Facebook SDK (com.facebook.internal): a Facebook dialog opens its screen for result
 * on the activity; the screen's result reaches the callback through the CallbackManager.
 */
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public abstract class FacebookDialogBase<CONTENT, RESULT> {
    private final Activity activity;
    private final CallbackManagerImpl.RequestCodeOffset requestCode;

    protected FacebookDialogBase(Activity activity, CallbackManagerImpl.RequestCodeOffset requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode.toRequestCode(),
                (resultCode, data) -> CallbackManagerImpl.deliver(callback, resultCode, data, this::parseResult));
    }

    public void show(CONTENT content) {
        activity.startActivityForResult(screenIntent(content), requestCode.toRequestCode());
    }

    /** The intent that opens the dialog's screen for the content. */
    protected abstract Intent screenIntent(CONTENT content);

    /** The dialog's result read from the screen's answer. */
    protected abstract RESULT parseResult(Intent data);
}
