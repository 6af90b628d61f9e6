/*
 * Runs a screen for adding a reminder. The user picks a day on a KCalendar, a time of day through
 * CustomTimeDialog, a category from a spinner, the content text, and whether the reminder repeats
 * with an interval. Each choice is kept in a field (thisDate, thisTime, remindType, isContinuous,
 * continuousTiem), and the submit button reads these fields when it is pressed. After the
 * StringIsNull checks pass, a worker thread posts a JSON body to Constant.ADDREMIND_URL, stores
 * the parsed Status and signals the handler. The handler reports the outcome on the main thread
 * and, on code "20000", returns result code 3 and closes.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.CustomTimeDialog;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.KCalendar;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class MyRemindAdd extends TotalActivity {
	private KCalendar calendar;
	private TextView tvDate;
	private Calendar c;
	String date = null;
	private String thisDate;
	private String thisTime;
	private TextView myRemindAddTiemTv;
	private DialogUtil dialogUtil;
	private UserSharedPreferences user_share;
	private String remindType;
	private List<String> types;
	private Spinner remindMinuteSp;
	private String type;
	/**
	 * Starts as "是", so time_interval is sent unless the radio group reports rb_add_no.
	 */
	private String isContinuous = "是";
	private String continuousTiem;
	private EditText remindMinuteEt;
	/**
	 * Created during field initialisation on the main thread, so it runs on the main looper.
	 * what=1 means a response containing "status" was parsed into status; what=2 means no usable
	 * response.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (status != null) {
					// Only code "20000" counts as success; any other code shows the server's own
					// message.
					if (status.getCode().equals("20000")) {
						Toast.makeText(MyRemindAdd.this, "添加提醒成功", Toast.LENGTH_SHORT)
								.show();
						Intent intent = getIntent();
						// Hands result code 3 back to the starting activity through
						// onActivityResult before finishing.
						setResult(3, intent);
						finish();
					} else {
						Toast.makeText(MyRemindAdd.this,
								status.getMessage().toString(),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MyRemindAdd.this, "网络异常，请稍后后重试",
							Toast.LENGTH_SHORT).show();
				}
				// The loading dialog is dismissed in every branch of message 1, and in message 2
				// as well.
				dialogUtil.showDialogLoading(false);
				break;
			case 2:
				Toast.makeText(MyRemindAdd.this, "网络异常，请稍后后重试",
						Toast.LENGTH_SHORT).show();
				dialogUtil.showDialogLoading(false);
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Written by the worker thread before it sends message 1, and read by the handler afterwards.
	 */
	private Status status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_remind_add);
		user_share = UserSharedPreferences.getInstance(this);
		userkeyisNull(user_share, this);
		dialogUtil = new DialogUtil(this);
		initview();
		back(false, "选择时间");
	}

	public void initview() {
		tvDate = (TextView) findViewById(R.id.title_text_date);
		c = Calendar.getInstance();
		// The zone is set before any field is read, so year, month, day, hour and minute are all
		// GMT+8 values.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String mYear = String.valueOf(c.get(Calendar.YEAR));
		// Calendar months are zero-based, so January reads as 0 and is shown as 1.
		String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		tvDate.setText(mYear + "年" + mMonth + "月");
		// Parts are not zero-padded: month 3 and day 7 give "<year>-3-7".
		thisDate = mYear + "-" + mMonth + "-" + day;
		calendar = (KCalendar) findViewById(R.id.my_reservations_add_calendar);
		calendar.setisAdd(true);
		// Highlights today's date when the screen opens.
		clickalldate(thisDate);
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			public void onCalendarClick(int row, int col, String dateFormat) {
				// The year is the first four characters, the month sits between the two dashes and
				// the day follows the last dash. parseInt drops leading zeros, so a month field of
				// "03" is stored in thisDate as 3.
				int year = Integer.parseInt(dateFormat.substring(0, 4));
				int month = Integer.parseInt(dateFormat.substring(
						dateFormat.indexOf("-") + 1,
						dateFormat.lastIndexOf("-")));
				int day = Integer.parseInt(dateFormat.substring(
						dateFormat.lastIndexOf("-") + 1, dateFormat.length()));
				calendar.setisAdd(false);
				clickalldate(dateFormat);
				thisDate = year + "-" + month + "-" + day;
			}
		});
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			public void onCalendarDateChanged(int year, int month) {
				tvDate.setText(year + "年" + month + "月");
			}
		});
		types = new ArrayList<String>();
		// 添加数据
		types.add("自定义提醒");
		types.add("用药提醒");
		types.add("聊天提醒");
		remindMinuteSp = (Spinner) findViewById(R.id.remind_minute_sp);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, types);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		remindMinuteSp.setAdapter(adapter);
		remindMinuteSp
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The spinner label is mapped to the category key sent to the server:
						// custom, medication or chat.
						type = types.get(position);
						remindType = types.get(position);
						if ("自定义提醒".equals(types.get(position))) {
							remindType = "custom";
						} else if ("用药提醒".equals(types.get(position))) {
							remindType = "medication";
						} else if ("聊天提醒".equals(types.get(position))) {
							remindType = "chat";
						}

					}

					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		myRemindAddTiemTv = (TextView) findViewById(R.id.my_remind_add_tiem_tv);

		// The hour is left unpadded and the minute is padded. At 9 h 5 min the view shows "9  :
		// 05" and thisTime becomes "9:05:00".
		String thisWhen = c.get(Calendar.HOUR_OF_DAY) + "";
		String thisMinute = c.get(Calendar.MINUTE) + "";

		if (thisMinute.length() == 1) {
			thisMinute = "0" + thisMinute;
		}

		myRemindAddTiemTv.setText(thisWhen + "  :  " + thisMinute);
		thisTime = thisWhen + ":" + thisMinute + ":00";

		myRemindAddTiemTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final CustomTimeDialog ctdialog = new CustomTimeDialog(
						MyRemindAdd.this, null);
				// On confirm, both the label and thisTime are rewritten from the picker, and then
				// the dialog is closed.
				ctdialog.setOnconfimClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						String thism = ctdialog.getMinute();
						if (thism.length() == 1) {
							thism = "0" + thism;
						}
						myRemindAddTiemTv.setText(ctdialog.getWhen() + "  :  "
								+ thism);
						thisTime = ctdialog.getWhen() + ":" + thism + ":00";
						ctdialog.cancel();
					}
				});
				ctdialog.show();
			}
		});
		final RelativeLayout isContinuousRl = (RelativeLayout) findViewById(R.id.is_continuous_rl);
		RadioGroup myRemindRg = (RadioGroup) findViewById(R.id.my_remind_rg);
		// Keeps isContinuous in step with the radio group and shows the interval row only when
		// repeating is chosen.
		myRemindRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_add_yes:
					isContinuous = "是";
					isContinuousRl.setVisibility(View.VISIBLE);
					break;
				case R.id.rb_add_no:
					isContinuous = "否";
					isContinuousRl.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		});

		final TextView myRemindAddContinuousTiemTv = (TextView) findViewById(R.id.my_remind_add_continuous_tiem_tv);
		// This value is sent as time_interval if the user never opens the interval picker.
		continuousTiem = "0:0";
		myRemindAddContinuousTiemTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final CustomTimeDialog ctdialog = new CustomTimeDialog(
						MyRemindAdd.this, "interval");
				ctdialog.setOnconfimClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						String thism = ctdialog.getMinute();
						if (thism.length() == 1) {
							thism = "0" + thism;
						}
						String thisw = ctdialog.getWhen();
						if (thisw.length() == 1) {
							thisw = "0" + thisw;
						}
						myRemindAddContinuousTiemTv.setText(thisw + "  :  "
								+ thism);
						// The display pads both parts but the stored value pads only the minute.
						// For hour 1 and minute 5 the view shows "01  :  05" and "1:05" is sent.
						continuousTiem = ctdialog.getWhen() + ":" + thism;
						ctdialog.cancel();
					}
				});
				ctdialog.show();
			}
		});
		remindMinuteEt = (EditText) findViewById(R.id.remind_minute_et);

		initclick();

	}

	private void initclick() {

		Button AddRemindBt = (Button) findViewById(R.id.add_Remind_bt);
		AddRemindBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Joins the chosen day and time, for example "<year>-3-7 9:05:00". The string is
				// fixed here so that the worker thread sends exactly what was checked.
				final String thisDateStr = thisDate + " " + thisTime;
				// If the time check fails, only the toast in the else branch runs and nothing is
				// sent.
				if (StringIsNull.isGreaterThanTheCurrentTime(thisDateStr)) {
					// The content must pass the StringIsNull.isNull check, labelled with the field
					// name, before the loading dialog appears.
					if (StringIsNull.isNull(MyRemindAdd.this, ""
							+ remindMinuteEt.getText(), "提醒内容")) {
						dialogUtil.showDialogLoading(true);
						// The network call runs off the main thread, and all UI feedback comes
						// back through the handler.
						new Thread(new Runnable() {
							@Override
							public void run() {

								try {
									JSONObject data = new JSONObject();
									// Fields derived from the session key are copied into the body
									// as top-level keys, next to the reminder fields.
									Map<String, String> map = Constant.getUserenCode(user_share.GetUser_Session_Key());
									// 将map 里面的数据替换拼接到json里面
									for (String key : map.keySet()) {
										data.put(key, map.get(key));
									}
									System.out.println(remindType);
									data.put("time", thisDateStr);
									data.put("content", ""
											+ remindMinuteEt.getText());
									data.put("category", remindType);
									data.put("is_continuous", isContinuous);
									// time_interval is included only for a repeating reminder.
									if ("是".equals(isContinuous)) {
										data.put("time_interval",
												continuousTiem);
									}

									String result = OkHttp.post(
											Constant.ADDREMIND_URL,
											data.toString());
									// A response without "status" posts message 2. An exception
									// prints a stack trace and also posts message 2, so the
									// loading dialog is dismissed then too.
									if (result.contains("status")) {
										status = JsonData.getStatus(result);
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(2);
									}
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(2);
								}
							}
						}).start();
					}
				} else {
					Toast.makeText(MyRemindAdd.this, "提醒时间不能小于当前时间",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// A day from the previous or next month flips the calendar; otherwise the day is highlighted
	private void clickalldate(String dateFormat) {

		int month = Integer.parseInt(dateFormat.substring(
				dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));
		// The shown month minus the tapped month equals 1 for the month before, or -11 when moving
		// back across the year boundary. For example, a calendar showing month 1 with a tap on a
		// month-12 day gives 1 - 12 = -11, so it calls lastMonth.
		if ((calendar.getCalendarMonth() - month == 1)
				|| (calendar.getCalendarMonth() - month == -11)) {
			calendar.lastMonth();

		} else if ((month - calendar.getCalendarMonth() == 1)
				|| (month - calendar.getCalendarMonth() == -11)) {
			calendar.nextMonth();
		} else {
			// Clears any earlier highlight first, so only one day stays marked.
			calendar.removeAllBgColor();
			calendar.setCalendarDayBgColor(dateFormat, R.color.white, null);
			date = dateFormat;

		}
	}

}
