/*
 * Runs sign-in with Facebook or Google, then logs the user in to the app's backend and stores the
 * returned profile locally. For Facebook, a successful login makes FacebookUtils fetch the user's
 * details, which arrive later as JSON in onUserInfo. Google results arrive through
 * onActivityResult and handleSignInResult. Both paths end in callApi, which sends a one-letter
 * provider type ("f" or "g"). When the server reports status "1", the user fields and the
 * isloggedin flag are written to StoreUserData. The screen then opens ReferralActivity for a new
 * signup or MainActivity otherwise, and finishes.
 */
package com.alrozo.miner.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alrozo.miner.cloud.R;
import com.alrozo.miner.cloud.Utils.FacebookUtils;
import com.alrozo.miner.cloud.Utils.GoogleUtils;
import com.alrozo.miner.cloud.Utils.StoreUserData;
import com.alrozo.miner.cloud.apis.API;
import com.alrozo.miner.cloud.model.FbResp;
import com.alrozo.miner.cloud.model.LoginResp;
import com.alrozo.miner.cloud.retrofit.ServiceGenerator;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import dmax.dialog.SpotsDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView ivFacebook, ivGoogle;
    FacebookUtils fbUtils;
    GoogleUtils googleUtils;
    /**
     * Progress spinner shown while the backend login is in flight and dismissed in every response
     * and failure path.
     */
    SpotsDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        dialog = new SpotsDialog(LoginActivity.this);
        ivFacebook = findViewById(R.id.ivFacebook);
        ivGoogle = findViewById(R.id.ivGoogle);

        fbUtils = new FacebookUtils(this);
        fbUtils.initViews();
        fbUtils.setFaceBookListener(new FacebookUtils.FaceBookListener() {
            @Override
            public void onLoginSuccess(LoginResult loginResult) {
                Log.e("Response", "Response : " + loginResult);
                // From here you can get user credentials
                fbUtils.getUserDetails(loginResult.getAccessToken());
            }

            @Override
            public void onLoginCancel() {
                Log.e("Response", "Response onLoginCancel: ");
            }

            @Override
            public void onLoginError(FacebookException exception) {
                Log.e("Response", "Response : " + exception.getMessage());
            }

            @Override
            public void onUserInfo(JSONObject userInfo) {
                Log.e("Response", "Response : " + userInfo);
                // Gson maps the profile JSON onto FbResp; the picture URL is read through three
                // nested objects, so the JSON must contain picture.data.url.
                FbResp res = new Gson().fromJson(userInfo.toString(), FbResp.class);
                callApi(res.getName(), res.getEmail(), res.getId(), "f", res.getPicture().getData().getUrl());
            }

            @Override
            public void onFriendsInfo(JSONArray friendsList) {

            }
        });
        ivFacebook.setOnClickListener(this);

        googleUtils = new GoogleUtils(this);
        googleUtils.setGoogleListener(new GoogleUtils.GoogleListener() {
            @Override
            public void onLoginSuccess(GoogleSignInAccount googleSignInAccount) {
                // This callback only logs; the backend call for Google is made from
                // handleSignInResult via onActivityResult.
                Log.e("Response", "Response GoogleSignInAccount : " + googleSignInAccount.getDisplayName());

            }

            @Override
            public void onFailed(Status status) {
                Log.e("Response", "Response GoogleSignInAccount : " + status);
            }

            @Override
            public void onConnectionFailed(int code, String msg) {

            }
        });

        ivGoogle.setOnClickListener(this);
    }

    private void requestPermission() {
    }

    public boolean checkPermission() {
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the Facebook helper whatever its request code; only a code
        // equal to RC_SIGN_IN is parsed as a Google sign-in result.
        fbUtils.onActivityResult(requestCode, resultCode, data);
        if (GoogleUtils.RC_SIGN_IN == requestCode) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    //When login with Google see result here
    private void handleSignInResult(GoogleSignInResult result) {
        Log.e("GOOGLESIGN", "handleSignInResult : " + result.isSuccess() + result.toString());
        // A failed or cancelled Google sign-in does nothing beyond the log line above.
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();

            // The photo URL may be null, so an empty string is sent instead, and that empty string
            // is also what ends up stored as profile_image.
            if (acct.getPhotoUrl() != null) {
                callApi(acct.getDisplayName(), acct.getEmail(), acct.getId(), "g", acct.getPhotoUrl().toString());
            } else {
                callApi(acct.getDisplayName(), acct.getEmail(), acct.getId(), "g", "");
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivFacebook:
                fbUtils.loginFB(this, null);
                break;
            case R.id.ivGoogle:
                googleUtils.signIn();
                break;
            default:
                break;
        }
    }

    private void callApi(String name, String email, String id, String type, String imageUrl) {
        // Showing only when not already visible means a second login attempt while one is pending
        // just keeps the same spinner up.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        ServiceGenerator.applySettings();
        // These provider values are saved before the request, so they remain stored even if the
        // backend rejects the login.
        StoreUserData.setString(LoginActivity.this, "email", email);
        StoreUserData.setString(LoginActivity.this, "name", name);
        StoreUserData.setString(LoginActivity.this, "profile_image", imageUrl);
        try {
            API api = ServiceGenerator.createService(API.class, false);
            // The endpoint script name is passed as an argument along with name, email, provider
            // id, type letter and image URL.
            Call<LoginResp> register = api.login("bt_login.php", name, email, id, type, imageUrl);
            register.enqueue(new Callback<LoginResp>() {
                @Override
                public void onResponse(Call<LoginResp> call, Response<LoginResp> response) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // Retrofit leaves the body null for non-success HTTP codes, so any server
                    // error ends here with a toast.
                    if (response.body() == null) {
                        Toast.makeText(LoginActivity.this, "Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Status is compared as the string "1"; any other value shows the server's msg
                    // in an error dialog and keeps the user on this screen.
                    if (response.body().getStatus().equals("1")) {
                        //Login Successfylly
                        try {
                            // Errors from the Google sign-out are caught so they can't stop the
                            // saves and navigation that follow.
                            googleUtils.signOut();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        LoginResp.DataBean result = response.body().getData();
                        StoreUserData.setString(LoginActivity.this, "username", result.getName());
                        StoreUserData.setString(LoginActivity.this, "useremail", result.getEmail());
                        StoreUserData.setString(LoginActivity.this, "userid", result.getUserId());
                        StoreUserData.setString(LoginActivity.this, "image", result.getImage());
                        StoreUserData.setBoolean(LoginActivity.this, "isloggedin", true);
                        // The balance is kept as the server's string; MainActivity later reads it
                        // with getDouble, which parses it.
                        StoreUserData.setString(LoginActivity.this, "balance", result.getBalance());

                        // An isSignup of "1" marks a first login, which is routed to the referral
                        // screen before the main screen.
                        if(result.getIsSignup().equals("1")){
                            startActivity(new Intent(LoginActivity.this,ReferralActivity.class));
                        }else {
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        }
                        // Finishing removes the login screen so Back from the next screen doesn't
                        // return here.
                        finish();
                    } else {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        new LovelyStandardDialog(LoginActivity.this)
                                .setTopTitle("Error")
                                .setButtonsColorRes(R.color.colorPrimary)
                                .setMessage(response.body().getMsg())
                                .setNegativeButton("Ok", null)
                                .show();
                    }
                }

                @Override
                public void onFailure(Call<LoginResp> call, Throwable t) {
                    Log.d("Jordan", "Failed " + t.getMessage());
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Network or parsing failures only show a generic toast; nothing stored before
                    // the request is rolled back.
                    Toast.makeText(LoginActivity.this, "Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) {
            // Catches exceptions thrown while creating the service or building the call, before
            // any request is queued.
            Toast.makeText(LoginActivity.this, "Something went wrong please try again.", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }
}
