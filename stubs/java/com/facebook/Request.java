/*
 * Replacement for the Facebook SDK 3.x request (com.facebook.Request), for the older screens: the
 * same Graph paths as GraphRequest, answered from the local folder.
 */
package com.facebook;

import android.os.Bundle;

public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    private final GraphRequest request;

    public Request(Session session, String path, Bundle parameters, HttpMethod method, Callback callback) {
        request = new GraphRequest(session.token, path, parameters, method,
                response -> callback.onCompleted(new Response(response.getRawResponse())));
    }

    public void executeAsync() {
        request.executeAsync();
    }
}
