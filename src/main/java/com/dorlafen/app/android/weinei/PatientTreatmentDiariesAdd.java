/*
 * Shows one treatment diary entry for viewing and editing, or an empty form for a new one, and
 * saves it to the server. Values arrive as Intent extras; when an "id" extra is present the form
 * opens read-only and the title's edit icon unlocks it, otherwise it is editable at once. The
 * three yes/no radio groups write into drug, food and run, which are sent together with the
 * content text and the date label. Saving runs on a worker thread that PUTs to the update URL or
 * POSTs to the add URL, and the handler reports the result and closes the screen on success.
 */
package com.dorlafen.app.android.weinei;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.simonvt.datepicker.DatePickDialog;

import org.json.JSONObject;

public class PatientTreatmentDiariesAdd extends TotalActivity {
	private TextView diariesAddTv;
	private RelativeLayout diariesAddRl;
	private RadioGroup radiobuttonDrugRg,radiobuttonFoodRg,radiobuttonRunRg;
	private Button diariesAddBtn;
	private List<RadioButton> myrb;
	private EditText medicalAdvicesFoodEt;
	/**
	 * Single switch for whether the form can be edited; isEnable() pushes it onto the views.
	 */
	private Boolean isEnable = false;
	private String time , medicalTreatment, foodAdvice, sportAdvice,content,id;
	private String medicalaDviceId;
	private Status status;
	private DialogUtil dialogUtil ;
	private ImageView titleImageRight;
	private UserSharedPreferences userShare;
	/**
	 * Sent unchanged when a group's answer is never loaded or changed, so a new entry defaults to
	 * "yes" for all three.
	 */
	private String drug = "yes",food = "yes",run = "yes";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_treatment_diaries_add);
		userShare = UserSharedPreferences.getInstance(this);
		dialogUtil = new DialogUtil(this);
		time = getIntent().getStringExtra("time");
		medicalaDviceId = getIntent().getStringExtra("medicaladviceid");

		id = getIntent().getStringExtra("id");
		medicalTreatment = getIntent().getStringExtra("medicaltreatment");
		foodAdvice = getIntent().getStringExtra("foodadvice");
		sportAdvice = getIntent().getStringExtra("sportadvice");
		content = getIntent().getStringExtra("content");
		
		
		initView();
	
		back(false,"治疗日记");
	}
	public void initView(){
		
		// An entry opened from the list shows its own date; a new one defaults to today as
		// yyyy-MM-dd. The picker writes the same format, and this text is sent as "date".
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); 
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间 
		String str = formatter.format(curDate); 
		diariesAddTv = (TextView)findViewById(R.id.diaries_add_tv);
		// StringIsNull.isNull is true when the "time" extra has text, so an opened entry keeps its
		// own date.
		diariesAddTv.setText(StringIsNull.isNull(time) ? time : str);
		diariesAddRl = (RelativeLayout)findViewById(R.id.diaries_add_rl);
		diariesAddRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DatePickDialog datePickDialog = new DatePickDialog(PatientTreatmentDiariesAdd.this, new DatePickDialog.IgetDate(){

					@Override
					public void getDate(int year, int month, int day) {
						// The picker's month is zero-based, and both parts are padded to two
						// digits; month 2 and day 5 become "-03-05".
						String monthstr = month+1+"";
						String daystr = day+"";
						if(monthstr.length() ==1)
							monthstr = "0"+monthstr;
						if(daystr.length() ==1)
							daystr = "0"+daystr;
						diariesAddTv.setText(year+"-"+monthstr+"-"+daystr);
						
					}}, "日期选择", "确定", "取消");
				datePickDialog.show();
				
			}
		});

		titleImageRight = (ImageView)findViewById(R.id.title_image_right);
		titleImageRight.setImageResource(R.drawable.edit);
		titleImageRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isEnable = true;
				isEnable();
			}
		});
		
		diariesAddBtn = (Button)findViewById(R.id.diaries_add_btn);
		diariesAddBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isEnable = false;
				// The request only starts when this check on the content text passes, with "治疗详情"
				// as the field label.
				if(StringIsNull.isNull(PatientTreatmentDiariesAdd.this,medicalAdvicesFoodEt.getText()+"", "治疗详情")){
					dialogUtil.showDialogLoading(true);
					new Thread(new Runnable() {
						
						@Override
						public void run() {
								String result ;
							try {
								JSONObject data = new JSONObject();
								 // The fields built from the stored session key go into the body
								 // first, then the entry's own fields.
								 Map<String, String> map = Constant.getUserenCode(userShare.GetUser_Session_Key());
								 for(String key: map.keySet()){
									 data.put(key, map.get(key));
								 }
								data.put("medical_advice_id",medicalaDviceId);
								data.put("content",medicalAdvicesFoodEt.getText()+"");
								data.put("medical_treatment",drug);
								data.put("food_advice",food);
								data.put("sport_advice",run);
								data.put("date",diariesAddTv.getText()+"");
								// With an id the entry is updated by PUT to the update URL with
								// ":id" replaced by that id; without one a new entry is created by
								// POST.
								if(StringIsNull.isNull(id)){
									data.put("id",id);
									result = OkHttp.put(Constant.UPDATETREATMENTDIARIES_URL.replace(":id", id),data.toString() );
								}else{
									result =OkHttp.post(Constant.ADDTREATMENTDIARIES_URL,data.toString());
								}

							if(result.contains("status")){
								   status = JsonData.getStatus(result);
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
		

		// A new entry has no id, so it starts editable, has no edit icon and its button reads as
		// an add.
		if(!StringIsNull.isNull(id)){
			isEnable = true;
			titleImageRight.setVisibility(View.GONE);
			diariesAddBtn.setText("保存新增");
		}
		medicalAdvicesFoodEt = (EditText)findViewById(R.id.medical_advices_food_et);
		if(StringIsNull.isNull(content)){
		medicalAdvicesFoodEt.setText(content);
		}
		// The order matters: each question takes a yes/no pair, at indices 0/1 for drug, 2/3 for
		// food and 4/5 for run, which isSelect relies on.
		List<Integer> myli = new ArrayList<Integer>();
		myli.add(R.id.radiobutton_drug_yes);
		myli.add(R.id.radiobutton_drug_no);
		myli.add(R.id.radiobutton_food_yes);
		myli.add(R.id.radiobutton_food_no);
		myli.add(R.id.radiobutton_run_yes);
		myli.add(R.id.radiobutton_run_no);
		myrb = getRadioButton(myli);
		radiobuttonDrugRg=(RadioGroup)findViewById(R.id.radiobutton_drug_rg);
		radiobuttonDrugRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				if(R.id.radiobutton_drug_yes == arg1){
					drug = "yes";
				}else{
					drug = "no";
				}
				
			}
		});
		radiobuttonFoodRg=(RadioGroup)findViewById(R.id.radiobutton_food_rg);
		radiobuttonFoodRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				if(R.id.radiobutton_food_yes == arg1){
					food = "yes";
				}else{
					food = "no";
				}
				
			}
		});
		radiobuttonRunRg=(RadioGroup)findViewById(R.id.radiobutton_run_rg);
		radiobuttonRunRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				if(R.id.radiobutton_run_yes == arg1){
					run = "yes";
				}else{
					run = "no";
				}
				
			}
		});
		// After the listeners, so that the loaded answers are also what is sent back.
		isSelect(medicalTreatment,0);
		isSelect(foodAdvice,2);
		isSelect(sportAdvice,4);
		isEnable();
	}

	/**
	 * Accepts English or Chinese answers; for foodAdvice "否" with index 2, myrb.get(3) is checked
	 * and its group's listener sets food to "no". Any other value checks neither button and leaves
	 * the field at its default.
	 */
	public void isSelect(String name,int index){
		if("yes".equals(name) || "是".equals(name)){
			myrb.get(index).setChecked(true);
		}else if("no".equals(name) || "否".equals(name)){
			myrb.get(index+1).setChecked(true);
		}
	}
	
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: 
				// "20000" means success; the toast text depends on whether an id was present, and
				// the screen then closes.
				if("20000".equals(status.getCode())){
					if(StringIsNull.isNull(id)){
						Toast.makeText(PatientTreatmentDiariesAdd.this, "修改成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(PatientTreatmentDiariesAdd.this, "新增成功", Toast.LENGTH_SHORT).show();
				}
					finish();
				}else{
					if(StringIsNull.isNull(status.getMessage())){
						Toast.makeText(PatientTreatmentDiariesAdd.this, status.getMessage(), Toast.LENGTH_SHORT).show();
					}else{
						if(StringIsNull.isNull(id)){
							Toast.makeText(PatientTreatmentDiariesAdd.this, "网络错误，修改失败", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(PatientTreatmentDiariesAdd.this, "网络错误，新增失败", Toast.LENGTH_SHORT).show();
						}

					}
				}
				// The loading dialog opened before the request is dismissed on every outcome of
				// messages 1 and 2.
				dialogUtil.showDialogLoading(false);
				break;
			case 2: 
				
				
				if(StringIsNull.isNull(id)){
					Toast.makeText(PatientTreatmentDiariesAdd.this, "网络错误，修改失败", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(PatientTreatmentDiariesAdd.this, "网络错误，新增失败", Toast.LENGTH_SHORT).show();
				}
				dialogUtil.showDialogLoading(false);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Needs myrb and medicalAdvicesFoodEt already set, so it is called only at the end of initView
	 * and from the edit icon.
	 */
	public void isEnable(){
		EnabledRadioButton(myrb, isEnable);
		medicalAdvicesFoodEt.setEnabled(isEnable);
		diariesAddRl.setClickable(isEnable);
		if(isEnable){
			diariesAddBtn.setVisibility(View.VISIBLE);
		}else{
			diariesAddBtn.setVisibility(View.GONE);
		}
	}
}
