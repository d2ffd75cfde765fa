/*
 * Email-and-password sign-in screen that also wires Facebook, Google and Twitter sign-in through
 * the base activity's helpers. Pressing login validates the password locally, shows progress and
 * calls ZeHttpClient.userLogin. A response carrying a token has that token and the credentials
 * stored in MySharedPreferences, and the token is handed to queryProfile. loadEnd then routes
 * onward to ConnectActivity or MainActivity. Both back paths return to SplashActivity.
 */
package com.obmedex.app.zesport2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.Utility.TwLoginButton;
import com.obmedex.app.zesport2.ZeApplication;
import com.obmedex.app.zesport2.client.ZeHttpClient;
import com.obmedex.app.zesport2.client.json.ZeLoginResponse;

public class LoginActivity extends SignLoginBaseActivity implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener {

    private final String TAG = LoginActivity.class.getSimpleName();

    private EditText edit_email = null;
    private EditText edit_password = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any progress indicator shown by a login so it does not outlive the activity.
        dismissProgress();
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first; then SplashActivity is started and this screen
        // finishes, the same as the on-screen back button.
        super.onBackPressed();
        onClickBackButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                onClickBackButton();
                break;
            case R.id.btn_log_in:
                onClickLoginButton();
                break;
            case R.id.text_forgot:
                onClickIFogetButton();
                break;
            case R.id.btn_sign_up_fb:
                onClickFBButton(1);
                break;
            case R.id.btn_google:
               onGoogleButton(1);
                break;
            default:
                //NOTHING
                break;
        }
    }

    private void init(){
        Log.d(TAG," Profile : " + MySharedPreferences.GetProfile());

        //Edit Account
        edit_email = (EditText)findViewById(R.id.edit_email);
        edit_password = (EditText)findViewById(R.id.edit_password);

        // Prefills the email field with the untrimmed text saved by SetLastAccount on a successful
        // login.
        edit_email.setText(MySharedPreferences.GetLastAccount());

        //Button Back
        ImageButton mBack = (ImageButton)findViewById(R.id.btn_back);

        //Button Login
        TextView mLoin = (TextView)findViewById(R.id.btn_log_in);

        //Button I forget
        TextView mIforget = (TextView)findViewById(R.id.text_forgot);

        //Button Facebook
        View mFB = findViewById(R.id.btn_sign_up_fb);

        //Button Twitter
        View mTW = findViewById(R.id.btn_sign_up_tw);

        //Button Wechat
        View mWe = findViewById(R.id.btn_sign_up_wechat);

        //Set listener
        mBack.setOnClickListener(this);
        mLoin.setOnClickListener(this);
        mIforget.setOnClickListener(this);
        mFB.setOnClickListener(this);
        mTW.setOnClickListener(this);
        mWe.setOnClickListener(this);
        findViewById(R.id.btn_google).setOnClickListener(this);

        //Set Facebook
        initFBLogin(1);

        // Twitter sign-in goes through this TwLoginButton rather than through a case in onClick.
        TwLoginButton twitterLogin = (TwLoginButton) findViewById(R.id.btn_twitter);
        twitterLogin.setChecked(true);
        initTWlogin(twitterLogin,1);
    }


    private void onClickBackButton(){
        Intent intent = new Intent(LoginActivity.this, SplashActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Only the password is validated; the account is sent trimmed but unchecked. Both values are
     * trimmed first, so "  abc12  " counts as length 5 and is rejected with pass_format, while an
     * empty or all-space password gives password_no_valu.
     */
    private void onClickLoginButton(){
        final String account = edit_email.getText().toString().trim();
        final String password = edit_password.getText().toString().trim();
        if(password.equals("")){
            //Password is empty
            Toast.makeText(this, getResources().getString(R.string.password_no_valu), Toast.LENGTH_LONG).show();
            return;
        }else if(password.length() < 6 || password.length() > 32) {
            //Password length error
            Toast.makeText(this, getResources().getString(R.string.pass_format), Toast.LENGTH_LONG).show();
            return;
        }

        hideSoftKeyboard();

        showProgress();

        // onError and a token-less response dismiss progress themselves; the success path does not
        // dismiss it here and continues with queryProfile.
        ZeHttpClient.getInstance().userLogin(account, password, new ZeHttpClient.IZeHttpClientListener() {
            @Override
            public void onResponse(String result) {

                ZeLoginResponse response = ZeLoginResponse.parse(result);
                // A response that cannot be parsed, or one with an empty token, counts as a failed
                // login.
                if(response == null || TextUtils.isEmpty(response.token)){
                    dismissProgress();
                    showToast(getString(R.string.Login_failed));
                    return;
                }

                if(!TextUtils.isEmpty(response.token)){
                    Log.d(TAG, "Login token received");
                    MySharedPreferences.SetToken(response.token);

                    // Cleared so self details cached under a previous login are not kept with the
                    // new token.
                    MySharedPreferences.ClearSelfDetailInfo();

                    // Must be read before SetAccount below overwrites it; logging in with a
                    // different account than last time deletes the local database.
                    String current = MySharedPreferences.GetAccount();
                    if(!current.equals(account)){
                        // Remove the local database of the previous user
                        ZeApplication.getInstance().deleteDataBase();
                    }
                    MySharedPreferences.SetAccount(edit_email.getText().toString().trim());
                    // SetAccount gets the trimmed text; SetLastAccount gets the untrimmed text
                    // that init later puts back into the email field.
                    MySharedPreferences.SetLastAccount(edit_email.getText().toString());
                    MySharedPreferences.setPassword(password);
                    MySharedPreferences.SetIsUserLogin(true);
                    queryProfile(response.token);
                }

            }

            @Override
            public void onError(final int errorCode, String errorString) {
                dismissProgress();
                // 403 shows the wrong-account-or-password message; any other code shows the
                // generic login failure.
                if (errorCode == 403){
                    showToast(getString(R.string.account_pass_err));
                }else{
                    showToast(getString(R.string.Login_failed));
                }
            }
        });
    }

    @Override
    public void loadEnd() {
        // With no stored device info, ConnectActivity opens with KEY_MODE 100 and this activity is
        // not finished, so back returns here. Otherwise MainActivity starts and login closes.
        if(MySharedPreferences.getDeviceInfo() == null){
            Intent intent1 = new Intent(this, ConnectActivity.class);
            intent1.putExtra("KEY_MODE", 100);
            startActivity(intent1);
        }else{
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            startActivity(intent);
            finish();

        }
    }

    /**
     * Passes the trimmed email as KEY_EMAIL and finishes, so back from ForgotActivity does not
     * return to login.
     */
    private void onClickIFogetButton(){
        Intent i = new Intent(LoginActivity.this, ForgotActivity.class);
        i.putExtra("KEY_EMAIL", edit_email.getText().toString().trim());
        LoginActivity.this.startActivity(i);
        finish();
    }
}
