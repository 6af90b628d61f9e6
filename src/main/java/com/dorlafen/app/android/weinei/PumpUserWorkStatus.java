/*
 * Shows a pump's work status in a list, taken either from the server or read fresh from the pump
 * over Bluetooth LE. On open, the last stored status is fetched. The history button fetches all
 * stored statuses. The sync button scans for the pump, binds BluetoothLeService, registers a
 * receiver and connects. When the pump sends a long enough frame, initView turns its hex fields
 * into display strings, uploads them and, on success, rebuilds the list. Worker threads do the
 * network and connect work and report back through handler (server results) and mHandler (scan,
 * bind and connect steps).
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.PumpDataObj;
import com.dorlafen.app.android.obj.PumpWorkStatus;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.obj.ViewHolder;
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
 * The shared fields pumpDataObjs and strings decide what the list adapter shows; both are written
 * from button handlers, worker threads and the Bluetooth receiver.
 */
public class PumpUserWorkStatus extends TotalActivity {

	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * The scan timeout only warns and stops scanning while this is still true; finding the pump
	 * sets it false first, so the timeout then does nothing.
	 */
	private boolean mScanning = true;
	/**
	 * Scan timeout in milliseconds, ten seconds.
	 */
	private static final long SCAN_PERIOD = 10 * 1000;
	private ArrayList<BluetoothDevice> devices;
	private DialogUtil dialogUtil = new DialogUtil(this);
	private boolean mConnected = true;
	private BluetoothLeService mBluetoothLeService;
	/** 服务还没绑上时到了连接的时候，由 onServiceConnected 连接 */
	private boolean mConnectOnBind = false;
	private String pumpMAC;// 待连接设备地址信息
	private String resultData;// 返回数据
	/**
	 * Minute-precision timestamp used for the single row built from a fresh pump frame, since the
	 * frame itself carries no time field used here.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	private int size = 0;
	private UserSharedPreferences userSP;
	private Status status = new Status();
	/**
	 * Entry 0 carries only the server's result status, and records start at index 1; the adapter's
	 * size - 1 and position + 1 follow from this layout.
	 */
	private List<PumpDataObj> pumpDataObjs = new ArrayList<PumpDataObj>();
	private List<PumpWorkStatus> pumpWorkStatus = new ArrayList<PumpWorkStatus>();

	/**
	 * Display strings parsed from the latest pump frame, shared by initView (for upload) and the
	 * adapter (for the fresh-data row).
	 */
	private String electricPost;
	private String residualDosePost;
	private String residualDosePostTemp;

	private String blockPost;
	private String concentrationPost;
	private String infusionIntervalPost;
	private String infusionDosePost;
	private String timePost;

	/**
	 * Main-thread handler for server results: 1 is the upload reply, 2 is a reply without
	 * "status", 3 is history loaded, 4 is the last record loaded.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// "20000" is the code the server uses for success; any other code shows the
				// server's own message.
				if (status.getCode().equals("20000")) {
					Toast.makeText(PumpUserWorkStatus.this, "泵数据同步成功",
							Toast.LENGTH_SHORT).show();
					initList();
				} else {
					Toast.makeText(PumpUserWorkStatus.this, status.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				Toast.makeText(PumpUserWorkStatus.this, "网络异常，请稍后重试",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				if (pumpDataObjs.get(0).getResultStatus().getCode()
						.equals("20000")) {
					// A size of 1 means only the status entry came back, so there are no records
					// to list.
					if (pumpDataObjs.size() > 1) {
						initList();
					} else {
						Toast.makeText(PumpUserWorkStatus.this, "暂无泵工作状态",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PumpUserWorkStatus.this,
							pumpDataObjs.get(0).getResultStatus().getMessage(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				if (pumpDataObjs.get(0).getResultStatus().getCode()
						.equals("20000")) {
					if (pumpDataObjs.size() > 1) {
						initList();
					} else {
						Toast.makeText(PumpUserWorkStatus.this, "暂无泵工作状态",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PumpUserWorkStatus.this,
							pumpDataObjs.get(0).getResultStatus().getMessage(),
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pump_user_work_status);
		SysOutApplication.getInstance().addActivity(this);
		userSP = UserSharedPreferences.getInstance(this);
		back(false, "泵工作状态");
		initClick();
		initLastData();
	}

	/**
	 * The URL is LASTDATA_URL plus the encoded session key, with the %pump_id and %category
	 * placeholders then replaced. The request runs off the UI thread because OkHttp.get blocks. An
	 * IOException is only printed and sends no message, so the user sees no feedback in that case.
	 */
	private void initLastData() {
		new Thread(new Runnable() {
			public void run() {
				try {
					String url = Constant.LASTDATA_URL
							+ Constant
									.getUserenCodeString(userSP
											.GetUser_Session_Key());
					String tempUrl = url
							.replace("%pump_id", userSP.getPumpId());
					tempUrl = tempUrl.replace("%category", "pump_status");
					System.out.println(Constant.LASTDATA_URL + "获得最后一次泵工作状态url");
					String result = OkHttp.get(tempUrl);
					// Only a reply containing "status" is parsed; anything else is reported as a
					// network error through message 2.
					if (result.contains("status")) {
						// The list reference is swapped on the worker thread and read by the
						// handler only after message 4 arrives.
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

	private void initClick() {
		Button synchroBtn = (Button) findViewById(R.id.pump_work_status_synchro_btn);
		synchroBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The lists are cleared before scanning. strings is left as is here; initView
				// replaces it when a pump frame arrives.
				pumpDataObjs.clear();
				pumpWorkStatus.clear();
				searchMyDevice(true);
			}
		});

		Button historyBtn = (Button) findViewById(R.id.pump_work_status_history_btn);
		historyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pumpDataObjs.clear();
				pumpWorkStatus.clear();
				// 列表按 strings 是否为空选择显示刚同步的数据还是历史
				strings.clear();
				getHistoryData();
			}
		});

	}

