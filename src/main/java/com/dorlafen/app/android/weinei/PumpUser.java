/*
 * Shows the user name, pump id and Bluetooth MAC saved in UserSharedPreferences at once, then
 * fetches the user's details from MYINFORMATION_URL on a worker thread. The worker stores the
 * parsed User in the user field and posts message 1 or 2 to handler. On the main thread, handler
 * saves the pump id and MAC back to preferences, fills the pump status and use-period rows, and
 * reruns initView. Four rows open the pump data screens through openPumpScreen, which checks the
 * saved pump id first.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Pump;
import com.dorlafen.app.android.obj.User;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.io.IOException;

/**
 * 泵用户：显示已绑定的泵，进入泵用户信息、泵工作状态、报警记录、日总记录。
 * 各泵数据页面从 UserSharedPreferences 取泵 id，按蓝牙名称搜泵，不需要 extra。
 */
public class PumpUser extends TotalActivity {
	private UserSharedPreferences userSP;
	private DialogUtil dialogUtil = new DialogUtil(this);
	/**
	 * Written by the worker in getPumpInfo just before it posts message 1, then read by handler;
	 * it may be null when parsing yields nothing.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pump_user);
		SysOutApplication.getInstance().addActivity(this);
		userSP = UserSharedPreferences.getInstance(this);
		back(false, "泵用户");
		initView();
		initClick();
		// Runs after setContentView, since handler looks up views by id when the reply arrives.
		getPumpInfo();
	}

	/**
	 * 显示本地保存的泵信息
	 */
	private void initView() {
		TextView nameTv = (TextView) findViewById(R.id.pump_user_hub_name_tv);
		TextView pumpIdTv = (TextView) findViewById(R.id.pump_user_pump_id_tv);
		TextView macTv = (TextView) findViewById(R.id.pump_user_mac_tv);
		nameTv.setText(textOf(userSP.Getuser_name()));
		pumpIdTv.setText(textOf(userSP.getPumpId()));
		macTv.setText(textOf(userSP.getPumaMac()));
	}

	/**
	 * Returns the value when StringIsNull.isNull accepts it and an empty string otherwise, so a
	 * missing preference shows as a blank field.
	 */
	private String textOf(String value) {
		return StringIsNull.isNull(value) ? value : "";
	}

	private void initClick() {
		RelativeLayout informationRl = (RelativeLayout) findViewById(R.id.pump_user_information_rl);
		informationRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openPumpScreen(PumpUserInformation.class);
			}
		});
		RelativeLayout workStatusRl = (RelativeLayout) findViewById(R.id.pump_user_work_status_rl);
		workStatusRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openPumpScreen(PumpUserWorkStatus.class);
			}
		});
		RelativeLayout callpoliceRl = (RelativeLayout) findViewById(R.id.pump_user_callpolice_rl);
		callpoliceRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openPumpScreen(PumpUserWorkRecordCallpolice.class);
			}
		});
		RelativeLayout totaldailyRl = (RelativeLayout) findViewById(R.id.pump_user_totaldaily_rl);
		totaldailyRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openPumpScreen(PumpUserWorkRecordTotaldaily.class);
			}
		});
	}

	/**
	 * 泵数据页面都按泵 id 请求服务器，没有泵 id 时不进入
	 */
	private void openPumpScreen(Class<?> screen) {
		// Shows the toast and stays on this screen whenever StringIsNull.isNull rejects the saved
		// pump id, which is the same test textOf uses to decide a value is shown.
		if (!StringIsNull.isNull(userSP.getPumpId())) {
			Toast.makeText(PumpUser.this, "未获得泵信息，请重新绑定泵", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Intent intent = new Intent(PumpUser.this, screen);
		startActivity(intent);
	}

	/**
	 * 从个人信息中获取已绑定泵的最新信息
	 */
	private void getPumpInfo() {
		dialogUtil.showDialogLoading(true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The session string goes onto the template first; then the ":user_id" placeholder
				// is replaced with the saved user id.
				String temp = Constant.MYINFORMATION_URL
						+ Constant.getUserenCodeString(userSP
								.GetUser_Session_Key());
				String url = temp.replace(":user_id", userSP.GetUserId());
				try {
					String result = OkHttp.get(url);
					System.out.println(result + "___泵用户获取泵信息返回");
					// A reply with no "status" anywhere in its text, such as an HTML error page,
					// is handled like a network failure.
					if (result.contains("status")) {
						user = JsonData.getUser(result);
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

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Each message first closes the loading dialog that getPumpInfo opened.
			dialogUtil.showDialogLoading(false);
			switch (msg.what) {
			case 1:
				if (user == null || user.getStatus() == null) {
					Toast.makeText(PumpUser.this, "获得泵信息失败", Toast.LENGTH_SHORT)
							.show();
				} else if ("20000".equals(user.getStatus().getCode())) {
					Pump pump = user.getPump();
					if (pump != null) {
						// A value is saved only when StringIsNull.isNull accepts it, so an empty
						// id or MAC in the reply keeps the one already stored.
						if (StringIsNull.isNull(pump.getId()))
							userSP.setPumpId(pump.getId());
						if (StringIsNull.isNull(pump.getBluetoothMacAddress()))
							userSP.setPumaMac(pump.getBluetoothMacAddress());
						TextView statusTv = (TextView) findViewById(R.id.pump_user_status_tv);
						statusTv.setText(textOf(pump.getStatus()));
						TextView usePeriodTv = (TextView) findViewById(R.id.pump_user_use_period_tv);
						usePeriodTv.setText(textOf(pump.getUsePeriod()));
					}
					// Rereads preferences so the name, pump id and MAC rows show what was just
					// saved; this runs even when the reply has no pump.
					initView();
				} else {
					Toast.makeText(PumpUser.this, user.getStatus().getMessage(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				Toast.makeText(PumpUser.this, "网络异常，获得泵信息失败",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
