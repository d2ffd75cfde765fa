/*
 * Password-reset screen. The email field is prefilled from the "KEY_EMAIL" extra, and the reset
 * button sends that text to ZeHttpClient.resetPassword while a progress dialog is up. Both
 * listener callbacks hop to the UI thread to close the dialog, then show either the mail-sent
 * toast or the error message. Back opens LoginActivity and finishes this one, rather than only
 * closing.
 */
package com.obmedex.app.zesport2.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.client.ZeHttpClient;
import com.obmedex.app.zesport2.client.json.ZeBaseResponse;

public class ForgotActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * This activity's own dialog rather than BaseActivity's; it is cancelable, so the user can
     * dismiss it while the request is pending.
     */
    private ProgressDialog m_progressDialog;
    private EditText  edit_email = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgot);

        // Status bar colouring exists only from Lollipop on, so older versions keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }

        init();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_back:
                onClickBackButton();
                break;
            case R.id.btn_reset:
                onClickResetButton();
                break;
        }
    }
    private void init()
    {
        m_progressDialog = new ProgressDialog(this);
        m_progressDialog.setMessage(getResources().getString(R.string.loading));
        m_progressDialog.setTitle("");
        m_progressDialog.setCancelable(true);

        edit_email = (EditText)findViewById(R.id.edit_email);
        // A missing extra leaves the field empty.
        edit_email.setText(getIntent().getStringExtra("KEY_EMAIL"));

        ImageButton btn_back = (ImageButton)findViewById(R.id.btn_back);
        TextView btn_reset = (TextView)findViewById(R.id.btn_reset);

        btn_back.setOnClickListener(this);
        btn_reset.setOnClickListener(this);
    }

    private void onClickBackButton()
    {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void onClickResetButton()
    {
        m_progressDialog.show();
        // The email is sent exactly as typed, with no local check.
        ZeHttpClient.getInstance().resetPassword(edit_email.getText().toString(), new ZeHttpClient.IZeHttpClientListener() {
            @Override
            public void onResponse(String message)
            {
                // The parsed result is not inspected; every response that reaches onResponse shows
                // the mail-sent toast.
                ZeBaseResponse.parse(message);

                ForgotActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        m_progressDialog.dismiss();
                        Toast toast = Toast.makeText(ForgotActivity.this, getResources().getString(R.string.mail_send), Toast.LENGTH_LONG);
                        toast.show();
                    }
                });
            }

            @Override
            public void onError(int code, String message)
            {
                ForgotActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        m_progressDialog.dismiss();
                        // showToast posts to the UI thread itself; here it is simply queued after
                        // the dismiss.
                        showToast(message);
                    }
                });
            }
        });
    }
}
