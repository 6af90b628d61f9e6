/*
 * Collects a serial number, a pattern and a pump type name, then queries the server for that pump
 * when the next button is tapped. The worker thread stores the parsed reply in the pump field and
 * posts message 1, or posts message 2 on failure. On a status code of "20000" the handler opens
 * PumpBindingInformationFilling with the Pump as an extra. Otherwise it shows the server's
 * message, or a toast saying no pump information was received or that the network failed.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Pump;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.io.IOException;

public class PumpBinding extends TotalActivity {

	private EditText topEt;
	private EditText medleEt;
	private EditText buttomEt;
	private UserSharedPreferences userSP;
	/**
	 * Written by the worker thread before message 1 is sent, and read by the handler.
	 */
	private Pump pump;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The label "in" only lets each case exit the switch, the same as a plain break.
			in: switch (msg.what) {
			case 1:
				if (pump!=null) {
					if (pump.getResultStatus().getCode().equals("20000")) {
						Intent intent = new Intent();
						intent.setClass(PumpBinding.this, PumpBindingInformationFilling.class);
						// The Pump travels as an intent extra, so it has to be Serializable or
						// Parcelable.
						intent.putExtra("pump", pump);
						startActivity(intent);
					}else {
						Toast.makeText(PumpBinding.this, pump.getResultStatus().getMessage(), Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(PumpBinding.this, "未获得相关泵信息", Toast.LENGTH_SHORT).show();
				}
				break in;
			case 2:
				Toast.makeText(PumpBinding.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
				break in;
				
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pump_binding);
		SysOutApplication.getInstance().addActivity(this);
		userSP = UserSharedPreferences.getInstance(this);
		back(true,"泵设备的开通绑定");
		initView();
	}

	private void initPost() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Each %name placeholder in the template is replaced by the matching field's text,
				// so serial "A1" turns "serial_number=%serial_number" into "serial_number=A1".
				String tempUrl = Constant.PUMPSTYLE_URL + "serial_number=%serial_number"+"&pattern=%pattern"+"&pump_type_name=%pump_type_name"
						+Constant.getUserenCodeString(userSP.GetUser_Session_Key());
				String url = tempUrl.replace("%serial_number", topEt.getText()).replace("%pattern", medleEt.getText()).replace("%pump_type_name", buttomEt.getText());
				System.out.println(url+"___泵返回");
				try {
					String result = OkHttp.get(url);
					System.out.println(result+"___泵返回");
					// A reply without "status", and an IOException, post message 2.
					if (result.contains("status")) {
						pump = JsonData.getPump(result);
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	private void initView() {
		topEt = (EditText) findViewById(R.id.pump_binding_et1);
		medleEt = (EditText) findViewById(R.id.pump_binding_et2);
		buttomEt = (EditText) findViewById(R.id.pump_binding_et3);
		ImageView scanIv = (ImageView) findViewById(R.id.pump_binding_scan_iv);
		scanIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		Button nextBtn = (Button) findViewById(R.id.pump_binding_next_btn);
		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap sends one request with the fields' current text.
				initPost();
			}

		});
	}
}
