/*
 * Activity that shows and edits a general ("common") medical history for six body systems, each
 * with three radio buttons and a free-text field. onCreate reads the "patientid" and "mark"
 * extras, then builds the view lists and loads the history on a worker thread. Worker threads
 * report back through the handler with message codes 1 to 4 and share diseaseHistories, status and
 * errorStr with it. The edit icon unlocks the inputs. Save sends a JSON body by PUT when a stored
 * record exists and by POST otherwise, then reloads on success. With mark "doctor" the named
 * patient's history is fetched and the edit controls are hidden.
 */
package com.dorlafen.app.android.weinei;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.DiseaseHistories;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatientMyAnamnesisOther extends TotalActivity {

	/**
	 * Six text fields in the same order as name; its size (6) sets how many entries save builds
	 * and how many checked buttons it requires.
	 */
	private List<EditText> mylet = new ArrayList<EditText>();
	/**
	 * Eighteen radio buttons stored as consecutive triples, one triple per system in name order,
	 * so system i owns positions i*3 to i*3+2.
	 */
	private List<RadioButton> mylrb = new ArrayList<RadioButton>();
	private List<RadioGroup> mylrg = new ArrayList<RadioGroup>();

	/**
	 * Edit-mode flag passed to both enable helpers; it starts false, so the form opens read-only.
	 */
	private boolean isenable = false;
	private Button anamnesis_other_preservation;

	private ImageView title_image_right;
	private UserSharedPreferences userShare;
	/**
	 * "doctor" selects the patient-specific URL in initData and hides the save button and edit
	 * icon in initview.
	 */
	private String mark;
	private String patientId;
	private DialogUtil dialogUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_my_anamnesis_other);
		patientId = getIntent().getStringExtra("patientid");
		mark = getIntent().getStringExtra("mark");
		SysOutApplication.getInstance().addActivity(this);
		userShare = UserSharedPreferences.getInstance(this);
		dialogUtil = new DialogUtil(this);
		back(false, "其他病史");
		// initview must run first, because initData's handler and initclick's listeners use the
		// lists and views it fills.
		initview();
		initData();
		initclick();
	}

	/**
	 * Parsed load response: element 0 carries the request status, and element 1, when present, is
	 * the stored record whose content fills the form and whose id is used for updates.
	 */
	private List<DiseaseHistories> diseaseHistories;
	/**
	 * Written by the save thread and read by handler cases 3 and 4.
	 */
	private Status status;

	/**
	 * Network calls run on a new thread because Android forbids them on the main thread; the
	 * result arrives as message 1, or as message 2 with errorStr set.
	 */
	public void initData() {
		dialogUtil.showDialogLoading(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if ("doctor".equals(mark)) {
						// ":patient_id" is appended as a placeholder and replaced together with
						// ":category", so the query becomes "...&patient_id=" plus patientId,
						// followed by the session string.
						final String url = Constant.DISEASEHISTORIES_URL
								+ "&patient_id=:patient_id";
						System.out.println("___其他病史"
								+ url.replace(":category", "common").replace(
										":patient_id", patientId));
						String result = OkHttp.get(url
								.replace(":category", "common").replace(
										":patient_id", patientId)
								+ Constant.getUserenCodeString(userShare
										.GetUser_Session_Key()));
						// A response without the text "status" counts as a failure, as does any
						// exception, and both end in message 2.
						if (result.contains("status")) {
							diseaseHistories = JsonData
									.getDiseaseHistories(result);
							handler.sendEmptyMessage(1);
						} else {
							errorStr = "网络异常，病史加载失败";
							handler.sendEmptyMessage(2);
						}

					} else {
						System.out.println("___其他病史"
								+ Constant.DISEASEHISTORIES_URL.replace(
										":category", "common"));
						String result = OkHttp.get(Constant.DISEASEHISTORIES_URL
								.replace(":category", "common")
								+ Constant.getUserenCodeString(userShare
										.GetUser_Session_Key()));
						if (result.contains("status")) {
							diseaseHistories = JsonData
									.getDiseaseHistories(result);
							handler.sendEmptyMessage(1);
						} else {
							errorStr = "网络异常，病史加载失败";
							handler.sendEmptyMessage(2);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					errorStr = "网络异常，病史加载失败";
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	public void initclick() {
		// 编辑
		title_image_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit mode shows the save button and unlocks the inputs; nothing is fetched
				// again.
				isenable = true;
				anamnesis_other_preservation.setVisibility(View.VISIBLE);
				Enablededitext(mylet, isenable);
				EnabledRadioButton(mylrb, isenable);
			}
		});
		// 保存
		anamnesis_other_preservation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Collects the checked buttons' texts in list order. resuts.get(i) is then paired
				// with name[i] purely by position, so each of the six groups must have exactly one
				// checked button before anything is sent.
				resuts.clear();
				for (int i = 0; i < mylrb.size(); i++) {
					if (mylrb.get(i).isChecked()) {
						resuts.add(mylrb.get(i).getText() + "");
					}

				}
				// Six fields need six checked buttons, so with only five systems answered the
				// toast appears and nothing is sent.
				if (resuts.size() < mylet.size()) {
					Toast.makeText(PatientMyAnamnesisOther.this, "请选择每个系统的检查结果", Toast.LENGTH_SHORT).show();
					return;
				}
				dialogUtil.showDialogLoading(true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONArray contents = new JSONArray();

							for (int i = 0; i < mylet.size(); i++) {
								JSONObject content = new JSONObject();
								content.put("name", name[i]);
								content.put("result", resuts.get(i).trim());
								content.put("description", mylet.get(i).getText() + "");
								contents.put(content);
							}
							JSONObject data = new JSONObject();
							// The session credentials from Constant.getUserenCode are copied into
							// the top level of the body, next to category and content.
							Map<String, String> map = Constant.getUserenCode(userShare
									.GetUser_Session_Key());
							for (String key : map.keySet()) {
								data.put(key, map.get(key));
							}
							data.put("category", "common");
							data.put("content", contents);

							// More than one element means a stored record exists at index 1, so it
							// is updated by id with PUT (message 4); otherwise a new one is added
							// with POST (message 3).
							if (diseaseHistories.size() > 1) {
								data.put("id", diseaseHistories.get(1).getId());
								String result = OkHttp.put(
										Constant.UPDATEDISEASEHISTORIES_URL.replace(":id",
												diseaseHistories.get(1).getId()),
										data.toString());
								System.out.println(result + "____修改通用病史");
								if (result.contains("status")) {
									status = JsonData.getStatus(result);
									handler.sendEmptyMessage(4);
								} else {
									errorStr = "修改病史失败";
									handler.sendEmptyMessage(2);
								}

							} else {
								String result = OkHttp.post(
										Constant.ADDDISEASEHISTORIES_URL,
										data.toString());
								System.out.println(result + "____新增通用病史");
								if (result.contains("status")) {
									status = JsonData.getStatus(result);
									handler.sendEmptyMessage(3);
								} else {
									errorStr = "新增病史失败";
									handler.sendEmptyMessage(2);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							errorStr = "保存病史失败";
							handler.sendEmptyMessage(2);
						}
					}
				}).start();
				// The form returns to read-only at once, while the request is still in flight on
				// the worker thread.
				isenable = false;
				anamnesis_other_preservation.setVisibility(View.GONE);
				Enablededitext(mylet, isenable);
				EnabledRadioButton(mylrb, isenable);
			}
		});

	}

	private String errorStr;
	/**
	 * Created during activity construction, so handleMessage runs on the main thread, where views
	 * and toasts may be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Only the code "20000" is taken as success; anything else shows the server
				// message or a generic load error.
				if ("20000".equals(diseaseHistories.get(0).getStatus().getCode())) {
					// With no record at index 1, only a user whose GetIdentity() is 1 gets the
					// form opened in add mode with the "新增保存" label.
					if (diseaseHistories.size() > 1) {
						// Both lists are cleared before refilling so that position i matches
						// system i again after a reload.
						resuts.clear();
						descriptions.clear();
						getContent(diseaseHistories.get(1).getContent());
					} else {
						if (userShare.GetIdentity() == 1) {
							Toast.makeText(PatientMyAnamnesisOther.this, "暂无病史",
									Toast.LENGTH_SHORT).show();
							anamnesis_other_preservation.setVisibility(View.VISIBLE);
							anamnesis_other_preservation.setText("新增保存");
							isenable = true;
							Enablededitext(mylet, isenable);
							EnabledRadioButton(mylrb, isenable);
						}

					}
				} else {
					// When StringIsNull.isNull returns true the server's message is shown;
					// otherwise a fixed text is shown.
					if (StringIsNull.isNull(diseaseHistories.get(0).getStatus()
							.getMessage())) {
						Toast.makeText(PatientMyAnamnesisOther.this,
								diseaseHistories.get(0).getStatus().getMessage(),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(PatientMyAnamnesisOther.this, "网络错误，加载病史失败",
								Toast.LENGTH_SHORT).show();
					}

				}
				dialogUtil.showDialogLoading(false);
				break;
			case 2:
				Toast.makeText(PatientMyAnamnesisOther.this, errorStr,
						Toast.LENGTH_SHORT).show();
				dialogUtil.showDialogLoading(false);
				break;
			case 3:
				// 新增
				if ("20000".equals(status.getCode())) {
					Toast.makeText(PatientMyAnamnesisOther.this, "新增病史成功",
							Toast.LENGTH_SHORT).show();
					// After a successful add the label switches to the modify text and initData
					// reloads, so the record now sits at index 1 and later saves use PUT.
					anamnesis_other_preservation.setText("保存修改");
					anamnesis_other_preservation.setVisibility(View.GONE);
					isenable = false;
					Enablededitext(mylet, isenable);
					EnabledRadioButton(mylrb, isenable);
					initData();
				} else if (StringIsNull.isNull(status.getMessage())) {
					Toast.makeText(PatientMyAnamnesisOther.this, status.getMessage(),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PatientMyAnamnesisOther.this, "新增病史失败",
							Toast.LENGTH_SHORT).show();
				}
				dialogUtil.showDialogLoading(false);
				break;
			case 4:
				// 修改
				if ("20000".equals(status.getCode())) {
					Toast.makeText(PatientMyAnamnesisOther.this, "修改病史成功",
							Toast.LENGTH_SHORT).show();
					anamnesis_other_preservation.setVisibility(View.GONE);
					isenable = false;
					Enablededitext(mylet, isenable);
					EnabledRadioButton(mylrb, isenable);
					initData();
				} else if (StringIsNull.isNull(status.getMessage())) {
					Toast.makeText(PatientMyAnamnesisOther.this, status.getMessage(),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PatientMyAnamnesisOther.this, "修改病史失败",
							Toast.LENGTH_SHORT).show();
				}
				dialogUtil.showDialogLoading(false);
				break;

			default:
				break;
			}

		}
	};
	/**
	 * Order must match mylet and the radio-button triples, since entries are paired with them
	 * purely by index.
	 */
	private String[] name = { "心血管系统", "呼吸系统", "消化系统", "神经系统", "运动系统", "皮肤骨骼系统" };
	/**
	 * Shared by load, which holds stored results, and save, which holds the checked texts; each
	 * path clears it before use.
	 */
	private List<String> resuts = new ArrayList<String>();
	private List<String> descriptions = new ArrayList<String>();

	// 初始化ui
	public void initview() {
		// 单选框
		List<Integer> mylrgid = new ArrayList<Integer>();
		mylrgid.add(R.id.anamnesis_other_xxg_rg);
		mylrgid.add(R.id.anamnesis_other_hx_rg);
		mylrgid.add(R.id.anamnesis_other_xh_rg);
		mylrgid.add(R.id.anamnesis_other_sj_rg);
		mylrgid.add(R.id.anamnesis_other_yd_rg);
		mylrgid.add(R.id.anamnesis_other_pfgg_rg);
		// Radio groups in the same system order as name.
		mylrg = getRadioGroup(mylrgid);

		List<Integer> mylrbid = new ArrayList<Integer>();
		mylrbid.add(R.id.anamnesis_other_rb_xxg_normal);
		mylrbid.add(R.id.anamnesis_other_rb_xxg_abnormal);
		mylrbid.add(R.id.anamnesis_other_rb_xxg_not_found);
		mylrbid.add(R.id.anamnesis_other_rb_hx_normal);
		mylrbid.add(R.id.anamnesis_other_rb_hx_abnormal);
		mylrbid.add(R.id.anamnesis_other_rb_hx_not_found);
		mylrbid.add(R.id.anamnesis_other_rb_xh_normal);
		mylrbid.add(R.id.anamnesis_other_rb_xh_abnormal);
		mylrbid.add(R.id.anamnesis_other_rb_xh_not_found);
		mylrbid.add(R.id.anamnesis_other_rb_sj_normal);
		mylrbid.add(R.id.anamnesis_other_rb_sj_abnormal);
		mylrbid.add(R.id.anamnesis_other_rb_sj_not_found);
		mylrbid.add(R.id.anamnesis_other_rb_yd_normal);
		mylrbid.add(R.id.anamnesis_other_rb_yd_abnormal);
		mylrbid.add(R.id.anamnesis_other_rb_yd_not_found);
		mylrbid.add(R.id.anamnesis_other_rb_pfgg_normal);
		mylrbid.add(R.id.anamnesis_other_rb_pfgg_abnormal);
		mylrbid.add(R.id.anamnesis_other_rb_pfgg_not_found);
		mylrb = getRadioButton(mylrbid);

		// Must run after mylrb is filled; the list field starts empty, so calling it earlier would
		// lock nothing.
		EnabledRadioButton(mylrb, isenable);

		// 输入框
		List<Integer> myletid = new ArrayList<Integer>();
		myletid.add(R.id.anamnesis_other_et_xxg);
		myletid.add(R.id.anamnesis_other_et_hx);
		myletid.add(R.id.anamnesis_other_et_xh);
		myletid.add(R.id.anamnesis_other_et_sj);
		myletid.add(R.id.anamnesis_other_et_yd);
		myletid.add(R.id.anamnesis_other_et_pfgg);
		mylet = getEditext(myletid);

		Enablededitext(mylet, isenable);

		// 保存
		anamnesis_other_preservation = (Button) findViewById(R.id.anamnesis_other_preservation);
		if ("doctor".equals(mark)) {
			anamnesis_other_preservation.setVisibility(View.GONE);
		}
		// 编辑图标
		title_image_right = (ImageView) findViewById(R.id.title_image_right);
		title_image_right.setImageResource(R.drawable.edit);
		if ("doctor".equals(mark)) {
			title_image_right.setVisibility(View.GONE);
		}

	}

	/**
	 * Fills the form from a stored JSON array in which entry i belongs to system i; a field
	 * missing from an entry leaves that part of the form unchanged.
	 */
	private void getContent(String contetn) {
		try {
			JSONArray datas = new JSONArray(contetn);
			for (int i = 0; i < datas.length(); i++) {
				JSONObject data = datas.getJSONObject(i);
				if (data.has("result")) {
					resuts.add(data.getString("result"));
					// 初始化radiobutton状态
					setResult(i * 3, i * 3 + 3, i);
				}
				if (data.has("description")) {
					descriptions.add(data.getString("description"));
					// Reads descriptions at position i, the slot the entry just added fills when
					// every earlier entry also had a description.
					mylet.get(i).setText(descriptions.get(i));
				}

			}

		} catch (Exception e) {
			// A parse error is only printed, so any entries filled before it stay in the form.
			e.printStackTrace();
		}
	}

	/**
	 * Checks every button in [start, end) whose trimmed text contains the stored result at index;
	 * for index 1 that is buttons 3 to 5, and more than one can match if one text contains
	 * another.
	 */
	private void setResult(int start, int end, int index) {
		for (int j = start; j < end; j++) {
			if (mylrb.get(j).getText().toString().trim().contains(resuts.get(index))) {
				mylrb.get(j).setChecked(true);
			}
		}
	}

}
