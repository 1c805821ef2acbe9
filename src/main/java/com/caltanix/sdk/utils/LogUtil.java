/*
 * Writes SDK log lines to Android's log at debug or error level, from either a tag and message or
 * a CGLog record.
 */
package com.caltanix.sdk.utils;

import android.util.Log;

import com.caltanix.sdk.utils.LogUtils.CGLog;

/** Writes the SDK's logs to the Android log. */
public class LogUtil {
    public enum LogType {
        d, e
    }

    public static void terminal(LogType type, Throwable tr, String tag, String msg) {
        // Any type other than e goes to the debug level.
        if (type == LogType.e) {
            Log.e(tag, msg, tr);
        } else {
            Log.d(tag, msg, tr);
        }
    }

    public static void terminal(CGLog log) {
        Log.println(log.getLogLevel() == CGLog.LogLevel.e ? Log.ERROR : Log.DEBUG, log.getTag(), log.format());
    }
}
