/*
 * Shows the screen for linking the app to Strava and Google Fit: two labelled rows that each start
 * a dedicated activity, under a title and a back button. init sets the page title and each row's
 * label from a three-entry string array and registers this fragment as the click listener, and
 * onClick dispatches on the tapped view's id. The on-screen back button and the hardware back key
 * both replace the content frame with the advanced settings screen and record the change on the
 * back stack.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.activity.GoogleFitActivity;
import com.obmedex.app.zesport2.activity.StravaActivity;

public class LinkActivityFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Holds the page title, the Strava label and the Google Fit label, in that order, at indexes 0
     * to 2.
     */
    private String[] strings;
    private ImageButton backBtn;
    private TextView tittleTv;
    private View stravaView;
    private View googlefitView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.link_activity,container,false);
        init(view);
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of BACK navigates, so one press changes screen once. The press
                // and other keys return false and pass on.
                if( event.getAction() == KeyEvent.ACTION_UP  ) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        changeFragment(new AdvancedSettingsFragment());
                        return true;
                    }
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                changeFragment(new AdvancedSettingsFragment());
                break;
            case R.id.strava_view:
                StartStrava();
                break;
            case R.id.googfit_view:
                StartGoogleFit();
                break;
        }
    }
    private void init(View view){
        strings = new String[]{getResources().getString(R.string.link_other_activity),"Strava","Google Fit"};
        backBtn=(ImageButton)view.findViewById(R.id.btn_back);
        tittleTv=(TextView)view.findViewById(R.id.text_tittle);
        tittleTv.setText(strings[0]);
        // Each row contains its own text_tittle view, so the label lookup is made on the row
        // rather than the root. The root lookup above returns the first text_tittle found in the
        // tree and uses it as the page title.
        stravaView=view.findViewById(R.id.strava_view);
        ((TextView)stravaView.findViewById(R.id.text_tittle)).setText(strings[1]);
        googlefitView=view.findViewById(R.id.googfit_view);
        ((TextView)googlefitView.findViewById(R.id.text_tittle)).setText(strings[2]);
        googlefitView.setOnClickListener(this);
        stravaView.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }
    @Override
    protected void changeFragment(Fragment targetFragment) {

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(0,0,0,0);
        fragmentTransaction
                .replace(R.id.content_frame, targetFragment);
        // The transaction goes on the back stack with no name, so popping the stack brings this
        // screen back. The help screen's version does not do this.
        fragmentTransaction.addToBackStack(null);

        fragmentTransaction.commit();

    }

    /**
     * Both rows start a separate activity from the host activity by explicit class. This
     * fragment's own view is not changed.
     */
    private void StartStrava(){
        startActivity(new Intent(getActivity(), StravaActivity.class));
    }
    private  void StartGoogleFit(){
        startActivity(new Intent(getActivity(), GoogleFitActivity.class));
    }
}
