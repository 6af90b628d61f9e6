/*
 * Lets a patient add a new named-disease history entry or edit an existing one, depending on the
 * "type" extra ("add" or "update"). onCreate copies the entry's fields from the launching intent,
 * initView fills the form from them, and initData loads the disease list and wires the submit
 * button. Network calls run on plain threads and report back through the handler with code 1 (the
 * reply carried a status), code 2 (the request failed or the reply had no status) and code 3 (the
 * disease list was parsed). Those threads write the fields status and diseases just before sending
 * the matching message, and the handler reads them on the main thread.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Disease;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.simonvt.datepicker.DatePickDialog;

import org.json.JSONObject;

public class PatientMyAnamnesisAdd extends TotalActivity {
	private DialogUtil dialogUtil;
	private UserSharedPreferences userShare;
	/**
	 * type is compared against "add" and "update"; the other strings are raw intent extras used
	 * only to prefill the form, and may be null in add mode.
	 */
	private String type, diseaseName, stratTime, endTime,
			isNowconTinued, treatmentWay,id;
	private EditText diseaseTreatmentWayEt;
	private TextView anamnesisAddStratTime, anamnesisAddEndTime;
	private Button anamnesIsAddUpdateBt;
	private RadioButton diseaseYesRb, diseaseNoRb;
	private Spinner diseaseNameSpn;
	/**
	 * Spinner position i maps to index i here, and to index i + 1 in diseases, because the first
	 * parsed entry holds only the reply status.
	 */
	private List<String> diseasesNames = new ArrayList<String>();
	/**
	 * Element 0 carries the reply status; elements from index 1 on are the selectable diseases.
	 */
	private List<Disease> diseases = new ArrayList<Disease>();
	/**
	 * Written by the submit thread just before message 1 is sent.
	 */
	private Status status;

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// "20000" is the code treated as success. The caller receives result code 3 with
				// its own intent, and the activity then closes.
				if ("20000".equals(status.getCode())) {
					if ("update".equals(type)) {
						Toast.makeText(PatientMyAnamnesisAdd.this, "修改成功", 0)
								.show();
					} else if ("add".equals(type)) {
						Toast.makeText(PatientMyAnamnesisAdd.this, "添加成功", 0)
								.show();
					}
					Intent intent = getIntent();
					setResult(3, intent);
					finish();
				} else if (StringIsNull.isNull(status
						.getMessage())) {
					// When StringIsNull.isNull accepts the server's message, that message is
					// shown; otherwise a generic failure toast is chosen by type.
					Toast.makeText(PatientMyAnamnesisAdd.this,
							status.getMessage(), 0).show();
				} else {
					if ("update".equals(type)) {
						Toast.makeText(PatientMyAnamnesisAdd.this, "网络错误，修改失败",
								0).show();
					} else if ("add".equals(type)) {
						Toast.makeText(PatientMyAnamnesisAdd.this, "网络错误，添加失败",
								0).show();
					}
				}
				// The loading dialog is hidden on every branch of case 1.
				dialogUtil.showDialogLoading(false);
				break;
			// Sent when the reply had no "status" text or any exception was thrown while building
			// or sending the request.
			case 2:
				if ("update".equals(type)) {
					Toast.makeText(PatientMyAnamnesisAdd.this, "网络错误，修改失败", 0)
							.show();
				} else if ("add".equals(type)) {
					Toast.makeText(PatientMyAnamnesisAdd.this, "网络错误，添加失败", 0)
							.show();
				}
				dialogUtil.showDialogLoading(false);
				break;
			case 3:
				// Names are copied from index 1 on, so a reply with only the status entry leaves
				// the spinner without an adapter.
				if ("20000".equals(diseases.get(0)
						.getStatus().getCode())) {
					if (diseases.size() > 1) {
						for (int i = 1; i < diseases.size(); i++) {
							diseasesNames.add(diseases.get(i).getCn_name());
						}
						// 名诊列表
						ArrayAdapter<String> diseaseadapterStrs = new ArrayAdapter<String>(
								PatientMyAnamnesisAdd.this,
								R.layout.custom_spinner, diseasesNames);
						diseaseadapterStrs
								.setDropDownViewResource(R.layout.custom_spinner_select);
						diseaseNameSpn.setAdapter(diseaseadapterStrs);
						// In edit mode, preselects the stored disease name once the list is
						// loaded.
						if (StringIsNull.isNull(diseaseName)) {
							diseaseNameSpn
									.setSelection(resultSelectDrug(diseaseName));
						}
					}
				} else if (StringIsNull.isNull(diseases.get(0)
						.getStatus().getMessage())) {
					Toast.makeText(PatientMyAnamnesisAdd.this,
							diseases.get(0).getStatus().getMessage(), 0).show();
				}
				dialogUtil.showDialogLoading(false);
				break;
			default:
				break;

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.patient_my_anamnesis_add);
		SysOutApplication.getInstance().addActivity(this);
		userShare=UserSharedPreferences.getInstance(PatientMyAnamnesisAdd.this);
		dialogUtil = new DialogUtil(PatientMyAnamnesisAdd.this);
		type = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("id");
		diseaseName = getIntent().getStringExtra("diseasename");
		stratTime = getIntent().getStringExtra("strattime");
		endTime = getIntent().getStringExtra("endtime");
		isNowconTinued = getIntent().getStringExtra("isnowcontinued");
		treatmentWay = getIntent().getStringExtra("treatmentway");
		
		// initView must run first: it reads type for the title, and it finds the button that
		// initData attaches its listener to.
		initView();
		initData();
	}

	private void initData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 名诊模版
					System.out.println(Constant.DISEASES_URL + "____疾病模板");
					String result = OkHttp
							.get(Constant.DISEASES_URL
									+ Constant.getUserenCodeString(userShare
											.GetUser_Session_Key()));
					// A reply without "status" sends no message, so the spinner stays empty.
					if (result.contains("status")) {
						diseases = JsonData.getDiseaseName(result);
						handler.sendEmptyMessage(3);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// The toast is posted through the handler so that it is shown from the main
					// thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(PatientMyAnamnesisAdd.this, "网络错误", 0)
									.show();
						}
					});
				}
			}
		}).start();

		anamnesIsAddUpdateBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					// The request is built only when this check on the start-date text returns
					// true.
					if (StringIsNull.isNull(PatientMyAnamnesisAdd.this,
							anamnesisAddStratTime.getText() + "", "开始时间")) {
						
				
				new Thread(new Runnable() {

					@Override
					public void run() {
						dialogUtil.showDialogLoading(true);

						try {
							JSONObject data = new JSONObject();
							// The session credentials form the base of the request body, and the
							// form fields are added on top.
							Map<String, String> map = Constant.getUserenCode(userShare.GetUser_Session_Key());
							for (String key : map.keySet()) {
								data.put(key, map.get(key));
							}
							// If the disease list never loaded, the spinner has no selection
							// (position -1). The lookup then throws, and the catch below turns
							// that into message 2.
							data.put("disease_name",
									diseasesNames.get(diseaseNameSpn
											.getSelectedItemPosition()));
							data.put("disease_started_at",
									anamnesisAddStratTime.getText() + "");
							data.put("disease_ended_at",
									anamnesisAddEndTime.getText());
							data.put("treatment_way",
									diseaseTreatmentWayEt.getText());
							data.put("patient_id",
									userShare.GetiDentityId());
							data.put("category",
									"named");
							// The radio state is sent as "yes" or "no", while the incoming extra
							// is matched against "是".
							if (diseaseYesRb.isChecked()) {
								data.put("is_now_continued", "yes");
							} else {
								data.put("is_now_continued", "no");
							}
							// An update sends the id both in the body and in the URL, where it
							// replaces the ":id" placeholder.
							if ("update".equals(type)) {// 修改
								data.put("id", id);
								String result = OkHttp.put(
										Constant.UPDATEDISEASEHISTORIES_URL.replace(":id", id),
										data.toString());// 修改
								if (result.contains("status")) {
									status = JsonData.getStatus(result);
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(2);
								}
							} else if ("add".equals(type)) {// 添加
								String result = OkHttp.post(
										Constant.ADDDISEASEHISTORIES_URL,
										data.toString());// 添加
								if (result.contains("status")) {
									status = JsonData.getStatus(result);
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(2);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Every exception, including a failed spinner lookup, is reported as a
							// network failure.
							handler.sendEmptyMessage(2);
						}

					}
				}).start();
			}
			}
		});
	}

	public void initView() {
		anamnesIsAddUpdateBt = (Button) findViewById(R.id.anamnesis_add_update_bt);
		// The title and button text depend on type; any other value leaves both unset.
		if ("add".equals(type)) {
			back(false, "添加病史");
			anamnesIsAddUpdateBt.setText("添加病史");
		} else if ("update".equals(type)) {
			back(false, "编辑病史");
			anamnesIsAddUpdateBt.setText("保存修改");
		}
		anamnesisAddStratTime = (TextView) findViewById(R.id.anamnesis_add_strat_time);
		if (StringIsNull.isNull(stratTime)) {
			anamnesisAddStratTime.setText(stratTime);
		}
		anamnesisAddStratTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickDialog datePickDialog = new DatePickDialog(
						PatientMyAnamnesisAdd.this,
						new DatePickDialog.IgetDate() {

							@Override
							public void getDate(int year, int month, int day) {
								// The month value is shifted by one and no field is zero-padded,
								// so month 0 and day 5 give "<year>-1-5".
								anamnesisAddStratTime.setText(year + "-"
										+ (month + 1) + "-" + day + "");
							}
						}, "开始日期选择", "确定", "取消");
				datePickDialog.show();
			}
		});
		anamnesisAddEndTime = (TextView) findViewById(R.id.anamnesis_add_end_time);
		if (StringIsNull.isNull(endTime)) {
			anamnesisAddEndTime.setText(endTime);
		}
		anamnesisAddEndTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickDialog datePickDialog = new DatePickDialog(
						PatientMyAnamnesisAdd.this,
						new DatePickDialog.IgetDate() {

							@Override
							public void getDate(int year, int month, int day) {
								// Same format as the start date.
								anamnesisAddEndTime.setText(year + "-"
										+ (month + 1) + "-" + day + "");
							}
						}, "结束日期选择", "确定", "取消");
				datePickDialog.show();
			}

		});
		diseaseNameSpn = (Spinner) findViewById(R.id.disease_name_spn);
		diseaseTreatmentWayEt = (EditText) findViewById(R.id.disease_treatment_way_et);
		if (StringIsNull.isNull(treatmentWay)) {
			diseaseTreatmentWayEt.setText(treatmentWay);
		}
		diseaseYesRb = (RadioButton) findViewById(R.id.disease_yes_rb);
		diseaseNoRb = (RadioButton) findViewById(R.id.disease_no_rb);
		// Only "是" checks the yes button; any other value, including null, checks no.
		if ("是".equals(isNowconTinued)) {
			diseaseYesRb.setChecked(true);
			diseaseNoRb.setChecked(false);
		} else {
			diseaseYesRb.setChecked(false);
			diseaseNoRb.setChecked(true);
		}
	}

	/**
	 * Scans diseasesNames from index 1 for an exact match and returns its position, or 0 when
	 * nothing matches or the name fails the StringIsNull check. For the names ["A","B","C"], "B"
	 * gives 1, and "A" also ends at 0 through the fallback, since the scan starts at 1.
	 */
	public int resultSelectDrug(String drugNmae) {
		if (StringIsNull.isNull(drugNmae)) {
			for (int i = 1; i < diseasesNames.size(); i++) {
				if (drugNmae.equals(diseasesNames.get(i))) {
					return i;
				}
			}
		}
		return 0;
	}

}
