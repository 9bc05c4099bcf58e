/*
 * Sends a Facebook Graph API GET to /me with the current access token. The request runs
 * asynchronously and hands its response to the caller's callback.
 */
package com.valsalio.didi.otherlogin;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

public class UserRequest {
    private static final String ME_ENDPOINT = "/me";

    public static void makeUserRequest(GraphRequest.Callback mCallBack) {
        Bundle parameters = new Bundle();
        // The fields parameter limits the /me response to picture, name, id, email and
        // permissions.
        parameters.putString("fields", "picture,name,id,email,permissions");
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                ME_ENDPOINT, parameters, HttpMethod.GET,
                mCallBack).executeAsync();
    }
}
