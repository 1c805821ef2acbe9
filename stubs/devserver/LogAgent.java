/*
 * Stand-in for the BI log agent (the server CGBi and BiEventQueue post events to): takes a post of
 * tag, timestamp, num and signature with one JSON event per line, checks that num matches the lines,
 * and keeps what arrived (GameServers keeps every call; lines() reads the events back).
 */
package devserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class LogAgent {

    public static final String PATH = "/bi/log";

    private LogAgent() {
    }

    static void register(GameServers servers) {
        servers.route(PATH, call -> {
            for (String key : new String[]{"tag", "timestamp", "num", "signature"}) {
                String value = call.param(key);
                if (value == null || value.isEmpty()) {
                    return GameServers.Reply.text(400, "missing " + key);
                }
            }
            List<JSONObject> events = parse(call.body);
            if (events.size() != Integer.parseInt(call.param("num"))) {
                return GameServers.Reply.text(400, "num " + call.param("num") + " but " + events.size() + " events");
            }
            return GameServers.Reply.json(new JSONObject().put("status", 1).put("num", events.size()));
        });
    }

    /** The events that arrived under a tag (null: every tag), oldest first. */
    public static List<JSONObject> lines(GameServers servers, String tag) {
        List<JSONObject> events = new ArrayList<>();
        for (GameServers.Call call : servers.received(PATH)) {
            if (tag == null || tag.equals(call.param("tag"))) {
                try {
                    events.addAll(parse(call.body));
                } catch (Exception ignored) {
                    // a post the agent refused holds no events
                }
            }
        }
        return events;
    }

    private static List<JSONObject> parse(String body) throws org.json.JSONException {
        List<JSONObject> events = new ArrayList<>();
        for (String line : body.split("\n")) {
            if (!line.trim().isEmpty()) {
                events.add(new JSONObject(line));
            }
        }
        return events;
    }
}
