/*
 * Stand-in for the ThinkingData analytics client (cn.thinkingdata.android.ThinkingAnalyticsSDK): each
 * event and user property set is posted as JSON to "<server url>/sync" on a background thread.
 */
package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each event goes out in its own POST right away and is lost if that send fails, while the
 * ThinkingData client stores events locally and uploads them in batches.
 */
public class ThinkingAnalyticsSDK {

    private static final String TAG = "ThinkingAnalyticsSDK";
    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();

    private final String appId;
    private final String serverUrl;
    /**
     * The distinct id is a new random UUID for each instance, so it does not last across restarts
     * as the client's does.
     */
    private final String distinctId = UUID.randomUUID().toString();
    private volatile String accountId;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    private ThinkingAnalyticsSDK(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        return instances.computeIfAbsent(appId + "@" + serverUrl, k -> new ThinkingAnalyticsSDK(appId, serverUrl));
    }

    public void login(String accountId) {
        this.accountId = accountId;
    }

    public void logout() {
        this.accountId = null;
    }

    public void track(String eventName, JSONObject properties) {
        send("track", eventName, properties);
    }

    public void user_set(JSONObject properties) {
        send("user_set", null, properties);
    }

    private void send(String type, String eventName, JSONObject properties) {
        JSONObject body = new JSONObject();
        try {
            JSONObject record = new JSONObject();
            record.put("#type", type);
            record.put("#event_name", eventName);
            record.put("#time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()));
            record.put("#distinct_id", distinctId);
            record.put("#account_id", accountId);
            record.put("properties", new JSONObject(properties == null ? "{}" : properties.toString()));
            body.put("#app_id", appId);
            body.put("data", new JSONArray().put(record));
        } catch (JSONException e) {
            Log.w(TAG, "dropped " + type + ": " + e);
            return;
        }
        sender.execute(() -> post(body.toString()));
    }

    private void post(String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "/sync").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status != 200) {
                Log.w(TAG, "server answered " + status);
            }
            connection.disconnect();
        } catch (Exception e) {
            Log.w(TAG, "send failed: " + e);
        }
    }
}
