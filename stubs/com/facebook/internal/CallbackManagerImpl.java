/*
 * Stand-in for the Facebook SDK (com.facebook.internal): the request codes of the Facebook screens and
 * how a screen's result turns into a FacebookCallback outcome. A screen answers with its result intent:
 * the extra EXTRA_ERROR gives onError, RESULT_OK gives onSuccess, anything else onCancel.
 */
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class CallbackManagerImpl implements CallbackManager {
    public static final String EXTRA_ERROR = "error";

    public enum RequestCodeOffset {
        Login, Share, GameRequest, GamingFriendFinder;

        public int toRequestCode() {
            return 0xface + ordinal();
        }
    }

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    /** One callback per request code: a later registration replaces the earlier one. */
    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }

    public static <R> boolean deliver(FacebookCallback<R> callback, int resultCode, Intent data, Function<Intent, R> result) {
        if (data != null && data.hasExtra(EXTRA_ERROR)) {
            callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
        } else if (resultCode == Activity.RESULT_OK) {
            R value = result.apply(data == null ? new Intent() : data);
            if (value == null) {
                callback.onCancel();
            } else {
                callback.onSuccess(value);
            }
        } else {
            callback.onCancel();
        }
        return true;
    }
}
