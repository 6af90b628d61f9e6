/*
 * Static input helpers: blank-string checks, time and date comparisons on strings that turn any
 * parse failure into false, and a choice of default avatar drawable from role or identity and sex.
 * The checks treat null, whitespace-only text and the literal text "null" as missing. They return
 * true when a value is present, which is how the dialogs use them to decide whether to apply a
 * label.
 */
package com.dorlafen.app.android.custom_package;

import android.content.Context;
import android.widget.Toast;

import com.dorlafen.app.android.weinei.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class StringIsNull {

	/**
	 * Same test as the single-argument form, but on a missing value it also shows a short toast
	 * naming the field through content, then returns false.
	 */
	public static boolean isNull(Context context, String reslut, String content) {
		boolean flag = true;
		if (reslut == null || reslut.trim().length() == 0
				|| "null".equals(reslut)) {
			flag = false;
			Toast.makeText(context, content + "不能为空", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	public static boolean isNull(String reslut) {
		boolean flag = true;
		if (reslut == null || reslut.trim().length() == 0
				|| "null".equals(reslut)) {
			flag = false;
		}
		return flag;
	}

	// 判断时间在大于当前时间
	public static boolean isGreaterThanTheCurrentTime(String data) {
		boolean flag = false;
		// The current time is rebuilt to whole minutes and parsed with the same formatter as the
		// argument, so both are read in the formatter's default zone from wall-clock fields; the
		// current fields come from GMT+8.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		final Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String mYear = String.valueOf(c.get(Calendar.YEAR)); // 获取当前年份
		String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前月份
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取当前月份的日期号码
		String thisWhen = String.valueOf(c.get(Calendar.HOUR_OF_DAY));// 获取当前小时
		String thisMinute = String.valueOf(c.get(Calendar.MINUTE));// 获取当前分钟
		try {
			Date thisData = sdf.parse(mYear + "-" + mMonth + "-" + day + " "
					+ thisWhen + ":" + thisMinute + ":" + "00");
			Date selectData = sdf.parse(data);
			// Only strictly later times count: a time within the current minute, with seconds 00,
			// gives false, and any parse error also leaves false.
			if (selectData.getTime() > thisData.getTime()) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	// 日期比较
	public static boolean isComparisonDaTime(String startdata, String enddata) {
		boolean flag = false;
		// A missing start counts as a valid order and skips parsing the end entirely.
		if (startdata == null) {
			flag = true;
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date startData = sdf.parse(startdata);
				Date endData = sdf.parse(enddata);
				// Compares at day precision with strict order, so equal start and end dates return
				// false, as does a failure to parse either one.
				if (endData.getTime() > startData.getTime()) {
					flag = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * 根据角色和性别返回默认头像
	 * 
	 * @param sex
	 *            用户性别
	 */
	public static int isShowUserDefalutLogo(int role, String sex, boolean isme) {
		int userlogo = 0;
		// English sex values are mapped to the Chinese labels so both spellings reach the same
		// branches.
		if ("female".equals(sex)) {
			sex = "女";
		} else if ("male".equals(sex)) {
			sex = "男";
		}
		// isme swaps which role group gets the patient-style avatars: roles 0, 1 and 4 for the
		// current user, roles 2 and 3 otherwise; the other group gets the doctor avatar.
		if (isme) {
			if (1 == role || 0 == role || 4 == role) {
				if ("男".equals(sex)) {
					userlogo = R.drawable.user_male_patient_default;
				} else if ("女".equals(sex)) {
					userlogo = R.drawable.uset_female_patient_defalut;
				} else {
					userlogo = R.drawable.sytem_user_logo;
				}
			} else if (2 == role || 3 == role) {
				userlogo = R.drawable.user_doctor_default;
			}
		} else {
			if (1 == role || 0 == role || 4 == role) {
				userlogo = R.drawable.user_doctor_default;
			} else if (2 == role || 3 == role) {
				if ("男".equals(sex)) {
					userlogo = R.drawable.user_male_patient_default;
				} else if ("女".equals(sex)) {
					userlogo = R.drawable.uset_female_patient_defalut;
				} else {
					userlogo = R.drawable.sytem_user_logo;
				}
			}
		}

		// Roles outside 0–4 match no branch and return 0, not a drawable.
		return userlogo;
	}

	/**
	 * 根据身份和性别返回默认头像
	 * 
	 * @param sex
	 *            用户性别
	 */
	public static int isShowUserDefalutLogo(String identity, String sex) {
		int userlogo = 0;
		if ("female".equals(sex)) {
			sex = "女";
		} else if ("male".equals(sex)) {
			sex = "男";
		}
		// Only the identity "patient" picks by sex; any other identity, null included, gets the
		// doctor avatar.
		if ("patient".equals(identity)) {
			if ("男".equals(sex)) {
				userlogo = R.drawable.user_male_patient_default;
			} else if ("女".equals(sex)) {
				userlogo = R.drawable.uset_female_patient_defalut;
			} else {
				userlogo = R.drawable.sytem_user_logo;
			}
		} else {
			userlogo = R.drawable.user_doctor_default;
		}

		return userlogo;
	}
}
