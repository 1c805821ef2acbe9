/*
 * Launches and stops the game twice and reads the values the bridge returns after each run. The
 * first run has no server values and must give the defaults. The second run supplies server
 * values; move_scale_group and config_on_session follow them. config_on_install keeps the value it
 * had from the earlier run. The static serverValues map is cleared before and after so no other
 * test sees these values.
 */
package com.cocos.game.firebase;

import static org.junit.Assert.assertEquals;

import com.cocos.game.GameShell;
import com.cocos.game.JsbSdkBridge;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void defaultsFirstThenConsoleValuesExceptTheInstallOne() throws Exception {
        FirebaseRemoteConfig.serverValues.clear();
        // A full launch and stop is what loads the config into the bridge's getters.
        GameShell.launch().stop();
        assertEquals("A", JsbSdkBridge.getMoveScaleGroup());
        assertEquals("A", JsbSdkBridge.getClassicGoldGroup());
        assertEquals("{}", JsbSdkBridge.getConfigOnInstall());
        assertEquals("{}", JsbSdkBridge.getConfigOnSession());

        FirebaseRemoteConfig.serverValues.put("move_scale_group", "B");
        FirebaseRemoteConfig.serverValues.put("config_on_install", "{\"v\":2}");
        FirebaseRemoteConfig.serverValues.put("config_on_session", "{\"s\":2}");
        try {
            GameShell.launch().stop();
            assertEquals("B", JsbSdkBridge.getMoveScaleGroup());
            // No server value is set for this key, so it keeps the default "A".
            assertEquals("A", JsbSdkBridge.getClassicGoldGroup());
            // The server now holds {"v":2}, yet the install config stays "{}" from the first
            // launch.
            assertEquals("{}", JsbSdkBridge.getConfigOnInstall());
            assertEquals("{\"s\":2}", JsbSdkBridge.getConfigOnSession());
        } finally {
            FirebaseRemoteConfig.serverValues.clear();
        }
    }
}
