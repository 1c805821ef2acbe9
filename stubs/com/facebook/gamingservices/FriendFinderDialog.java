/*
 * Stand-in for the Facebook SDK (com.facebook.gamingservices): the friend finder. show opens its screen
 * (action SCREEN) for result with request code GamingFriendFinder; RESULT_OK is success, the extra
 * CallbackManagerImpl.EXTRA_ERROR an error, anything else a cancel.
 */
package com.facebook.gamingservices;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookDialogBase;

public class FriendFinderDialog extends FacebookDialogBase<Void, FriendFinderDialog.Result> {
    public static final String SCREEN = "com.facebook.FRIEND_FINDER";

    public FriendFinderDialog(Activity activity) {
        super(activity, CallbackManagerImpl.RequestCodeOffset.GamingFriendFinder);
    }

    public void show() {
        show(null);
    }

    @Override
    protected Intent screenIntent(Void content) {
        return new Intent(SCREEN);
    }

    @Override
    protected Result parseResult(Intent data) {
        return new Result();
    }

    public static final class Result {
    }
}
