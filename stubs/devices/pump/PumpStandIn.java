// A plain stand-in for the hormone pump, a Bluetooth LE device that can't be had here: it
// advertises as the pump ("InnoTech-Z"), takes the app's connection through Robolectric's
// Bluetooth shadows, and answers each command the pump screens write with the pump's frames,
// made from a state of its own.
package pump;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.UUID;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * The pump. Its GATT is one serial service (0xFFE0) with one characteristic (0xFFE1) that takes
 * the app's commands (write) and sends the pump's frames (notify, through the CCC descriptor
 * 0x2902).
 * <p>
 * A frame: byte 0 the frame's length (CRC included), byte 1 0x66, byte 2 the command or answer
 * code, the data, then CRC-16/CCITT-FALSE (poly 0x1021, init 0xFFFF) of all bytes before it,
 * high byte first. Once the app has enabled notifications the pump sends its handshake
 * (05 66 B2 01 79, "transfer allowed"); then it answers:
 * <ul>
 * <li>A0 (user info): sex AD/ED, three unused bytes, treatment start YY MM DD (BCD), work days (2 bytes);</li>
 * <li>A1 (work status): battery %, remaining dose in 0.1 μg (2), obstruction 0A/0B, concentration
 * μg/ml (2), infusion interval min, infusion dose μg;</li>
 * <li>A2 (infusion records), A3 (daily totals), A4 (alarms): one frame per record, byte 3 0A when
 * more follow and 0B on the last; "no records" (B4, B5, B6) when it holds none;</li>
 * <li>an unknown command: B3 (transfer not allowed).</li>
 * </ul>
 * {@link #install()} (the host calls it) puts one pump in range of the phone, with a state of its
 * own that {@link #current()} hands out for a different pump (one with no alarms, say).
 */
public class PumpStandIn {

	public static final String NAME = "InnoTech-Z";
	public static final String ADDRESS = "00:15:83:00:3A:21";
	static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	static final UUID SERIAL = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/** Time between two advertisements, in ms of real time. */
	private static final long ADVERTISING_INTERVAL = 60;
	/** Time the pump takes to connect, to send its handshake, and between two frames (app's time). */
	private static final long CONNECT_DELAY = 100;
	private static final long HANDSHAKE_DELAY = 200;
	private static final long FRAME_DELAY = 40;

	private static PumpStandIn current;

	// ---------------------------------------------------------------- the pump's state

	/** The patient: male (AD) or female (ED). */
	public boolean male = true;
	/** Treatment start, as the pump keeps it: two-digit year, month, day. */
	public int startYear = 16, startMonth = 3, startDay = 15;
	public int workDays = 200;
	/** Battery, %. */
	public int battery = 80;
	/** Remaining dose, in 0.1 μg. */
	public int remainingDose = 500;
	public boolean obstructed = false;
	/** Concentration, μg/ml. */
	public int concentration = 100;
	/** Infusion interval, min. */
	public int infusionInterval = 60;
	/** Dose of one infusion, μg. */
	public int infusionDose = 5;
	/** Alarms: {month, day, hour, minute, code (1 obstruction, 2 battery empty, 3 drug empty)}. */
	public final List<int[]> alarms = new ArrayList<int[]>();
	/** Daily totals: {month, day, maximum, minimum, average, total} (μg). */
	public final List<int[]> dailyTotals = new ArrayList<int[]>();
	/** Infusions: {hour, minute, dose μg}. */
	public final List<int[]> infusions = new ArrayList<int[]>();

	public PumpStandIn() {
		alarms.add(new int[] { 12, 25, 8, 30, 1 });
		alarms.add(new int[] { 12, 26, 20, 5, 3 });
		dailyTotals.add(new int[] { 12, 25, 10, 2, 5, 120 });
		dailyTotals.add(new int[] { 12, 26, 12, 3, 6, 144 });
		infusions.add(new int[] { 8, 30, 5 });
	}

	// ---------------------------------------------------------------- in range of the phone

	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile boolean inRange;
	private ShadowBluetoothAdapter adapter;
	private BluetoothGattCharacteristic serial;

	/**
	 * Puts a new pump (default state) in range of the phone: it advertises while the phone scans
	 * and takes the connections made to its address. A pump put in range before goes away.
	 */
	public static synchronized PumpStandIn install() {
		if (current != null) {
			current.inRange = false;
		}
		current = new PumpStandIn();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			current.comeInRange(adapter);
		}
		return current;
	}

	/** The pump in range. */
	public static synchronized PumpStandIn current() {
		return current;
	}

	/**
	 * Whether the phone scans while a pump is in range: it hears the pump each interval until it
	 * stops, so the scan is work still under way (the host waits for it).
	 */
	public static synchronized boolean heardByAScan() {
		return current != null && current.inRange && current.adapter != null && !scanners(current.adapter).isEmpty();
	}

	private void comeInRange(final BluetoothAdapter adapter) {
		final ShadowBluetoothAdapter shadowAdapter = Shadows.shadowOf(adapter);
		this.adapter = shadowAdapter;
		shadowAdapter.setEnabled(true);
		// The adapter hands out one device object per address: the one the scan shows is the one
		// the app connects to.
		final BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
		Shadows.shadowOf(device).setName(NAME);
		Shadows.shadowOf(device).setGattConnectionInterceptor(this::connected);
		inRange = true;
		Thread advertiser = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] record = advertisement();
				while (inRange) {
					for (BluetoothAdapter.LeScanCallback scanner : scanners(shadowAdapter)) {
						scanner.onLeScan(device, -52, record);
					}
					try {
						Thread.sleep(ADVERTISING_INTERVAL);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "pump-advertiser");
		advertiser.setDaemon(true);
		advertiser.start();
	}

	/** The phone's scans under way. */
	private static List<BluetoothAdapter.LeScanCallback> scanners(ShadowBluetoothAdapter adapter) {
		for (int tries = 0; tries < 5; tries++) {
			try {
				return new ArrayList<BluetoothAdapter.LeScanCallback>(adapter.getLeScanCallbacks());
			} catch (ConcurrentModificationException e) {
				// the phone started or stopped a scan meanwhile
			}
		}
		return new ArrayList<BluetoothAdapter.LeScanCallback>();
	}

	/** The advertising data: flags, the complete local name and the serial service's UUID. */
	private static byte[] advertisement() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(2);
		out.write(0x01);
		out.write(0x06);
		byte[] name = NAME.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
		out.write(name.length + 1);
		out.write(0x09);
		out.write(name, 0, name.length);
		out.write(3);
		out.write(0x03);
		out.write(0xE0);
		out.write(0xFF);
		return out.toByteArray();
	}

	/**
	 * The phone connects (connectGatt): the pump offers its service, lets its characteristic
	 * notify, listens to what the phone writes, and reports the connection a moment later.
	 */
	private void connected(final BluetoothGatt gatt) {
		final ShadowBluetoothGatt shadowGatt = Shadows.shadowOf(gatt);
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		final BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(SERIAL,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
						| BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		characteristic.addDescriptor(new BluetoothGattDescriptor(CCC,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(characteristic);
		shadowGatt.addDiscoverableService(service);
		shadowGatt.allowCharacteristicNotification(characteristic);
		serial = characteristic;
		final BluetoothGattCallback app = shadowGatt.getGattCallback();
		shadowGatt.setGattCallback(new Link(app, gatt));
		main.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (inRange && !shadowGatt.isClosed()) {
					shadowGatt.notifyConnection(ADDRESS);
				}
			}
		}, CONNECT_DELAY);
	}

	/**
	 * The link to the phone: passes the stack's events on to the app's callback, and hears what
	 * the phone does on the pump's side (notifications turned on, a command written).
	 */
	private class Link extends BluetoothGattCallback {
		private final BluetoothGattCallback app;
		private final BluetoothGatt gatt;

		Link(BluetoothGattCallback app, BluetoothGatt gatt) {
			this.app = app;
			this.gatt = gatt;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			app.onDescriptorWrite(g, descriptor, status);
			byte[] value = descriptor.getValue();
			if (CCC.equals(descriptor.getUuid()) && value != null && value.length > 0 && value[0] != 0) {
				// Notifications on: the pump greets the phone and allows the transfer.
				send(gatt, frame(0xB2), HANDSHAKE_DELAY);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
			app.onCharacteristicWrite(g, characteristic, status);
			byte[] command = Shadows.shadowOf(g).getLatestWrittenBytes();
			List<byte[]> answer = answer(command);
			for (int i = 0; i < answer.size(); i++) {
				send(gatt, answer.get(i), FRAME_DELAY * (i + 1));
			}
		}

		/** Notifies one frame to the phone after a delay (on the phone's Bluetooth thread, the main one here). */
		private void send(final BluetoothGatt g, final byte[] frame, long delay) {
			main.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (inRange && Shadows.shadowOf(g).isConnected()) {
						app.onCharacteristicChanged(g, serial, frame);
					}
				}
			}, delay);
		}
	}

	// ---------------------------------------------------------------- frames

	/** The pump's frames in answer to one command frame. */
	List<byte[]> answer(byte[] command) {
		List<byte[]> frames = new ArrayList<byte[]>();
		if (command == null || command.length < 5 || (command[0] & 0xFF) != command.length
				|| (command[1] & 0xFF) != 0x66 || crc(command, command.length - 2) != (((command[command.length - 2] & 0xFF) << 8)
						| (command[command.length - 1] & 0xFF))) {
			frames.add(frame(0xB3));
			return frames;
		}
		int code = command[2] & 0xFF;
		switch (code) {
		case 0xA0:
			frames.add(frame(0xA0, male ? 0xAD : 0xED, 0, 0, 0, bcd(startYear), bcd(startMonth), bcd(startDay),
					workDays >> 8, workDays));
			break;
		case 0xA1:
			frames.add(frame(0xA1, battery, remainingDose >> 8, remainingDose, obstructed ? 0x0A : 0x0B,
					concentration >> 8, concentration, infusionInterval, infusionDose));
			break;
		case 0xA2:
			if (infusions.isEmpty()) {
				frames.add(frame(0xB4));
			}
			for (int i = 0; i < infusions.size(); i++) {
				int[] r = infusions.get(i);
				frames.add(frame(0xA2, last(i, infusions), r[0], r[1], r[2] >> 8, r[2]));
			}
			break;
		case 0xA3:
			if (dailyTotals.isEmpty()) {
				frames.add(frame(0xB5));
			}
			for (int i = 0; i < dailyTotals.size(); i++) {
				int[] r = dailyTotals.get(i);
				frames.add(frame(0xA3, last(i, dailyTotals), bcd(r[0]), bcd(r[1]), r[2] >> 8, r[2], r[3] >> 8, r[3],
						r[4] >> 8, r[4], r[5] >> 8, r[5]));
			}
			break;
		case 0xA4:
			if (alarms.isEmpty()) {
				frames.add(frame(0xB6));
			}
			for (int i = 0; i < alarms.size(); i++) {
				int[] r = alarms.get(i);
				frames.add(frame(0xA4, last(i, alarms), bcd(r[0]), bcd(r[1]), r[2], r[3], r[4]));
			}
			break;
		default:
			frames.add(frame(0xB3));
		}
		return frames;
	}

	private static int last(int i, List<int[]> records) {
		return i == records.size() - 1 ? 0x0B : 0x0A;
	}

	/** A two-digit number as the pump keeps dates: BCD (25 is 0x25). */
	private static int bcd(int n) {
		return ((n / 10 % 10) << 4) | (n % 10);
	}

	/** A frame: length, 0x66, the code, the data (low bytes of each), the CRC. */
	static byte[] frame(int code, int... data) {
		byte[] frame = new byte[data.length + 5];
		frame[0] = (byte) frame.length;
		frame[1] = 0x66;
		frame[2] = (byte) code;
		for (int i = 0; i < data.length; i++) {
			frame[3 + i] = (byte) data[i];
		}
		int crc = crc(frame, frame.length - 2);
		frame[frame.length - 2] = (byte) (crc >> 8);
		frame[frame.length - 1] = (byte) crc;
		return frame;
	}

	/** CRC-16/CCITT-FALSE of the first n bytes. */
	static int crc(byte[] bytes, int n) {
		int crc = 0xFFFF;
		for (int i = 0; i < n; i++) {
			crc ^= (bytes[i] & 0xFF) << 8;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
			crc &= 0xFFFF;
		}
		return crc;
	}
}