	/***
	 * 获得数据
	 */
	private void getHistoryData() {
		// Works like initLastData but uses PUMPWORKSTATUS_URL without placeholder substitution,
		// parses with getPumpData and reports through message 3.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String url = Constant.PUMPWORKSTATUS_URL
							+ Constant
									.getUserenCodeString(userSP
											.GetUser_Session_Key());
					System.out.println(Constant.PUMPWORKSTATUS_URL + "获得泵工作状态url");
					String result = OkHttp.get(url);
					System.out.println(result + "获得泵工作状态结果");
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

	/**
	 * A new adapter is set on each call, so the list is rebuilt from the current contents of
	 * pumpDataObjs and strings.
	 */
	private void initList() {
		ListView dataList = (ListView) findViewById(R.id.pump_work_status_list);
		MyListAdapter adapter = new MyListAdapter();
		dataList.setAdapter(adapter);
	}

	/**
	 * Hex fields of the last pump frame, filled by initView. While it is empty the adapter lists
	 * server records; otherwise it shows one row decoded from this frame.
	 */
	private List<String> strings = new ArrayList<String>();

	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// For example, five server entries give four rows (entry 0 is status only), while
			// fresh pump data always gives exactly one row.
			if (strings.size() == 0) {
				return pumpDataObjs.size() - 1;

			} else {
				return 1;
			}
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		};

