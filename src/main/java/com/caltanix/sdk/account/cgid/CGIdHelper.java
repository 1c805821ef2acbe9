package com.caltanix.sdk.account.cgid;

import android.app.Activity;
import android.text.TextUtils;

import com.caltanix.sdk.BaseModule;
import com.caltanix.sdk.account.cgid.bean.CGIDInfoBean;
import com.caltanix.sdk.proguardkeep.Proguard;
import com.caltanix.sdk.utils.ContextUtils;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.RuntimeConstantsUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * The CGID module: opens the CGID web UI (CGIdWebViewDialog) at the settings' address, keeps the
 * player's CGID info in local storage and the unread-message mark, and passes the UI's notices on to
 * the game's listener. Installed by CGSdk from its section in the settings.
 */
public class CGIdHelper extends BaseModule implements Proguard {

    private static final String TAG = "CGIdHelper";

    /** Local storage key of the CGID info (the CGIDInfoBean as JSON). */
    public static final String CG_LOCAL_CGID_INFO = "cg_local_cgid_info";

    /** The CGID info of a register that answered with another fpid: kept until the switch's login takes it or a logout. */
    public static CGIDInfoBean cgidInfoBeanRegister;

    /** Set when the page's cgid_switch starts a login: only that login takes cgidInfoBeanRegister. */
    public static boolean cgidSwitchLogin;

    /** The game's side of the CGID UI. */
    public interface CGIDListener {
        void onUIShow();

        void onCgidLogout();

        void onCgidInfo(String cgidInfo);
    }

    private static CGIdHelper instance;

    private String cgidWebUrl;
    private CGIdWebViewDialog dialog;
    private CGIDListener listener;
    private int cgidUIClose;
    private boolean unreadMessage;

    public static synchronized CGIdHelper getInstance() {
        if (instance == null) {
            instance = new CGIdHelper();
        }
        return instance;
    }

    @Override
    public void initialize(JSONObject moduleConfig) throws Exception {
        cgidWebUrl = moduleConfig.getString("cgid_web_url");
        moduleInitialized = true;
    }

    public String getCgidSeverUrl() {
        return RuntimeConstantsUtils.getEndpoint("cgid_server");
    }

    public String getCgidResourceUrl() {
        return RuntimeConstantsUtils.getEndpoint("cgid_resources");
    }

    public void setListener(CGIDListener listener) {
        this.listener = listener;
    }

    /** Opens the CGID web UI on the current activity. */
    public void showCgidUI() {
        final Activity activity = ContextUtils.getCurrentActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new CGIdWebViewDialog(activity, cgidWebUrl);
                dialog.show();
            }
        });
    }

    public void closeWebView() {
        ContextUtils.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }

    /** How the page last closed the UI (its close_type). */
    public void setCGIDUIClose(int closeType) {
        cgidUIClose = closeType;
    }

    public int getCGIDUIClose() {
        return cgidUIClose;
    }

    public void setLocalCGidIfo(CGIDInfoBean info) {
        if (info == null) {
            clearLocalCGidIfo();
            return;
        }
        LocalStorageUtils.save(ContextUtils.getApplication(), CG_LOCAL_CGID_INFO, new Gson().toJson(info));
    }

    public void clearLocalCGidIfo() {
        LocalStorageUtils.save(ContextUtils.getApplication(), CG_LOCAL_CGID_INFO, null);
    }

    /** Asks the CGID server whether the stored CGID has unread messages and keeps the mark. */
    public void unreadMessage() {
        String cgid = null;
        try {
            String info = LocalStorageUtils.retrieve(ContextUtils.getApplication(), CG_LOCAL_CGID_INFO, "");
            if (!TextUtils.isEmpty(info)) {
                cgid = new JSONObject(info).optString("cgid", null);
            }
        } catch (Exception e) {
            LogUtil.terminal(LogUtil.LogType.e, e, TAG, "unreadMessage: bad local cgid info");
        }
        CGIDRequest.unreadMessage(cgid, new CGIDRequest.Callback() {
            @Override
            public void callback(String msg) {
                try {
                    JSONObject obj = new JSONObject(msg);
                    if ("1".equals(obj.getString("status"))) {
                        unreadMessage = obj.getJSONObject("data").optInt("unread_count") > 0;
                    }
                } catch (Exception e) {
                    LogUtil.terminal(LogUtil.LogType.e, e, TAG, "unreadMessage: " + msg);
                }
            }
        });
    }

    public void removeUnreadMessage() {
        unreadMessage = false;
    }

    public boolean hasUnreadMessage() {
        return unreadMessage;
    }

    public void CaltaNixUIShow() {
        if (listener != null) listener.onUIShow();
    }

    public void CaltaNixCgidLogout() {
        if (listener != null) listener.onCgidLogout();
    }

    public void CaltaNixCgidInfo(String cgidInfo) {
        if (listener != null) listener.onCgidInfo(cgidInfo);
    }

    @Override
    public void onResume() {
        if (dialog != null) dialog.appStatusChange(0);
    }

    @Override
    public void onPause() {
        if (dialog != null) dialog.appStatusChange(1);
    }

    /** The switch to the account a register named (another fpid) has logged in: its CGID info becomes the local one. */
    @Override
    public void onUserLogin(String userID) {
        if (cgidSwitchLogin && cgidInfoBeanRegister != null) {
            setLocalCGidIfo(cgidInfoBeanRegister);
            CaltaNixCgidInfo(new Gson().toJson(cgidInfoBeanRegister));
            cgidInfoBeanRegister = null;
        }
        cgidSwitchLogin = false;
    }

    @Override
    public void onUserLogout() {
        cgidInfoBeanRegister = null;
        cgidSwitchLogin = false;
        clearLocalCGidIfo();
        if (dialog != null) dialog.fipdLogout();
    }
}
