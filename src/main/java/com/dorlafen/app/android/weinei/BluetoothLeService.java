/*
 * A bound service that keeps one GATT connection to the pump and turns its notifications into
 * broadcasts. A screen binds, calls initialize() and then connect(address); the GATT callback
 * posts service discovery to the main thread, findPumpCharacteristics picks the write and notify
 * characteristics, notifications are switched on, and each step is announced by a broadcast
 * limited to this app's package. Incoming frames become spaced uppercase hex text, and WriteValue
 * turns unspaced hex text back into bytes. The GATT handle and both characteristics are volatile
 * fields shared by binder calls and Bluetooth callbacks, and close() clears them.
 */
package com.dorlafen.app.android.weinei;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

/**
 * 与泵通信的蓝牙 LE 服务（本地绑定）。
 * <p>
 * 泵界面绑定本服务后：initialize() 取蓝牙适配器，connect(address) 连接泵的 GATT，
 * 连上后自动发现服务、找到泵的串口特征值（写 + 通知）并打开通知。泵每推送一帧数据，
 * 就以 ACTION_DATA_AVAILABLE 广播出去，EXTRA_DATA 为该帧的十六进制文本：每个字节两位
 * 大写十六进制后跟一个空格，如 "05 66 B2 01 79 "（界面按 3k..3k+2 取第 k 个字节）。
 * WriteValue("0566A0330A") 把不带空格的十六进制指令写到泵的写特征值。
 * <p>
 * 泵的 GATT：服务 {@link #UUID_PUMP_SERVICE}，其中特征值 {@link #UUID_PUMP_CHARACTERISTIC}
 * 同时用于写指令和通知数据（常见的串口透传模块）；通知由描述符
 * {@link #UUID_CLIENT_CHARACTERISTIC_CONFIG} 打开。
 */
public class BluetoothLeService extends Service {
	private final static String TAG = BluetoothLeService.class.getSimpleName();

	/**
	 * Receivers must filter on these exact constants; broadcastUpdate sets the package, so only
	 * this app receives them.
	 */
	public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	/**
	 * Present only on ACTION_DATA_AVAILABLE intents.
	 */
	public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

	/** 泵的串口服务 */
	public final static UUID UUID_PUMP_SERVICE = UUID
			.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	/** 泵的串口特征值：写指令、通知数据 */
	public final static UUID UUID_PUMP_CHARACTERISTIC = UUID
			.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	/** 打开通知用的描述符（Client Characteristic Configuration） */
	public final static UUID UUID_CLIENT_CHARACTERISTIC_CONFIG = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * The Bluetooth fields are written under the service lock in connect and close but read
	 * without it in WriteValue and the callbacks, so the volatile ones are copied to locals before
	 * use.
	 */
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * In the code here it is read only for the connected log line.
	 */
	private volatile String mBluetoothDeviceAddress;
	private volatile BluetoothGatt mBluetoothGatt;
	private volatile BluetoothGattCharacteristic mWriteCharacteristic;
	private volatile BluetoothGattCharacteristic mNotifyCharacteristic;
	/** GATT 的后续步骤放到主线程做，这样 connectGatt 已经返回、mBluetoothGatt 已经赋值 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * One binder for every client; it returns this same instance.
	 */
	private final IBinder mBinder = new LocalBinder();

	/**
	 * getService is package-private, so only code in this package can reach the service through
	 * the binder.
	 */
	public class LocalBinder extends Binder {
		BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// 最后一个界面解绑时释放连接
		close();
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		// Also releases the link when the service is stopped without an unbind.
		close();
		super.onDestroy();
	}

