package com.cocos.game.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cocos.game.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * The game's Remote Config values. Defaults come from res/xml/remote_config_defaults.xml until a
 * fetch activates the console's values. config_on_install is kept as it was on the first start
 * after install; the other values are the ones active in this session.
 */
public class RemoteConfig {

    private static final String TAG = "BND-RemoteConfig";

    private static final String KEY_MOVE_SCALE_GROUP = "move_scale_group";
    private static final String KEY_CLASSIC_GOLD_GROUP = "classic_gold_group";
    private static final String KEY_CONFIG_ON_INSTALL = "config_on_install";
    private static final String KEY_CONFIG_ON_SESSION = "config_on_session";

    private static final RemoteConfig instance = new RemoteConfig();

    private FirebaseRemoteConfig config;
    private SharedPreferences prefs;

    public static RemoteConfig getInstance() {
        return instance;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("remote_config", Context.MODE_PRIVATE);
        config = FirebaseRemoteConfig.getInstance();
        config.setDefaultsAsync(R.xml.remote_config_defaults);
        boolean updated = config.fetchAndActivate();
        Log.d(TAG, "init: fetched, updated " + updated);
        if (!prefs.contains(KEY_CONFIG_ON_INSTALL)) {
            prefs.edit().putString(KEY_CONFIG_ON_INSTALL, config.getString(KEY_CONFIG_ON_INSTALL)).apply();
        }
    }

    public String getMoveScaleGroup() {
        return config.getString(KEY_MOVE_SCALE_GROUP);
    }

    public String getClassicGoldGroup() {
        return config.getString(KEY_CLASSIC_GOLD_GROUP);
    }

    public String getConfigOnInstall() {
        return prefs.getString(KEY_CONFIG_ON_INSTALL, config.getString(KEY_CONFIG_ON_INSTALL));
    }

    public String getConfigOnSession() {
        return config.getString(KEY_CONFIG_ON_SESSION);
    }
}
