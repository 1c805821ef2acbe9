/*
 * Stand-in for the Cocos engine's script bridge (com.cocos.lib.JsbBridgeWrapper), not the engine: native
 * code adds listeners for script events and dispatches events to script. The script side is whoever runs
 * the game here (the start, tests): it sends events with sendFromScript and reads what came back in
 * eventsToScript().
 */
package com.cocos.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JsbBridgeWrapper {

    public interface OnScriptEventListener {
        void onScriptEvent(String arg);
    }

    private static final JsbBridgeWrapper instance = new JsbBridgeWrapper();

    private final Map<String, List<OnScriptEventListener>> listeners = new LinkedHashMap<>();
    private final List<String[]> toScript = Collections.synchronizedList(new ArrayList<>());

    public static JsbBridgeWrapper getInstance() {
        return instance;
    }

    public void addScriptEventListener(String eventName, OnScriptEventListener listener) {
        synchronized (listeners) {
            listeners.computeIfAbsent(eventName, k -> new ArrayList<>()).add(listener);
        }
    }

    public void dispatchEventToScript(String eventName) {
        dispatchEventToScript(eventName, null);
    }

    public void dispatchEventToScript(String eventName, String arg) {
        toScript.add(new String[]{eventName, arg});
    }

    /** The script side sends an event: every listener for it runs on the game thread. */
    public void sendFromScript(String eventName, String arg) {
        List<OnScriptEventListener> targets;
        synchronized (listeners) {
            targets = new ArrayList<>(listeners.getOrDefault(eventName, Collections.emptyList()));
        }
        CocosHelper.runOnGameThread(() -> {
            for (OnScriptEventListener listener : targets) {
                listener.onScriptEvent(arg);
            }
        });
    }

    /** What native code dispatched to script so far, oldest first: {event, arg} (arg may be null). */
    public List<String[]> eventsToScript() {
        synchronized (toScript) {
            return new ArrayList<>(toScript);
        }
    }
}
