package com.cocos.game;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsbSdkBridgeTest {

    @Test
    public void scriptReportAndUserSetReachThinkingData() throws Exception {
        GameShell game = GameShell.launch();
        try {
            game.script("report", "{\"name\":\"level_up\",\"body\":{\"level\":3}}");
            game.script("user_set", "{\"vip\":2,\"nick\":\"ann\"}");
            assertEquals(3, game.latest("track", "level_up").getInt("level"));
            JSONObject props = game.latest("user_set", null);
            assertEquals(2, props.getInt("vip"));
            assertEquals("ann", props.getString("nick"));
        } finally {
            game.stop();
        }
    }
}
