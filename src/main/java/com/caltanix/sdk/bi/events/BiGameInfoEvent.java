/*
 * Core event named game_info whose properties describe the app version, OS, OS release, device
 * model and default language. All of them are filled in once, when the event is built.
 */
package com.caltanix.sdk.bi.events;

import android.content.Context;
import android.os.Build;

import com.caltanix.sdk.utils.ContextUtils;
import com.google.gson.JsonObject;

import java.util.Locale;

/** Core: the game and device the session runs on, traced with each session start and end. */
public class BiGameInfoEvent extends BiEvent {

    public BiGameInfoEvent() {
        super("game_info", EventTag.Core, new JsonObject());
        JsonObject properties = getProperties();
        Context context = ContextUtils.getApplication();
        // A lookup that throws leaves app_version as an empty string instead of ending the
        // constructor.
        try {
            properties.addProperty("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            properties.addProperty("app_version", "");
        }
        properties.addProperty("os", "android");
        properties.addProperty("os_version", Build.VERSION.RELEASE);
        properties.addProperty("device_model", Build.MODEL);
        // Only the language code, such as "en", without the country.
        properties.addProperty("lang", Locale.getDefault().getLanguage());
    }
}
