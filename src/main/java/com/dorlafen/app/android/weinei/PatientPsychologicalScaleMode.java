/*
 * Shows a loading dialog, fetches disease scale templates on a background thread and lists them in
 * an expandable list, with one group per disease and its templates as radio-button children. The
 * worker thread stores the parsed list in diseases and posts message 1 or 2 to handler. On the
 * main thread, handler either installs the adapter or hides the list and shows an empty or
 * connection-error image. Tapping a child row records its template id in modeId. The start button
 * passes that id to the measurement screen and closes this one, while the title's right image
 * opens the history screen.
 */
package com.dorlafen.app.android.weinei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Disease;
import com.dorlafen.app.android.obj.ScaleTemplates;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatientPsychologicalScaleMode extends TotalActivity {
	private ExpandableListView patientPsychologisalemodeEls;
	private Button patientPsychologisalemodeStrat;
	/**
	 * Parsed reply: entry 0 carries the request status and entries from index 1 on are the disease
	 * groups shown; the worker thread replaces it before message 1 is posted.
	 */
	private List<Disease> diseases = new ArrayList<Disease>();
	private List<String> modeIds = new ArrayList<String>();
	private DialogUtil dialogUtil;
	/**
	 * Id of the template chosen in the list; null until a row is tapped, and read both by the
	 * start button and when binding rows to restore the checked state.
	 */
	private String modeId;
	private UserSharedPreferences userShare;
	private ImageView psychologisaleModeNull;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_psychological_scale_mode);
		SysOutApplication.getInstance().addActivity(this);
		userShare = UserSharedPreferences.getInstance(this);
		dialogUtil = new DialogUtil(this);
		// The loading dialog stays up until handler processes message 1 or 2, both of which hide
		// it.
		dialogUtil.showDialogLoading(true);
		// initview runs first so the view fields the handler uses are assigned before any reply
		// can arrive.
		initview();
		initData();
		back(false, "心理量表");
	}

	/**
	 * 请求数据
	 */
	public void initData() {
		// The request runs off the main thread, and results reach the views only through the
		// handler. If the request throws, message 2 is sent.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					System.out.println(Constant.DISEASESMODE_URL
							+ Constant.getUserenCodeString(userShare.GetUser_Session_Key())
							+ "___测量模板");
					String result = OkHttp.get(Constant.DISEASESMODE_URL
							+ Constant
									.getUserenCodeString(userShare.GetUser_Session_Key()));
					// A reply that does not contain the text "status" is treated as a failure
					// without being parsed.
					if (result.contains("status")) {
						diseases = JsonData.getDiseaseMode(result);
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

	/**
	 * 初始化控件
	 */
	public void initview() {
		ImageView titleImageRight = (ImageView) findViewById(R.id.title_image_right);
		titleImageRight.setImageResource(R.drawable.time);
		titleImageRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(PatientPsychologicalScaleMode.this,
						PatientPsychologicalScaleHistory.class);
				startActivity(intent);
			}
		});
		patientPsychologisalemodeEls = (ExpandableListView) findViewById(R.id.patient_psychologisalemode_els);
		patientPsychologisalemodeStrat = (Button) findViewById(R.id.patient_psychologisalemode_strat);
		patientPsychologisalemodeStrat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The id is forwarded only when StringIsNull.isNull(modeId) returns true;
				// otherwise a toast asks the user to pick a template. finish() removes this screen
				// so going back skips it.
				if (StringIsNull.isNull(modeId)) {
					Intent intent = new Intent();
					intent.setClass(PatientPsychologicalScaleMode.this,
							PatientMeasurementmatterMatter.class);
					intent.putExtra("modeid", modeId);
					startActivity(intent);
					finish();
				}else{Toast.makeText(PatientPsychologicalScaleMode.this, "请选择模板", 0).show();}
			}
		});
		psychologisaleModeNull=(ImageView) findViewById(R.id.patient_psychologisalemode_null);
	}

	/**
	 * 量表展示Adapter
	 * 
	 * @extends BaseExpandableListAdapter
	 */
	class PatientPsychologicalScaleModeAdapter extends BaseExpandableListAdapter {

		private Context context;
		private LayoutInflater inflater;
		/**
		 * Maps each template id to the radio button currently showing it, so a tap can uncheck the
		 * other visible rows.
		 */
		private Map<String, RadioButton> rbs = new HashMap<String, RadioButton>();

		public PatientPsychologicalScaleModeAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getGroupCount() {
			// Entry 0 is the status record and is left out: a list of 5 entries yields 4 groups,
			// and every lookup below adds 1 to the group position (group 0 reads diseases[1]).
			return diseases.size() - 1;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A disease with no template list reports zero children.
			return diseases.get(groupPosition + 1).getScaleTemplates() != null ? diseases.get(groupPosition + 1).getScaleTemplates().size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return diseases.get(groupPosition + 1);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return diseases.get(groupPosition + 1).getScaleTemplates().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.patient_my_case_histories_select_item, null);
				vh = new ViewHolder();
				vh.view = convertView.findViewById(R.id.my_case_histories_select_list_item_line_color);
				vh.iv1 = (ImageView) convertView.findViewById(R.id.mode_pull_down_iv);
				vh.tv1 = (TextView) convertView.findViewById(R.id.my_case_histories_select_list_item_name);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// The expand arrow is shown only for diseases that have at least one template.
			if (diseases.get(groupPosition + 1).getScaleTemplates() != null && diseases.get(groupPosition + 1)
					.getScaleTemplates().size() > 0) {
				vh.iv1.setVisibility(View.VISIBLE);
			} else {
				vh.iv1.setVisibility(View.GONE);
			}
			vh.tv1.setText(diseases.get(groupPosition + 1).getCn_name());
			// The side stripe colour cycles through four colours by position, e.g. group 5 gives 5
			// % 4 = 1, red.
			switch (groupPosition % 4) {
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

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.patient_my_case_hisoriey_add_initem, null);
				vh = new ViewHolder();
				vh.rl = (RelativeLayout) convertView.findViewById(R.id.mode_item_rl);
				vh.rb1 = (RadioButton) convertView.findViewById(R.id.mode_item_rb);
				vh.tv1 = (TextView) convertView.findViewById(R.id.mode_item_title);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			if (diseases.get(groupPosition + 1).getScaleTemplates() != null) {
				if (StringIsNull.isNull(diseases
						.get(groupPosition + 1).getScaleTemplates().get(childPosition)
						.getName())) {
					vh.tv1.setText(diseases.get(groupPosition + 1)
							.getScaleTemplates().get(childPosition).getName());
				}
				String id = diseases.get(groupPosition + 1).getScaleTemplates().get(childPosition).getId();
				// A recycled row brings its old radio button, so the button is first detached from
				// whatever id it showed before, keeping each button mapped to one id.
				rbs.values().remove(vh.rb1);
				rbs.put(id, vh.rb1);
				// The checked state is recomputed from modeId on every bind so a recycled button
				// does not carry a stale check into another row.
				vh.rb1.setChecked(modeId != null && modeId.equals(id));
			}
			vh.rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// With several buttons tracked, the one whose key matches this row's template
					// id is checked and modeId is set, and all others are unchecked. With a single
					// tracked button, it is checked and modeId is set only if it was not already
					// checked.
					if (rbs.size() > 1) {
						for (String key : rbs.keySet()) {
							if (key == diseases.get(groupPosition + 1)
									.getScaleTemplates().get(childPosition).getId()) {
								rbs.get(key).setChecked(true);
								modeId = diseases.get(groupPosition + 1).getScaleTemplates().get(childPosition).getId();
							} else {
								rbs.get(key).setChecked(false);
							}
						}
					} else if (rbs.size() == 1) {
						if (rbs.get(diseases.get(groupPosition + 1).getScaleTemplates().get(0).getId()).isChecked()
								) {
						} else {
							rbs.get(diseases.get(groupPosition + 1).getScaleTemplates().get(0).getId()).setChecked(true);
							modeId = diseases.get(groupPosition + 1).getScaleTemplates().get(0).getId();
						}
					}
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Handler事件
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Status code "20000" with more than one entry means templates exist. When only
				// the status entry is present, the list and start button are hidden and the empty
				// image is shown.
				if ("20000".equals(diseases.get(0).getStatus().getCode())) {
					if (diseases.size() > 1) {
						patientPsychologisalemodeEls.setAdapter(new PatientPsychologicalScaleModeAdapter(PatientPsychologicalScaleMode.this));
					} else {
						patientPsychologisalemodeStrat.setVisibility(View.GONE);
						patientPsychologisalemodeEls.setVisibility(View.GONE);
						psychologisaleModeNull.setVisibility(View.VISIBLE);
					}
				} else {
					// For another code, the server message is toasted when StringIsNull.isNull
					// returns true for it; otherwise the reply is handled as a failure by posting
					// message 2.
					if (StringIsNull.isNull(diseases.get(0).getStatus()
							.getMessage())) {
						patientPsychologisalemodeStrat.setVisibility(View.GONE);
						patientPsychologisalemodeEls.setVisibility(View.GONE);
						Toast.makeText(PatientPsychologicalScaleMode.this,
								diseases.get(0).getStatus().getMessage(), 0)
								.show();
					} else {
						handler.sendEmptyMessage(2);
					}
				}
				dialogUtil.showDialogLoading(false);
				break;
			case 2:
				patientPsychologisalemodeStrat.setVisibility(View.GONE);
				patientPsychologisalemodeEls.setVisibility(View.GONE);
				psychologisaleModeNull.setVisibility(View.VISIBLE);
				// Failure reuses the empty-state image view but swaps in the connection-error
				// picture.
				psychologisaleModeNull.setImageResource(R.drawable.connect_error);
				dialogUtil.showDialogLoading(false);
				break;
			}
		}
	};

}
