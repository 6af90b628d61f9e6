/*
 * Stateless static helpers: number and date conversion for charts, comma splitting, full-width to
 * half-width text, coloured spans, image shrinking before upload, opening a poster's profile, and
 * parsing the pump's Bluetooth frames. Frame parsing always starts in toBytes, which turns the
 * broadcast string into a list of two-character upper-case byte strings. checkInstructions also
 * verifies the trailing CRC and pads to the minimum frame size. The per-frame readers pad with
 * "00" up to the highest index their callers read, so callers can index without range checks.
 * getTotalDaily is the exception: it pads nothing.
 */
package com.dorlafen.app.android.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.dorlafen.app.android.obj.Statuses;
import com.dorlafen.app.android.obj.User;

/**
 * 数字、文字转换工具，以及泵蓝牙数据帧的解析。
 * <p>
 * 泵数据帧（蓝牙服务以 EXTRA_DATA 广播的字符串）：每个字节两位大写十六进制，后跟一个空格，
 * 如 "05 66 B2 01 79 "。第 k 个字节在字符串的 3k..3k+2 处。
 * <pre>
 * 字节0 帧总长度（字节数，含校验）
 * 字节1 固定 0x66
 * 字节2 指令/应答码：A0 用户信息 A1 工作状态 A2 次记录 A3 日总记录 A4 报警记录，
 *       B2 握手（允许传输） B3 不允许传输/超时 B4 无次记录 B5 无日记录 B6 无报警记录
 * 字节3.. 数据
 * 最后两字节 CRC-16/CCITT-FALSE（多项式 0x1021，初值 0xFFFF），高字节在前，覆盖前面所有字节
 * </pre>
 * 解析方法返回的列表：下标 k 即第 k 个字节的两位十六进制字符串。
 */
public class HexChange {

	/**
	 * Used only for the CRC mismatch warning.
	 */
	private static final String	TAG					= "HexChange";

	/** 上传图片的最大边长（像素） */
	private static final int	SCAL_MAX_SIDE		= 1280;
	/** 小于这个大小的图片不再压缩，直接上传原图 */
	private static final long	SCAL_MAX_BYTES		= 300 * 1024;

	/** 点赞人、回复等文字的蓝色 */
	private static final int	BLUE				= Color.rgb(0x57, 0x6B, 0x95);

	/** 各帧调用方读取到的最大下标 + 1 */
	private static final int	USER_INFO_SIZE		= 12;
	private static final int	WORK_STATUS_SIZE	= 11;
	private static final int	ALARM_RECORD_SIZE	= 9;
	private static final int	INFUSION_RECORD_SIZE	= 8;
	/**
	 * Ensures index 2, the reply code, always exists in checkInstructions' result.
	 */
	private static final int	MIN_FRAME_SIZE		= 3;

	/**
	 * 十六进制字符串转十进制字符串，如 "01F4" 得 "500"，"0B" 得 "11"。
	 * 空白忽略；空或非十六进制得 "0"。
	 */
	public static String intToString(String hex) {
		if (hex == null) {
			return "0";
		}
		String clean = hex.replaceAll("\\s", "");
		if (clean.length() == 0) {
			return "0";
		}
		try {
			// Long.parseLong takes a leading sign and up to 63 bits, so "-1" gives "-1" while
			// "FFFFFFFFFFFFFFFF" overflows and falls back to "0".
			return String.valueOf(Long.parseLong(clean, 16));
		} catch (NumberFormatException e) {
			return "0";
		}
	}

	/**
	 * 十进制字符串转 int；null、空或不是数字时得 0（如 "12.0" 得 12）。
	 */
	public static int stringToInt(String str) {
		if (str == null) {
			return 0;
		}
		String clean = str.trim();
		if (clean.length() == 0) {
			return 0;
		}
		try {
			// Integer first, then the double path truncates toward zero: "12.7" gives 12, "-3.9"
			// gives -3, "1e3" gives 1000, and "99999999999" saturates to Integer.MAX_VALUE.
			return Integer.parseInt(clean);
		} catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(clean);
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	/**
	 * 指标内容转成折线图的数值，按原顺序。每项取其中的第一个数（如 "12.5mIU/ml" 得 12.5），
	 * 没有数字的项得 0。
	 */
	public static List<Float> getInt(List<String> strings) {
		List<Float> values = new ArrayList<Float>();
		if (strings == null) {
			return values;
		}
		// Matches an optional sign and then digits with an optional fraction, or a bare fraction:
		// "abc-.5" gives -0.5 and "5." gives 5.0. Only the first match counts, so "12.5-13" gives
		// 12.5.
		Pattern number = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)");
		for (String s : strings) {
			float value = 0f;
			if (s != null) {
				Matcher m = number.matcher(s);
				if (m.find()) {
					try {
						value = Float.parseFloat(m.group());
					} catch (NumberFormatException e) {
						value = 0f;
					}
				}
			}
			values.add(value);
		}
		return values;
	}

