package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class MyReservationsAdd extends TotalActivity{
	private UserSharedPreferences user_share;
	private TextView tvDate;// 日历Year月份
	private KCalendar calendar;// 日历控件实例

	private DialogUtil dialogUtil;

	private String reservationUserId;
	private String thisDate;// 当前日期Year月Mon日
	private String thisTime;
	private String content;
	private String time;
	
	private Status status;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_reservations_add);
		
		user_share=UserSharedPreferences.getInstance(MyReservationsAdd.this);
		userkeyisNull(user_share, MyReservationsAdd.this);
		dialogUtil=new DialogUtil(MyReservationsAdd.this);
		
		reservationUserId=getIntent().getStringExtra("reservationUserId");
		initview();
		
		back(false, "选择时间");
	}
	
	
	private Calendar c;
	public void initview() {
		tvDate = (TextView) findViewById(R.id.title_text_date);

		c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String mYear = String.valueOf(c.get(Calendar.YEAR)); // 获取当前year
		String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前month
		String day = String.valueOf(c.get(Calendar.DATE)); // 获取当前day
		tvDate.setText(mYear + "年" + mMonth + "月");

		thisDate = new StringBuilder().append(mYear).append("-")
				.append(mMonth).append("-").append(day).toString();

		calendar = (KCalendar) findViewById(R.id.my_reservations_add_calendar);
		calendar.setisAdd(true);
		clickalldate(thisDate);
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {

			public void onCalendarClick(int row, int col, String dateFormat) {
				int year = Integer.parseInt(dateFormat.substring(0, 4));
				int month = Integer.parseInt(dateFormat.substring(
						dateFormat.indexOf("-") + 1,
						dateFormat.lastIndexOf("-")));
				int day = Integer.parseInt(dateFormat.substring(
						dateFormat.lastIndexOf("-") + 1, dateFormat.length()));

				calendar.setisAdd(false);
				clickalldate(dateFormat);
				date = dateFormat;
				thisDate = new StringBuilder().append(year).append("-")
						.append(month).append("-").append(day).toString();
			}
		});

		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			public void onCalendarDateChanged(int year, int month) {
				tvDate.setText(year + "年" + month + "月");

			}
		});

		final TextView myReservationAddTiemTv = (TextView) findViewById(R.id.my_reservation_add_tiem_tv);

		String thisWhen = new StringBuilder().append(c.get(Calendar.HOUR_OF_DAY)).toString();
		String thisMinute = new StringBuilder().append(c.get(Calendar.MINUTE)).toString();
		if (thisMinute.length() == 1) {
			thisMinute = "0" + thisMinute;
		}
		myReservationAddTiemTv.setText(new StringBuilder().append(thisWhen)
				.append("  :  ").append(thisMinute).toString());
		thisTime = new StringBuilder().append(thisWhen).append(":")
				.append(thisMinute).append(":").append("00").toString();
		
		myReservationAddTiemTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CustomTimeDialog ctdialog = new CustomTimeDialog(MyReservationsAdd.this, null);
				ctdialog.setOnconfimClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String thism = ctdialog.getMinute();
						if (thism.length() == 1) {
							thism = "0" + thism;
						}
						myReservationAddTiemTv.setText(new StringBuilder()
								.append(ctdialog.getWhen()).append("  :  ")
								.append(thism).toString());
						thisTime = new StringBuilder().append(ctdialog.getWhen())
								.append(":").append(thism).append(":")
								.append("00").toString();
						ctdialog.cancel();
					}
				});
				ctdialog.show();
			}
		});
		reservationMinuteEt=(EditText) findViewById(R.id.reservation_minute_et);

		initclick();
	}

	private EditText reservationMinuteEt;
	private Button addReservationBtn;

	private void initclick() {
		addReservationBtn = (Button) findViewById(R.id.add_reservation_btn);
		addReservationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String thisDateStr=thisDate+" "+thisTime;
				if(!StringIsNull.isGreaterThanTheCurrentTime(thisDateStr)){
					Toast.makeText(MyReservationsAdd.this, "预约时间不能小于当前时间", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(StringIsNull.isNull(MyReservationsAdd.this, reservationMinuteEt.getText()+"", "预约内容")){
					dialogUtil.showDialogLoading(true);
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								JSONObject data = new JSONObject();
								Map<String, String> map = Constant.getUserenCode(user_share.GetUser_Session_Key());
								for (String s : map.keySet()) {
									data.put(s, map.get(s));
								}
								data.put("time", thisDateStr);
								data.put("content", reservationMinuteEt.getText()+"");//预约内容
								data.put("status",  "processing");//预约状态
								data.put("reservation_user_id", reservationUserId);
								String result = OkHttp.post(Constant.ADDRESERVATIONS_URL, data.toString());
								System.out.println(result+"___添加预约");
								if(result.contains("status")){
									status=JsonData.getStatus(result);
									handler.sendEmptyMessage(1);
								}else{
									handler.sendEmptyMessage(2);
								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(2);
							}
						}
					}).start();
				}
				
			}
		});
	}

	String date = null;

	private void clickalldate(String dateFormat) {
		int month = Integer.parseInt(dateFormat.substring(
				dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));
		if (calendar.getCalendarMonth() - month == 1
				|| calendar.getCalendarMonth() - month == -11) {
			calendar.lastMonth();
		} else if (month - calendar.getCalendarMonth() == 1
				|| month - calendar.getCalendarMonth() == -11) {
			calendar.nextMonth();
		} else {
			calendar.removeAllBgColor();
			calendar.setCalendarDayBgColor(dateFormat, R.color.white,null);
			date = dateFormat;
		}
	}

	

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (status != null) {
					if (status.getCode().equals("20000")) {
						Toast.makeText(MyReservationsAdd.this,"添加预约成功", Toast.LENGTH_SHORT).show();
						Intent intent = getIntent();
						setResult(3, intent);
						finish();
						
					} else {
						Toast.makeText(MyReservationsAdd.this,status.getMessage().toString(), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(MyReservationsAdd.this,"网络异常，请稍后后重试", Toast.LENGTH_SHORT).show();
				}
				dialogUtil.showDialogLoading(false);
				break;
			case 2:
				Toast.makeText(MyReservationsAdd.this, "网络异常，请稍后后重试",Toast.LENGTH_SHORT).show();
				dialogUtil.showDialogLoading(false);
				break;
			}
			super.handleMessage(msg);
		};
	};
}
