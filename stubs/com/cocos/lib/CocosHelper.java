/*
 * Stand-in for the Cocos engine's helper (com.cocos.lib.CocosHelper): the stand-in engine's game thread is
 * the main looper's queue, so work handed to it runs in order after the current message.
 */
package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

public class CocosHelper {

    private static final Handler gameThread = new Handler(Looper.getMainLooper());

    public static void runOnGameThread(Runnable runnable) {
        gameThread.post(runnable);
    }
}
