package com.cocos.game;

import static com.caltanix.sdk.SdkTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.caltanix.sdk.CGSdk;
import com.cocos.lib.JsbBridgeWrapper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import devserver.GameServers;

/** Test support: the game launched as Android starts it, with the servers' stand-in, and its script side. */
public final class GameShell {

    public final GameServers servers;
    public final AppActivity activity;
    private final int scriptMark;

    private GameShell(String serverBase) throws Exception {
        servers = GameServers.start();
        System.setProperty(CGSdk.SERVER_BASE_PROPERTY, serverBase == null ? servers.baseUrl() : serverBase);
        scriptMark = JsbBridgeWrapper.getInstance().eventsToScript().size();
        // a device has an Android id; Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static GameShell launch() throws Exception {
        return new GameShell(null);
    }

    /** Launches with the settings' server address replaced by the given text. */
    public static GameShell launchWithServerBase(String serverBase) throws Exception {
        return new GameShell(serverBase);
    }

    public void script(String event, String arg) {
        JsbBridgeWrapper.getInstance().sendFromScript(event, arg);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What reached the script since the launch, as "event" or "event arg". */
    public List<String> toScript() {
        List<String[]> all = JsbBridgeWrapper.getInstance().eventsToScript();
        List<String> events = new ArrayList<>();
        for (String[] e : all.subList(scriptMark, all.size())) {
            events.add(e[1] == null ? e[0] : e[0] + " " + e[1]);
        }
        return events;
    }

    /** The ThinkingData records of a type ("track", "user_set") and event name (null: any) that arrived. */
    public List<JSONObject> thinkingData(String type, String eventName) {
        List<JSONObject> records = new ArrayList<>();
        try {
            for (GameServers.Call call : servers.received("/ta/sync")) {
                JSONArray data = new JSONObject(call.body).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject record = data.getJSONObject(i);
                    if (record.getString("#type").equals(type)
                            && (eventName == null || eventName.equals(record.optString("#event_name")))) {
                        records.add(record);
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return records;
    }

    /** Waits for a record like thinkingData's and gives the latest one's properties. */
    public JSONObject latest(String type, String eventName) {
        waitFor(() -> !thinkingData(type, eventName).isEmpty());
        List<JSONObject> records = thinkingData(type, eventName);
        return records.get(records.size() - 1).optJSONObject("properties");
    }

    public int passportCalls(String method) {
        int n = 0;
        for (GameServers.Call call : servers.received("/passport/")) {
            n += method.equals(call.param("method")) ? 1 : 0;
        }
        return n;
    }

    public void stop() {
        servers.stop();
    }
}
