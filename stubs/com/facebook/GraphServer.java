// Stand-in for Facebook's Graph server: a small in-memory server, started once per process from the
// data in graph.json beside this file (the player "me", friends, page likes, app requests sent to the
// player), that answers GraphRequests by resolving their path against that data.
package com.facebook;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GraphServer {
    private static final String TAG = "GraphServer";
    private static JSONObject sData;
    private static int sNextId = 1;

    /** What was posted, in order, as "path: message". */
    public static final List<String> posts = Collections.synchronizedList(new ArrayList<String>());

    static synchronized void load() {
        if (sData != null) return;
        try (InputStream in = GraphServer.class.getResourceAsStream("graph.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            sData = new JSONObject(out.toString("UTF-8"));
            posts.clear();
        } catch (Exception e) {
            throw new IllegalStateException("graph.json: " + e, e);
        }
    }

    private static GraphResponse error(int status, String message) {
        return new GraphResponse(null, new FacebookRequestError(status, message));
    }

    /**
     * Ids here are a prefix plus a counter; the Graph API gives numeric ids, and user_post ids for
     * feed posts.
     */
    private static String newId(String prefix) {
        return prefix + (sNextId++);
    }

    static synchronized GraphResponse answer(GraphRequest request) {
        Log.i(TAG, request.httpMethod + " " + request.graphPath);
        if (request.accessToken == null) {
            return error(400, "An active access token must be used to query information about the current user.");
        }
        try {
            String path = request.graphPath.startsWith("/") ? request.graphPath.substring(1) : request.graphPath;
            String[] parts = path.split("\\?", 2)[0].split("/");
            if (request.httpMethod == HttpMethod.GET) {
                if (path.equals("me")) return new GraphResponse(sData.getJSONObject("me"), null);
                if (path.equals("me/friends")) return list(sData.getJSONArray("friends"));
                if (path.equals("me/apprequests")) return list(sData.getJSONArray("apprequests"));
                if (parts.length == 3 && parts[0].equals("me") && parts[1].equals("likes")) {
                    JSONArray likes = new JSONArray();
                    JSONArray all = sData.getJSONArray("likes");
                    for (int i = 0; i < all.length(); i++) {
                        if (all.getJSONObject(i).getString("id").equals(parts[2])) likes.put(all.getJSONObject(i));
                    }
                    return list(likes);
                }
            } else if (request.httpMethod == HttpMethod.DELETE && parts.length == 1) {
                JSONArray requests = sData.getJSONArray("apprequests");
                for (int i = 0; i < requests.length(); i++) {
                    if (requests.getJSONObject(i).getString("id").equals(parts[0])) {
                        requests.remove(i);
                        return new GraphResponse(new JSONObject().put("success", true), null);
                    }
                }
                return error(404, "Unsupported delete request. Object with ID '" + parts[0] + "' does not exist");
            } else if (request.httpMethod == HttpMethod.POST && parts.length == 2 && parts[0].equals("me")) {
                String id = newId("post");
                String message = request.parameters.getString("message", "");
                posts.add(path + ": " + message);
                return new GraphResponse(new JSONObject().put("id", id), null);
            }
            return error(400, "Unknown path components: /" + path);
        } catch (JSONException e) {
            return error(500, e.getMessage());
        }
    }

    /**
     * Graph API list answers also carry a paging object beside data; this gives only data.
     */
    private static GraphResponse list(JSONArray data) throws JSONException {
        return new GraphResponse(new JSONObject().put("data", new JSONArray(data.toString())), null);
    }

    /** Records a request the game request dialog sent; returns its request id. */
    public static synchronized String sendRequest(List<String> recipients, String message, String data) {
        String id = newId("request");
        posts.add("apprequests " + recipients + ": " + message + " (" + data + ")");
        return id;
    }
}
