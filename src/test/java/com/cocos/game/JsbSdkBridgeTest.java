package com.cocos.game;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsbSdkBridgeTest {

    @Test
    public void scriptReportAndUserSetReachThinkingData() throws Exception {
        GameShell game = GameShell.launch();
        try {
            game.script("report", "{\"name\":\"level_up\",\"body\":{\"level\":3}}");
            game.script("user_set", "{\"vip\":2,\"nick\":\"ann\"}");
            GameShell.waitFor(() -> {
                try {
                    return !game.thinkingData("track", "level_up").isEmpty() && !game.thinkingData("user_set", null).isEmpty();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            assertEquals(3, game.thinkingData("track", "level_up").get(0).getJSONObject("properties").getInt("level"));
            List<JSONObject> userSet = game.thinkingData("user_set", null);
            assertEquals(1, userSet.size());
            JSONObject props = userSet.get(0).getJSONObject("properties");
            assertEquals(2, props.getInt("vip"));
            assertEquals("ann", props.getString("nick"));
        } finally {
            game.stop();
        }
    }
}
