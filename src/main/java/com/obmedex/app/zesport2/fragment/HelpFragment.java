/*
 * Shows the help screen, a page of rows that each open an external web page through a view intent,
 * plus a label with the installed app version. onCreateView inflates the layout, and init binds
 * the views, registers this fragment as the one click listener for every row, reads the device's
 * country and fills in the version label. onClick dispatches on the tapped view's id, and the
 * terms and support rows pick their page from the stored country code. The on-screen back button
 * and the hardware back key both replace the content frame with the settings screen.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmedex.app.zesport2.R;

public class HelpFragment extends BaseFragment implements View.OnClickListener{

    private ImageButton mBtnBack;
    private TextView mTextTittle;
    private TextView mVersionTv;
    private RelativeLayout guideView;
    private RelativeLayout mFrequentlyView;
    private RelativeLayout mServiceView;
    private RelativeLayout mSupportView;
    /**
     * Index 3 holds the version label, which ChangeVersion extends in place, so the array must be
     * built before that call.
     */
    private String[] strings;
    /**
     * Upper-case country code taken from the configuration locale once in init. Pages are matched
     * by country alone, never by language.
     */
    private String country;
    private final String GUIDE_URL="https://cdn.vendor.example/media/wysiwyg/swatches/zesport/zesport2-userguide.pdf";
    private final String FREQUENCY_URL="https://support.vendor.example/hc/en-us";
    private final String GUILD_URL="http://www.vendor.example/assets/user-guide-zesport.pdf";
    private final String SUPPORT_EMAIL="support@vendor.example";
    private final String EMAIL_SUBJECT="[ZeSport2 Android APP request]";
    /**
     * Not final: the terms row overwrites it on every tap, so it holds only the most recent
     * choice.
     */
    private  String TERMS_URL="";
    private final String TERMS_EN="https://www.vendor.example/eu/en/general-terms/";
    private final String TERMS_FR="https://www.vendor.example/ch/fr/general-terms/";
    private final String TERMS_CN="https://www.vendor.example/cn/cn/general-terms/";
    private final String TERMS_IT="https://www.vendor.example/eu/it/general-terms/";
    private final String TERMS_JA="https://www.vendor.example/jp/ja/general-terms/";
    private final String TERMS_DE="https://www.vendor.example/de/de/general-terms/";
    private final String TERMS_RU="https://www.vendor.example/ru/ru/general-terms/";
    private final String CUSTOMER_SUPPORT_FR="https://support.vendor.example/hc/fr/requests/new";
    private final String CUSTOMER_SUPPORT_OTHER="https://support.vendor.example/hc/en-us/requests/new";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help,container,false);

        init(view);
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Making the root focusable and focusing it lets it receive key events, so the listener
        // below can catch the back key. This runs on every resume and replaces the listener on the
        // same root view.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key events arrive for both the press and the release. Acting only on ACTION_UP
                // switches screens once per press. The press, and any other key, returns false and
                // is passed on.
                if( event.getAction() == KeyEvent.ACTION_UP  ) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        changeFragment(new SettingsFragment());
                        return true;
                    }
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored. Each handled row reaches this method because init
        // registered this fragment on it.
        switch (v.getId()){
            case R.id.btn_back:
                changeFragment(new SettingsFragment());
                break;
            case R.id.guide_view:
                intentURL(GUIDE_URL);
                break;
            case R.id.frequently_view:

                intentURL(FREQUENCY_URL);

                break;

            case  R.id.service_view:
                // pick the terms page matching the device's country
                switch (country){
                    case "FR":
                        TERMS_URL=TERMS_FR;
                        break;
                    case "IT":
                        TERMS_URL=TERMS_IT;
                        break;
                    case "RU":
                        TERMS_URL=TERMS_RU;
                        break;
                    case "DE":
                        TERMS_URL=TERMS_DE;
                        break;
                    case "JP":
                        TERMS_URL=TERMS_JA;
                        break;
                    case "CN":
                        TERMS_URL=TERMS_CN;
                        break;
                    // Any country not listed above gets the English terms. For example, a fr_CH
                    // locale yields "CH" and lands here, while de_DE yields "DE" and takes the
                    // German page.
                    default:
                        TERMS_URL=TERMS_EN;
                        break;
                }
                intentURL(TERMS_URL);
                break;

            case R.id.support_view:
                  // Only the exact code FR gets the French request form. A Belgian French locale
                  // yields "BE" and gets the other form.
                  if(country.equals("FR")){
                      intentURL(CUSTOMER_SUPPORT_FR);
                  }else intentURL(CUSTOMER_SUPPORT_OTHER);
            break;
        }

    }

    /**
     * Order matters: strings and mVersionTv must be assigned before ChangeVersion runs at the end,
     * because it reads both.
     */
    private void init(View view){
        strings=new String[]{getResources().getString(R.string.guild),
        getResources().getString(R.string.frequently),getResources().getString(R.string.terms_service),
                getResources().getString(R.string.zesport_version),getResources().getString(R.string.contact_support)
        };

        mBtnBack=(ImageButton)view.findViewById(R.id.btn_back);
        mTextTittle=(TextView)view.findViewById(R.id.text_tittle);
        guideView=(RelativeLayout)view.findViewById(R.id.guide_view);
        mFrequentlyView=(RelativeLayout)view.findViewById(R.id.frequently_view);
        mServiceView=(RelativeLayout)view.findViewById(R.id.service_view);
        mVersionTv=(TextView)view.findViewById(R.id.version_tv);
        mSupportView=(RelativeLayout)view.findViewById(R.id.support_view);

        mTextTittle.setText(getResources().getString(R.string.help));

        mBtnBack.setOnClickListener(this);
        guideView.setOnClickListener(this);
        mFrequentlyView.setOnClickListener(this);
        mServiceView.setOnClickListener(this);
        mSupportView.setOnClickListener(this);
        country=getResources().getConfiguration().locale.getCountry();
        ChangeVersion();
    }
    @Override
    protected void changeFragment(Fragment targetFragment) {

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(0,0,0,0);
        fragmentTransaction
                    .replace(R.id.content_frame, targetFragment);

            fragmentTransaction.commit();

    }

    /**
     * Hands the URL to whichever installed app handles ACTION_VIEW for it, such as a browser. If
     * no app can, startActivity throws ActivityNotFoundException.
     */
    private void intentURL(String url){
        Uri uri=Uri.parse(url);
        Intent intent=new Intent(Intent.ACTION_VIEW,uri);
        startActivity(intent);
    }


    private void intentEmail(){
        Intent intent=new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",SUPPORT_EMAIL,null));
        intent.putExtra(Intent.EXTRA_SUBJECT,EMAIL_SUBJECT);
        startActivity(Intent.createChooser(intent,getResources().getString(R.string.chooser)));
    }
    /**
     * Looks up this app's own package info with flags 0 and appends a space and its versionName to
     * the version label, so "Version" becomes "Version " followed by the name. Because init
     * rebuilds strings each time the view is created, the suffix is added once per view.
     */
    private void ChangeVersion(){
        PackageInfo packageInfo=null;
        try {
            packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String v=packageInfo.versionName;

        strings[3]+=" "+v;
        mVersionTv.setText(strings[3]);
    }
}
