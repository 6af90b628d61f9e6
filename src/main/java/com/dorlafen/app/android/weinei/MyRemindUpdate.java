/*
 * Shows one existing reminder, passed in through Intent extras, and lets the user edit and
 * resubmit it through an HTTP PUT. onCreate reads the extras, and initview fills the calendar, the
 * type spinner, the time labels, the continuous radio buttons and the content box. Each widget
 * listener writes its choice into shared fields (thisDate, thisTime, remindType, isContinuous,
 * continuousTiem). The submit button reads those fields on a worker thread and sends the request.
 * The handler then shows the outcome on the main thread.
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
import android.widget.ImageView;
import android.widget.RadioButton;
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
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyRemindUpdate extends TotalActivity {

	private DialogUtil dialogUtil;
	private UserSharedPreferences user_share;
	private String id;
	private TextView tvDate;
	private KCalendar calendar;
	private TextView myRemindUpdateTiemTv;
	/**
	 * Full reminder timestamp from the extras, sliced by fixed character positions in initview, so
	 * it must follow a "yyyy-MM-dd HH:mm" layout of at least 16 characters.
	 */
	private String time;
	private String content;
	private String category;
	private RadioButton rbAddYes;
	private RadioButton rbAddNo;
	private TextView myRemindAddContinuousTiemTv;
	private Spinner updateRemindMinuteSp;
	private Button updateRemindBt;
	private EditText remindMinuteEt;
	private List<String> types;
	private String timeInterval;
	/**
	 * Holds "是" or "否". Only "是" makes the request carry time_interval.
	 */
	private String isContinuous;
	/**
	 * Server-side type key ("custom", "medication" or "chat"). It is assigned only in the
	 * spinner's selection listener.
	 */
	private String remindType;
	/**
	 * Interval sent as time_interval. It is set from the extras or from the interval dialog.
	 */
	private String continuousTiem;
	/**
	 * thisDate and thisTime are joined with a space on submit and checked against the current time
	 * before sending.
	 */
	private String thisDate;
	private String thisTime;
	/**
	 * Written by the worker thread just before it posts message 1, and read by the handler for
	 * that message.
	 */
	private Status status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_remind_update);
		user_share=UserSharedPreferences.getInstance(this);
		userkeyisNull(user_share, this);
		dialogUtil=new DialogUtil(this);
		// All six extras are read before initview, which dereferences time and content directly.
		id=getIntent().getStringExtra("id");
		time=getIntent().getStringExtra("time");
		content=getIntent().getStringExtra("content");
		category=getIntent().getStringExtra("category");
		timeInterval=getIntent().getStringExtra("timeinterval");
		isContinuous=getIntent().getStringExtra("iscontinuous");
		initview();
		back(false, "选择时间");
	}

	/**
	 * Builds every widget from the values read in onCreate and ends by wiring the submit button
	 * through initclick.
	 */
	public void initview() {
		
		ImageView titleImageRight = (ImageView) findViewById(R.id.title_image_right);
		titleImageRight.setImageResource(R.drawable.edit);
		// Tapping the edit icon shows the submit button and enables the input widgets.
		titleImageRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateRemindBt.setVisibility(View.VISIBLE);
				updateRemindMinuteSp.setClickable(true);
				remindMinuteEt.setEnabled(true);
				myRemindUpdateTiemTv.setEnabled(true);
				myRemindAddContinuousTiemTv.setEnabled(true);
				rbAddYes.setEnabled(true);
				rbAddNo.setEnabled(true);
			}
		});
		RelativeLayout updateRemindMinuteRl = (RelativeLayout) this
				.findViewById(R.id.update_remind_minute_rl);
		// For "预约提醒" reminders, the edit icon and the type row are hidden, so the editing controls
		// cannot be switched on from this screen.
		if ("预约提醒".equals(category)) {
			titleImageRight.setVisibility(View.GONE);
			updateRemindMinuteRl.setVisibility(View.GONE);
		}
		
			tvDate = (TextView) findViewById(R.id.title_text_date);
			// Positions 0-4, 5-7 and 8-10 give year, month and day, and 11-13 and 14-16 give hour
			// and minute. For "yyyy-MM-dd HH:mm" this yields the five fields with no separators.
			String mYear=time.substring(0, 4).toString();
			String mMonth=time.substring(5, 7).toString();
			String day=time.substring(8, 10).toString();
			
			String when=time.substring(11, 13);//时
			String minute=time.substring(14, 16);//分
			
			tvDate.setText(mYear+"年"+mMonth+"月");
			thisDate=mYear+"-"+mMonth+"-"+day;
			calendar = (KCalendar) findViewById(R.id.my_reservations_update_calendar);
			// Moves the calendar to the reminder's day and highlights it.
			clickalldate(mYear+"-"+mMonth+"-"+day);
			calendar
					.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
						public void onCalendarClick(int row, int col,
								String dateFormat) {
							int mYear = Integer.parseInt(dateFormat.substring(0, 4));
							int mMonth = Integer
									.parseInt(dateFormat
											.substring(dateFormat.indexOf("-") + 1,
													dateFormat.lastIndexOf("-")));
							int mDay = Integer
									.parseInt(dateFormat
											.substring(dateFormat.lastIndexOf("-") + 1,
													dateFormat.length()));
							// Calls setisAdd(false) before clickalldate, as clickalldate does
							// before each of its recursive calls, then stores the tapped date
							// string as the new submit date.
							calendar.setisAdd(false);
							clickalldate(dateFormat);
							thisDate=dateFormat;
						}
					});
			calendar
					.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
						public void onCalendarDateChanged(int year, int month) {
							tvDate.setText(year + "年" + month + "月");
						}
					});
		types = new ArrayList<String>();
		types.add("自定义提醒");
		types.add("用药提醒");
		types.add("聊天提醒");
		updateRemindMinuteSp = (Spinner) this
				.findViewById(R.id.update_remind_minute_sp);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, types);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		updateRemindMinuteSp.setAdapter(adapter);
		// Maps the category text to its spinner index. An unrecognised category leaves the
		// adapter's default selection.
		if ("自定义提醒".equals(category)) {
			updateRemindMinuteSp.setSelection(0);
		} else if ("用药提醒".equals(category)) {
			updateRemindMinuteSp.setSelection(1);
		} else if ("聊天提醒".equals(category)) {
			updateRemindMinuteSp.setSelection(2);
		}
		updateRemindMinuteSp
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long rowId) {
						// Translates the chosen display label into the key sent as "category".
						remindType = types.get(position);
						if ("自定义提醒".equals(types.get(position))) {
							remindType = "custom";
						} else if ("用药提醒".equals(types.get(position))) {
							remindType = "medication";
						} else if ("聊天提醒".equals(types.get(position))) {
							remindType = "chat";
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		myRemindUpdateTiemTv = (TextView) this
				.findViewById(R.id.my_remind_update_tiem_tv);
		myRemindUpdateTiemTv.setText(when+"  :  "+(minute));
		// Seeds the submit time from the original timestamp, with seconds fixed at ":00".
		thisTime=when+":"+minute+":00";
		myRemindUpdateTiemTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CustomTimeDialog ctdialog = new CustomTimeDialog(
						MyRemindUpdate.this, null);
				ctdialog.setOnconfimClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the minute is zero-padded here. For example, hour "9" and minute
						// "5" give the label "9  :  05" and the time "9:05:00".
						String thism=ctdialog.getMinute();
						if(thism.length()==1){
							thism="0"+thism;
						}
						myRemindUpdateTiemTv.setText(ctdialog.getWhen() + "  :  "
								+ thism);
						thisTime=ctdialog.getWhen()+":"+thism+":00";
						ctdialog.cancel();
					}
				});
				ctdialog.show();
			}
		});
		final RelativeLayout isContinuousRl = (RelativeLayout) this
				.findViewById(R.id.is_continuous_rl);
		rbAddYes = (RadioButton) this.findViewById(R.id.rb_add_yes);
		rbAddNo = (RadioButton) this.findViewById(R.id.rb_add_no);
		// Any value other than "是", including null, starts the form in the "not continuous" state
		// with the interval row hidden.
		if ("是".equals(isContinuous)) {
			rbAddYes.setChecked(true);
			rbAddNo.setChecked(false);
			isContinuousRl.setVisibility(View.VISIBLE);
		} else {
			rbAddNo.setChecked(true);
			rbAddYes.setChecked(false);
			isContinuousRl.setVisibility(View.GONE);
		}
		RadioGroup myRemindRg = (RadioGroup) this
				.findViewById(R.id.my_remind_rg);
		myRemindRg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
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
						}
					}
				});
		myRemindAddContinuousTiemTv = (TextView) this
				.findViewById(R.id.my_remind_add_continuous_tiem_tv);
		// When the check passes, the interval is split at its first colon. For example, "01:30"
		// displays as "01  :  30", and continuousTiem reassembles to the same "01:30".
		if (StringIsNull.isNull(timeInterval)) {
			myRemindAddContinuousTiemTv.setText(timeInterval.substring(0,
					timeInterval.indexOf(":"))
					+ "  :  "
					+ timeInterval.substring(timeInterval.indexOf(":") + 1,
							timeInterval.length()));
			continuousTiem=(timeInterval.substring(0,
					timeInterval.indexOf(":")))
					+ ":"
					+ timeInterval.substring(timeInterval.indexOf(":") + 1,
							timeInterval.length());
		}
		myRemindAddContinuousTiemTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CustomTimeDialog ctdialog = new CustomTimeDialog(
						MyRemindUpdate.this, "interval");
				ctdialog.setOnconfimClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String thism=ctdialog.getMinute();
						if(thism.length()==1){
							thism="0"+thism;
						}
						String thisw=ctdialog.getWhen();
						if(thisw.length()==1){
							thisw="0"+thisw;
						}
						myRemindAddContinuousTiemTv.setText(thisw + "  :  "
								+ thism);
						// The label pads both parts, but the stored value pads only the minute.
						// Hour "1" and minute "5" show "01  :  05" but store "1:05".
						continuousTiem=(ctdialog.getWhen()) + ":"
										+ thism;
						ctdialog.cancel();
					}
				});
				ctdialog.show();
			}
		});
		remindMinuteEt = (EditText) findViewById(R.id.remind_minute_et);
		// For content carrying the "请注意查看:" prefix, only the text after the last colon is put in
		// the box. For example, "…请注意查看:abc" becomes "abc".
		if(content.contains("请注意查看:")){
			
			String thisContent=content.substring(content.lastIndexOf(":")+1,content.length());
			remindMinuteEt.setText(thisContent);
		}else{
			remindMinuteEt.setText(content);
		}
		initclick();
	}

	/**
	 * Wires the submit button. The request runs off the main thread, and all UI feedback goes back
	 * through handler.
	 */
	private void initclick() {
		updateRemindBt = (Button) this
				.findViewById(R.id.update_remind_bt);
		updateRemindBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String thisDateStr=thisDate+" "+thisTime;
				// Rejects a combined date and time not later than now with a toast, before the
				// content check and before any network work.
				if(StringIsNull.isGreaterThanTheCurrentTime(thisDateStr)){
					if (StringIsNull.isNull(MyRemindUpdate.this, ""
							+ remindMinuteEt.getText(), "提醒内容")) {
						// The loading dialog is shown here and hidden only by the handler, for
						// both message 1 and message 2.
						dialogUtil.showDialogLoading(true);
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									JSONObject data = new JSONObject();
									// Entries derived from the stored session key go into the body
									// first, followed by the reminder fields.
									Map<String, String> map = Constant
											.getUserenCode(user_share
													.GetUser_Session_Key());
									for (String key : map.keySet()) {
										data.put(key, map.get(key));
									}
									data.put("id", id);
									data.put("time", thisDateStr);
									data.put("content", ""+remindMinuteEt.getText());
									data.put("category", remindType);
									data.put("is_continuous", isContinuous);
									// time_interval is added only for continuous reminders, so a
									// non-continuous update omits that key.
									if ("是".equals(isContinuous)) {
										data.put("time_interval", continuousTiem);
									}
									// Replaces the ":id" placeholder in the URL with the reminder
									// id. The same id is also sent in the body.
									String result = OkHttp.put(Constant.UPDATERREMIND_URL.replace(":id", id),
											data.toString());
									System.out.println(result + "___修改提醒");
									// A response without "status" is treated like a network
									// failure (message 2), the same as a thrown exception.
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
				}else{
					Toast.makeText(MyRemindUpdate.this, "提醒时间不能小于当前时间", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}
	
	
	
	/**
	 * Runs on the thread that created the activity and turns worker messages into toasts. Message
	 * 1 means a parsed status and message 2 means a failure; both branches end by hiding the
	 * loading dialog.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Code "20000" counts as success. Any other code shows the server's message, and a
				// null status falls back to the network error toast.
				if (status != null) {
					if (status.getCode().equals("20000")) {
						Toast.makeText(
								MyRemindUpdate.this,
								"修改提醒成功",
								Toast.LENGTH_SHORT).show();
						Intent intent = getIntent();
						// Returns result code 3 with the original Intent, so the caller can tell
						// an edit succeeded.
						setResult(3, intent);
						finish();
					} else {
						Toast.makeText(
								MyRemindUpdate.this,
								status.getMessage().toString(),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MyRemindUpdate.this,
									"网络异常，请稍后后重试",
									Toast.LENGTH_SHORT).show();
				}
				dialogUtil.showDialogLoading(false);
				break;
			case 2:
				Toast.makeText(MyRemindUpdate.this,
						"网络异常，请稍后后重试",
						Toast.LENGTH_SHORT).show();
				dialogUtil.showDialogLoading(false);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	

	/**
	 * Last date string passed to clickalldate, assigned on every branch.
	 */
	String date = null;// 设置默认选中的日

	/**
	 * Brings the calendar to the month of the given "y-m-d" date and highlights that day.
	 */
	private void clickalldate(String dateFormat) {
		int mMonth = Integer
				.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1,
						dateFormat.lastIndexOf("-")));
		// 如果是上一个月（含跨年）
		if (calendar.getCalendarMonth() - mMonth == 1
				|| calendar.getCalendarMonth() - mMonth == -11) {
			// Target one month back, including the wrap where the calendar shows January and the
			// target is December (1 - 12 = -11). The calendar flips back and recurses, and the
			// second call finds equal months and highlights the day.
			calendar.lastMonth();
			calendar.setisAdd(false);
			clickalldate(dateFormat);
			date = dateFormat;
		} else if (mMonth - calendar.getCalendarMonth() == 1
				|| mMonth - calendar.getCalendarMonth() == -11) {
			// Mirror case: target one month ahead, including December to January (1 - 12 = -11 the
			// other way round).
			calendar.nextMonth();
			calendar.setisAdd(false);
			clickalldate(dateFormat);
			date = dateFormat;
		} else {
			// Equal months: clears all highlights first so exactly this day keeps the white
			// background.
			calendar.removeAllBgColor();// 移除其他天数的背景色
			calendar.setCalendarDayBgColor(dateFormat, R.color.white, null);// 如果在当前月份，设置此天为选中背景
			date = dateFormat;// 最后返回没有背景的一天和有背景一天在同一个月的这样可以在跨月的时候刷新节目背景的统一
		}
	}


}
