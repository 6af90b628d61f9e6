/*
 * Lets a logged-in user choose which entries appear as shortcuts, from a fixed list picked by
 * identity (1 patient, 2 doctor). init starts a background fetch of the saved shortcuts and then
 * posts message 3. On that message the handler builds customEntryObjs from the parallel name and
 * icon arrays, marks the ones already saved and attaches MyListAdapter. The adapter keeps each
 * row's checkbox in step with its CustomEntryObj and forces the leading fixed rows on. Save joins
 * the checked names and posts them from a second thread; the handler then handles message 1
 * (server status) or 2 (failure) on the main thread.
 */
package com.dorlafen.app.android.weinei;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.IsRefreshSharedpreferences;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.CustomEntryObj;
import com.dorlafen.app.android.obj.Shortcuts;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CustomEntry extends TotalActivity {
	private Button save;
	private DialogUtil dialogUtil;
	/**
	 * Identity set in message 3: 1 selects the patient list, 2 the doctor list, and it stays 0
	 * until then. isSavedShortcut and the adapter both branch on it.
	 */
	private int id;
	/**
	 * Written by the save thread before it posts message 1, which reads it.
	 */
	private Status status;
	private UserSharedPreferences preferences = UserSharedPreferences.getInstance(this);
	private IsRefreshSharedpreferences isRefresh = IsRefreshSharedpreferences.getInstance(this);
	/**
	 * Parallel to patientIvID by index, 11 entries each; message 3 pairs entry i of both arrays
	 * into one row.
	 */
	String[] patientTvID = { "我的预约", "我的提醒", "医学课堂", "我的病历", "我的资料","我的治疗", "我的医生", "我的病史", "我的提问", "我的量表", "设置" };
    int[] patientIvID = { R.drawable.my_appointment, R.drawable.my_notice, R.drawable.knowledge, R.drawable.my_casehistory, R.drawable.my_treatment, R.drawable.zhiliaofangan, R.drawable.my_doctor, R.drawable.my_medicalhistory, R.drawable.my_requestion, R.drawable.heart_scale, R.drawable.setting};
    /**
     * Row model shared by the adapter, the save button and message 3; it is filled on the main
     * thread when message 3 arrives.
     */
    private List<CustomEntryObj> customEntryObjs = new ArrayList<CustomEntryObj>();
    /**
     * Parallel to doctorTvID by index, 7 entries each.
     */
    int[] doctorIvID = { R.drawable.my_appointment, R.drawable.my_notice, R.drawable.knowledge, R.drawable.my_patient, R.drawable.my_treatment, R.drawable.my_requestion, R.drawable.setting };
    String[] doctorTvID = { "病人预约", "我的提醒", "医学文库", "我的病人", "我的资料", "我的回答", "设置" };
	 /**
	  * Rebuilt on each save click as "a,b,c," with a trailing comma that the save thread strips.
	  */
	 private String nameStr = "";
	/**
	 * Saved shortcuts from the server. The fetch thread replaces the list, and the main thread
	 * reads it only after message 3, so the list is in place before any row is matched against it.
	 */
	private List<Shortcuts> shortcuts = new ArrayList<Shortcuts>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_entry);
		SysOutApplication.getInstance().addActivity(this);
		dialogUtil = new DialogUtil(this);
		back(false, "自定义入口");
		init();
	}

	private void init() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				dialogUtil.showDialogLoading(true);
				try {
					if (preferences.Getislogin()) {
						System.out.println(Constant.SHORTCUTS_URL + "____自定义按钮");
						 // The session key is encoded onto the URL. The reply is parsed only when
						 // it contains "status"; otherwise shortcuts stays empty and no row starts
						 // checked apart from the fixed ones.
						 String shortcutsResult = OkHttp.get(Constant.SHORTCUTS_URL+ Constant.getUserenCodeString(preferences.GetUser_Session_Key()));
						 if (shortcutsResult.contains("status")) {
							 shortcuts = JsonData.getShortcuts(shortcutsResult);
						 }
						// Message 3 is posted only when the user is logged in or when the fetch
						// throws; a logged-out user gets no list.
						handler.sendEmptyMessage(3);
					} 
				} catch (Exception e) {
					e.printStackTrace();
					// A failed fetch still builds the list, with nothing marked from the server.
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
		// The button is live at once. Pressing it before message 3 finds customEntryObjs empty, so
		// nameStr stays "" and the save ends in failure message 2.
		save = (Button) findViewById(R.id.custom_entry_save);
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogUtil.showDialogLoading(true);
				nameStr = "";
				// Rows are walked in list order, so the saved string keeps the display order; for
				// example, rows 0, 1, 2 and 5 checked give four names.
				for (int i = 0; i < customEntryObjs.size(); i++) {
					if (customEntryObjs.get(i).getIschecked()) {
						nameStr += translate(customEntryObjs.get(i).getName())+ ",";
					}
				}
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject data = new JSONObject();
							// The user encoding fields go into the JSON body first, with the
							// shortcut string added beside them.
							Map<String, String> map = Constant.getUserenCode(preferences.GetUser_Session_Key());
							for (String key : map.keySet()) {
								data.put(key, map.get(key));
							}
							// Drops the trailing comma. With nothing checked, nameStr is "" and
							// substring(0, -1) throws, which the catch turns into message 2.
							data.put("shortcuts_string", nameStr.substring(0, nameStr.length() - 1));
							System.out.println(data.optString("shortcuts_string") + "____");
							String result = OkHttp.post(Constant.ADD_SHORTCUTS_URL,data.toString());
							// A reply without "status" is handled as a network failure.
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
		});
	}

	/**
	 * Binds a fresh adapter over customEntryObjs; called from message 3 for patients.
	 */
	private void initPatientView() {
		ListView list = (ListView) findViewById(R.id.custom_entry_list);
		MyListAdapter adapter = new MyListAdapter();
		list.setAdapter(adapter);
	}

	/**
	 * Same binding as the patient view, called from message 3 for doctors.
	 */
	private void initDoctorView() {
		ListView list = (ListView) findViewById(R.id.custom_entry_list);
		MyListAdapter adapter = new MyListAdapter();
		list.setAdapter(adapter);
	}

	/**
	 * Reports whether name appears among the saved shortcuts from index from onward; from is 3 for
	 * patients and 4 for doctors, the number of rows the adapter forces on. For doctors a saved
	 * "我的提问" counts as "我的回答", so that name at saved index 4 marks the doctor row "我的回答". The
	 * method relies on id already being set.
	 */
	private boolean isSavedShortcut(String name, int from) {
		for (int i = from; shortcuts != null && i < shortcuts.size(); i++) {
			String saved = shortcuts.get(i).getName();
			if (id == 2 && "我的提问".equals(saved)) {
				saved = "我的回答";
			}
			if (name.equals(saved)) {
				return true;
			}
		}
		return false;
	}

	class MyListAdapter extends BaseAdapter {
		/**
		 * True until the first row tap. While true, every bind re-applies the saved shortcuts;
		 * after a tap binds stop doing so, and an uncheck is not overwritten when the row scrolls
		 * back.
		 */
		private boolean flag = true;
		@Override
		public int getCount() {
			return customEntryObjs.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup arg2) {
			ViewHolder vh; 
			
			// Reuses a recycled row's holder; the state below is set again because a recycled view
			// still carries the previous row's checkbox.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.customentry_item, null);
				vh.l1 = (LinearLayout) convertView.findViewById(R.id.custom_entry_item_ll);
				vh.view = convertView.findViewById(R.id.custom_entry_item_view);
				vh.box = (CheckBox) convertView.findViewById(R.id.custom_entry_item_checkbox);
				vh.iv1 = (ImageView) convertView.findViewById(R.id.custom_entry_item_image);
				vh.tv1 = (TextView) convertView.findViewById(R.id.custom_entry_item_tv);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			if (customEntryObjs.get(position).getIschecked()) {
				vh.box.setChecked(true);
			}
			
			vh.iv1.setImageResource(customEntryObjs.get(position).getIid());
			vh.tv1.setText(customEntryObjs.get(position).getName());
			vh.box.setChecked(customEntryObjs.get(position).getIschecked());
			// Rows 0 to 2 are fixed: their box is hidden and the model forced checked, so they are
			// always in the saved string.
			if (position == 0 || position == 1 || position == 2) {
				vh.l1.setClickable(false);
				vh.box.setVisibility(View.GONE);
				vh.box.setChecked(true);
				customEntryObjs.get(position).setIschecked(true);
			} else {
				vh.l1.setClickable(true);
				vh.box.setVisibility(View.VISIBLE);
			}
			// Doctors get a fourth fixed row.
			if (id == 2 && position == 3) {
				vh.l1.setClickable(false);
				vh.box.setVisibility(View.GONE);
				vh.box.setChecked(true);
				customEntryObjs.get(position).setIschecked(true);
			}
			if (flag) {
				// Same matching as isSavedShortcut, skipping the first 3 or 4 saved entries; for
				// doctors it also renames "我的提问" to "我的回答" inside shortcuts itself.
				if (shortcuts != null && shortcuts.size() > 0) {
					if (id == 1) {
						for (int i = 3; i < shortcuts.size(); i++) {
							if (customEntryObjs.get(position).getName().equals(shortcuts.get(i).getName())) {
								vh.box.setChecked(true);
								customEntryObjs.get(position).setIschecked(true);
							} 
						}
					} else if (id == 2) {
						System.out.println(shortcuts.size()+"___几个");
						for (int i = 4; i < shortcuts.size(); i++) {
							if ("我的提问".equals(shortcuts.get(i).getName())) {
								shortcuts.get(i).setName("我的回答");
							}
							if (customEntryObjs.get(position).getName().equals(shortcuts.get(i).getName())) {
								vh.box.setChecked(true);
								customEntryObjs.get(position).setIschecked(true);
							}
						}
					}
				}
			}
			final ViewHolder holder = vh;
			vh.l1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Any tap ends the re-application of saved shortcuts for all rows.
					flag = false;
					// Only the tapped position changes: the box and the model flip together, so
					// save sends what the user sees.
					for (int i = 0; i < customEntryObjs.size(); i++) {
						if (i == position) {
							if (holder.box.isChecked()) {
								holder.box.setChecked(false);
								customEntryObjs.get(position).setIschecked(false);
							} else {
								holder.box.setChecked(true);
								customEntryObjs.get(position).setIschecked(true);
							}
						}
					}
				}
			});
			// setOnClickListener makes the row clickable again; a fixed row (its box hidden) stays not.
			vh.l1.setClickable(vh.box.getVisibility() == View.VISIBLE);
			
			// The colour stripe cycles every four rows; for example, position 5 gives 5 % 4 = 1,
			// red.
			switch (position % 4) {
			case 0:
				vh.view.setBackgroundResource(R.color.olivedrab);
				break;
			case 1:
				vh.view.setBackgroundResource(R.color.red);
				break;
			case 2:
				vh.view.setBackgroundResource(R.color.darkorchid);
				break;
			case 3:
				vh.view.setBackgroundResource(R.color.orangered);
				break;
			}
			return convertView;
		}
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread: 1 and 2 end a save, 3 ends the initial load, and each hides
			// the loading dialog.
			switch (msg.what) {
			case 1:
				// Code "20000" means success: it sets the refresh flag in isRefresh and closes the
				// screen. Otherwise the server message is shown when StringIsNull.isNull returns
				// true for it, and a generic failure text when it does not.
				if ("20000".equals(status.getCode())) {
					Toast.makeText(CustomEntry.this, "保存成功", Toast.LENGTH_SHORT).show();
					isRefresh.setIsRefresh(true);
					finish();
				} else if (StringIsNull.isNull(status.getMessage())){
					Toast.makeText(CustomEntry.this, status.getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CustomEntry.this, "网络错误，保存失败", Toast.LENGTH_SHORT).show();
				}
				dialogUtil.showDialogLoading(false);
				break;
			case 2:
				Toast.makeText(CustomEntry.this, "网络错误，保存失败", Toast.LENGTH_SHORT).show();
				dialogUtil.showDialogLoading(false);
				break;
			case 3:
				// Builds rows from the arrays for the stored identity; an identity other than 1 or
				// 2 leaves the list empty.
				if (1 == preferences.GetIdentity()) {
					id = 1;
					for (int i = 0; i < patientIvID.length; i++) {
						CustomEntryObj customEntryObj = new CustomEntryObj();
						customEntryObj.setIschecked(isSavedShortcut(patientTvID[i], 3));
						customEntryObj.setIid(patientIvID[i]);
						customEntryObj.setName(patientTvID[i]);
						customEntryObjs.add(customEntryObj);
					}
					initPatientView();
				} else if (2 == preferences.GetIdentity()) {
					id = 2;
					for (int i = 0; i < doctorIvID.length; i++) {
						CustomEntryObj customEntryObj = new CustomEntryObj();
						customEntryObj.setIschecked(isSavedShortcut(doctorTvID[i], 4));
						customEntryObj.setIid(doctorIvID[i]);
						customEntryObj.setName(doctorTvID[i]);
						customEntryObjs.add(customEntryObj);
					}
					initDoctorView();
				}
				dialogUtil.showDialogLoading(false);
				break;
			}
		};
	};
}
