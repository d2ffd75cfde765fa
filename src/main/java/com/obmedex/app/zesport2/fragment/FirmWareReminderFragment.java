/*
 * Shows a firmware reminder inside the connect flow. Its set-up button opens MainActivity with
 * this fragment's own arguments copied into the intent extras. When opened from
 * ConnectStatusFragment.onUpdate, those arguments carry call, version, downloadUrl and
 * watchVersion. changeFragment replaces connect_frame without adding a back stack entry.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.activity.MainActivity;

public class FirmWareReminderFragment extends BaseFragment implements View.OnClickListener{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_firmreminder, container, false);
        init(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_set_up:
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // The arguments must be set before this click, since they are copied as the
                // extras.
                intent.putExtras(getArguments());
                startActivity(intent);
                break;
            case R.id.btn_back: // back button
                break;
            default:
                break;
        }
    }

    private void init(View root) {
        TextView start = root.findViewById(R.id.btn_set_up);
        start.setOnClickListener(this);
    }

    @Override
    protected void changeFragment(Fragment newFragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        transaction.setCustomAnimations(0,0, 0, 0);
        transaction.replace(R.id.connect_frame, newFragment);
        transaction.commit();
    }
}
