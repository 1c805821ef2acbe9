package com.caltanix.sdk.marketing.thinkinggame;

import com.caltanix.sdk.BaseModule;
import com.caltanix.sdk.CGOptions;
import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

/**
 * ThinkingGame module: events traced on the THINKINGGAME channel (bit 2) and user properties go to
 * ThinkingData under the app id CGOptions' tga, at the section's "server_url". The logged-in fpid
 * is the ThinkingData account id.
 */
public class CGThinkinggameHelper extends BaseModule {

    private static final String LOG_TAG = "CGThinkinggameHelper";

    public enum SetUserType {
        USER_SET
    }

    private static final CGThinkinggameHelper instance = new CGThinkinggameHelper();

    private ThinkingAnalyticsSDK thinkingAnalytics;

    public static CGThinkinggameHelper getInstance() {
        return instance;
    }

    @Override
    public void initialize(JSONObject moduleConfig) throws Exception {
        String serverUrl = moduleConfig.getString("server_url");
        thinkingAnalytics = ThinkingAnalyticsSDK.sharedInstance(ContextUtils.getApplication(),
                CGOptions.getInstance().getTga(), serverUrl);
        moduleInitialized = true;
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, "initialized, server " + serverUrl);
    }

    @Override
    public void onTraceData(String event_name, JSONObject event_properties, int which) {
        // -1 selects every channel; otherwise the THINKINGGAME bit 2 must be set.
        if (moduleInitialized && (which == -1 || (which & 2) != 0)) {
            thinkingAnalytics.track(event_name, event_properties);
        }
    }

    @Override
    public void onUserLogin(String userID) {
        if (moduleInitialized) {
            thinkingAnalytics.login(userID);
        }
    }

    @Override
    public void onUserLogout() {
        if (moduleInitialized) {
            thinkingAnalytics.logout();
        }
    }

    public void TGUserSet(JSONObject properties, SetUserType type) {
        if (!moduleInitialized) {
            LogUtil.terminal(LogUtil.LogType.e, null, LOG_TAG, "TGUserSet before initialize");
            return;
        }
        if (type == SetUserType.USER_SET) {
            thinkingAnalytics.user_set(properties);
        }
    }

    /** For callers by reflection: the properties as JSON text, the type as its ordinal. */
    public void TGUserSet(String properties, int type) {
        try {
            TGUserSet(new JSONObject(properties), SetUserType.values()[type]);
        } catch (JSONException e) {
            LogUtil.terminal(LogUtil.LogType.e, e, LOG_TAG, "TGUserSet: bad properties");
        }
    }
}
