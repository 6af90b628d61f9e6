/*
 * Shows the logged-in user's stored profile, collects a relative's contact details and submits the
 * pump binding. onCreate reads the JSON string built by PumpBindingInformationFilling from the
 * "object" extra. The commit button parses it, nests the relative's fields under "relatives",
 * merges the common request parameters and posts the result on a worker thread. The reply is
 * parsed into the pump field and reported to the main-thread handler. On code "20000" the handler
 * saves the pump id and Bluetooth MAC to preferences and moves on to PumpUser.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Pump;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PumpBindingUser extends TotalActivity {
	private UserSharedPreferences userSP;
	private String objectStr;
	/**
	 * Replaced on the worker thread by the parsed reply before message 1 is sent, and read only by
	 * the handler after that message arrives.
	 */
	private Pump pump = new Pump();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pump_binding_user);
		SysOutApplication.getInstance().addActivity(this);
		userSP = UserSharedPreferences.getInstance(this);
		objectStr = getIntent().getStringExtra("object");
		back(false, "泵绑定");
		initUserView();
		initRelativeView(objectStr);
	}

	private void initRelativeView(final String objectStr) {

		final EditText nameEt = (EditText) findViewById(R.id.pump_relative_name_et);
		final EditText relationEt = (EditText) findViewById(R.id.pump_relative_relationship_et);
		final EditText idNumberEt = (EditText) findViewById(R.id.pump_relative_idnumber_et);
		final EditText tellEt = (EditText) findViewById(R.id.pump_relative_tellphone_et);
		final EditText mobileEt = (EditText) findViewById(R.id.pump_relative_mobilephone_et);
		final EditText companyEt = (EditText) findViewById(R.id.pump_relative_companyphone_et);
		final EditText QQEt = (EditText) findViewById(R.id.pump_relative_QQ_et);
		final EditText wechatEt = (EditText) findViewById(R.id.pump_relative_wechat_et);
		final EditText emailEt = (EditText) findViewById(R.id.pump_relative_email_et);
		final EditText adressEt = (EditText) findViewById(R.id.pump_relative_adress_et);
		final EditText zipCodeEt = (EditText) findViewById(R.id.pump_relative_zipcode_et);
		Button commitBtn = (Button) findViewById(R.id.pump_relative_commit_bt);
		commitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关联人信息
				try {
					// objectStr is parsed again on each click, so repeated commits start from the
					// same fields from the previous screen.
					JSONObject object = new JSONObject(objectStr);
					JSONObject relativejson = new JSONObject();
					relativejson.put("name", nameEt.getText().toString());
					relativejson.put("relation", relationEt.getText()
							.toString());
					relativejson.put("cord_id", idNumberEt.getText().toString());
					relativejson.put("residence_phone", tellEt.getText()
							.toString());
					relativejson.put("mebile_phone", mobileEt.getText()
							.toString());
					relativejson.put("unit_phone", companyEt.getText()
							.toString());
					relativejson
							.put("qq_account", QQEt.getText().toString());
					relativejson.put("weixin_account", wechatEt.getText()
							.toString());
					relativejson.put("email", emailEt.getText().toString());
					relativejson.put("contact_address", adressEt.getText()
							.toString());
					relativejson
							.put("code_zip", zipCodeEt.getText().toString());
					// The relative's fields travel as one nested object, keyed exactly as written
					// above.
					object.put("relatives", relativejson);

					// 添加公共参数
					Map<String, String> map = Constant
							.getUserenCode(userSP.GetUser_Session_Key());
					// Keys from the common-parameter map overwrite any same-named key already in
					// the object.
					for (String key : map.keySet()) {
						object.put(key, map.get(key));
					}
					// 处理参数样式
					String user_session_key = object
							.getString("user_session_key");
					// getString throws JSONException when a key is absent, so the map must supply
					// all four of these keys; otherwise the catch below prints the error and
					// nothing is posted.
					String timestamps = object.getString("timestamps");
					String platform = object.getString("platform");
					String salt = object.getString("salt");
					object.put("user_session_key", user_session_key);
					object.put("timestamps", timestamps);
					object.put("platform", platform);
					object.put("salt", salt);

					postBinding(object.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages and posted
	 * runnables run there and may touch views.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The result code is compared as text; any other code shows the server's message
				// and stays on this screen.
				if (pump.getResultStatus().getCode().toString()
						.equals("20000")) {

					// The id and MAC are each stored only when their check passes, but navigation
					// to PumpUser happens either way.
					if (StringIsNull.isNull(pump.getId())) {
						userSP.setPumpId(pump.getId());
						System.out.println(pump.getId() + "泵id");
					}
					if (StringIsNull.isNull(pump.getBluetoothMacAddress())) {
						userSP.setPumaMac(pump.getBluetoothMacAddress());
						System.out.println(pump.getBluetoothMacAddress()
								+ "泵蓝牙Mac地址");
					}

					Intent intent = new Intent(PumpBindingUser.this,
							PumpUser.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(PumpBindingUser.this,
							pump.getResultStatus().getMessage(),
							Toast.LENGTH_SHORT).show();
				}
				break;

			// A reply without "status" ends here with no feedback to the user.
			case 2:

				break;
			}
		}
	};

	private void initUserView() {

		// 获取到用户基本信息
		TextView nameTv = (TextView) findViewById(R.id.pump_user_name_tv);
		nameTv.setText(userSP.Getuser_name());

		RadioButton manRb = (RadioButton) findViewById(R.id.pump_binding_user_male);
		RadioButton womanRb = (RadioButton) findViewById(R.id.pump_binding_user_female);
		// Any sex value other than "男" checks the female button.
		if (userSP.Getuser_sex().equals("男")) {
			manRb.setChecked(true);
		} else {
			womanRb.setChecked(true);
		}
		TextView idNumberTv = (TextView) findViewById(R.id.pump_user_idnumber_tv);
		idNumberTv.setText(userSP.GetIdNum());

		TextView mobileTv = (TextView) findViewById(R.id.pump_user_mobilephone_tv);
		mobileTv.setText(userSP.Getuser_phone());

		TextView QQ = (TextView) findViewById(R.id.pump_user_QQ_tv);
		QQ.setText(userSP.GetQQ());

		TextView wechatTv = (TextView) findViewById(R.id.pump_user_wechat_tv);
		wechatTv.setText(userSP.GetWeixin());
		TextView emailTv = (TextView) findViewById(R.id.pump_user_email_tv);
		emailTv.setText(userSP.GetEmail());
	}

	private void postBinding(final String object) {
		// The network call runs off the main thread; results come back only through handler
		// messages or posts.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String str = OkHttp.post(Constant.PUMPBINDING_URL, object);
					System.out.println(str + "\u2014\u2014\u2014\u2014\u2014\u2014绑定返回");
					// A plain substring test on the raw reply decides whether it is parsed at all.
					if (str.contains("status")) {
						pump = JsonData.getPumpInfo(str);
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (IOException e) {
					// On IOException a toast on the main thread tells the user the request failed.
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(PumpBindingUser.this, "网络连接失败",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

}
