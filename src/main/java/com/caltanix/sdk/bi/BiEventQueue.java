package com.caltanix.sdk.bi;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltanix.sdk.bi.events.BiEvent;
import com.caltanix.sdk.bi.events.EventTag;
import com.caltanix.sdk.db.CGDBInstance;
import com.caltanix.sdk.db.bean.BiBean;
import com.caltanix.sdk.internal.CGStringRequest;
import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.caltanix.sdk.utils.NetworkUtils;
import com.caltanix.sdk.utils.SystemUtil;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds CGBi's events per tag and posts them to the log agent the way sdkSingleEventReport does
 * (tag, timestamp, num, signature; one JSON per line) once cacheThreshold events wait, or on
 * forceFlush. In offline mode an event that cannot go out now (no network or no user yet) is kept in
 * the database for the replay CGBi runs.
 */
public class BiEventQueue {

    private static final String LOG_TAG = "BiEventQueue";
    /** Where saveAll keeps the waiting events until restoreAll. */
    private static final String KEY_SAVED_EVENTS = "CG_BI_SAVED_EVENTS";

    private static String appTag;
    private static String dataVersion;
    private final String appKey;
    private final String endpoint;
    private final int cacheThreshold;
    /** The waiting lines of each tag (an entry may be a package of several lines) and their count. */
    private final Map<EventTag, List<String>> lines = new EnumMap<>(EventTag.class);
    private final Map<EventTag, Integer> counts = new EnumMap<>(EventTag.class);

    public BiEventQueue(String appTag, String appKey, String dataVersion, String endpoint, int cacheThreshold) {
        BiEventQueue.appTag = appTag;
        BiEventQueue.dataVersion = dataVersion;
        this.appKey = appKey;
        this.endpoint = endpoint;
        this.cacheThreshold = cacheThreshold;
    }

    public static String getAppTag() {
        return appTag;
    }

    public static String getDataVersion() {
        return dataVersion;
    }

    /** The event as one JSON line: its attributes, app, version, time, user and properties. */
    public void add(BiEvent event) {
        JsonObject line = event.getAttributes();
        line.addProperty("data_version", TextUtils.isEmpty(dataVersion) ? "2.0" : dataVersion);
        line.addProperty("app_id", appTag);
        long ts = SystemUtil.getAppLiveTime();
        if (ts <= 0) {
            ts = System.currentTimeMillis();
        }
        line.addProperty("ts", ts);
        line.addProperty("event", event.getEventName());
        String userId = currentUserId();
        line.addProperty("user_id", TextUtils.isEmpty(userId) ? "unknown" : userId);
        line.add("properties", event.getProperties().deepCopy());
        if (ContextUtils.isOffLineMode() && (!SystemUtil.isNetWorkAvailable || TextUtils.isEmpty(userId))) {
            // kept for the replay, which gives events without a user the user created later
            CGDBInstance.getInstance().addBiBean(new BiBean(line.toString(), userId, event.getTag().name(), System.currentTimeMillis()));
            log("offline: event kept in the database: " + event.getEventName());
            return;
        }
        add(event.getTag(), line.toString(), 1);
    }

    /** Adds lines (one JSON per line, count of them) of a tag; posts when the threshold is reached. */
    public synchronized void add(EventTag tag, String packageString, int count) {
        List<String> waiting = lines.get(tag);
        if (waiting == null) {
            waiting = new ArrayList<>();
            lines.put(tag, waiting);
        }
        waiting.add(packageString);
        counts.put(tag, count(tag) + count);
        if (count(EventTag.Core) + count(EventTag.Custom) >= cacheThreshold) {
            forceFlush();
        }
    }

    /** Posts every waiting tag now, what saveAll stored first. */
    public synchronized void forceFlush() {
        JSONObject saved = takeSaved();
        for (EventTag tag : EventTag.values()) {
            List<String> waiting = lines.get(tag);
            String stored = saved.optString(tag.name(), "");
            if (!stored.isEmpty()) {
                if (waiting == null) {
                    waiting = new ArrayList<>();
                    lines.put(tag, waiting);
                }
                waiting.add(0, stored);
                counts.put(tag, count(tag) + stored.split("\n").length);
            }
            if (waiting != null && !waiting.isEmpty()) {
                post(tag, TextUtils.join("\n", waiting), count(tag));
                waiting.clear();
                counts.put(tag, 0);
            }
        }
    }

    /** Moves the waiting events into local storage (the app may be ended while paused). */
    public synchronized void saveAll() {
        try {
            JSONObject saved = new JSONObject(LocalStorageUtils.retrieve(ContextUtils.getActiveContext(), KEY_SAVED_EVENTS, "{}"));
            for (EventTag tag : EventTag.values()) {
                List<String> waiting = lines.get(tag);
                if (waiting != null && !waiting.isEmpty()) {
                    String before = saved.optString(tag.name(), "");
                    saved.put(tag.name(), (before.isEmpty() ? "" : before + "\n") + TextUtils.join("\n", waiting));
                    waiting.clear();
                    counts.put(tag, 0);
                }
            }
            LocalStorageUtils.save(ContextUtils.getActiveContext(), KEY_SAVED_EVENTS, saved.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Takes the saved events back into the queue. */
    public synchronized void restoreAll() {
        JSONObject saved = takeSaved();
        for (EventTag tag : EventTag.values()) {
            String packageString = saved.optString(tag.name(), "");
            if (!packageString.isEmpty()) {
                add(tag, packageString, packageString.split("\n").length);
            }
        }
    }

    /** What saveAll stored, removed from local storage. */
    private static JSONObject takeSaved() {
        try {
            JSONObject saved = new JSONObject(LocalStorageUtils.retrieve(ContextUtils.getActiveContext(), KEY_SAVED_EVENTS, "{}"));
            LocalStorageUtils.save(ContextUtils.getActiveContext(), KEY_SAVED_EVENTS, "{}");
            return saved;
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    private int count(EventTag tag) {
        Integer count = counts.get(tag);
        return count == null ? 0 : count;
    }

    private static String currentUserId() {
        return LocalStorageUtils.retrieve(ContextUtils.getActiveContext(), "CONTEXT_UTILS_RECENTLY_USERID", null);
    }

    /** The log agent's tag of this app's events of a kind, e.g. "mygame.core". */
    private static String agentTag(EventTag tag) {
        return appTag + "." + tag.name().toLowerCase(Locale.ROOT);
    }

    private void post(EventTag eventTag, String body, int num) {
        String tag = agentTag(eventTag);
        String timestamp = String.valueOf(System.currentTimeMillis());
        String signature = ContextUtils.makeSignature(tag, timestamp, appKey);
        String url = endpoint + "?tag=" + tag +
                "&timestamp=" + timestamp +
                "&num=" + num +
                "&signature=" + signature;
        log("events flush, request url = " + url + " message = " + body);
        CGStringRequest request = new CGStringRequest(url, body, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                log("events flushed success, response: " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log("events flushed, error: " + error.toString());
            }
        });
        NetworkUtils.add(request);
    }

    private static void log(String message) {
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGNormalReportLog.BI_MODULE).module(CGNormalReportLog.BI_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs(message)
                .build());
    }
}
