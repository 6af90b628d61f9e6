/*
 * Pump-binding menu screen whose single row routes by the stored pump MAC: when
 * StringIsNull.isNull returns true for it the row opens PumpUser, otherwise PumpBinding.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;

public class ContactMePumpBinding extends TotalActivity {
	private UserSharedPreferences userShared;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_me_pump_binding);
		SysOutApplication.getInstance().addActivity(this);
		userShared=UserSharedPreferences.getInstance(this);
		back(false, "泵绑定");
		initView();
	}

	private void initView() {
		RelativeLayout pumpUserRl=(RelativeLayout)findViewById(R.id.contact_me_pump_user_rl);
		pumpUserRl.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {			
				Intent intent=new Intent();
				if (StringIsNull.isNull(userShared.getPumaMac())) {
					intent.setClass(ContactMePumpBinding.this, PumpUser.class);
				}else{
					intent.setClass(ContactMePumpBinding.this, PumpBinding.class);
				}
				// The target is chosen on each tap, so a MAC saved while this screen is open takes
				// effect on the next tap without reopening it.
				startActivity(intent);
			}
		});
	}
}
