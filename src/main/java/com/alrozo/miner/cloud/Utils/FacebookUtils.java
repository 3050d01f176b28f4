/*
 * Wraps the Facebook SDK's login and the Graph "me" request, and reports every outcome to one
 * FaceBookListener. The calls must come in order. initViews registers the CallbackManager before
 * loginFB is used. setFaceBookListener must be called before any result arrives, because each
 * callback calls the listener directly. The activity must pass its onActivityResult through, so
 * the CallbackManager can deliver the login result. getUserDetails then takes the AccessToken from
 * that result and hands the user's fields back asynchronously through onUserInfo.
 */
package com.alrozo.miner.cloud.Utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collection;

/**
 * Facebook sign-in: login, the activity result, and the signed-in user's details.
 */
public class FacebookUtils {
    private final Activity activity;
    /**
     * This stays null until initViews runs, so onActivityResult called earlier would throw.
     */
    private CallbackManager callbackManager;
    private FaceBookListener faceBookListener;

    public interface FaceBookListener {
        void onLoginSuccess(LoginResult loginResult);

        void onLoginCancel();

        void onLoginError(FacebookException exception);

        void onUserInfo(JSONObject userInfo);

        void onFriendsInfo(JSONArray friendsList);
    }

    public FacebookUtils(Activity activity) {
        this.activity = activity;
    }

    public void initViews() {
        callbackManager = CallbackManager.Factory.create();
        // LoginManager is a shared instance, so the login results go to whichever CallbackManager
        // registered on it.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                faceBookListener.onLoginSuccess(loginResult);
            }

            @Override
            public void onCancel() {
                faceBookListener.onLoginCancel();
            }

            @Override
            public void onError(FacebookException error) {
                faceBookListener.onLoginError(error);
            }
        });
    }

    public void setFaceBookListener(FaceBookListener faceBookListener) {
        this.faceBookListener = faceBookListener;
    }

    /**
     * @param permissions the read permissions to ask for; null asks for the profile and e-mail
     */
    public void loginFB(Activity activity, Collection<String> permissions) {
        // Login starts from the activity passed here, not from the one held in the field.
        LoginManager.getInstance().logInWithReadPermissions(activity,
                permissions != null ? permissions : Arrays.asList("public_profile", "email"));
    }

    /**
     * Results of other request codes are left alone.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void getUserDetails(AccessToken accessToken) {
        // The JSON object from the request is passed on as is; the GraphResponse and any error in
        // it are not forwarded.
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                faceBookListener.onUserInfo(object);
            }
        });
        Bundle parameters = new Bundle();
        // Only these fields are asked for. The picture comes back nested as picture.data.url,
        // which FbResp mirrors.
        parameters.putString("fields", "id,name,email,picture");
        request.setParameters(parameters);
        // The call returns at once, and onUserInfo follows later when the request completes.
        request.executeAsync();
    }
}