	/**
	 * 取得蓝牙适配器。
	 * 
	 * @return 设备不支持蓝牙时为 false
	 */
	public boolean initialize() {
		// The manager is cached after the first call; the adapter is fetched again on each call.
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e(TAG, "无法取得 BluetoothManager");
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Log.e(TAG, "无法取得 BluetoothAdapter");
			return false;
		}
		return true;
	}

	/**
	 * 连接泵的 GATT。结果以 ACTION_GATT_CONNECTED / ACTION_GATT_DISCONNECTED 广播。
	 * 已有的连接（哪怕是同一台泵）先关掉再重新连接，这样泵每次都重新握手。
	 * 
	 * @param address
	 *            泵的蓝牙地址
	 * @return 连接已发起时为 true
	 */
	public synchronized boolean connect(final String address) {
		// initialize() must have returned true first, or the adapter is still null.
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG, "蓝牙未初始化或地址为空");
			return false;
		}
		final BluetoothDevice device;
		try {
			// The address must be in the colon-separated uppercase form, e.g. "00:11:22:AA:BB:CC";
			// lowercase or malformed text throws here.
			device = mBluetoothAdapter.getRemoteDevice(address);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "蓝牙地址无效：" + address);
			return false;
		}
		if (device == null) {
			Log.w(TAG, "找不到设备，无法连接");
			return false;
		}
		// Dropping the old GATT also clears both characteristics, so WriteValue refuses until the
		// new link has discovered services.
		close();
		mBluetoothDeviceAddress = address;
		BluetoothGatt gatt;
		try {
			// autoConnect false makes a direct attempt; TRANSPORT_LE keeps a dual-mode device from
			// being reached over classic Bluetooth.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				gatt = device.connectGatt(this, false, mGattCallback,
						BluetoothDevice.TRANSPORT_LE);
			} else {
				gatt = device.connectGatt(this, false, mGattCallback);
			}
		} catch (SecurityException e) {
			Log.e(TAG, "没有蓝牙连接权限", e);
			return false;
		}
		if (gatt == null) {
			return false;
		}
		// Assigned only after connectGatt returns; a callback arriving earlier sees the old value,
		// which is why discovery is posted to the handler.
		mBluetoothGatt = gatt;
		Log.d(TAG, "正在连接 " + address);
		return true;
	}

	/**
	 * 把不带空格的十六进制指令（如 "0566A0330A"）写到泵的写特征值。 尚未找到特征值（未连接或服务未发现）时不写。
	 */
	public void WriteValue(String hex) {
		// Snapshots, so a close() on another thread cannot null them between the check and the
		// write.
		final BluetoothGatt gatt = mBluetoothGatt;
		final BluetoothGattCharacteristic characteristic = mWriteCharacteristic;
		if (gatt == null || characteristic == null) {
			Log.w(TAG, "泵未连接，指令未发送：" + hex);
			return;
		}
		byte[] value = hexToBytes(hex);
		if (value == null || value.length == 0) {
			Log.w(TAG, "指令不是十六进制：" + hex);
			return;
		}
		// With-response writes when the characteristic allows them; one that offers only
		// write-without-response gets WRITE_TYPE_NO_RESPONSE.
		int writeType = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0 ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
				: BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
		boolean sent;
		try {
			// From API 33 the call returns a status code, earlier a boolean; either way "sent"
			// means queued by the stack, not acknowledged by the pump.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				sent = gatt.writeCharacteristic(characteristic, value, writeType) == BluetoothGatt.GATT_SUCCESS;
			} else {
				characteristic.setWriteType(writeType);
				characteristic.setValue(value);
				sent = gatt.writeCharacteristic(characteristic);
			}
		} catch (SecurityException e) {
			Log.e(TAG, "没有蓝牙连接权限", e);
			sent = false;
		}
		Log.d(TAG, "写入指令 " + hex + (sent ? " 成功" : " 失败"));
	}

	/**
	 * 关闭连接，释放 GATT。
	 */
	public synchronized void close() {
		// Cleared even when there is no GATT, so a half-finished connect leaves nothing writable.
		mWriteCharacteristic = null;
		mNotifyCharacteristic = null;
		if (mBluetoothGatt == null) {
			return;
		}
		try {
			// close() unregisters the callback, so a link closed here broadcasts no
			// ACTION_GATT_DISCONNECTED.
			mBluetoothGatt.close();
		} catch (SecurityException e) {
			Log.e(TAG, "没有蓝牙连接权限", e);
		}
		mBluetoothGatt = null;
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, int status,
				int newState) {
			// The status argument is not checked; any transition to connected starts discovery.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				Log.i(TAG, "已连接泵 " + mBluetoothDeviceAddress);
				broadcastUpdate(ACTION_GATT_CONNECTED);
				// Sent before discovery, so screens must wait for ACTION_GATT_SERVICES_DISCOVERED
				// before writing.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// 关掉的旧连接不再发现服务
						if (gatt != mBluetoothGatt) {
							return;
						}
						try {
							boolean started = gatt.discoverServices();
							Log.i(TAG, "开始发现服务：" + started);
						} catch (SecurityException e) {
							Log.e(TAG, "没有蓝牙连接权限", e);
						}
					}
				});
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// The disconnect broadcast goes out whichever GATT reported it; only the current
				// one clears the characteristics.
				if (gatt == mBluetoothGatt) {
					mWriteCharacteristic = null;
					mNotifyCharacteristic = null;
				}
				Log.i(TAG, "与泵断开");
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// No broadcast on failure; the characteristics stay null and WriteValue keeps
			// refusing.
			if (status != BluetoothGatt.GATT_SUCCESS) {
				Log.w(TAG, "发现服务失败：" + status);
				return;
			}
			if (gatt != mBluetoothGatt) {
				return;
			}
			if (!findPumpCharacteristics(gatt)) {
				Log.w(TAG, "泵没有串口服务 " + UUID_PUMP_SERVICE);
				return;
			}
			// The discovered broadcast follows immediately; it does not wait for the descriptor
			// write to complete.
			enableNotification(gatt, mNotifyCharacteristic);
			broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
		}

		// Both overloads funnel into the same broadcast.
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, byte[] value) {
			// API 33 起的通知回调，数据在 value 中
			broadcastUpdate(ACTION_DATA_AVAILABLE, value);
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			// API 33 以前的通知回调，数据在特征值中
			broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic.getValue());
		}
	};

	/**
	 * 在泵的串口服务中找写特征值和通知特征值：优先取 UUID_PUMP_CHARACTERISTIC，
	 * 没有时按属性取第一个可写的和第一个可通知的。
	 */
	private boolean findPumpCharacteristics(BluetoothGatt gatt) {
		BluetoothGattService service = gatt.getService(UUID_PUMP_SERVICE);
		if (service == null) {
			return false;
		}
		BluetoothGattCharacteristic write = null;
		BluetoothGattCharacteristic notify = null;
		BluetoothGattCharacteristic serial = service
				.getCharacteristic(UUID_PUMP_CHARACTERISTIC);
		if (serial != null) {
			write = serial;
			notify = serial;
		}
		// The scan fills only roles still empty: a service without the serial UUID but with A
		// (write-no-response) and B (notify) yields write A and notify B.
		for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
			int p = c.getProperties();
			if (write == null
					&& (p & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
				write = c;
			}
			if (notify == null
					&& (p & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
				notify = c;
			}
		}
		// Both roles are required; otherwise nothing is stored and discovery reports failure.
		if (write == null || notify == null) {
			return false;
		}
		mWriteCharacteristic = write;
		mNotifyCharacteristic = notify;
		return true;
	}

	/**
	 * 打开特征值的通知：本地登记，并把 CCC 描述符写成通知（或指示）开启。
	 */
	@SuppressWarnings("deprecation")
	private void enableNotification(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
		try {
			if (!gatt.setCharacteristicNotification(characteristic, true)) {
				Log.w(TAG, "本地登记通知失败");
			}
			BluetoothGattDescriptor descriptor = characteristic
					.getDescriptor(UUID_CLIENT_CHARACTERISTIC_CONFIG);
			if (descriptor == null) {
				Log.w(TAG, "特征值没有 CCC 描述符，通知未打开");
				return;
			}
			// Notification wins when both are offered; a characteristic with only
			// PROPERTY_INDICATE gets ENABLE_INDICATION_VALUE.
			byte[] value = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0 ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				// The result of the descriptor write is not checked.
				gatt.writeDescriptor(descriptor, value);
			} else {
				descriptor.setValue(value);
				gatt.writeDescriptor(descriptor);
			}
		} catch (SecurityException e) {
			Log.e(TAG, "没有蓝牙连接权限", e);
		}
	}

	private void broadcastUpdate(final String action) {
		final Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * 广播泵推送的一帧数据：每个字节两位大写十六进制后跟一个空格。
	 */
	private void broadcastUpdate(final String action, final byte[] data) {
		// Empty frames are dropped rather than broadcast as empty text.
		if (data == null || data.length == 0) {
			return;
		}
		// Three characters per byte: two hex digits and a space.
		final StringBuilder stringBuilder = new StringBuilder(data.length * 3);
		for (byte byteChar : data) {
			// A Byte argument is formatted as unsigned, so bytes {0x05, (byte) 0xB2} give "05 B2
			// ", trailing space included.
			stringBuilder.append(String.format("%02X ", byteChar));
		}
		final Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		intent.putExtra(EXTRA_DATA, stringBuilder.toString());
		sendBroadcast(intent);
	}

	/**
	 * 十六进制文本转字节，空白忽略；奇数位或含非十六进制字符时为 null。
	 */
	private static byte[] hexToBytes(String hex) {
		if (hex == null) {
			return null;
		}
		// Whitespace is removed first, so "05 66 A0" is accepted as well as "0566A0".
		String clean = hex.replaceAll("\\s", "");
		if (clean.length() % 2 != 0) {
			return null;
		}
		byte[] bytes = new byte[clean.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Character.digit accepts either case and returns -1 for anything else: "0566A0330A"
			// gives 05 66 A0 33 0A, "0G" gives null, and "" gives an empty array that WriteValue
			// rejects.
			int high = Character.digit(clean.charAt(2 * i), 16);
			int low = Character.digit(clean.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				return null;
			}
			// The first digit of each pair is the high nibble.
			bytes[i] = (byte) ((high << 4) | low);
		}
		return bytes;
	}
}
