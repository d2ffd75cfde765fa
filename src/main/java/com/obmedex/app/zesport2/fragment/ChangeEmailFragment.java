/*
 * Submits a new e-mail for the account in two chained requests. The entered address is trimmed and
 * checked with MainActivity.isEmailValid; if it passes, changeEmail sends it with the stored token
 * and on success stores it as account and last account, then resendEmail asks for a validation
 * mail and done closes the progress dialog, shows the outcome and returns to ProfileFragment. The
 * dialog stays open across both requests, and each request's callbacks end by dismissing it.
 */
package com.obmedex.app.zesport2.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.activity.MainActivity;
import com.obmedex.app.zesport2.client.ZeHttpClient;

/**
 * Changes the account's e-mail, opened from ProfileFragment once the password has been checked
 * (which stored a fresh token). The new address becomes the stored account and a validation mail
 * is sent to it, as MainActivity's change-email dialog does. Back returns to ProfileFragment.
 */
public class ChangeEmailFragment extends BaseFragment implements View.OnClickListener {

    private EditText edit_email;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_email, container, false);
        ((TextView) view.findViewById(R.id.text_tittle)).setText(R.string.change_email);
        edit_email = (EditText) view.findViewById(R.id.edit_email);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus on the root view lets its key listener catch Back, which returns to
        // ProfileFragment like the back button.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    changeFragment(new ProfileFragment());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                hideSoftInput();
                changeFragment(new ProfileFragment());
                break;
            case R.id.btn_submit:
                // Trimmed before the check, so surrounding spaces are neither validated nor sent.
                final String email = edit_email.getText().toString().trim();
                // An invalid address only shows a toast; the screen, the text and the keyboard
                // stay so the user can correct it.
                if (!MainActivity.isEmailValid(email)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.eamil_check), Toast.LENGTH_LONG).show();
                    break;
                }
                hideSoftInput();
                changeEmail(email);
                break;
        }
    }

    private void changeEmail(final String email) {
        // The dialog opened here is closed in the callbacks, not in this method, so it covers both
        // requests.
        showProgress(getActivity());
        ZeHttpClient.getInstance().changeEmail(MySharedPreferences.GetToken(), email, new ZeHttpClient.IZeHttpClientListener() {
            @Override
            public void onResponse(String response) {
                // Stored before the validation mail is requested, so the new address is kept even
                // if that second request fails.
                MySharedPreferences.SetAccount(email);
                MySharedPreferences.SetLastAccount(email);
                // No dismissProgress on success: resendEmail's callbacks close the dialog.
                resendEmail(email);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dismissProgress();
                // A reply after the fragment has left its activity skips the toast, as getString
                // would fail then; the dialog is still dismissed first.
                if (isAdded()) {
                    showToast(getString(R.string.change_email_error));
                }
            }
        });
    }

    /**
     * The address is changed either way; only the message tells whether the validation mail went.
     * Replies that come after the screen has closed only dismiss the progress dialog.
     */
    private void resendEmail(final String email) {
        ZeHttpClient.getInstance().resendEmail(MySharedPreferences.GetToken(), new ZeHttpClient.IZeHttpClientListener() {
            @Override
            public void onResponse(String response) {
                if (isAdded()) {
                    done(String.format(getString(R.string.email_sent), email));
                } else {
                    dismissProgress();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (isAdded()) {
                    done(getString(R.string.resend_email_error));
                } else {
                    dismissProgress();
                }
            }
        });
    }

    private void done(final String message) {
        dismissProgress();
        showToast(message);
        // The callbacks need not run on the main thread, so the screen change is posted there;
        // runOnUiThread drops it if the fragment has been detached by then.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeFragment(new ProfileFragment());
            }
        });
    }
}
