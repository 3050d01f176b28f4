// Stand-in for the Facebook login SDK (sign-in services are not rebuilt here): only what the
// app calls. The sign-in screen is the service's: here its request is an Intent started for
// result, and the account comes back in the result Intent that the person or a test hands back.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * The "me" request: answers, later on the main thread, the requested fields of the token's account.
 */
public class GraphRequest {
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers from the token's account Bundle on a later main-looper turn, with no network call
     * and no return value. The SDK instead queries the Graph API and returns a
     * GraphRequestAsyncTask.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(me(), new GraphResponse());
            }
        });
    }

    private JSONObject me() {
        String fields = parameters.getString("fields", "id,name");
        List<String> wanted = Arrays.asList(fields.split(","));
        JSONObject me = new JSONObject();
        try {
            for (String field : new String[]{"id", "name", "email"}) {
                if (wanted.contains(field)) {
                    me.put(field, token.account.getString(field));
                }
            }
            if (wanted.contains("picture")) {
                me.put("picture", new JSONObject().put("data", new JSONObject().put("url", token.account.getString("picture"))));
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return me;
    }
}
