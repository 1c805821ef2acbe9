/*
 * Traces events from both the Java SDK and the script bridge, then reads the /ta/sync bodies the
 * servers received. Only the script's report and user_set may appear as ThinkingData records, with
 * the account id set at login and the configured app id.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;

import com.caltanix.sdk.CGSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsbSdkBridgeTest {

    @Test
    public void scriptReportAndUserSetReachThinkingDataOnChannelTwoOnly() throws Exception {
        GameShell game = GameShell.launch();
        try {
            // This id must later appear as the user_set record's #account_id.
            CGSdk.onUserLogin("fp-7");
            CGSdk.traceData("facebook_only", new JSONObject(), 1);
            // Channels 1 and 4 are traced here to prove that neither reaches ThinkingData.
            CGSdk.traceData("bi_only", new JSONObject(), 4);
            game.script("report", "{\"name\":\"level_up\",\"body\":{\"level\":3}}");
            game.script("user_set", "{\"vip\":2,\"nick\":\"ann\"}");
            // latest() waits until a matching record has arrived, so this line also waits for the
            // upload.
            assertEquals(3, game.latest("track", "level_up").getInt("level"));
            JSONObject props = game.latest("user_set", null);
            assertEquals(2, props.getInt("vip"));
            assertEquals("ann", props.getString("nick"));
            // one sender posts in order: everything traced before the user_set has arrived
            assertEquals(0, game.thinkingData("track", "facebook_only").size() + game.thinkingData("track", "bi_only").size());
            assertEquals("fp-7", game.thinkingData("user_set", null).get(0).getString("#account_id"));
            // The app id is read from the first upload body.
            assertEquals("cocos-game-tga-local", new JSONObject(game.servers.received("/ta/sync").get(0).body).getString("#app_id"));
        } finally {
            game.stop();
        }
    }
}
