package com.caltanix.sdk.marketing.thinkinggame;

import static org.junit.Assert.assertEquals;

import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.utils.ReflectionUtils;
import com.cocos.game.GameShell;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CGThinkinggameHelperTest {

    @Test
    public void takesChannelTwoAndUserSetByReflection() throws Exception {
        GameShell game = GameShell.launch();
        try {
            CGSdk.onUserLogin("fp-7");
            CGSdk.traceData("facebook_only", new JSONObject(), 1);
            CGSdk.traceData("bi_only", new JSONObject(), 4);
            CGSdk.traceData("both", new JSONObject(), 6);
            CGSdk.traceData("all", new JSONObject(), -1);
            // as CGFacebookHelper passes the user's link on
            ReflectionUtils.invokeInstanceMethod("com.caltanix.sdk.marketing.thinkinggame.CGThinkinggameHelper",
                    "TGUserSet", new Class[]{String.class, int.class},
                    new Object[]{new JSONObject().put("user_facebook_link_url", "https://fb/u1").toString(), 0});
            assertEquals("https://fb/u1", game.latest("user_set", null).getString("user_facebook_link_url"));
            // one sender posts in order: everything traced before the user_set has arrived
            assertEquals(0, game.thinkingData("track", "facebook_only").size() + game.thinkingData("track", "bi_only").size());
            assertEquals(2, game.thinkingData("track", "both").size() + game.thinkingData("track", "all").size());
            assertEquals("fp-7", game.thinkingData("user_set", null).get(0).getString("#account_id"));
            assertEquals("cocos-game-tga-local", new JSONObject(game.servers.received("/ta/sync").get(0).body).getString("#app_id"));
        } finally {
            game.stop();
        }
    }
}
