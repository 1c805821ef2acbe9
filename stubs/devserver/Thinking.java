/*
 * Stand-in for the ThinkingData receiver: takes the batches the ThinkingData client posts to
 * "{server}/ta/sync" (kept by GameServers like every call) and answers with how many records it took.
 */
package devserver;

import org.json.JSONObject;

final class Thinking {

    static void register(GameServers s) {
        s.route("/ta/", call -> {
            JSONObject batch = new JSONObject(call.body);
            if (!batch.has("#app_id")) {
                return GameServers.Reply.text(400, "no #app_id");
            }
            return GameServers.Reply.json(new JSONObject().put("code", 0).put("received", batch.getJSONArray("data").length()));
        });
    }
}
