/*
 * Lets the user pick male or female for a ProfileInfo passed in the arguments, either as a step of
 * profile setup or as an edit opened from settings. init() reads the profile and the KEY_DATA
 * flag, wires the buttons and pre-selects an icon from the stored gender. Tapping an icon
 * highlights it and writes its key into the shared profile. Back and next then forward that same
 * profile in a new bundle to the next or previous fragment.
 */
package com.obmedex.app.zesport2.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.client.json.ProfileInfo;

public class GenderFragment extends BaseFragment implements View.OnClickListener{
	
	private ImageView im_female = null;
	private ImageView im_male = null;
	private ProfileInfo profileInfo = null;
	/**
	 * Index 0 is MALE and 1 is FEMALE; only those two are assigned by the icons, the other entries
	 * are never selected here.
	 */
	private String[] strGenderKey = null;
	/**
	 * True when KEY_DATA was set, meaning this screen edits an existing profile rather than
	 * stepping through setup.
	 */
	private boolean isFromsetting = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gender, container, false);
		init(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener( new View.OnKeyListener() {
			@Override
			public boolean onKey( View v, int keyCode, KeyEvent event ) {
				// Consumes only the release of BACK so it is handled once per press.
				if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
					//handle back button
					onClickBackButton();
					return true;
				}
				return false;
			}
		} );
	}

	//implements OnClickListener
	@Override
	public void onClick(View v) {

		switch (v.getId())
		{
		case R.id.btn_back:
			onClickBackButton();
			break;
		case R.id.btn_next:
			// In settings mode "next" is relabelled Save and behaves like back, returning to
			// ProfileFragment with the chosen gender kept.
			if(isFromsetting)
			{
				onClickBackButton();
			}
			else 
			{
				onClickNextButton();
			}
			break;
		case R.id.im_female:
			onClickFemale();
			break;
		case R.id.im_male:
			onClickMale();
			break;
		default:
			break;
		}
		
	}

	//Private
	private void onClickBackButton()
	{
		if(isFromsetting)
		{
			Bundle bundle = new Bundle();
			bundle.putSerializable("profileInfo", profileInfo);
			ProfileFragment profileFragment = new ProfileFragment();
			profileFragment.setArguments(bundle);
			changeFragment(profileFragment);
		}
		else {
			Bundle bundle = new Bundle();
			// In the setup flow going back to NickNameFragment clears the gender, so the choice is
			// dropped when the user steps back.
			profileInfo.gender = "";
			bundle.putSerializable("profileInfo", profileInfo);
			NickNameFragment nickNameFragment = new NickNameFragment();
			nickNameFragment.setArguments(bundle);
			changeFragment(nickNameFragment);
		}
		
	}
	
	private void onClickNextButton()
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable("profileInfo", profileInfo);
		BirthdayFragment birthdayFragment = new BirthdayFragment();
		birthdayFragment.setArguments(bundle);
		changeFragment(birthdayFragment);
	}
	
	private void onClickFemale()
	{
		resetGenderImg();
		im_female.setImageResource(R.drawable.icon_gril_light);
		im_male.setImageResource(R.drawable.icon_boy_normal);
		// Stores "FEMALE"; onClickMale stores "MALE" from index 0.
		profileInfo.gender = strGenderKey[1];
	}
	
	private void onClickMale()
	{
		resetGenderImg();
		im_female.setImageResource(R.drawable.icon_gril_normal);
		im_male.setImageResource(R.drawable.icon_boy_light);
		profileInfo.gender = strGenderKey[0];
	}
	
	private void resetGenderImg()
	{
		im_female.setImageResource(R.drawable.icon_gril_normal);
		im_male.setImageResource(R.drawable.icon_boy_normal);
	}
	
	private void init(View view)
	{
		// Arguments must hold a ProfileInfo under "profileInfo"; the icon handlers and back
		// navigation write into it directly.
		profileInfo = (ProfileInfo)getArguments().getSerializable("profileInfo");
		if(getArguments().getBoolean("KEY_DATA"))
		{
			isFromsetting = true;
		}
		strGenderKey = new String[] {"MALE","FEMALE","OTHER","NOTTOSAY"};
		
		ImageButton btnBack = (ImageButton)view.findViewById(R.id.btn_back);
		TextView btnSave = (TextView)view.findViewById(R.id.btn_next);
		
		if(isFromsetting)
		{
			btnSave.setText(getString(R.string.save));
		}
		im_female = (ImageView)view.findViewById(R.id.im_female);
		im_male = (ImageView)view.findViewById(R.id.im_male);
		
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		im_female.setOnClickListener(this);
		im_male.setOnClickListener(this);
		
		// An empty gender defaults to male and also stores "MALE"; a stored "OTHER" or "NOTTOSAY"
		// matches no branch, so no icon is set and the value stays as is.
		if(TextUtils.isEmpty(profileInfo.gender))
		{
			onClickMale();
		}
		else if(profileInfo.gender.equals(strGenderKey[1]))
		{
			onClickFemale();
		} 
		else if(profileInfo.gender.equals(strGenderKey[0]))
		{
			onClickMale();
		}
		
	}

	@Override
	protected void changeFragment(Fragment f) {

		// Unlike FirmwareFragment, there is no null check on the fragment manager before the
		// transaction.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.setCustomAnimations(0,0,0,0);
		transaction.replace(R.id.content_frame, f);
		transaction.commit();
	}

}
