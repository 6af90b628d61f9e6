/*
 * Collects the purchase details and initial-status checks for the pump passed in under the "pump"
 * extra, then hands them on as a JSON string to PumpBindingUser. onCreate loads the pump and the
 * user preferences before initview, which needs both. When the pump's inspection type is "医院" or
 * "样品", every field is filled from the pump and locked; otherwise the date row opens a date picker
 * and the fields stay editable. The next button turns the four radio groups into
 * "normal"/"abnormal" and runs five field checks. Only when all five pass does it build the JSON,
 * start PumpBindingUser with it under "object" and finish.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Pump;

import net.simonvt.datepicker.DatePickDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class PumpBindingInformationFilling extends TotalActivity {
	
	/**
	 * Read from the "pump" intent extra in onCreate; initview calls pump.getPumpInspection() at
	 * once, so a missing extra throws a NullPointerException there.
	 */
	private Pump pump;
	private UserSharedPreferences userSP;
	//获取到输入数据
	private String dataStr = null;
	//正常非正常选择结果字符串
	private	String showStr;
	/**
	 * Like showStr, these are set only inside the next-button handler, just before being written
	 * to the JSON.
	 */
	private	String infusionStr;
	private	String programStr;
	private	String operationStr;
  //接收机型代号，型号，序列号
	private	String modelNumber;
	private	String modelName;
	private	String serialNumber;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pump_binding_information_filling);
		userSP=UserSharedPreferences.getInstance(this);
		pump=(Pump)getIntent().getSerializableExtra("pump");
		SysOutApplication.getInstance().addActivity(this);
		initview();
		back(false, "泵绑定");
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	public void initview(){
		final EditText userStyleEt=(EditText)findViewById(R.id.pump_blinding_info_user_style_et);
		// Always read-only; it shows the inspection type that decides which branch below runs.
		userStyleEt.setEnabled(false);
		userStyleEt.setText(pump.getPumpInspection());
		final EditText provinceEt=(EditText)findViewById(R.id.pump_blinding_info_province_et);
		final TextView yearTv=(TextView)findViewById(R.id.information_filling_time_year);
		final TextView monthTv=(TextView) findViewById(R.id.information_filling_time_month);
		final TextView dayTv=(TextView) findViewById(R.id.information_filling_time_day);
		final EditText hospitalEt=(EditText)findViewById(R.id.pump_blinding_info_hospital);
		final EditText doctorEt=(EditText)findViewById(R.id.pump_blinding_info_doctor_et);
		final EditText companyEt=(EditText)findViewById(R.id.pump_blinding_info_companny_et);
		final RadioButton showChecked=(RadioButton)findViewById(R.id.pump_binding_show_normal);
		final RadioButton showUncheck=(RadioButton)findViewById(R.id.pump_binding_show_abnormal);
		final RadioButton infusionChecked=(RadioButton)findViewById(R.id.pump_binding_infusion_normal);
		final RadioButton infusionUncheck=(RadioButton)findViewById(R.id.pump_binding_infusion_abnormal);
		final RadioButton programChecked=(RadioButton)findViewById(R.id.pump_binding_program_normal);
		final RadioButton pogramUncheck=(RadioButton)findViewById(R.id.pump_binding_program_abrmal);
		final RadioButton operationCheck=(RadioButton)findViewById(R.id.pump_binding_operation_normal);
		final RadioButton operationUncheck=(RadioButton)findViewById(R.id.pump_binding_operation_abnormal);
		Button nextBtn=(Button)findViewById(R.id.pump_binding_next_bt);
		LinearLayout information_filling_time_ll=(LinearLayout) findViewById(R.id.information_filling_time_ll);
		//点击获取时间的事件
		if("医院".equals(pump.getPumpInspection())
				|| "样品".equals(pump.getPumpInspection())){
			// Locked branch: each value is copied in only when its StringIsNull.isNull check
			// passes, and the control is disabled either way, so the user cannot change what the
			// pump already holds.
			provinceEt.setEnabled(false);
			if(StringIsNull.isNull(pump.getpPurchaseLocation())){
				provinceEt.setText(pump.getpPurchaseLocation());
			}
			
			if(StringIsNull.isNull(pump.getpPurchaseDate())){
				dataStr=pump.getpPurchaseDate();
				// The fixed offsets assume a "yyyy-MM-dd..." layout: characters 0-3 give the year,
				// 5-6 the month and 8-9 the day, and a shorter string throws
				// StringIndexOutOfBoundsException.
				yearTv.setText(dataStr.substring(0,4));
				monthTv.setText(dataStr.substring(5,7));
				dayTv.setText(dataStr.substring(8,10));
			}
			
			// No click listener is attached in this branch, so dataStr can only come from the pump
			// here.
			information_filling_time_ll.setClickable(false);
			hospitalEt.setEnabled(false);
			if(StringIsNull.isNull(pump.getpImplantHospital())){
				hospitalEt.setText(pump.getpImplantHospital());
			}
			
			doctorEt.setEnabled(false);
			if(StringIsNull.isNull(pump.getpPrescriptionDoctor())){
				doctorEt.setText(pump.getpPrescriptionDoctor());
			}
			
			companyEt.setEnabled(false);
			if(StringIsNull.isNull(pump.getpDealerName())){
				companyEt.setText(pump.getpDealerName());
			}
			showChecked.setClickable(false);
			showUncheck.setClickable(false);
			infusionChecked.setClickable(false);
			infusionUncheck.setClickable(false);
			programChecked.setClickable(false);
			pogramUncheck.setClickable(false);
			operationCheck.setClickable(false);
			operationUncheck.setClickable(false);
			// Any value other than exactly "normal", including null, checks the abnormal button;
			// because the radios are unclickable, the next handler reads back what the pump
			// reported.
			if("normal".equals(pump.getpInitialStatusDisplay())){
				showChecked.setChecked(true);
			}else{
				showUncheck.setChecked(true);
			}
			if("normal".equals(pump.getpInitialStatusInfusion())){
				infusionChecked.setChecked(true);
			}else{
				infusionUncheck.setChecked(true);
			}
			if("normal".equals(pump.getpInitialStatusProcedure())){
				programChecked.setChecked(true);
			}else{
				pogramUncheck.setChecked(true);
			}
			if("normal".equals(pump.getpInitialStatusOperation())){
				operationCheck.setChecked(true);
			}else{
				operationUncheck.setChecked(true);
			}
			
		}else{
		// Editable branch: dataStr stays null until a date is picked, so the date check in the
		// next handler fails until then.
		information_filling_time_ll.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				DatePickDialog datePickDialog = new DatePickDialog(PumpBindingInformationFilling.this, new DatePickDialog.IgetDate() {
					@Override
					public void getDate(int year, int month, int day) {
						// The picker's month is zero-based, so month 0 is written as 1; nothing is
						// zero-padded, so month index 2 with day 7 gives "-3-7", followed by "
						// 00:00:00".
						String date=year+"-"+(month+1)+"-"+day+" "+"00:00:00";
						System.out.println(date+"时间格式");
						// dataStr and the labels change only when the chosen date is not after the
						// current time.
						if(!StringIsNull.isGreaterThanTheCurrentTime(date)){
								dataStr=date;
								yearTv.setText(year+"");
								monthTv.setText(month + 1 + "");
								dayTv.setText(day + "");
						}else Toast.makeText(PumpBindingInformationFilling.this, "选择日期不能超过当前日期", 0).show();
						}
				}, "购买日期选择", "确定","取消");
				datePickDialog.show();
				}
		});
		
		}
		
		// One JSONObject is shared by every click; a later click's puts overwrite the same keys
		// instead of building a new object.
		final JSONObject object=new JSONObject();
		nextBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// An unchecked "normal" button counts as abnormal, so a group with neither button
				// checked is sent as "abnormal".
				if(showChecked.isChecked()){
					showStr="normal";
				}else{
					showStr="abnormal";
				}
				if(infusionChecked.isChecked()){
					infusionStr="normal";
				}else{
					infusionStr="abnormal";
				}
				if(programChecked.isChecked()){
					programStr="normal";
				}else{
					programStr="abnormal";
				}
				if(operationCheck.isChecked()){
					operationStr="normal";
				}else{
					operationStr="abnormal";
				}
				// The && chain stops at the first failing check, so only that field's label
				// reaches StringIsNull and the rest are not checked on this click.
				if(StringIsNull.isNull(PumpBindingInformationFilling.this, provinceEt.getText().toString(), "购买所在省")
						&& StringIsNull.isNull(PumpBindingInformationFilling.this, dataStr, "购买日期") 
						&& StringIsNull.isNull(PumpBindingInformationFilling.this, hospitalEt.getText().toString(), "植入医院")
						&& StringIsNull.isNull(PumpBindingInformationFilling.this, doctorEt.getText().toString(), "处方医生")
						&& StringIsNull.isNull(PumpBindingInformationFilling.this, companyEt.getText().toString(), "经销商公司名称")){
					// A JSONException is only printed, so the intent still starts with whatever
					// keys were added before it.
					try {
						object.put("serial_number", pump.getSerialNumber());
						object.put("pump_type_name", pump.getPumpTypeName());//机型名
						object.put("pattern", pump.getPattern());//机型代号
						// The user id comes from the stored preferences, not from the form.
						object.put("user_id", userSP.GetUserId());
						object.put("purchase_location", provinceEt.getText().toString());
						object.put("purchase_date", dataStr);
						object.put("implant_hospital", hospitalEt.getText().toString());
						object.put("prescription_doctor", doctorEt.getText().toString());
						object.put("dealer_name", companyEt.getText().toString());
						object.put("initial_status_display", showStr);
						object.put("initial_status_infusion", infusionStr);
						object.put("initial_status_procedure", programStr);
						object.put("initial_status_operation", operationStr);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Intent intent=new Intent(PumpBindingInformationFilling.this,PumpBindingUser.class);
					intent.putExtra("object", object.toString());
					System.out.println(object.toString());
					startActivity(intent);
					// finish removes this screen, so going back from PumpBindingUser does not
					// return to the filled form.
					finish();
				}
				
			}
		});
	}
}
