package com.obmedex.app.zesport2.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.Utility.TwLoginButton;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.client.ZeHttpClient;
import com.obmedex.app.zesport2.client.json.ThirdLoginResponse;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.Arrays;

/**
 * Facebook, Google and Twitter log-in for the log-in and sign-up screens. The provider's token is
 * sent to the server, whose reply (ThirdLoginResponse) gives the session token: a new account goes
 * on to the profile setup, a known one loads its profile and ends in the subclass's loadEnd().
 * The mode the screens pass is 1 from the log-in screen and 0 from sign-up; the server's isNew
 * alone decides what follows.
 */
public class SignLoginBaseActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {

    private final String TAG = SignLoginBaseActivity.class.getSimpleName();
    private static final int RC_GOOGLE_SIGN_IN = 9001;

    private CallbackManager callbackManager;
    private TwLoginButton twLoginButton;

    /**
     * Google Play services could not be reached for the sign-in.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e(TAG, "Google connection failed: " + connectionResult);
        showToast(getString(R.string.Login_failed));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (twLoginButton != null) {
            twLoginButton.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            try {
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data)
                        .getResult(ApiException.class);
                showProgress();
                ZeHttpClient.getInstance().GoogleLogin(account.getIdToken(), thirdLoginListener);
            } catch (ApiException e) {
                // Also reached when the user backs out of the account picker.
                Log.e(TAG, "Google sign-in failed: " + e.getStatusCode());
                showToast(getString(R.string.Login_failed));
            }
        }
    }

    protected void initFBLogin(int mode) {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                showProgress();
                ZeHttpClient.getInstance().FbLogin(loginResult.getAccessToken().getToken(), thirdLoginListener);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "Facebook log-in cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "Facebook log-in failed: " + error);
                showToast(getString(R.string.Login_failed));
            }
        });
    }

    protected void onClickFBButton(int mode) {
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
    }

    protected void onGoogleButton(int mode) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), RC_GOOGLE_SIGN_IN);
    }

    protected void initTWlogin(TwLoginButton button, int mode) {
        twLoginButton = button;
        button.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                TwitterAuthToken authToken = result.data.getAuthToken();
                showProgress();
                ZeHttpClient.getInstance().TWLogin(authToken.token, authToken.secret,
                        String.valueOf(result.data.getUserId()), thirdLoginListener);
            }

            @Override
            public void failure(TwitterException exception) {
                Log.e(TAG, "Twitter log-in failed: " + exception);
                showToast(getString(R.string.Login_failed));
            }
        });
    }

    /**
     * The server's answer to any of the three log-ins. Runs on an OkHttp thread.
     */
    private final ZeHttpClient.IZeHttpClientListener thirdLoginListener = new ZeHttpClient.IZeHttpClientListener() {
        @Override
        public void onResponse(String result) {
            ThirdLoginResponse response = ThirdLoginResponse.parse(result);
            if (response == null || TextUtils.isEmpty(response.token)) {
                dismissProgress();
                showToast(getString(R.string.Login_failed));
                return;
            }
            MySharedPreferences.SetToken(response.token);
            MySharedPreferences.ClearSelfDetailInfo();
            // The account behind a provider's token is not known here to compare with the last
            // one, so the previous user's cached replies are always dropped.
            ZeApplication.getInstance().deleteDataBase();
            // No password belongs to this session, so a 401 cannot log in again with one stored
            // for an e-mail account.
            MySharedPreferences.setPassword("");
            MySharedPreferences.SetIsUserLogin(true);
            if (response.isNew) {
                dismissProgress();
                runOnUiThread(() -> {
                    startActivity(new Intent(SignLoginBaseActivity.this, ProfileInfoActivity.class));
                    finish();
                });
            } else {
                queryProfile(response.token);
            }
        }

        @Override
        public void onError(int errorCode, String errorString) {
            dismissProgress();
            showToast(getString(R.string.Login_failed));
        }
    };
}
