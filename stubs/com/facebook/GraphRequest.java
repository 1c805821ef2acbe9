/*
 * Stand-in for the Facebook SDK (com.facebook): Graph API requests, answered from this stand-in's
 * in-memory Graph (GRAPH) instead of graph.facebook.com. GRAPH maps a node id or an "id/edge" path to
 * its JSON (an edge as {"data": [...]}); "me" is the token's user. A GET answers the node (only the
 * asked "fields" of an object), or error 803 for an unknown path; a POST adds a new node to the edge
 * and answers its id; without an active token the answer is error 190. Answers arrive on the main
 * thread, as the SDK delivers them.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface OnProgressCallback extends Callback {
        void onProgress(long current, long max);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    public static final Map<String, JSONObject> GRAPH = new ConcurrentHashMap<>();
    private static final AtomicLong lastId = new AtomicLong(100000);

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET,
                response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, "me/friends", null, HttpMethod.GET, response -> callback.onCompleted(
                response.getJSONObject() == null ? null : response.getJSONObject().optJSONArray("data"), response));
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response;
            try {
                response = answer();
            } catch (JSONException e) {
                response = new GraphResponse(null, new FacebookRequestError(1, e.getMessage()));
            }
            if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }

    private GraphResponse answer() throws JSONException {
        if (accessToken == null || accessToken.isExpired()) {
            return new GraphResponse(null, new FacebookRequestError(190, "An active access token must be used"));
        }
        String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        if (path.equals("me") || path.startsWith("me/")) {
            path = accessToken.getUserId() + path.substring(2);
        }
        if (httpMethod == HttpMethod.POST) {
            String id = String.valueOf(lastId.incrementAndGet());
            JSONObject node = new JSONObject().put("id", id);
            for (String key : parameters.keySet()) {
                node.put(key, String.valueOf(parameters.get(key)));
            }
            GRAPH.put(id, node);
            JSONObject edge = GRAPH.computeIfAbsent(path, p -> new JSONObject());
            synchronized (edge) {
                if (!edge.has("data")) {
                    edge.put("data", new JSONArray());
                }
                edge.getJSONArray("data").put(node);
            }
            return new GraphResponse(new JSONObject().put("id", id), null);
        }
        JSONObject node = GRAPH.get(path);
        if (node == null) {
            return new GraphResponse(null, new FacebookRequestError(803, "Unknown path components: /" + graphPath));
        }
        String fields = parameters.getString("fields");
        if (fields == null || node.has("data")) {
            return new GraphResponse(node, null);
        }
        JSONObject picked = new JSONObject().put("id", node.opt("id"));
        for (String field : fields.split(",")) {
            picked.putOpt(field, node.opt(field));
        }
        return new GraphResponse(picked, null);
    }
}
