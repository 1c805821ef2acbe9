package com.caltanix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.DeviceUtils;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.PermissionUtil;
import com.caltanix.sdk.utils.PhotoUtil;
import com.caltanix.sdk.utils.SystemUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's entry point. install reads the shipped settings (assets/cgsdk_config.json), makes
 * every module its "modules" section names and initializes each with its section; the game then
 * forwards its lifecycle, activity results and permission results here, and events and login
 * notifications go on to every module.
 */
public class CGSdk {
    private static final String TAG = "CGSdk";
    public static final String SETTINGS_ASSET = "cgsdk_config.json";
    /** Overrides the settings' server_base ({server} in the endpoints). */
    public static final String SERVER_BASE_PROPERTY = "cgsdk.server_base";

    private static JSONObject settings = new JSONObject();
    private static final List<BaseModule> modules = new CopyOnWriteArrayList<>();
    private static OnRequestPermissionListener jsPermissionListener;
    private static ConnectivityManager.NetworkCallback networkCallback;

    public interface OnRequestPermissionListener {
        /** Permission name to its grant result (PackageManager.PERMISSION_GRANTED or _DENIED). */
        void onRequestPermissionResult(HashMap<String, Integer> result);
    }

    /**
     * Installs the SDK on the game's activity; calling it again replaces the activity, the settings
     * and the modules. The callback gets {"game_id", "environment", "modules": [class names]}, or
     * InvalidSdkSettings when the settings cannot be read.
     */
    public static void install(Activity activity, CGCallback callback) {
        ContextUtils.setCurrentActivity(activity);
        try {
            settings = readSettings(activity);
        } catch (Exception e) {
            LogUtil.terminal(LogUtil.LogType.e, e, TAG, "cannot read " + SETTINGS_ASSET);
            CGError error = CGError.InvalidSdkSettings;
            error.setExtra(String.valueOf(e));
            callback.onError(error);
            return;
        }
        LocalStorageUtils.getFirstLaunchTs(activity);
        watchNetwork(activity);

        modules.clear();
        JSONArray installed = new JSONArray();
        JSONObject sections = settings.optJSONObject("modules");
        if (sections != null) {
            for (Iterator<String> it = sections.keys(); it.hasNext(); ) {
                String className = it.next();
                try {
                    BaseModule module = createModule(className);
                    JSONObject section = sections.optJSONObject(className);
                    module.initialize(section != null ? section : new JSONObject());
                    modules.add(module);
                    installed.put(className);
                } catch (Throwable e) {
                    LogUtil.terminal(LogUtil.LogType.e, e, TAG, "module " + className + " not installed");
                }
            }
        }
        JSONObject result = new JSONObject();
        try {
            result.put("game_id", settings.optString("game_id"));
            result.put("environment", settings.optString("environment"));
            result.put("modules", installed);
        } catch (JSONException ignored) {
            // the keys are never null
        }
        callback.onSuccess(result);
    }

    private static JSONObject readSettings(Context context) throws Exception {
        String text;
        try (InputStream in = context.getAssets().open(SETTINGS_ASSET)) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            text = buffer.toString(StandardCharsets.UTF_8.name());
        }
        String server = System.getProperty(SERVER_BASE_PROPERTY, new JSONObject(text).optString("server_base"));
        return new JSONObject(text.replace("{server}", server));
    }

    private static BaseModule createModule(String className) throws Exception {
        Class<?> clazz = Class.forName(className);
        try {
            return (BaseModule) clazz.getMethod("getInstance").invoke(null);
        } catch (NoSuchMethodException e) {
            return (BaseModule) clazz.getDeclaredConstructor().newInstance();
        }
    }

    private static void watchNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        SystemUtil.isNetWorkAvailable = info != null && info.isConnected();
        if (networkCallback != null) {
            cm.unregisterNetworkCallback(networkCallback);
        }
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                netWorkConnection(true);
            }

            @Override
            public void onLost(Network network) {
                netWorkConnection(false);
            }
        };
        cm.registerDefaultNetworkCallback(networkCallback);
    }

    /** The installed settings ({server} replaced); empty before install. */
    public static JSONObject getSettings() {
        return settings;
    }

    /** The installed modules, in the settings' order. */
    public static List<BaseModule> getModules() {
        return modules;
    }

    /** The social login types the main login window shows ("facebook", "google"...); empty when none. */
    public static List<String> getSocialTypeList() {
        return stringList("social_types");
    }

    /** The social types an account can be bound to, as the CGID page asks for them. */
    public static List<String> getSocialBindList() {
        return stringList("social_bind");
    }

    private static List<String> stringList(String key) {
        JSONArray array = settings.optJSONArray(key);
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /** The settings' game_language, else the device's ("en", "zh_CN"...). */
    public static String getGameLanguageCode() {
        String language = settings.optString("game_language");
        return language.isEmpty() ? DeviceUtils.getLanguage(Locale.getDefault()) : language;
    }

    /** The account windows' texts for the game language (never empty: the app's strings by default). */
    public static com.caltanix.sdk.db.bean.StringValuesBean getStringBean() {
        return com.caltanix.sdk.db.CGDBInstance.getInstance().getStringValues(getGameLanguageCode());
    }

    /** Hands the event to every module; each module's own check on the channel bits decides. */
    public static void traceData(String name, JSONObject props, int channel) {
        for (BaseModule module : modules) {
            module.onTraceData(name, props, channel);
        }
    }

    public static void onUserLogin(String fpid) {
        LocalStorageUtils.save(ContextUtils.getActiveContext(), "CONTEXT_UTILS_RECENTLY_USERID", fpid);
        for (BaseModule module : modules) {
            module.onUserLogin(fpid);
        }
    }

    public static void onNewUser(String fpid) {
        for (BaseModule module : modules) {
            module.onNewUser(fpid);
        }
    }

    public static void onUserLogout() {
        for (BaseModule module : modules) {
            module.onUserLogout();
        }
    }

    /** The device's network came or went (install watches it; callable by the game too). */
    public static void netWorkConnection(boolean available) {
        SystemUtil.isNetWorkAvailable = available;
        for (BaseModule module : modules) {
            module.netWorkConnection(available);
        }
    }

    public static void onStart() {
        for (BaseModule module : modules) {
            module.onStart();
        }
    }

    public static void onResume() {
        for (BaseModule module : modules) {
            module.onResume();
        }
    }

    public static void onPause() {
        for (BaseModule module : modules) {
            module.onPause();
        }
    }

    public static void onStop() {
        for (BaseModule module : modules) {
            module.onStop();
        }
    }

    public static void onDestroy() {
        for (BaseModule module : modules) {
            module.onDestroy();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        PhotoUtil.getInstance().onActivityResult(requestCode, resultCode, data);
        for (BaseModule module : modules) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The CGID page's permission request waits here for its result (one at a time). */
    public static void registerRequestPermissionListenerForJs(OnRequestPermissionListener listener) {
        jsPermissionListener = listener;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PermissionUtil.REQUEST_JS_CODE || jsPermissionListener == null) {
            return;
        }
        HashMap<String, Integer> result = new HashMap<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            result.put(permissions[i], grantResults[i]);
        }
        OnRequestPermissionListener listener = jsPermissionListener;
        jsPermissionListener = null;
        // an interrupted request answers with no result: null, which the listener takes as not granted
        listener.onRequestPermissionResult(result.isEmpty() ? null : result);
    }
}
