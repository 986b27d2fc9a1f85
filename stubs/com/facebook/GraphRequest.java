// Stand-in for the Facebook SDK's GraphRequest: a call to the Graph server, here answered by the
// in-memory GraphServer. Answers come on the main looper, as the SDK's do.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    final AccessToken accessToken;
    final String graphPath;
    final Bundle parameters;
    final HttpMethod httpMethod;
    private Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod;
    }

    public static GraphRequest newPostRequest(AccessToken accessToken, String graphPath, JSONObject graphObject, Callback callback) {
        // The graphObject is ignored here; the SDK sends its fields as the post body.
        GraphRequest request = new GraphRequest(accessToken, graphPath, null, HttpMethod.POST);
        request.setCallback(callback);
        return request;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public String getGraphPath() {
        return graphPath;
    }

    /**
     * Returns nothing here; the SDK's returns the running GraphRequestAsyncTask and sends the
     * requests over the network.
     */
    public static void executeBatchAsync(final GraphRequest... requests) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (GraphRequest request : requests) {
                    GraphResponse response = GraphServer.answer(request);
                    if (request.callback != null) {
                        request.callback.onCompleted(response);
                    }
                }
            }
        });
    }
}