	/**
	 * 日期转成坐标和选择框用的 "yyyy-MM-dd"，如 "2016-3-5 10:00"、"2016/03/05"、
	 * "2016-03-05T10:00:00+08:00" 都得 "2016-03-05"。认不出的日期原样返回，null 得 ""。
	 */
	public static List<String> getStringData(List<String> datas) {
		List<String> result = new ArrayList<String>();
		if (datas == null) {
			return result;
		}
		// Anchored at the start after optional whitespace; year, month and day may be separated by
		// -, /, . or 年 and 月. Month and day are zero-padded but not range-checked, so "2016-13-40"
		// passes as "2016-13-40".
		Pattern date = Pattern.compile("^\\s*(\\d{4})[-/.年](\\d{1,2})[-/.月](\\d{1,2})");
		for (String s : datas) {
			if (s == null) {
				result.add("");
				continue;
			}
			Matcher m = date.matcher(s);
			if (m.find()) {
				result.add(String.format(Locale.US, "%s-%02d-%02d", m.group(1),
						Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))));
			} else {
				result.add(s.trim());
			}
		}
		return result;
	}

	/**
	 * 拆分逗号（半角或全角）分隔的坐标文字，并去掉每项两边的空白和引号，
	 * 如 "\"0\",\"30\", 60" 得 [0, 30, 60]。空项略去。
	 */
	public static List<String> clearDou(String str) {
		List<String> result = new ArrayList<String>();
		if (str == null) {
			return result;
		}
		// Splits on half-width and full-width commas; quotes are stripped repeatedly from each
		// end, so "'\"5\"'" gives 5, and items that end up empty are skipped.
		for (String item : str.split("[,，]")) {
			String s = item.trim();
			while (s.length() > 0 && (s.startsWith("\"") || s.startsWith("'"))) {
				s = s.substring(1);
			}
			while (s.length() > 0 && (s.endsWith("\"") || s.endsWith("'"))) {
				s = s.substring(0, s.length() - 1);
			}
			s = s.trim();
			if (s.length() > 0) {
				result.add(s);
			}
		}
		return result;
	}

	/**
	 * 拆分逗号分隔的地址（或号码）串，如 "a,b," 得 [a, b]。每项去掉两边空白，引号保留
	 * （热线号码由调用方自己去掉），空项略去；null 得空列表。
	 */
	public static List<String> getIamgeUrl(String str) {
		List<String> result = new ArrayList<String>();
		if (str == null) {
			return result;
		}
		// Only the half-width comma separates items here, unlike clearDou.
		for (String item : str.split(",")) {
			String s = item.trim();
			if (s.length() > 0) {
				result.add(s);
			}
		}
		return result;
	}

	/**
	 * 压缩要上传的图片：不大于 SCAL_MAX_BYTES 的原图直接返回；否则按 2 的幂缩小到最长边不超过
	 * SCAL_MAX_SIDE，存成 JPEG（逐步降低质量直到不超过 SCAL_MAX_BYTES 或质量到 40）到临时目录，
	 * 返回新文件。图片无法解码或无法写出时返回原文件；path 为 null 时返回 null。
	 */
	public static File scal(String path) {
		if (path == null) {
			return null;
		}
		File original = new File(path);
		// Missing paths, directories and files of at most 300 KB come back unchanged.
		if (!original.isFile() || original.length() <= SCAL_MAX_BYTES) {
			return original;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only decode reads the dimensions without allocating pixels; an unreadable image
		// leaves them at zero or below.
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return original;
		}
		int longest = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// Doubles the sample until the longest side fits: 4000 px gives 4000, then 2000, then 1000
		// at sample 4, which is at most 1280.
		while (longest / sample > SCAL_MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return original;
		}
		// Falls back to the original's folder only when java.io.tmpdir is not set.
		File dir = new File(System.getProperty("java.io.tmpdir", original.getParent()));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File out = new File(dir, "scal_" + System.currentTimeMillis() + ".jpg");
		try {
			int quality = 90;
			java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
			// Quality steps 90, 80, … 40, so there are at most five re-encodings; the result may
			// still exceed the limit at 40 and is written anyway.
			while (bytes.size() > SCAL_MAX_BYTES && quality > 40) {
				quality -= 10;
				bytes.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
			}
			FileOutputStream fos = new FileOutputStream(out);
			try {
				bytes.writeTo(fos);
			} finally {
				fos.close();
			}
			return out;
		} catch (IOException e) {
			e.printStackTrace();
			return original;
		} finally {
			// Runs on every path after a successful decode, including the normal return.
			bitmap.recycle();
		}
	}

	/**
	 * 全角字符转半角（全角空格转普通空格），其余字符不变；null 得 ""。
	 */
	public static String ToDBC(String input) {
		if (input == null) {
			return "";
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
				// Subtracting 0xFEE0 maps FF01–FF5E onto ASCII 21–7E; for example, the full-width
				// comma FF0C becomes 2C, ",".
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}

	/**
	 * 把 text 中从 start 起 length 个字符标成蓝色（超出文字的部分忽略）。
	 */
	public static SpannableString changeTvBlueColor(String text, int start, int length) {
		return changeColor(text, start, length, BLUE);
	}

	/**
	 * 把 text 中从 start 起 length 个字符标成红色（搜索关键字高亮）。
	 */
	public static SpannableString changeTvRedColor(String text, int start, int length) {
		return changeColor(text, start, length, Color.RED);
	}

	private static SpannableString changeColor(String text, int start, int length, int color) {
		SpannableString ss = new SpannableString(text == null ? "" : text);
		int from = Math.max(0, start);
		// Clamps the range: a negative start becomes 0 and a negative length spans nothing. For
		// "abc", start 1 and length 10 colour 1..3, while start 5 gives from 5 and to 3, so no
		// span is set.
		int to = Math.min(ss.length(), from + Math.max(0, length));
		if (from < to) {
			ss.setSpan(new ForegroundColorSpan(color), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	/**
	 * 点击话题的头像或名字：看发帖人的资料。statuses 的第 0 项是结果状态，position 是列表行号，
	 * 所以发帖人在 position+1。自己的话题打开"我的话题"；别人的打开用户资料页
	 * （CircleAdminAddDel，带圈子 id，已是好友则可删除好友、改备注，否则可加为好友）。
	 */
	public static void lookInformation(Context context, String circleId, List<Statuses> statuses,
			String myUserId, int position) {
		// Accepts only a position of 0 or more with position + 1 still inside the list, since
		// index 0 holds the status entry.
		if (context == null || statuses == null || position + 1 < 1 || position + 1 >= statuses.size()) {
			return;
		}
		Statuses statuse = statuses.get(position + 1);
		if (statuse == null || statuse.getUserId() == null) {
			return;
		}
		Intent intent = new Intent();
		// A null myUserId never matches, so the user profile branch is taken.
		if (statuse.getUserId().equals(myUserId)) {
			intent.setClassName(context, "com.dorlafen.app.android.weinei.CircleMyTopic");
		} else {
			User user = new User();
			user.setUserId(statuse.getUserId());
			user.setName(statuse.getUserName());
			user.setUser_name(statuse.getUserName());
			user.setNick_name(statuse.getNickname());
			user.setNote(statuse.getNote());
			user.setGender(statuse.getGender());
			user.setAvatar_url(statuse.getUserAvatarUrl());
			user.setFriendUser(statuse.isFriendUser());
			intent.setClassName(context, "com.dorlafen.app.android.weinei.CircleAdminAddDel");
			intent.putExtra("id", circleId);
			if (statuse.isFriendUser()) {
				intent.putExtra("title", "我的好友");
				intent.putExtra("type", "deletefriend");
			} else {
				intent.putExtra("title", "圈子成员");
				intent.putExtra("type", "addfriend");
			}
			intent.putExtra("user", (Serializable) user);
		}
		context.startActivity(intent);
	}

	/**
	 * 把泵返回的一帧拆成字节列表（两位大写十六进制），至少 3 项（不足补 ""），
	 * 下标 2 是应答码（B2 为握手，此时应写入读取指令）。帧完整但校验不符时记一条警告日志，
	 * 字节照样返回。
	 */
	public static List<String> checkInstructions(String data) {
		List<String> bytes = toBytes(data);
		// Checked only for a full frame: at least 5 bytes and byte 0 equal to the byte count. For
		// "05 66 B2 01 79" that holds, so the CRC over 05 66 B2 is compared with 0x0179; a non-hex
		// length byte gives -1 and skips the check.
		if (bytes.size() >= 5 && bytes.size() == hexValue(bytes.get(0))) {
			int crc = crc16(bytes, bytes.size() - 2);
			int sent = (hexValue(bytes.get(bytes.size() - 2)) << 8) | hexValue(bytes.get(bytes.size() - 1));
			if (crc != sent) {
				// A mismatch only logs; the bytes are still returned.
				Log.w(TAG, "CRC mismatch in pump frame " + data);
			}
		}
		// Pads with "" rather than "00", so a short frame's reply code reads as empty, not as a
		// code.
		while (bytes.size() < MIN_FRAME_SIZE) {
			bytes.add("");
		}
		return bytes;
	}

	/**
	 * 用户信息帧（A0 的应答）：[3] 性别 AD 男 / ED 女，[7][8][9] 开始治疗的年（两位）月日（BCD，
	 * 原样显示），[10][11] 工作天数（十六进制）。不足 12 字节时补 "00"。
	 */
	public static List<String> getUserInfo(String data) {
		// padded appends to the list from toBytes in place and returns that same list.
		return padded(toBytes(data), USER_INFO_SIZE);
	}

	/**
	 * 工作状态帧（A1 的应答）：[3] 电量%，[4][5] 剩余药量（0.1μg），[6] 阻塞标志 0A 阻塞 / 0B、00 正常，
	 * [7][8] 药物浓度 μg/ml，[9] 注药间隔 min，[10] 注药剂量 μg（数值均为十六进制）。不足 11 字节时补 "00"。
	 */
	public static List<String> getPumpWorStatus(String data) {
		return padded(toBytes(data), WORK_STATUS_SIZE);
	}

	/**
	 * 报警记录帧（A4 的应答，每条一帧）：[3] 0A 后面还有 / 0B 最后一条，[4] 月 [5] 日（BCD，原样显示），
	 * [6] 时 [7] 分（十六进制），[8] 报警码 01 阻塞 / 02 电尽 / 03 药尽。不足 9 字节时补 "00"。
	 */
	public static List<String> getAlarmRecord(String data) {
		return padded(toBytes(data), ALARM_RECORD_SIZE);
	}

	/**
	 * 日总记录帧（A3 的应答，每天一帧）：[3] 0A/0B（0B 为最后一条），[4] 月 [5] 日（BCD），
	 * [6][7] 最大 [8][9] 最小 [10][11] 平均 [12][13] 总剂量（μg，十六进制）。
	 * 不补位：不足 14 字节的帧原样返回（调用方据此跳过），data 为 null 时返回 null。
	 */
	public static List<String> getTotalDaily(String data) {
		if (data == null) {
			return null;
		}
		// Without padding, callers can tell a short frame by its size.
		return toBytes(data);
	}

	/**
	 * 次记录帧（A2 的应答，每次注药一帧）：[3] 0A/0B（0B 为最后一条），[4] 时 [5] 分，
	 * [6][7] 剂量 μg（十六进制）。不足 8 字节时补 "00"。
	 */
	public static List<String> getInfusionRecord(String data) {
		return padded(toBytes(data), INFUSION_RECORD_SIZE);
	}

	/**
	 * "05 66 B2 01 79 " 得 [05, 66, B2, 01, 79]。按空白拆分；没有空格的写法（"0566B20179"）
	 * 每两个字符拆一项。
	 */
	private static List<String> toBytes(String data) {
		List<String> bytes = new ArrayList<String>();
		if (data == null) {
			return bytes;
		}
		// Tokens longer than two characters are cut into pairs; an odd length leaves a single last
		// character, so "ABC" gives [AB, C].
		for (String token : data.trim().split("\\s+")) {
			if (token.length() == 0) {
				continue;
			}
			token = token.toUpperCase(Locale.US);
			if (token.length() <= 2) {
				// A lone one-character token is zero-padded: "5" gives "05".
				bytes.add(token.length() == 1 ? "0" + token : token);
			} else {
				for (int i = 0; i < token.length(); i += 2) {
					bytes.add(token.substring(i, Math.min(i + 2, token.length())));
				}
			}
		}
		return bytes;
	}

	private static List<String> padded(List<String> bytes, int size) {
		while (bytes.size() < size) {
			bytes.add("00");
		}
		return bytes;
	}

	private static int hexValue(String b) {
		try {
			return Integer.parseInt(b, 16);
		} catch (NumberFormatException e) {
			// The -1 for a non-hex token can never equal a frame length.
			return -1;
		}
	}

	/** CRC-16/CCITT-FALSE over the first count bytes. */
	private static int crc16(List<String> bytes, int count) {
		// Starts at 0xFFFF, as CRC-16/CCITT-FALSE requires.
		int crc = 0xFFFF;
		for (int i = 0; i < count; i++) {
			// Each byte is XORed into the high 8 bits. Each of the eight shifts then applies
			// 0x1021 when the top bit was set, and the result is masked back to 16 bits.
			crc ^= (hexValue(bytes.get(i)) & 0xFF) << 8;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) & 0xFFFF : (crc << 1) & 0xFFFF;
			}
		}
		return crc;
	}
}
