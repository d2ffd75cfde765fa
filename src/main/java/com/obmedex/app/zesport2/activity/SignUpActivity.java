/*
 * Runs the e-mail sign-up as two server calls in a row: signUp, then userLogin with the same
 * trimmed credentials. Each reply comes to a listener rather than back to the caller. The progress
 * indicator shown before the first call stays up until the login reply or an error closes it. The
 * login stores the session in MySharedPreferences before the profile setup opens. The social
 * buttons are wired to the base class in onCreate, and its found-account path comes back here
 * through loadEnd.
 */
package com.obmedex.app.zesport2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.Utility.TwLoginButton;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.client.ZeHttpClient;
import com.obmedex.app.zesport2.client.json.SignUpInfo;
import com.obmedex.app.zesport2.client.json.ZeLoginResponse;

import java.util.Locale;
import java.util.TimeZone;

/**
 * E-mail sign-up. The account is created, then logged in to get the session token, and the
 * profile setup (ProfileInfoActivity) follows with the e-mail and password. Facebook, Google and
 * Twitter sign-up go through the base class.
 */
public class SignUpActivity extends SignLoginBaseActivity implements View.OnClickListener {

    private EditText edit_email;
    private EditText edit_password;
    private EditText edit_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        ((TextView) findViewById(R.id.text_tittle)).setText(R.string.splash_sign_up);
        edit_email = (EditText) findViewById(R.id.edit_email);
        edit_password = (EditText) findViewById(R.id.edit_password);
        edit_confirm = (EditText) findViewById(R.id.edit_confirm);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_sign_up).setOnClickListener(this);
        findViewById(R.id.btn_sign_up_fb).setOnClickListener(this);
        findViewById(R.id.btn_google).setOnClickListener(this);

        // Creates the Facebook callback manager before any click, since the base onActivityResult
        // only hands Facebook results on when it exists; the Twitter button is registered the same
        // way so its results are forwarded.
        initFBLogin(0);
        TwLoginButton twitterLogin = (TwLoginButton) findViewById(R.id.btn_twitter);
        twitterLogin.setChecked(true);
        initTWlogin(twitterLogin, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides a progress indicator that may still be showing if the screen closes while a
        // request is pending.
        dismissProgress();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back always leads to SplashActivity, which finished itself when it opened this screen.
        onClickBackButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onClickBackButton();
                break;
            case R.id.btn_sign_up:
                onClickSignUpButton();
                break;
            case R.id.btn_sign_up_fb:
                onClickFBButton(0);
                break;
            case R.id.btn_google:
                onGoogleButton(0);
                break;
        }
    }

    private void onClickBackButton() {
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    /**
     * Same rules as log-in: the trimmed password must be 6 to 32 characters; the e-mail must look
     * like an address and the confirmation must match.
     */
    private void onClickSignUpButton() {
        // Both fields are trimmed, so "  abc123 " is taken as "abc123", six characters, and
        // passes. The checks run in order (e-mail, empty password, length, confirmation), and the
        // first to fail shows its toast and stops.
        final String email = edit_email.getText().toString().trim();
        final String password = edit_password.getText().toString().trim();
        if (!MainActivity.isEmailValid(email)) {
            Toast.makeText(this, getString(R.string.eamil_check), Toast.LENGTH_LONG).show();
            return;
        }
        if (password.equals("")) {
            Toast.makeText(this, getString(R.string.password_no_valu), Toast.LENGTH_LONG).show();
            return;
        } else if (password.length() < 6 || password.length() > 32) {
            Toast.makeText(this, getString(R.string.pass_format), Toast.LENGTH_LONG).show();
            return;
        }
        if (!password.equals(edit_confirm.getText().toString().trim())) {
            Toast.makeText(this, getString(R.string.confirm_password), Toast.LENGTH_LONG).show();
            return;
        }

        hideSoftKeyboard();
        // The progress stays up through both calls; it is dismissed only in login's reply or in an
        // error callback.
        showProgress();

        Locale cur = getResources().getConfiguration().locale;
        SignUpInfo signUpInfo = new SignUpInfo();
        signUpInfo.active = true;
        signUpInfo.password = password;
        signUpInfo.account_detail = new SignUpInfo.Account_detail();
        signUpInfo.account_detail.email = email;
        signUpInfo.account_detail.first_name = "";
        signUpInfo.account_detail.last_name = "";
        // Language and country joined by a dash, e.g. "en-US"; a locale with no country gives
        // "en-".
        signUpInfo.account_detail.locale = cur.getLanguage() + "-" + cur.getCountry();
        signUpInfo.account_detail.role = ZeHttpClient.ROLE_TYPE.USER.toString();
        // The device's zone ID, such as "Europe/Paris".
        signUpInfo.account_detail.tz = TimeZone.getDefault().getID();

        ZeHttpClient.getInstance().signUp(signUpInfo, new ZeHttpClient.IZeHttpClientListener() {
            @Override
            public void onResponse(String responseBody) {
                // The body of the sign-up reply is not read; any success goes straight on to log
                // in with the same trimmed credentials.
                login(email, password);
            }

            @Override
            public void onError(int responseCode, String errorMessage) {
                dismissProgress();
                // The server's error text is shown as it is, unlike login, which shows
                // Login_failed.
                showToast(errorMessage);
            }
        });
    }

    /**
     * Logs the new account in and stores it as LoginActivity does.
     */
    private void login(final String email, final String password) {
        ZeHttpClient.getInstance().userLogin(email, password, new ZeHttpClient.IZeHttpClientListener() {
            @Override
            public void onResponse(String result) {
                // Dismissed first, so every outcome of this reply closes the progress shown in
                // onClickSignUpButton.
                dismissProgress();
                ZeLoginResponse response = ZeLoginResponse.parse(result);
                if (response == null || TextUtils.isEmpty(response.token)) {
                    showToast(getString(R.string.Login_failed));
                    return;
                }
                MySharedPreferences.SetToken(response.token);
                MySharedPreferences.ClearSelfDetailInfo();
                // Cached data is dropped only when a different account was stored: if GetAccount
                // already returns this e-mail, the database is kept.
                if (!MySharedPreferences.GetAccount().equals(email)) {
                    ZeApplication.getInstance().deleteDataBase();
                }
                MySharedPreferences.SetAccount(email);
                MySharedPreferences.SetLastAccount(email);
                MySharedPreferences.setPassword(password);
                MySharedPreferences.SetIsUserLogin(true);
                // Posted to the UI thread because the client calls this listener off it; the
                // extras hand the credentials to the profile setup.
                runOnUiThread(() -> {
                    Intent intent = new Intent(SignUpActivity.this, ProfileInfoActivity.class);
                    intent.putExtra("email", email);
                    intent.putExtra("password", password);
                    startActivity(intent);
                    finish();
                });
            }

            @Override
            public void onError(int errorCode, String errorString) {
                dismissProgress();
                showToast(getString(R.string.Login_failed));
            }
        });
    }

    /**
     * After a Facebook, Google or Twitter sign-up that found an existing account: on to the
     * watch connection, or the main screen when a watch is stored.
     */
    @Override
    public void loadEnd() {
        if (MySharedPreferences.getDeviceInfo() == null) {
            Intent intent = new Intent(this, ConnectActivity.class);
            intent.putExtra("KEY_MODE", ConnectActivity.RESCAN);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            startActivity(intent);
        }
        // Finishes in both branches, so back from the next screen does not return to sign-up.
        finish();
    }
}
