/*
 * Displays a kinship link code together with the linked person's name and relation, all passed in
 * as intent extras; onCreate stores the extras and initView copies them into three text views.
 */
package com.dorlafen.app.android.weinei;

import android.os.Bundle;
import android.widget.TextView;

import com.dorlafen.app.android.db.SysOutApplication;

public class KinshipCodeSend extends TotalActivity {
	
	/**
	 * Filled from the intent in onCreate; initView shows code, name and relation, while phone is
	 * only stored.
	 */
	private String code;
	private String phone;
	private String name;
	private String relation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.kinship_code_send);
		
		SysOutApplication.getInstance().addActivity(this);
		
		code = getIntent().getStringExtra("code");
		phone = getIntent().getStringExtra("phone");
		name=getIntent().getStringExtra("name");
		relation=getIntent().getStringExtra("relation");
		
		initView();
		
		back(false, "亲属关联");
		
	}

	private void initView() {
		
		TextView codeSendCodeTv=(TextView) findViewById(R.id.code_send_code_tv);
		TextView codeSendNameTv=(TextView) findViewById(R.id.code_send_name_tv);
		TextView codeSendRelationTv=(TextView) findViewById(R.id.code_send_relation_tv);
		
		codeSendCodeTv.setText(code);
		codeSendNameTv.setText(name);
		codeSendRelationTv.setText(relation);
		
	}

}