		/**
		 * Standard holder reuse: views are looked up once per inflated row and kept in its tag,
		 * and recycled rows take the holder back from the tag.
		 */
		@Override
		public View getView(int position, View convernView, ViewGroup arg2) {
			ViewHolder holder;
			if (convernView == null) {
				holder = new ViewHolder();
				convernView = getLayoutInflater().inflate(
						R.layout.pump_user_work_status_item, null);
				
				holder.tv1 = (TextView) convernView
						.findViewById(R.id.pump_work_status_data_tv);
				holder.tv2 = (TextView) convernView
						.findViewById(R.id.pump_work_status_electric_tv);
				holder.tv3 = (TextView) convernView
						.findViewById(R.id.pump_work_status_residual_dose_tv);
				holder.tv4 = (TextView) convernView
						.findViewById(R.id.pump_work_status_block_tv);
				holder.tv5 = (TextView) convernView
						.findViewById(R.id.pump_work_status_concentration_tv);
				holder.tv6 = (TextView) convernView
						.findViewById(R.id.pump_work_status_infusion_interval_tv);
				holder.tv7 = (TextView) convernView
						.findViewById(R.id.pump_work_status_infusion_dose_tv);
				convernView.setTag(holder);
			} else {
				holder = (ViewHolder) convernView.getTag();
			}
			if (strings.size() == 0) {
				// Only the iteration where i equals position writes anything, so row 0 shows
				// pumpDataObjs.get(1), row 1 shows get(2), and so on.
				for (int i = 0; i < pumpDataObjs.size() - 1; i++) {
					if (i == position) {
						holder.tv1
								.setText(pumpDataObjs.get(position + 1).getDate());
						holder.tv2
								.setText(pumpDataObjs.get(position + 1).getPumpWorkStatus().getQuantityOfElectricity());
						holder.tv3
								.setText(pumpDataObjs.get(position + 1).getPumpWorkStatus().getDose());
						holder.tv4
								.setText(pumpDataObjs.get(position + 1).getPumpWorkStatus().getObstructionSign());
						holder.tv5
								.setText(pumpDataObjs.get(position + 1).getPumpWorkStatus().getConcentration());
						holder.tv6
								.setText(pumpDataObjs.get(position + 1).getPumpWorkStatus().getInfusionInterval());
						holder.tv7
								.setText(pumpDataObjs.get(position + 1).getPumpWorkStatus().getInfusionDose());
					}
				}
			} else {
				// The fresh-frame branch decodes the raw fields again, the same way initView does,
				// and stamps the current time.
				timePost = df.format(new Date()).toString();
				// 电量
				electricPost = HexChange.intToString(strings.get(3).toString())
						+ "%";
				// 剩余药量
				residualDosePostTemp = HexChange.intToString((strings.get(4)
						.toString() + strings.get(5).toString()));
				// Fields 4 and 5 are joined, converted by HexChange.intToString and parsed back to
				// an int counted in tenths. For example, 123 gives big 12 and small 3, shown as
				// "12.3μg".
				int temp1 = HexChange.stringToInt(residualDosePostTemp);
				int big = temp1 / 10;
				int small = temp1 % 10;
				residualDosePost = big + "." + small + "μg";

				// 阻塞标志
				if (strings.get(6).toString().equals("0A")) {
					blockPost = "阻塞";
				} else if (strings.get(6).toString().equals("0B")
						|| strings.get(6).toString().equals("00")) {
					blockPost = "正常";
				}

				// 药物浓度
				concentrationPost = HexChange.intToString((strings.get(7)
						.toString() + strings.get(8).toString()))
						+ "μg/ml";

				// 注药间隔
				infusionIntervalPost = HexChange.intToString(strings.get(9)
						.toString())
						+ "min";

				// 注药剂量
				infusionDosePost = HexChange.intToString(strings.get(10)
						.toString())
						+ "μg";
				holder.tv1.setText(timePost);
				holder.tv2
				.setText(electricPost);
		holder.tv3
				.setText(residualDosePost);
		holder.tv4
				.setText(blockPost);
		holder.tv5
				.setText(concentrationPost);
		holder.tv6
				.setText(infusionIntervalPost);
		holder.tv7
				.setText(infusionDosePost);
			}

			return convernView;
		}

	}

	/**
	 * Reads fields 3 to 10 of the parsed frame, so the frame must split into at least 11 fields or
	 * get throws. The same display strings go into the upload JSON.
	 */
	private void initView() {
		strings = HexChange.getPumpWorStatus(resultData);

		// 电量
		electricPost = HexChange.intToString(strings.get(3).toString()) + "%";

		// 剩余药量
		residualDosePostTemp = HexChange.intToString((strings.get(4).toString() + strings
				.get(5).toString()));
		int temp1 = HexChange.stringToInt(residualDosePostTemp);
		int big = temp1 / 10;
		int small = temp1 % 10;
		residualDosePost = big + "." + small + "μg";
		System.out.println(residualDosePost + "泵工作状态剩余药量");
		// 阻塞标志
		if (strings.get(6).toString().equals("0A")) {
			blockPost = "阻塞";
		} else if (strings.get(6).toString().equals("0B")
				|| strings.get(6).toString().equals("00")) {
			blockPost = "正常";
		}

		// 药物浓度
		concentrationPost = HexChange.intToString((strings.get(7).toString() + strings
				.get(8).toString()))
				+ "μg/ml";

		// 注药间隔
		infusionIntervalPost = HexChange.intToString(strings.get(9).toString())
				+ "min";

		// 注药剂量
		infusionDosePost = HexChange.intToString(strings.get(10).toString())
				+ "μg";

		// The raw frame and the decoded strings are both stored under the "pump_status" key, in
		// the original and parsed objects that PumpData.addPumpData combines.
		try {
			JSONObject originalContentJson = new JSONObject();
			originalContentJson.put("pump_status", resultData);
			JSONObject parsedContentJson = new JSONObject();
			JSONObject pumpStatusJson = new JSONObject();
			pumpStatusJson.put("quantity_of_electricity", electricPost);
			pumpStatusJson.put("dose", residualDosePost);
			pumpStatusJson.put("obstruction_sign", blockPost);
			pumpStatusJson.put("concentration", concentrationPost);
			pumpStatusJson.put("infusion_interval", infusionIntervalPost);
			pumpStatusJson.put("infusion_dose", infusionDosePost);
			parsedContentJson.put("pump_status", pumpStatusJson);
			String objectStr = PumpData
					.addPumpData("pump_status", originalContentJson,
							parsedContentJson, userSP.getPumpId(), "版本号", "");
			System.out.println(objectStr + "泵工作状态");
			// Upload thread: the session-key entries from getUserenCode are merged into the
			// request object before posting. The reply goes to message 1, and a successful reply
			// then refreshes the list.
			new Thread(new Runnable() {
				public void run() {
					JSONObject object;
					try {
						Map<String, String> map = Constant
								.getUserenCode(userSP.GetUser_Session_Key());
						// objectStr is built on the calling thread and only read here, so the JSON
						// is assembled before the thread starts.
						object = new JSONObject(objectStr);
						for (String key : map.keySet()) {
							object.put(key, map.get(key));
						}
						try {
							// 添加数据
							String result = OkHttp.post(
									Constant.ADDPUMPDATA_URL, object.toString());
							System.out.println(result + "新增泵工作状态返回");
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

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Closes the service's connection and drops the reference so no later call reaches it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBluetoothLeService != null) {
			mBluetoothLeService.close();
			mBluetoothLeService = null;
		}
		// 找到泵时注册的接收器随界面注销
		try {
			// The receiver is only registered once the pump was found; unregistering an
			// unregistered receiver throws IllegalArgumentException, which is ignored here.
			unregisterReceiver(mGattUpdateReceiver);
		} catch (IllegalArgumentException e) {
			// 没有搜到泵，未注册
		}
	}

	// -------------------------连接蓝牙--------------------------
	/**
	 * 搜索绑定的泵设备
	 * 
	 * @param enable
	 *            搜索开关
	 */
	private void searchMyDevice(Boolean enable) {
		// A fresh device list is made on every sync, so devices found in earlier scans are not
		// matched again.
		devices = new ArrayList<BluetoothDevice>();
		// 获取蓝牙设备管理类
		final BluetoothManager bluetoothManager = (BluetoothManager) this
				.getSystemService(Context.BLUETOOTH_SERVICE);
		// 设置一个蓝牙适配器
		mBluetoothAdapter = bluetoothManager.getAdapter();
		// 验证Android设备是否支持蓝牙
		if (mBluetoothAdapter == null) {
			// Without an adapter the activity closes right away, and no scan or timeout is set up.
			Toast.makeText(this, R.string.error_bluetooth_not_supported,
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			if (enable) {
				dialogUtil.showDialogLoading(true);
				// 时间结束搜索
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mScanning) {
							mScanning = false;
							mBluetoothAdapter.stopLeScan(mLeScanCallback);
							// 无法连接提示
							Toast.makeText(
									PumpUserWorkStatus.this,
									"未搜到您所绑定的设备，请确认泵设备打开且蓝牙也处于打开状态，请重试",
									Toast.LENGTH_LONG).show();
							dialogUtil.showDialogLoading(false);
						}
					}
				}, SCAN_PERIOD);
				mScanning = true;
				// The device list was just emptied, so this first check finds nothing; matching
				// really happens when the scan callback sends message 1.
				mHandler.sendEmptyMessage(1);
				mBluetoothAdapter.startLeScan(mLeScanCallback);
			} else {
				mScanning = false;
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
		}
	}

	BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				byte[] scanRecord) {
			// Device list changes are moved onto the main thread, where mHandler also reads the
			// list, so both touch it on one thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Message 1 is only sent when a device already in the list is reported again,
					// so the pump is matched only after it has been seen at least twice.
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
	 * Runs the connect sequence in order: 1 finds the pump and waits 1 s, 2 binds the service and
	 * registers the receiver then waits 200 ms, and 3 connects.
	 */
	Handler mHandler = new Handler() {
		@Override
	public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				for (int i = 0; i < devices.size(); i++) {
					// Matches by advertised device name; the first match sets pumpMAC and stops
					// scanning.
					if ("InnoTech-Z".equals(devices.get(i).getName())) {
						pumpMAC = devices.get(i).getAddress().toString();
						System.out.println("找到泵设备了");
						mScanning = false;
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
						Toast.makeText(PumpUserWorkStatus.this,
								"搜到您所绑定的设备，请保持当前状态以保证数据正常传输",
								Toast.LENGTH_LONG).show();
						new Thread(new Runnable() {

							public void run() {
								try {
									Thread.sleep(1000);
									// 连接
									mHandler.sendEmptyMessage(2);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

							}
						}).start();
						// This break leaves the for loop, so only one connect sequence starts per
						// check; the break below ends the switch case.
						break;
					}
				}
				break;
			// 连接蓝牙设备
			case 2:
				// Binding is asynchronous; its boolean result is only logged, and the service
				// arrives later in onServiceConnected.
				Intent gattServiceIntent = new Intent(
						PumpUserWorkStatus.this, BluetoothLeService.class);
				Log.d("wa",
						"Try to bindService="
								+ bindService(gattServiceIntent,
										mServiceConnection, BIND_AUTO_CREATE));
				// 再次同步时先注销上次注册的接收器，免得每帧收到两次
				try {
					PumpUserWorkStatus.this.unregisterReceiver(mGattUpdateReceiver);
				} catch (IllegalArgumentException e) {
					// 第一次同步，尚未注册
				}
				// On API 33 and later the receiver is registered as not exported, so broadcasts
				// from other apps do not reach it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					registerReceiver(mGattUpdateReceiver,
							makeGattUpdateIntentFilter(),
							Context.RECEIVER_NOT_EXPORTED);
				} else {
					registerReceiver(mGattUpdateReceiver,
							makeGattUpdateIntentFilter());
				}
				new Thread(new Runnable() {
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
				// The 200 ms wait does not ensure the bind has finished. If it has not, the
				// connect is deferred and onServiceConnected sends message 3 again.
				if (mBluetoothLeService == null) {
					mConnectOnBind = true;
					break;
				}
				// connect is called on a worker thread so the main thread is not held while the
				// connection is set up.
				new Thread(new Runnable() {
					public void run() {
						// 连接蓝牙
						mBluetoothLeService.connect(pumpMAC);
					}
				}).start();
				break;
			}
		}
	};

	// Code to manage Service lifecycle.
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			// If the service fails to initialize the screen closes; otherwise a connect deferred
			// by message 3 is started now.
			if (!mBluetoothLeService.initialize()) {
				finish();
			} else if (mConnectOnBind) {
				mConnectOnBind = false;
				mHandler.sendEmptyMessage(3);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Clearing the reference makes message 3 defer the connect until the service is bound
			// again.
			mBluetoothLeService = null;
		}
	};
	// Handles various events fired by the Service.
	// ACTION_GATT_CONNECTED: connected to a GATT server.
	// ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
	// ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
	// ACTION_DATA_AVAILABLE: received data from the device.
	// This can be a result of read or notification operations.
	private BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// 连接成功
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				mConnected = false;
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				mConnected = true;
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				String data = intent
						.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");

				// Any data frame dismisses the loading dialog that was shown when the scan began.
				dialogUtil.showDialogLoading(false);
				// 泵返回数据
				if (data != null) {
					System.out.println(data + "蓝牙返回数据");
					resultData = data;
					if (resultData != null) {
						// 泵工作状态
						if (HexChange.checkInstructions(resultData).get(2)
								.toString().equals("B2")) {
							mBluetoothLeService.WriteValue("0566A1232B");
						}
						// The two characters at offsets 6 and 7 of the hex string are compared
						// with reply codes, and each match shows its own toast.
						if (resultData.substring(6, 8).equals("B3")) {
							Toast.makeText(PumpUserWorkStatus.this,
									"连接成功但不允许传输", Toast.LENGTH_LONG).show();
						}
						if (resultData.substring(6, 8).equals("B4")) {
							Toast.makeText(PumpUserWorkStatus.this, "无次记录",
									Toast.LENGTH_LONG).show();
						}
						if (resultData.substring(6, 8).equals("B3")) {
							Toast.makeText(PumpUserWorkStatus.this,
									"传输超时，稍后重试", Toast.LENGTH_LONG).show();
						}
						if (resultData.substring(6, 8).equals("B5")) {
							Toast.makeText(PumpUserWorkStatus.this, "无日记录",
									Toast.LENGTH_LONG).show();
						}
						if (resultData.substring(6, 8).equals("B6")) {
							Toast.makeText(PumpUserWorkStatus.this, "无报警记录",
									Toast.LENGTH_LONG).show();
						}

					} else {
						Toast.makeText(PumpUserWorkStatus.this, "传输超时，请重试",
								Toast.LENGTH_LONG).show();
					}
					// Only frames longer than 15 characters are treated as status data to decode,
					// display and upload; shorter replies only produce the toasts above.
					if (resultData.length() > 15) {
						initView();
					}
				}
			}
		}
	};

	/**
	 * The four service actions match the strings checked in onReceive. ACTION_UUID matches none of
	 * those branches, so it is received but does nothing.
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

}
