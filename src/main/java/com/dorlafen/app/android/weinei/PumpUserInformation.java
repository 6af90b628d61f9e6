/*
 * Shows a pump user's profile in two ways and uploads what the pump reports. On create, a worker
 * thread fetches stored records from the server and, through handler message 1, fills the views
 * from the parsed list. Tapping the title icon turns Bluetooth on or starts a BLE scan. Scan
 * results collect in devices, and mHandler matches the pump by name, binds BluetoothLeService,
 * registers mGattUpdateReceiver and connects. Frames from the receiver go into resultData; long
 * ones are parsed by initView, which fills the views and posts raw and parsed data to the server,
 * reporting through handler message 3.
 */
package com.dorlafen.app.android.weinei;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.PumpUserInfo;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.util.HexChange;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;
import com.dorlafen.app.android.util.PumpData;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 泵端用户资料
 * 
 */
public class PumpUserInformation extends TotalActivity{
	/**
	 * These fields hold the text last written to the views; initView reuses sexPost, birthdayPost
	 * and workdaysPost to build the upload.
	 */
	private String namePost;
	private String sexPost;
	private String birthdayPost;
	private String treatmentStartPost;
	private String workdaysPost;
	private UserSharedPreferences userSP;
	private String timePost;
	/**
	 * The scan timeout acts only while this is still true, and mHandler case 1 clears it when the
	 * pump matches, which cancels the not-found toast.
	 */
	private boolean mScanning = true;
	private DialogUtil dialogUtil = new DialogUtil(this);
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Scan timeout in milliseconds: after 10000 ms the scan stops and a not-found toast shows
	 * unless the pump matched first.
	 */
	private static final long SCAN_PERIOD = 10000;
	private BluetoothLeService mBluetoothLeService;
	/** 服务还没绑上时到了连接的时候，由 onServiceConnected 连接 */
	private boolean mConnectOnBind = false;
	/**
	 * Set by the receiver: false on a disconnect broadcast, true once services are discovered.
	 */
	private boolean mConnected = true;
	/**
	 * Pattern with year, month and day markers, giving four-digit year, two-digit month and
	 * two-digit day text.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
	/**
	 * Last non-null frame from the receiver; initView parses it, so it must be set before initView
	 * runs.
	 */
	private String resultData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pump_user_information);
		SysOutApplication.getInstance().addActivity(this);
		userSP = UserSharedPreferences.getInstance(this);
		ImageView title_image_right = (ImageView) findViewById(R.id.title_image_right);
		title_image_right.setImageResource(R.drawable.tongbu);
		title_image_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// If the adapter exists but is off, the tap only enables it and does not scan, so
				// a second tap is needed once Bluetooth is on.
				BluetoothAdapter adpter = BluetoothAdapter.getDefaultAdapter();
				if(adpter != null && !adpter.isEnabled())
				{
					adpter.enable();
				}else{
					searchMyDevice(true);
				}
			}
		});
		back(false, "泵用户信息");
		// Server history loads once per creation, independent of any Bluetooth sync.
		getHistoryData();
	}
	/**
	 * 获取数据库历史数据
	 */
	private void getHistoryData(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The URL is the pump-user-info endpoint plus the encoded session key; a reply
				// containing "status" is parsed and message 1 sent, any other reply sends message
				// 2, and an IOException is only printed, so no message follows.
				String url = Constant.PUMPUSERINFO_URL
						+ Constant.getUserenCodeString(userSP
								.GetUser_Session_Key());
				try {
					String result = OkHttp.get(url);
					if (result.contains("status")) {
						pumpUserInfo = JsonData.getPumpUserInfo(result);
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}
	/**
	 *显示泵用户信息
	 */
	private void initView(){
		TextView nameTv = (TextView) findViewById(R.id.pump_user_info_name_tv);
		TextView sexTv = (TextView) findViewById(R.id.pump_user_info_sex_tv);
		TextView birthdayTv = (TextView) findViewById(R.id.pump_user_info_birthday_tv);
		TextView threatmentTv = (TextView) findViewById(R.id.pump_user_info_start_treatment_tv);
		TextView workdaysTv = (TextView) findViewById(R.id.pump_user_info_workdays_tv);
		// HexChange.getUserInfo splits the frame into fields; this method reads index 3 for sex, 7
		// to 9 for the start date and 10 and 11 for workdays.
		List<String> strings = HexChange.getUserInfo(resultData);
		timePost = df.format(new Date())+"";
		namePost = userSP.Getuser_name();
		nameTv.setText(namePost);
		// "AD" maps to 男 and "ED" to 女; any other code leaves sexPost at its previous value, which
		// is null on first use.
		if(strings.get(3).toString().equals("AD")) sexPost = "男";
		else if (strings.get(3).toString().equals("ED")) sexPost = "女";
		sexTv.setText(sexPost);
		birthdayPost = userSP.GetBirthday();
		System.out.println(birthdayPost+"生日");
		// The birthday comes from preferences, not the frame; the branch taken when isNull returns
		// true shows it, the other clears the field.
		if(StringIsNull.isNull(birthdayPost))birthdayTv.setText(birthdayPost);
		else birthdayTv.setText("");
		// The two-digit year field gets "20" prefixed, then month and day follow, each with its
		// marker, so fields yy, MM, dd become 20yy年MM月dd日.
		treatmentStartPost = "20"+strings.get(7).toString()+"年"+strings.get(8).toString()+"月"+strings.get(9).toString()+"日";
		threatmentTv.setText(treatmentStartPost);
		// Fields 10 and 11 are concatenated in that order before HexChange.intToString converts
		// them.
		workdaysPost = HexChange.intToString(strings.get(10).toString()+strings.get(11).toString());
		workdaysTv.setText(workdaysPost);
		//泵端用户信息历史数据
		try {
			JSONObject originalContentJson = new JSONObject();
			originalContentJson.put("patient_info", resultData);
			JSONObject patientInfoJson = new JSONObject();
			patientInfoJson.put("sex", sexPost);
			if(StringIsNull.isNull(birthdayPost))
			{
				// Year is read from characters 0 to 4 and month from 5 to 7, so the stored
				// birthday must be at least seven characters; shorter text throws
				// StringIndexOutOfBoundsException, which the JSONException catch does not handle.
				patientInfoJson.put("birth_year", birthdayPost.substring(0, 4));
				patientInfoJson.put("birth_month", birthdayPost.substring(5, 7));
			}else{
				patientInfoJson.put("birth_year", "");
				patientInfoJson.put("birth_month", "");
			}
			patientInfoJson.put("start_year", "20"+strings.get(7).toString());
			patientInfoJson.put("start_month", strings.get(8).toString());
			patientInfoJson.put("start_day", strings.get(9).toString());
			patientInfoJson.put("work_day", workdaysPost);
			JSONObject parsedContentJson = new JSONObject();
			parsedContentJson.put("patient_info", patientInfoJson);
			// addPumpData combines the record type, the raw frame, the parsed fields, the pump id
			// from preferences and a version label into a JSON string; the session fields are then
			// copied on top, replacing any keys with the same name.
			String objectStr = PumpData.addPumpData("patient_info", originalContentJson, parsedContentJson, userSP.getPumpId(), "版本号", "");
			Map<String, String> map = Constant.getUserenCode(userSP.GetUser_Session_Key());
			final JSONObject object8 = new JSONObject(objectStr);
			for (String key : map.keySet()) {
				object8.put(key, map.get(key));
			}
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// The upload runs on its own thread; status is written here and read by
						// handler case 3, and an IOException is only printed.
						String returnResult = OkHttp.post(Constant.ADDPUMPDATA_URL, object8.toString());
						System.out.println(returnResult + "同步患者信息");
						if (returnResult.contains("status")) {
							status = JsonData.getStatus(returnResult);
							handler.sendEmptyMessage(3);
						} else {
							handler.sendEmptyMessage(2);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	protected void initDataView() {
		TextView nameTv = (TextView) findViewById(R.id.pump_user_info_name_tv);
		TextView sexTv = (TextView) findViewById(R.id.pump_user_info_sex_tv);
		TextView birthdayTv = (TextView) findViewById(R.id.pump_user_info_birthday_tv);
		TextView threatmentTv = (TextView) findViewById(R.id.pump_user_info_start_treatment_tv);
		TextView workdaysTv = (TextView) findViewById(R.id.pump_user_info_workdays_tv);
		timePost = df.format(new Date())+"";
		namePost = userSP.Getuser_name();
		nameTv.setText(namePost);
		// Index 1 is the first record, because case 1 checks the status at index 0 and size above
		// 1 before calling, so this method depends on that check.
		sexTv.setText(pumpUserInfo.get(1).getSex());
		birthdayPost = userSP.GetBirthday();
		birthdayTv.setText(birthdayPost);
		treatmentStartPost = pumpUserInfo.get(1).getStartYear()+"年"+pumpUserInfo.get(1).getStartMonth()+"月"+pumpUserInfo.get(1).getStartDay()+"日";
		threatmentTv.setText(treatmentStartPost);
		workdaysPost = pumpUserInfo.get(1).getWorkDay();
		workdaysTv.setText(workdaysPost);
	}

	/**
	 * Runs on the thread that created the activity: 1 means history loaded, 2 a network error, 3
	 * an upload result, with code "20000" taken as success.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if(pumpUserInfo.get(0).getResultStatus().getCode().equals("20000"))
				{
					if(pumpUserInfo.size()>1)
					{
						initDataView();
					}else{
						Toast.makeText(PumpUserInformation.this, "暂无患者信息", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(PumpUserInformation.this, pumpUserInfo.get(0).getResultStatus().getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				Toast.makeText(PumpUserInformation.this,"网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
				case 3:
					if (status.getCode().equals("20000")) {
						Toast.makeText(PumpUserInformation.this, "泵数据同步成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(PumpUserInformation.this, "泵数据同步失败，请重试", Toast.LENGTH_SHORT).show();
					}
					break;
			default:
				break;
			}
		};
	};

	/**
	 * 搜泵
	 * */
	private void searchMyDevice(Boolean enable) {
		// A new list per scan, so devices from an earlier sync cannot match.
		devices = new ArrayList<BluetoothDevice>();
		// 使用BluetoothManager获得 BluetoothAdapter
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		// 检查手机是否支持蓝牙
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported,
					Toast.LENGTH_SHORT).show();
			// Without an adapter no scan is possible, so the screen closes.
			finish();
		} else if (enable) {
			// 扫描 BLE 设备
			dialogUtil.showDialogLoading(true);
			// The timeout is posted before scanning starts, and it fires only if no match has
			// cleared mScanning by then.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mScanning) {
						mScanning = false;
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
						Toast.makeText(PumpUserInformation.this, "未搜到您所绑定的设备，请确认泵设备打开且蓝牙也处于打开状态，请重试", Toast.LENGTH_LONG).show();
						dialogUtil.showDialogLoading(false);
					}
				}
			}, SCAN_PERIOD);
			mScanning = true;
			mHandler.sendEmptyMessage(1);
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}

	}

	BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			// The callback hops to the UI thread so devices is touched only there, as in mHandler.
			// A new device is just added; matching runs when a device is reported again, so the
			// pump usually matches on its second advertisement.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!devices.contains(device)) {
						devices.add(device);
					}
					else {
						mHandler.sendEmptyMessage(1);
					}

				}
			});
		}
	};
	private ArrayList<BluetoothDevice> devices;
	/**
	 * Connection steps run in order: 1 matches the pump and stops the scan, 2 binds the service
	 * and registers the receiver one second later, and 3 connects 200 ms after that, or once the
	 * service is bound if that comes later.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				System.out.println(devices.size()+"设备数量");
				for (int i = 0; i < devices.size(); i++) {
					// First device with this exact advertised name wins because of the break; its
					// address goes to pumpMAC for case 3.
					if ("InnoTech-Z".equals(devices.get(i).getName())) {
						// 获得蓝牙地址 HEX 形式
						pumpMAC = devices.get(i).getAddress().toString();
						System.out
								.println("找到泵设备了");
						mScanning = false;
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
						Toast.makeText(PumpUserInformation.this, "搜到您所绑定的设备，请保持当前状态以保证数据正常传输", Toast.LENGTH_LONG).show();
						// A sleeping worker thread delays step 2 without blocking the UI thread.
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									Thread.sleep(1000);
									mHandler.sendEmptyMessage(2);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();
						break;
					}
				}
				break;
			case 2:// 启动服务连接泵设备
				Intent gattServiceIntent = new Intent(PumpUserInformation.this,
						BluetoothLeService.class);
				Log.d("wa", "Try to bindService="
						+ PumpUserInformation.this.bindService(gattServiceIntent, mServiceConnection,
								BIND_AUTO_CREATE));
				// RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps' broadcasts out of
				// this receiver.
				// 再次同步时先注销上次注册的接收器，免得每帧收到两次
				try {
					// Unregistering first keeps repeated syncs from stacking receivers; the
					// framework throws IllegalArgumentException when the receiver is not
					// registered, which happens on the first sync.
					PumpUserInformation.this.unregisterReceiver(mGattUpdateReceiver);
				} catch (IllegalArgumentException e) {
					// 第一次同步，尚未注册
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					PumpUserInformation.this.registerReceiver(mGattUpdateReceiver,
							makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
				} else {
					PumpUserInformation.this.registerReceiver(mGattUpdateReceiver,
							makeGattUpdateIntentFilter());
				}
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(200);
							mHandler.sendEmptyMessage(3);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
				break;
			case 3:// 连接设备
				// If the service is not bound yet, the connect is deferred and onServiceConnected
				// sends message 3 again.
				if (mBluetoothLeService == null) {
					mConnectOnBind = true;
					break;
				}
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Connects on a worker thread using the address found in case 1.
						mBluetoothLeService.connect(pumpMAC);
					}
				}).start();
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The service reference is closed and cleared so no later message uses it.
		if (mBluetoothLeService != null) {
			mBluetoothLeService.close();
			mBluetoothLeService = null;
		}
		// 找到泵时注册的接收器随界面注销
		try {
			unregisterReceiver(mGattUpdateReceiver);
		} catch (IllegalArgumentException e) {
			// 没有搜到泵，未注册
		}
	}

	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			// A service that fails to initialize closes the screen; otherwise a deferred connect
			// is replayed once and the flag is reset.
			if (!mBluetoothLeService.initialize()) {
				finish();
			} else if (mConnectOnBind) {
				mConnectOnBind = false;
				mHandler.sendEmptyMessage(3);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Cleared so a later case 3 defers instead of calling a lost service.
			mBluetoothLeService = null;
		}
	};

	private BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				// 已连接时不做处理
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				mConnected = false;
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				mConnected = true;
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				// Every data frame hides the loading dialog. Characters 6 to 8 are the fourth byte
				// as two hex characters, so frames need at least eight characters before these
				// checks.
				String data = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
				dialogUtil.showDialogLoading(false);
				if (data != null) {
					System.out.println(data+"蓝牙返回数据");
					resultData = data;// 存储泵端返回数据
					if(resultData != null)
					{
						final List<String> checks = HexChange
								.checkInstructions(resultData);
						System.out.println(checks.size()+"蓝牙初始返回数据长度");
						//获取所有情况下的蓝牙返回数据，判断是否正确
						if (checks.get(2).toString().equals("B2")) {
							// When field 2 of the checked frame is "B2", this command is written
							// back to the pump through the service.
							mBluetoothLeService.WriteValue("0566A0330A");
						}
						if(resultData.substring(6, 8).equals("B3"))
						{
							Toast.makeText(PumpUserInformation.this, "连接成功但不允许传输", Toast.LENGTH_LONG).show();
						}
						if(resultData.substring(6, 8).equals("B4"))
						{
							Toast.makeText(PumpUserInformation.this, "无次记录", Toast.LENGTH_LONG).show();
						}
						if(resultData.substring(6, 8).equals("B3"))
						{
							Toast.makeText(PumpUserInformation.this, "传输超时，稍后重试", Toast.LENGTH_LONG).show();
						}
						if(resultData.substring(6, 8).equals("B5"))
						{
							Toast.makeText(PumpUserInformation.this, "无日记录", Toast.LENGTH_LONG).show();
						}
						if(resultData.substring(6, 8).equals("B6"))
						{
							Toast.makeText(PumpUserInformation.this, "无报警记录", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(PumpUserInformation.this, "传输超时，请重试", Toast.LENGTH_LONG).show();
					}
					// Only frames longer than 25 characters are treated as user info and displayed
					// and uploaded; shorter status frames stop here.
					if(resultData.length()>25)
					{
						initView();
					}
					
				}
			}
		}
	};

	/**
	 * Registers the four service actions the receiver handles plus ACTION_UUID, which onReceive
	 * ignores.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction(BluetoothDevice.ACTION_UUID);
		return intentFilter;
	}
	/**
	 * Set in mHandler case 1 before case 3 reads it.
	 */
	private String pumpMAC;
	/**
	 * Starts empty; replaced by the history thread before message 1 is sent.
	 */
	private List<PumpUserInfo> pumpUserInfo = new ArrayList<PumpUserInfo>();
	/**
	 * Replaced by the upload thread before message 3 is sent.
	 */
	private Status status = new Status();

}
