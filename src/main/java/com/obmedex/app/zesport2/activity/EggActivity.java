/*
 * Lets the user pick the server environment from three toggles. Production and develop fill the
 * host fields from string resources and lock them, while write clears and unlocks them for manual
 * entry. Each choice stores its index and base token in MySharedPreferences. Whatever the two
 * fields hold is saved as the community and server hosts in onDestroy, after which
 * RetrofitClient.clearRequest is called.
 */
package com.obmedex.app.zesport2.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.obmedex.app.zesport2.R;
import com.obmedex.app.zesport2.Utility.MySharedPreferences;
import com.obmedex.app.zesport2.client.RetrofitClient;
import com.obmedex.app.zesport2.databinding.ActivityEggBinding;

public class EggActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	private ActivityEggBinding binding;
	private EditText community;
	private EditText login;
	/**
	 * Stored selection: 0 is production, 1 is develop, 2 is write.
	 */
	private int checkedId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_egg);
		binding.include.btnBack.setOnClickListener(this);
		binding.include.textTittle.setText("Set Server Address");
		binding.production.setOnCheckedChangeListener(this);
		binding.develop.setOnCheckedChangeListener(this);
		binding.write.setOnCheckedChangeListener(this);
		community = binding.communityTv;
		login = binding.loginTv;
		checkedId = MySharedPreferences.getCheckedId();
		setEditDisable(community);
		setEditDisable(login);
		// Listeners are already attached, so checking a toggle here runs onCheckedChanged for it,
		// if it was not already checked. For 2 that handler blanks the fields, which is why the
		// saved hosts are written back after setChecked. An index outside 0 to 2 checks nothing.
		initChecked(checkedId);
	}

	private void initChecked(int id){
		switch (id){
			case 0:
				binding.production.setChecked(true);
				break;
			case 1:
				binding.develop.setChecked(true);
				break;
			case 2:
				binding.write.setChecked(true);
				community.setText(MySharedPreferences.getCommunityHost());
				login.setText(MySharedPreferences.getServerHost());
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.btn_back:
				finish();
				break;
		}
	}

	private void setEditAble(EditText e){
		e.setEnabled(true);
		e.setFocusableInTouchMode(true);
		e.setFocusable(true);
		e.requestFocus();
	}

	private void setEditDisable(EditText e){
		e.setEnabled(false);
		e.setFocusable(false);
		e.setFocusableInTouchMode(false);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		switch (id){
			case R.id.production:
				// Only the newly checked toggle acts; the unchecking event of the previous one is
				// ignored.
				if (isChecked){
					community.setText(R.string.pro_community);
					login.setText(R.string.pro_host);
					setEditDisable(community);
					setEditDisable(login);
					MySharedPreferences.setCheckedId(0);
					MySharedPreferences.setBaseToken(getResources().getString(R.string.pro_token));
				}
				break;
			case R.id.develop:
				if (isChecked){
					community.setText(R.string.dev_community);
					login.setText(R.string.dev_host);
					setEditDisable(community);
					setEditDisable(login);
					MySharedPreferences.setCheckedId(1);
					MySharedPreferences.setBaseToken(getResources().getString(R.string.dev_token));
				}
				break;
			case R.id.write:
				if (isChecked){
					community.setText("");
					login.setText("");
					setEditAble(community);
					setEditAble(login);
					MySharedPreferences.setCheckedId(2);
					// Manual entry reuses the production token.
					MySharedPreferences.setBaseToken(getResources().getString(R.string.pro_token));
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saved for every selection, so in production or develop the resource hosts shown in the
		// fields are stored too.
		MySharedPreferences.setCommunityHost(community.getText().toString());
		MySharedPreferences.setServerHost(login.getText().toString());
		RetrofitClient.clearRequest();
	}
}
