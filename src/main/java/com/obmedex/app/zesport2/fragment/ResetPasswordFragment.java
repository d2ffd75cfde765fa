/*
 * Lets a signed-in user change their password. The old, new and repeated passwords are first
 * checked on the device. The old password is then verified by logging in again with the stored
 * account. Only when that login returns a token is the change-password request sent, using that
 * token. The activity's progress indicator is shown before the login call and dismissed by the
 * network callbacks. The fragment's buttons and row views share one click handler, and the
 * hardware back key on the root view returns to ProfileFragment.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.activity.MainActivity;
import com.obmedex.app.zesport2.client.ZeHttpClient;
import com.obmedex.app.zesport2.client.json.ZeBaseResponse;
import com.obmedex.app.zesport2.client.json.ZeLoginResponse;

public class ResetPasswordFragment extends BaseFragment implements View.OnClickListener,
        View.OnKeyListener {

    /**
     * Log tag, used when the change-password request reports an error.
     */
    private final String TAG = ResetPasswordFragment.class.getSimpleName();

    /**
     * Password inputs, read as plain strings when the save button is pressed.
     */
    private EditText edit_old;
    private EditText edit_new;
    private EditText edit_repeat;
    /**
     * Tappable rows around each input; a click focuses the matching EditText and opens the soft
     * keyboard.
     */
    private View img_old;
    private View img_new;
    private View img_repeat;
    /**
     * Set in init by casting getActivity(), so the fragment must be hosted by MainActivity or the
     * cast throws ClassCastException.
     */
    private MainActivity mainActivity;
    /**
     * Holds the latest validation dialog; each showDialog call creates a new Dialog and overwrites
     * this reference.
     */
    private Dialog mDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);
        // setStatusBarColor exists only from API 21, and the DRAWS_SYSTEM_BAR_BACKGROUNDS flag is
        // needed for the colour to be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        init(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the root view regains focus and its back-key listener receives
        // key events again.
        getFocus();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard for all three fields so it is not left open over the next screen.
        HideKeyboard(edit_old);
        HideKeyboard(edit_new);
        HideKeyboard(edit_repeat);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                changeFragment(new ProfileFragment());
                break;
            case R.id.btn_save:
                HideKeyboard(edit_old);
                HideKeyboard(edit_new);
                HideKeyboard(edit_repeat);
                // Lengths must be 6 to 32 inclusive: 5 characters fails, 32 passes, 33 fails. The
                // old, new and repeat checks run in that order, and the first failure shows the
                // format toast and leaves the switch.
                if (edit_old.length() < 6 || edit_old.length() > 32) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.pass_format), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (edit_new.length() < 6 || edit_new.length() > 32) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.pass_format), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (edit_repeat.length() < 6 || edit_repeat.length() > 32) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.pass_format), Toast.LENGTH_SHORT).show();
                    break;
                }

                if (TextUtils.isEmpty(edit_old.getText()) || TextUtils.isEmpty(edit_new.getText()) ||
                        TextUtils.isEmpty(edit_repeat.getText())) {
                    mainActivity.dismissProgress();
                    showDialog(getActivity(), getResources().getString(R.string.password_no_valu));

                } else if (!edit_new.getText().toString().equals(edit_repeat.getText().toString())) {
                    mainActivity.dismissProgress();
                    showDialog(getActivity(), getResources().getString(R.string.confirm_password));
                } else {
                    // Shown here and dismissed by the login callbacks or by UpdatePassword.
                    mainActivity.showProgress();

                    // Verifies the old password by logging in with the stored account; receiving a
                    // token proves the old password was correct.
                    ZeHttpClient.getInstance().userLogin(MySharedPreferences.GetAccount(), edit_old.getText().toString(),
                            new ZeHttpClient.IZeHttpClientListener() {
                                @Override
                                public void onResponse(String response) {
                                    // The reply can arrive after the fragment is detached.
                                    // Then only the progress dialog is dismissed.
                                    if (isAdded()) {
                                        if (TextUtils.isEmpty(response)) {
                                            mainActivity.dismissProgress();
                                            return;
                                        }

                                        // A null result means the reply could not be parsed, so
                                        // the flow stops without a message.
                                        ZeLoginResponse zeLoginResponse = ZeLoginResponse.parse(response);
                                        if (zeLoginResponse == null) {
                                            mainActivity.dismissProgress();
                                            return;
                                        }

                                        // The new token is saved before UpdatePassword because
                                        // changePassword reads it back from MySharedPreferences.
                                        if (!TextUtils.isEmpty(zeLoginResponse.token)) {
                                            MySharedPreferences.SetToken(zeLoginResponse.token);
                                            MySharedPreferences.SetIsUserLogin(true);
                                            UpdatePassword();
                                        } else {
                                            mainActivity.dismissProgress();
                                            showToast(getString(R.string.Login_failed));
                                        }
                                    } else {
                                        mainActivity.dismissProgress();
                                    }
                                }

                                @Override
                                public void onError(int status, String message) {
                                    mainActivity.dismissProgress();
                                    if (isAdded()) {
                                        // A 403 status is reported as a wrong account or password;
                                        // any other status shows the generic login failure.
                                        if (status == 403) {
                                            showToast(getString(R.string.account_pass_err));
                                        } else {
                                            showToast(getString(R.string.Login_failed));
                                        }
                                    }
                                }
                            });
                }
                break;
            case R.id.old_view:
                edit_old.requestFocus();
                ShowKeyBoard(edit_old);
                break;
            case R.id.new_view:
                edit_new.requestFocus();
                ShowKeyBoard(edit_new);
                break;
            case R.id.repeat_view:
                edit_repeat.requestFocus();
                ShowKeyBoard(edit_repeat);
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Reacts only to ACTION_UP, so one press is not handled twice for down and up. Returning
        // true consumes the back press here after the keyboard is hidden.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            hideSoftInput();
            return true;
        }
        return false;
    }

    /**
     * Looks up the views and attaches this fragment as click and key listener; it must run before
     * any click can reach onClick.
     */
    private void init(View view) {
        mainActivity = (MainActivity) getActivity();

        img_old = view.findViewById(R.id.old_view);
        img_new = view.findViewById(R.id.new_view);
        img_repeat = view.findViewById(R.id.repeat_view);
        edit_old = view.findViewById(R.id.edit_old);
        edit_new = view.findViewById(R.id.edit_new);
        edit_repeat = view.findViewById(R.id.edit_repeat);
        ImageButton btnBack = view.findViewById(R.id.btn_back);
        Button btnSave = view.findViewById(R.id.btn_save);


        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        img_old.setOnClickListener(this);
        img_new.setOnClickListener(this);
        img_repeat.setOnClickListener(this);
        edit_old.setOnKeyListener(this);
        edit_new.setOnKeyListener(this);
        edit_repeat.setOnKeyListener(this);

    }

    @Override
    protected void changeFragment(Fragment targetFragment) {
        // Replaces whatever is in content_frame with no animation and without adding to the back
        // stack.
        FragmentManager mFragmentMgr = getFragmentManager();
        FragmentTransaction transaction = mFragmentMgr.beginTransaction();
        transaction.setCustomAnimations(0, 0, 0, 0);
        transaction.replace(R.id.content_frame, targetFragment);
        transaction.commit();
    }

    //account change password
    private void UpdatePassword() {
        // Sends the new password together with the token that the login step just stored.
        ZeHttpClient.getInstance().changePassword(MySharedPreferences.GetToken(), edit_new.getText().toString(), new ZeHttpClient.IZeHttpClientListener() {
            @Override
            public void onResponse(String response) {
                mainActivity.dismissProgress();
                // The 401 re-login uses the stored password.
                MySharedPreferences.setPassword(edit_new.getText().toString());
                // The server's message is shown only if the reply parses; the return to
                // ProfileFragment happens either way.
                ZeBaseResponse zeBaseResponse = ZeBaseResponse.parse(response);
                // A null activity means the fragment is detached, so the UI work is skipped.
                if (getActivity() == null)
                    return;
                // The Toast and the fragment transaction are posted to the UI thread because the
                // callback thread is not known here.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (zeBaseResponse != null)
                            Toast.makeText(getActivity(), zeBaseResponse.message, Toast.LENGTH_SHORT).show();
                        changeFragment(new ProfileFragment());
                    }
                });

            }

            @Override
            public void onError(int status, String message) {
                Log.e(TAG, "message : " + message);
                if (getActivity() == null)
                    return;
                // Dismisses the progress indicator and shows the server's error text on the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mainActivity.dismissProgress();
                        mainActivity.showToast(message);
                    }
                });
            }
        });
    }

    //显示软键盘
    private void ShowKeyBoard(EditText editText) {
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void HideKeyboard(EditText v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token with flags 0 to close the keyboard from whichever field it
        // is called with.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * The root view must be focusable in touch mode to hold focus and receive the back key;
     * ACTION_UP of back then returns to ProfileFragment.
     */
    private void getFocus() {
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {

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

    /**
     * Inflates dialog_layout, puts msg in its text view and shows it in the add_dialog style; it
     * is cancelable, so back or an outside tap closes it.
     */
    private void showDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
        TextView mTextView = view.findViewById(R.id.text);
        mTextView.setText(msg);
        mDialog = new Dialog(context, R.style.add_dialog);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        mDialog.show();
    }
}
