package com.caltanix.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** The SDK's key/value store on the device (shared preferences, values kept as text). */
public class LocalStorageUtils {
    private static final String PREFS = "cgsdk_local_storage";
    private static final String KEY_GUID = "cg_guid";
    private static final String KEY_FIRST_LAUNCH_TS = "first_launch_ts";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, Object value) {
        prefs(context).edit().putString(key, value == null ? null : String.valueOf(value)).apply();
    }

    public static String retrieve(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static boolean retrieveBoolean(Context context, String key, boolean defaultValue) {
        String value = retrieve(context, key, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    /** The time of the first launch, recorded on the first call. */
    public static long getFirstLaunchTs(Context context) {
        String value = retrieve(context, KEY_FIRST_LAUNCH_TS, null);
        if (value == null) {
            long now = System.currentTimeMillis();
            save(context, KEY_FIRST_LAUNCH_TS, now);
            return now;
        }
        return Long.parseLong(value);
    }

    /** The stored device guid; the first call makes it from the origin (random when there is none). */
    public static String retrieveOrCreateGuid(Context context, String origin) {
        String guid = retrieve(context, KEY_GUID, null);
        if (guid == null) {
            guid = origin != null ? UUID.nameUUIDFromBytes(origin.getBytes(StandardCharsets.UTF_8)).toString()
                    : UUID.randomUUID().toString();
            save(context, KEY_GUID, guid);
        }
        return guid;
    }
}
