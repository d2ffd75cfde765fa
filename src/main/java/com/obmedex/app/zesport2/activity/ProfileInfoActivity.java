/*
 * Hosts NickNameFragment in content_frame as the whole profile screen, passing the email and
 * password from the launching intent when both are present.
 */
package com.obmedex.app.zesport2.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.fragment.NickNameFragment;

public class ProfileInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        NickNameFragment fragment = new NickNameFragment();
        String account = getIntent().getStringExtra("email");
        String password = getIntent().getStringExtra("password");
        // Arguments are set only when both extras are non-empty; otherwise the fragment gets no
        // arguments at all and must cope with that.
        if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)){
            Bundle bundle = new Bundle();
            bundle.putBoolean("isWithEmail", true);
            bundle.putString("email", account);
            bundle.putString("password", password);
            fragment.setArguments(bundle);
        }

        changeFragment(fragment);
    }

    /**
     * Replaces whatever is in content_frame with no transition animation. The transaction is not
     * added to the back stack, so back leaves the activity rather than undoing the replace.
     */
    protected void changeFragment(Fragment targetFragment){
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(0, 0, 0, 0);
        transaction.replace(R.id.content_frame, targetFragment);
        transaction.commit();
    }

}
