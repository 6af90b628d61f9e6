/*
 * Shows a pump's daily total records, taken from a server or read live from the pump over
 * Bluetooth LE and then uploaded. Server calls run on worker threads that store their parsed
 * result in a field and post a code to `handler`, which updates the list or shows a toast on the
 * main thread. A sync goes scan, then `mHandler` codes 1→2→3 (match, bind and register, connect),
 * then `mGattUpdateReceiver` collecting frames into `datas` until an end frame calls `initView`.
 * `pumpDataObjs`, `datas` and `status` are shared between these threads and the handlers.
 */
package com.dorlafen.app.android.weinei;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dorlafen.app.android.adapter.PumpUserWorkRecordTotaldailyAdapter;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.DailyRecord;
import com.dorlafen.app.android.obj.PumpDataObj;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.util.HexChange;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;
import com.dorlafen.app.android.util.PumpData;
import com.dorlafen.app.android.weinei.BluetoothLeService.LocalBinder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PumpUserWorkRecordTotaldaily extends TotalActivity {// 日总纪录

	private UserSharedPreferences userSP;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Starts true and is set true again at each scan start; the timeout runnable acts only while
	 * it is still true, so finding the pump first cancels the timeout toast.
	 */
	private boolean mScanning = true;
	/**
	 * Address of the first scanned device whose name matches the pump name;
	 * `BluetoothLeService.connect` gets it in `mHandler` code 3.
	 */
	private String pumpMAC;
	/**
	 * Devices seen in the current scan, without repeats, rebuilt by each `searchMyDevice` call.
	 */
	private ArrayList<BluetoothDevice> devices;
	/**
	 * Scan timeout in milliseconds (10 s) before the scan is stopped and the not-found toast is
	 * shown.
	 */
	private static final long SCAN_PERIOD = 10000;

	/**
	 * Loading dialog, shown when a scan starts and hidden on timeout or on the first data frame.
	 */
	private DialogUtil dialogUtil = new DialogUtil(this);// 加载进度条

	/**
	 * Set in `onServiceConnected`; null until the bind completes, after a disconnect, and after
	 * `onDestroy`.
	 */
	private BluetoothLeService mBluetoothLeService;// 蓝牙信息
	/** 服务还没绑上时到了连接的时候，由 onServiceConnected 连接 */
	private boolean mConnectOnBind = false;

	/**
	 * JSON upload body built by `PumpData.addPumpData` in `initView`, then read by the upload
	 * thread.
	 */
	private String objectStr;

	/**
	 * Set false on a GATT disconnect broadcast and true once services are discovered.
	 */
	private boolean mConnected = true;// 蓝牙状态
	/**
	 * Latest frame string from a data-available broadcast.
	 */
	private String resultData;// 蓝牙数据
	/**
	 * Raw frames from the pump, filled by the receiver and cleared by both buttons before a new
	 * load.
	 */
	private List<String> datas = new ArrayList<String>();// 蓝牙数据
	/**
	 * Records parsed from `datas` by `initView`; cleared only by the sync button.
	 */
	private List<DailyRecord> dailyRecords = new ArrayList<DailyRecord>();// 日总纪录

	/**
	 * Replaced by the last-record or history request; element 0 carries the server result status.
	 */
	private List<PumpDataObj> pumpDataObjs = new ArrayList<PumpDataObj>();// 日总纪录
	/**
	 * Result of the last upload, read by `handler` code 4.
	 */
	private Status status = new Status();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Builds the layout, registers the activity with the app-wide list, wires both buttons and
		// starts the last-record request.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pump_user_work_record_totaldaily);
		SysOutApplication.getInstance().addActivity(this);
		userSP = UserSharedPreferences.getInstance(this);
		back(false, "日总记录");
		initClick();
		initLastData();
	}

	/**
	 * Fills the URL's `%pump_id` and `%category` placeholders with the stored pump id and
	 * `daily_record`, GETs it off the main thread, and posts 1 when the reply contains "status",
	 * otherwise 2. An IOException only prints, so no message is posted.
	 */
	private void initLastData() {// 初始化最后一次日总纪录
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = Constant.LASTDATA_URL
							+ Constant.getUserenCodeString(userSP
									.GetUser_Session_Key());
					String tempUrl = url.replace("%pump_id",
							userSP.getPumpId()).replace("%category",
							"daily_record");
					System.out.println("获得最后一次日总纪录url");
					String result = OkHttp.get(tempUrl);
					if (result.contains("status")) {
						pumpDataObjs = JsonData.getLastPumpData(result);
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
	 * Runs on the main thread: 1 is the last record, 3 is the history, 4 is the upload result, and
	 * 2 is a reply without "status".
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 初始化数据
				// The list is set only when the code is "20000" and at least one element follows
				// element 0; with the code but no more elements, a "no records" toast is shown
				// instead.
				if (pumpDataObjs.get(0).getResultStatus().getCode()
						.equals("20000")) {
					if (pumpDataObjs.size() > 1) {
						ListView totaldailyLs = (ListView) findViewById(R.id.pump_user_work_record_totaldaily_list);
						totaldailyLs
								.setAdapter(new PumpUserWorkRecordTotaldailyAdapter(
										PumpUserWorkRecordTotaldaily.this,
										datas, pumpDataObjs));
					} else {
						Toast.makeText(PumpUserWorkRecordTotaldaily.this,
								"暂无日总纪录", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(
							PumpUserWorkRecordTotaldaily.this,
							pumpDataObjs.get(0).getResultStatus().getMessage(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				Toast.makeText(PumpUserWorkRecordTotaldaily.this, "网络异常，请稍后重试",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// Same handling as code 1, applied to the history list from `getHistoryData`.
				if (pumpDataObjs.get(0).getResultStatus().getCode()
						.equals("20000")) {
					if (pumpDataObjs.size() > 1) {
						ListView totaldailyLs = (ListView) findViewById(R.id.pump_user_work_record_totaldaily_list);
						totaldailyLs
								.setAdapter(new PumpUserWorkRecordTotaldailyAdapter(
										PumpUserWorkRecordTotaldaily.this,
										datas, pumpDataObjs));
					} else {
						Toast.makeText(PumpUserWorkRecordTotaldaily.this,
								"暂无日总纪录", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(
							PumpUserWorkRecordTotaldaily.this,
							pumpDataObjs.get(0).getResultStatus().getMessage(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				// After an upload the list is rebuilt from `datas` and `pumpDataObjs`; otherwise
				// the server message is shown.
				if (status.getCode().equals("20000")) {
					ListView totaldailyLs = (ListView) findViewById(R.id.pump_user_work_record_totaldaily_list);
					totaldailyLs.setAdapter(new PumpUserWorkRecordTotaldailyAdapter(
							PumpUserWorkRecordTotaldaily.this, datas, pumpDataObjs));
				}else{
					Toast.makeText(
							PumpUserWorkRecordTotaldaily.this,status.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;

			}
		}
	};

	private void initClick() {
		Button synchroBtn = (Button) findViewById(R.id.pump_totaldaily_synchro_btn);
		synchroBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing both lists before scanning keeps frames and records from an earlier
				// sync out of the next parse and upload.
				datas.clear();
				dailyRecords.clear();
				searchMyDevice(true);
			}
		});

		Button historyBtn = (Button) findViewById(R.id.pump_totaldaily_history_btn);
		historyBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the frames are cleared here; `dailyRecords` keeps its contents until the
				// next sync.
				datas.clear();
				getHistoryData();
			}
		});
	}

	private void getHistoryData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The outer thread only starts this one, which GETs the history with the session
				// code and posts 3 or 2.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							String url = Constant.DAILYRECORD_URL
									+ Constant.getUserenCodeString(userSP
											.GetUser_Session_Key());
							System.out.println("获得历史日总纪录url");
							String result = OkHttp.get(url);
							if (result.contains("status")) {
								pumpDataObjs = JsonData.getPumpData(result);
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
		}).start();

	}

	private void initView() {// 初始化日总纪录
		for (int i = 0; i < datas.size(); i++) {
			List<String> strings = HexChange.getTotalDaily(datas.get(i)
					.toString());
			// Frames that split into fewer than 14 fields, or into null, are skipped, so every
			// index read below exists.
			if (strings == null || strings.size() < 14) {
				continue;
			}
			DailyRecord dailyRecord = new DailyRecord();
			dailyRecord.setMonth(strings.get(4).toString());// 月
			dailyRecord.setDay(strings.get(5).toString());// 日
			// Each dose joins two fields, high one first, before conversion; fields "01" and "2C"
			// give "012C" to `HexChange.intToString`.
			dailyRecord.setMaximumDose(HexChange.intToString(strings.get(6)
					.toString()
					+ strings.get(7).toString()));// 最大剂量
			dailyRecord.setMinimumDose(HexChange.intToString(strings.get(8)
					.toString()
					+ strings.get(9).toString()));// 最小剂量
			dailyRecord.setAverageDose(HexChange.intToString(strings.get(10)
					.toString()
					+ strings.get(11).toString()));// 平均剂量
			dailyRecord.setTotalDose(HexChange.intToString(strings.get(12)
					.toString()
					+ strings.get(13).toString()));// 总剂量
			dailyRecords.add(dailyRecord);
		}
		try {
			JSONObject originalContentJson = new JSONObject();
			// The raw frames go in next to the parsed fields so the server gets both forms of the
			// same sync.
			originalContentJson.put("original_content", datas);

			JSONObject parsedContentJson = new JSONObject();
			JSONArray dailyRecordArray = new JSONArray();

			for (int i = 0; i < dailyRecords.size(); i++) {
				JSONObject dailyRecordObject = new JSONObject();
				dailyRecordObject.put("month", dailyRecords.get(i).getMonth());// 月
				dailyRecordObject.put("day", dailyRecords.get(i).getDay());// 日
				dailyRecordObject.put("maximum_dose", dailyRecords.get(i)
						.getMaximumDose());// 最大剂量
				dailyRecordObject.put("minimum_dose", dailyRecords.get(i)
						.getMinimumDose());// 最小剂量
				dailyRecordObject.put("average_dose", dailyRecords.get(i)
						.getAverageDose());// 平均剂量
				dailyRecordObject.put("total_dose", dailyRecords.get(i)
						.getTotalDose());// 总剂量
				dailyRecordArray.put(dailyRecordObject);
			}

			parsedContentJson.put("daily_record", dailyRecordArray);
			// Wraps both JSON parts under category `daily_record` with the stored pump id to make
			// the upload body.
			objectStr = PumpData.addPumpData("daily_record",
					originalContentJson, parsedContentJson, userSP.getPumpId(),
					"版本号", "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> map = Constant
							.getUserenCode(userSP.GetUser_Session_Key());
					// Adds each session key/value pair to the body, then POSTs it; a reply with
					// "status" is parsed into `status` for code 4, any other reply posts 2.
					JSONObject object = new JSONObject(objectStr);
					for (String key : map.keySet()) {
						object.put(key, map.get(key));
					}
					String result = OkHttp.post(Constant.ADDPUMPDATA_URL,
							object.toString());
					if (result.contains("status")) {
						status = JsonData.getStatus(result);
						handler.sendEmptyMessage(4);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

		// The list is refreshed at once with the current frames, before the upload thread reports
		// back.
		ListView totaldailyLs = (ListView) findViewById(R.id.pump_user_work_record_totaldaily_list);
		totaldailyLs.setAdapter(new PumpUserWorkRecordTotaldailyAdapter(this, datas,pumpDataObjs));

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the Bluetooth service connection so the GATT link does not outlive the screen.
		if (mBluetoothLeService != null) {
			mBluetoothLeService.close();
			mBluetoothLeService = null;
		}
		// 找到泵时注册的接收器随界面注销
		try {
			// The receiver is registered only once a pump is found, so unregistering can throw
			// IllegalArgumentException; that case is caught.
			unregisterReceiver(mGattUpdateReceiver);
		} catch (IllegalArgumentException e) {
			// 没有搜到泵，未注册
		}
	}

	// 搜索蓝牙设备
	private void searchMyDevice(Boolean enable) {
		// A fresh device list each call means a device from an earlier scan must be seen again
		// before it can match.
		devices = new ArrayList<BluetoothDevice>();
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		// Without an adapter the screen shows an error and closes.
		if (mBluetoothAdapter == null) {
			// 本机没有蓝牙设备
			Toast.makeText(this, R.string.error_bluetooth_not_supported,
					Toast.LENGTH_SHORT).show();
			finish();
		} else if (enable) {
			dialogUtil.showDialogLoading(true);
			// Timeout posted before scanning starts; it stops the scan only if no pump was matched
			// within SCAN_PERIOD.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mScanning) {// 扫描超时
						mScanning = false;
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
						Toast.makeText(
								PumpUserWorkRecordTotaldaily.this,
								"未搜到您所绑定的设备，请确认泵设备打开且蓝牙也处于打开状态，请重试",
								Toast.LENGTH_LONG).show();
						dialogUtil.showDialogLoading(false);
					}
				}
			}, SCAN_PERIOD);

			mScanning = true;
			mHandler.sendEmptyMessage(1);
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			// The disable path stops the running scan and clears the flag so the timeout will do
			// nothing.
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	LeScanCallback mLeScanCallback = new LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			// Runs on the main thread so `devices` is changed only there. A first sighting is only
			// added; the match check in `mHandler` code 1 runs when an already-listed device is
			// reported again.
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
	 * Drives the connect sequence on the main thread; each step posts the next one, with a delay
	 * thread or via the service bind.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// 对比数据
				for (int i = 0; i < devices.size(); i++) {
					// Only the first device whose advertised name equals this fixed pump name is
					// used; scanning stops so no further callbacks add devices.
					if ("InnoTech-Z".equals(devices.get(i).getName())) {// 泵设备蓝牙名字
						pumpMAC = devices.get(i).getAddress().toString();
						System.out.println("找到泵设备了");
						mScanning = false;
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
						Toast.makeText(PumpUserWorkRecordTotaldaily.this,
								"搜到您所绑定的设备，请保持当前状态以保证数据正常传输",
								Toast.LENGTH_LONG).show();
						// Waits 1 s after the scan stops before binding and registering (code 2).
						new Thread(new Runnable() {// 延迟连接蓝牙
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
			case 2:// 打开蓝牙信息接收器
				Intent gattServiceIntent = new Intent(
						PumpUserWorkRecordTotaldaily.this,
						BluetoothLeService.class);
				// BIND_AUTO_CREATE starts the service if needed; the binder arrives later in
				// `onServiceConnected`.
				boolean bound = bindService(gattServiceIntent, mServiceConnection,
						Context.BIND_AUTO_CREATE);
				Log.d("wa", "Try to bindService=" + bound);
				// 再次同步时先注销上次注册的接收器，免得每帧收到两次
				try {
					PumpUserWorkRecordTotaldaily.this.unregisterReceiver(mGattUpdateReceiver);
				} catch (IllegalArgumentException e) {
					// 第一次同步，尚未注册
				}
				// From Android 13 the export flag can be given; RECEIVER_NOT_EXPORTED delivers
				// only broadcasts sent from this app.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					registerReceiver(mGattUpdateReceiver,
							makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
				} else {
					registerReceiver(mGattUpdateReceiver,
							makeGattUpdateIntentFilter());
				}
				// Code 3 is posted after 200 ms; if the bind has not finished by then, code 3 sets
				// `mConnectOnBind` instead of connecting.
				new Thread(new Runnable() {// 延迟搜索蓝牙服务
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
			case 3:// 连接泵设备蓝牙
				if (mBluetoothLeService == null) {
					mConnectOnBind = true;
					break;
				}
				// The connect call runs on its own thread so the main thread is not blocked.
				new Thread(new Runnable() {
					@Override
					public void run() {
						mBluetoothLeService.connect(pumpMAC);
					}
				}).start();
				break;
			default:
				break;
			}
		};
	};

	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// 通过蓝牙服务初始化数据接收通道
			mBluetoothLeService = ((LocalBinder) service).getService();
			// If the service fails to initialise, the screen closes. Otherwise a connect deferred
			// by code 3 is replayed now that the service exists.
			if (!mBluetoothLeService.initialize()) {
				finish();
			} else if (mConnectOnBind) {
				mConnectOnBind = false;
				mHandler.sendEmptyMessage(3);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Clearing the reference makes a later code 3 wait for the next bind instead of using
			// a dead service.
			mBluetoothLeService = null;
		}
	};

	// 蓝牙所需
	private BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				// 已连接，等待服务发现
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				mConnected = false;
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				mConnected = true;
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				String data = intent
						.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
				// Every non-null frame hides the loading dialog, so the first frame ends the wait
				// shown during the scan.
				if (data != null) {
					System.out.println(data + "蓝牙返回数据");
					PumpUserWorkRecordTotaldaily.this.resultData = data;
					dialogUtil.showDialogLoading(false);
					if (PumpUserWorkRecordTotaldaily.this.resultData != null) {
						List<String> arrays = HexChange
								.checkInstructions(PumpUserWorkRecordTotaldaily.this.resultData);
						System.out.println(arrays.size() + "蓝牙初始返回数据长度");
						// When the split frame's third field is "B2" and the service is bound, the
						// fixed command is written back to the pump.
						if (arrays != null && arrays.size() > 2
								&& arrays.get(2) != null
								&& arrays.get(2).toString().equals("B2")
								&& mBluetoothLeService != null) {
							mBluetoothLeService.WriteValue("0566A30369");// 指令蓝牙软件传输
						}
						// The response code is characters 6–7 of the frame; frames shorter than 8
						// characters give "" and trigger none of the toasts below.
						String responseCode = PumpUserWorkRecordTotaldaily.this.resultData
								.length() >= 8 ? PumpUserWorkRecordTotaldaily.this.resultData
								.substring(6, 8) : "";
						if (responseCode.equals("B3")) {
							Toast.makeText(PumpUserWorkRecordTotaldaily.this,
									"连接成功但不允许传输", Toast.LENGTH_LONG).show();
						}
						if (responseCode.equals("B4")) {
							Toast.makeText(PumpUserWorkRecordTotaldaily.this,
									"无次记录", Toast.LENGTH_LONG).show();
						}
						if (responseCode.equals("B3")) {
							Toast.makeText(PumpUserWorkRecordTotaldaily.this,
									"传输超时，稍后重试", Toast.LENGTH_LONG).show();
						}
						if (responseCode.equals("B5")) {
							Toast.makeText(PumpUserWorkRecordTotaldaily.this,
									"无日记录", Toast.LENGTH_LONG).show();
						}
						if (responseCode.equals("B6")) {
							Toast.makeText(PumpUserWorkRecordTotaldaily.this,
									"无报警记录", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(PumpUserWorkRecordTotaldaily.this,
								"传输超时，请重试", Toast.LENGTH_LONG).show();
					}
					// Only frames longer than 25 characters are kept as records, so a 26-character
					// frame qualifies. A kept frame with "0B" at characters 9–10 ends the transfer
					// and starts parsing and upload of everything collected.
					if (PumpUserWorkRecordTotaldaily.this.resultData.length() > 25) {
						datas.add(PumpUserWorkRecordTotaldaily.this.resultData);
						if (PumpUserWorkRecordTotaldaily.this.resultData
								.substring(9, 11).equals("0B")) {
							initView();
						}
					}
				}
			}
		}
	};

	// 蓝牙所需
	private static IntentFilter makeGattUpdateIntentFilter() {
		// Lists the four actions the receiver handles, plus the platform UUID action.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction(BluetoothDevice.ACTION_UUID);
		return intentFilter;
	}
}
