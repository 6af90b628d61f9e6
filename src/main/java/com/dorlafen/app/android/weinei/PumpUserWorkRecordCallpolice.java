/*
 * Shows a pump's alarm records, which come from the server and from the pump itself over BLE. On
 * open it fetches the last alarm record, and the history button fetches the full list; worker
 * threads post the result to `handler`, which shows it. The sync button scans for the pump, then
 * `mHandler` steps through bind, receiver registration and connect. Frames sent back arrive in
 * `mGattUpdateReceiver` and collect in `datas`. An alarm frame makes `initView` parse all
 * collected frames, upload them, and show the list once the server reports success.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dorlafen.app.android.adapter.PumpUserWorkRecordCallpoliceAdapter;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.AlarmRecord;
import com.dorlafen.app.android.obj.PumpDataObj;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.util.HexChange;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;
import com.dorlafen.app.android.util.PumpData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 泵报警记录
 * 
 */
public class PumpUserWorkRecordCallpolice extends TotalActivity {
	/**
	 * Set true when a scan starts and false when the pump is matched or a scan is stopped; the
	 * delayed timeout only stops the scan and warns the user while it is still true.
	 */
	private boolean mScanning = true;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothLeService mBluetoothLeService;
	/** 服务还没绑上时到了连接的时候，由 onServiceConnected 连接 */
	private boolean mConnectOnBind = false;
	/**
	 * Scan timeout in milliseconds: 10000 gives the pump 10 seconds to be seen before the scan
	 * stops with a warning.
	 */
	private static final long SCAN_PERIOD = 10000;
	private DialogUtil dialogUtil = new DialogUtil(this);
	/**
	 * Set false on a GATT disconnect broadcast and true when services are discovered.
	 */
	private boolean mConnected = true;
	/**
	 * Recreated on every searchMyDevice call, so devices from an earlier sync are not matched
	 * again; holds each distinct device the scan reports.
	 */
	private ArrayList<BluetoothDevice> devices;
	/**
	 * Address of the matched pump, read by mHandler case 3 when connecting.
	 */
	private String pumpMAC;
	private String resultData;
	/**
	 * Raw BLE frames longer than 25 characters, kept in arrival order; initView parses them and
	 * the list adapter receives them.
	 */
	private List<String> datas = new ArrayList<String>();
	/**
	 * Replaced whole by the server parsers on worker threads; handler cases 3 and 4 read the
	 * result status from element 0.
	 */
	private List<PumpDataObj> pumpDataObjs = new ArrayList<PumpDataObj>();
	private List<AlarmRecord> alarmRecords = new ArrayList<AlarmRecord>();
	/**
	 * JSON body built by initView on the main thread and read by the upload thread it starts
	 * afterwards.
	 */
	private String objectStr;
	/**
	 * Filled from the upload reply just before message 1, which handler reads to decide between
	 * success and error toasts.
	 */
	private Status status = new Status();
	private UserSharedPreferences userSP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pump_user_work_record_callpolice);
		userSP = UserSharedPreferences.getInstance(this);
		SysOutApplication.getInstance().addActivity(this);
		back(false, "报警记录");
		initClick();
		// Loads the last alarm record at start-up, so something is shown before the user presses
		// either button.
		getLastData();
	}

	private void initClick() {
		Button synchroBtn = (Button) findViewById(R.id.pump_alarm_synchro_btn);
		synchroBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 同步报警，搜索设备，连接
				datas.clear();
				pumpDataObjs.clear();
				alarmRecords.clear();
				// All three lists are cleared first, so a sync starts with no frames or records
				// left from an earlier run.
				searchMyDevice(true);
			}
		});
		Button historyBtn = (Button) findViewById(R.id.pump_alarm_history_btn);
		historyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 历史报警，查询历史
				datas.clear();
				pumpDataObjs.clear();
				alarmRecords.clear();
				getHistoryData();
			}
		});
	}

	// 获取最后一次报警记录
	private void getLastData() {
		// The request runs on a worker thread; only the resulting message reaches the main thread.
		// An IOException is printed and sends no message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = Constant.LASTDATA_URL
							+ Constant
									.getUserenCodeString(userSP
											.GetUser_Session_Key());
					// The URL template has %pump_id and %category placeholders, filled with the
					// stored pump id and the alarm_record category.
					String tempUrl = url.replace("%pump_id",
							userSP.getPumpId()).replace("%category",
							"alarm_record");
					System.out.println(tempUrl + "获得最后一次泵报警纪录url");

					String result = OkHttp.get(tempUrl);
					// A reply is parsed only if it contains "status"; otherwise message 2 is sent
					// in place of 4.
					if (result.contains("status")) {
						pumpDataObjs = JsonData.getLastPumpData(result);
						handler.sendEmptyMessage(4);
					} else {
						handler.sendEmptyMessage(2);
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 获取报警记录
	private void getHistoryData() {
		// Same pattern as getLastData, but it queries the session-keyed history URL and reports
		// through message 3.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = Constant.ALARMRECORD_URL
							+ Constant
									.getUserenCodeString(userSP
											.GetUser_Session_Key());
					System.out.println(url + "获得泵报警纪录url");
					String result = OkHttp.get(url);
					System.out.println(result + "获得泵报警纪录结果");

					if (result.contains("status")) {
						pumpDataObjs = JsonData.getPumpData(result);
						System.out.println(pumpDataObjs.size() + "历史数据长度");
						handler.sendEmptyMessage(3);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 显示列表
	private void initList() {
		// A new adapter is built on each call, so the list shows the current contents of datas and
		// pumpDataObjs.
		ListView pump_user_work_record_callpolic_list = (ListView) findViewById(R.id.pump_user_work_record_callpolic_list);
		pump_user_work_record_callpolic_list
				.setAdapter(new PumpUserWorkRecordCallpoliceAdapter(this,
						datas, pumpDataObjs));
	}

	/**
	 * Each frame is split by HexChange.getAlarmRecord. Elements 4 and 5 become month and day as
	 * returned, elements 6 and 7 become hour and minute through intToString, and element 8 is the
	 * alarm code.
	 */
	private void initView() {
		for (int i = 0; i < datas.size(); i++) {
			List<String> strings = HexChange.getAlarmRecord(datas.get(i)
					.toString());
			AlarmRecord alarmRecord = new AlarmRecord();
			alarmRecord.setHour(HexChange.intToString(strings.get(6).toString()));
			String minuteTemp = HexChange.intToString(strings.get(7).toString());
			// Minutes are padded to two characters, so "5" becomes "05" and shows as 9:05 rather
			// than 9:5.
			if (minuteTemp.length() != 2) {
				minuteTemp = "0" + minuteTemp;
			}
			alarmRecord.setMinute(minuteTemp);
			alarmRecord.setMonth(strings.get(4).toString());
			alarmRecord.setDay(strings.get(5).toString());
			alarmRecord.setCode(strings.get(8).toString());
			// Code "01" maps to blocked, "02" to power exhausted and "03" to medication exhausted;
			// any other code leaves the reason unset.
			if (strings.get(8).toString().equals("01")) {
				alarmRecord.setReason("阻塞");
			}
			if (strings.get(8).toString().equals("02")) {
				alarmRecord.setReason("电尽");
			}
			if (strings.get(8).toString().equals("03")) {
				alarmRecord.setReason("药尽");
			}
			alarmRecords.add(alarmRecord);
		}
		try {
			// The body carries the raw frames under original_content and the parsed records under
			// the alarm_record key of the parsed content.
			JSONObject originalContentJson = new JSONObject();
			originalContentJson.put("original_content", datas);

			JSONObject parsedContentJson = new JSONObject();

			JSONArray pJsonArray = new JSONArray();
			for (int i = 0; i < alarmRecords.size(); i++) {
				JSONObject p = new JSONObject();
				p.put("month", alarmRecords.get(i).getMonth());
				p.put("day", alarmRecords.get(i).getDay());
				p.put("hour", alarmRecords.get(i).getHour());
				p.put("minute", alarmRecords.get(i).getMinute());
				p.put("code", alarmRecords.get(i).getCode());
				p.put("reason", alarmRecords.get(i).getReason());
				pJsonArray.put(p);
			}
			parsedContentJson.put("alarm_record", pJsonArray);

			objectStr = PumpData.addPumpData("alarm_record",
					originalContentJson, parsedContentJson, userSP.getPumpId(),
					"版本号", "");
			System.out.println(objectStr + "报警纪录");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// 上传报警记录
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, String> map = Constant
							.getUserenCode(userSP.GetUser_Session_Key());
					JSONObject object = new JSONObject(objectStr);

					// The session parameters from Constant.getUserenCode are merged into the top
					// level of the body before posting.
					for (String key : map.keySet()) {
						object.put(key, map.get(key));
					}

					try {
						String result = OkHttp.post(Constant.ADDPUMPDATA_URL,
								object.toString());
						System.out.println(result + "新增报警纪录返回");
						if (result.contains("status")) {
							status = JsonData.getStatus(result);
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}).start();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing the service releases its BLE resources, and nulling the field stops later
		// callbacks from using it.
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

	/**
	 * 搜索蓝牙设备
	 * 
	 * @param enable 开始或停止搜索
	 */
	private void searchMyDevice(Boolean enable) {
		// Runs for both start and stop, so even a stop call discards the devices collected so far.
		devices = new ArrayList<BluetoothDevice>();
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		// Without a BLE adapter the screen cannot sync, so it shows an error toast and closes.
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported,
					Toast.LENGTH_SHORT).show();
			finish();
		} else {

			if (enable) {
				dialogUtil.showDialogLoading(true);
				// The timeout is queued before scanning begins. If no pump was matched within
				// SCAN_PERIOD, it stops the scan, warns the user and hides the loading dialog.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mScanning) {
							mScanning = false;
							mBluetoothAdapter.stopLeScan(mLeScanCallback);
							Toast.makeText(
									PumpUserWorkRecordCallpolice.this,
									"未搜到您所绑定的设备，请确认泵设备打开且蓝牙也处于打开状态，请重试",
									Toast.LENGTH_LONG).show();
							dialogUtil.showDialogLoading(false);
						}
					}
				}, SCAN_PERIOD);
				mScanning = true;
				// Runs a match check right away, before the first scan result arrives.
				mHandler.sendEmptyMessage(1);
				mBluetoothAdapter.startLeScan(mLeScanCallback);
			} else {
				mScanning = false;
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
		}
	}

	/**
	 * Results are handed to the UI thread, so devices and mHandler are only touched there. A
	 * device is stored the first time it is seen, and any later sighting triggers the match check
	 * in case 1.
	 */
	BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!devices.contains(device)) {
						devices.add(device);
					} else {
						mHandler.sendEmptyMessage(1);
					}
				}
			});
		}
	};

	/**
	 * 找到泵设备后绑定通信Service并连接
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Looks for the first device whose name equals the fixed pump name and records its
			// address. It stops scanning, which also silences the timeout, and sends message 2
			// after a one-second wait. The inner break leaves only the loop.
			case 1:
				for (int i = 0; i < devices.size(); i++) {
					if ("InnoTech-Z".equals(devices.get(i).getName())) {
						pumpMAC = devices.get(i).getAddress().toString();
						System.out.println("找到泵设备了");
						mScanning = false;
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
						Toast.makeText(PumpUserWorkRecordCallpolice.this,
								"搜到您所绑定的设备，请保持当前状态以保证数据正常传输",
								Toast.LENGTH_LONG).show();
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
			case 2:
				// 开启泵通信Service
				Intent gattServiceIntent = new Intent(
						PumpUserWorkRecordCallpolice.this,
						BluetoothLeService.class);
				// BIND_AUTO_CREATE creates the service if it is not running, and
				// onServiceConnected delivers it later.
				boolean bl = bindService(gattServiceIntent,
						mServiceConnection, BIND_AUTO_CREATE);
				Log.d("wa", "Try to bindService=" + bl);
				// The receiver is registered here, not in onCreate, so alarm data is only received
				// after a device has been found.
				// 再次同步时先注销上次注册的接收器，免得每帧收到两次
				try {
					PumpUserWorkRecordCallpolice.this.unregisterReceiver(mGattUpdateReceiver);
				} catch (IllegalArgumentException e) {
					// 第一次同步，尚未注册
				}
				// From Android 13 a receiver for app broadcasts must declare an export flag;
				// RECEIVER_NOT_EXPORTED limits delivery to this app.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					registerReceiver(mGattUpdateReceiver,
							makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
				} else {
					registerReceiver(mGattUpdateReceiver,
							makeGattUpdateIntentFilter());
				}

				// connect uses mBluetoothLeService, which onServiceConnected sets. If it is not set
				// 200 ms on, onServiceConnected connects instead.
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
			case 3:
				// 连接泵设备
				if (mBluetoothLeService == null) {
					mConnectOnBind = true;
					break;
				}
				// Connect is called on a worker thread, so the main thread does not wait for it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						mBluetoothLeService.connect(pumpMAC);
					}
				}).start();
				break;
			}
		}
	};

	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// The service is reached through its local binder; if initialize fails the screen
			// closes, since no connection can be made.
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			if (!mBluetoothLeService.initialize()) {
				finish();
			} else if (mConnectOnBind) {
				mConnectOnBind = false;
				mHandler.sendEmptyMessage(3);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Cleared so a later case 3 waits for a new bind instead of using a dropped service.
			mBluetoothLeService = null;
		}
	};

	/**
	 * 接收广播
	 */
	private BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				// 连接状态下
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				mConnected = false;
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				mConnected = true;
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				// 收到蓝牙反馈
				String data = intent
						.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
				// Any data frame, even a null one, hides the loading dialog opened when the scan
				// started.
				dialogUtil.showDialogLoading(false);
				if (data != null) {
					System.out.println(data + "蓝牙返回数据");

					resultData = data;
					if (resultData != null) {
						// 判断是否可以传输
						List<String> strings = HexChange
								.checkInstructions(resultData);
						System.out.println(strings.size() + "蓝牙初始返回数据长度");
						if (strings.get(2).toString().equals("B2")) {
							mBluetoothLeService.WriteValue("0566A4738E");
						}
						// Characters 6 to 7 of the raw string are compared with the B3 to B6
						// status values, each showing its own toast.
						if (resultData.substring(6, 8).equals("B3")) {
							Toast.makeText(PumpUserWorkRecordCallpolice.this,
									"连接成功但不允许传输", Toast.LENGTH_LONG).show();
						}
						if (resultData.substring(6, 8).equals("B4")) {
							Toast.makeText(PumpUserWorkRecordCallpolice.this,
									"无次记录", Toast.LENGTH_LONG).show();
						}
						if (resultData.substring(6, 8).equals("B3")) {
							Toast.makeText(PumpUserWorkRecordCallpolice.this,
									"传输超时，稍后重试", Toast.LENGTH_LONG).show();
						}
						if (resultData.substring(6, 8).equals("B5")) {
							Toast.makeText(PumpUserWorkRecordCallpolice.this,
									"无日记录", Toast.LENGTH_LONG).show();
						}
						if (resultData.substring(6, 8).equals("B6")) {
							Toast.makeText(PumpUserWorkRecordCallpolice.this,
									"无报警记录", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(PumpUserWorkRecordCallpolice.this,
								"传输超时，请重试", Toast.LENGTH_LONG).show();
					}
					// Only frames longer than 25 characters are kept. Each one whose characters 9
					// to 10 are "0B" makes initView parse every frame collected so far and upload
					// them.
					if (resultData.length() > 25) {
						datas.add(resultData);
						if (resultData.substring(9, 11).equals("0B")) {// 报警
							initView();
						}
					}
				}
			}
		}
	};

	/**
	 * Registers the four GATT action strings the receiver handles, plus the system ACTION_UUID,
	 * which has no branch in onReceive.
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

	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Upload result: code 20000 shows the success toast and the list; any other code shows
			// the server's message.
			case 1:
				if (status.getCode().equals("20000")) {
					Toast.makeText(PumpUserWorkRecordCallpolice.this, "新增泵数据成功",
							Toast.LENGTH_SHORT).show();
					initList();
				} else {
					Toast.makeText(PumpUserWorkRecordCallpolice.this,
							status.getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			// History result: with code 20000, the list is shown only when there is more than one
			// element, and a single element shows "no alarm records". Any other code shows the
			// message from element 0.
			case 3:
				if (pumpDataObjs.get(0).getResultStatus().getCode()
						.equals("20000")) {
					if (pumpDataObjs.size() > 1) {
						initList();
					} else {
						Toast.makeText(PumpUserWorkRecordCallpolice.this,
								"暂无报警纪录", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(
							PumpUserWorkRecordCallpolice.this,
							pumpDataObjs.get(0).getResultStatus().getMessage(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			// Same handling as case 3, applied to the last-record reply from getLastData.
			case 4:
				if (pumpDataObjs.get(0).getResultStatus().getCode()
						.equals("20000")) {
					if (pumpDataObjs.size() > 1) {
						initList();
					} else {
						Toast.makeText(PumpUserWorkRecordCallpolice.this,
								"暂无报警纪录", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(
							PumpUserWorkRecordCallpolice.this,
							pumpDataObjs.get(0).getResultStatus().getMessage(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
}
