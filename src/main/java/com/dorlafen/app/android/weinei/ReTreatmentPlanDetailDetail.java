/*
 * Shows the template names of one treatment group and opens a case history when a row is tapped.
 * The names and their case history ids arrive as parallel lists in the intent. onCreate reads both
 * lists and the patient id before initView attaches the adapter, whose count needs names to be
 * non-null. Each row's click handler looks up the id at the same position, then either starts
 * PatientMyCaseHistoriesDetails or shows a toast.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.obj.ViewHolder;

import java.util.List;

/**
 * 诊计划的二级内容ListView
 */
public class ReTreatmentPlanDetailDetail extends TotalActivity {
	/**
	 * Parallel lists: entry k of each describes the same template, so an id looked up by row
	 * position matches the name shown in that row.
	 */
	private List<String> names, caseHistoryIds;
	private String patientId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_re_treatment_plan_detail_detail);
		names = getIntent().getStringArrayListExtra("treat_templates_name");
		caseHistoryIds = getIntent().getStringArrayListExtra("case_history_id");
		patientId = getIntent().getStringExtra("patientid");
		back(false, "治疗方案详情");
		initView();
	}

	private void initView() {
		MyListItemAdapter adapter = new MyListItemAdapter();
		ListView list = (ListView) findViewById(R.id.retreatmentplandetaildetail_list);
		list.setAdapter(adapter);
	}

	class MyListItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return names.size();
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
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.retreatmentplan_detail_item_item, null);
				vh.view = convertView
						.findViewById(R.id.retreatment_plan_item_item_v1);
				vh.rl = (RelativeLayout) convertView
						.findViewById(R.id.retreatment_plan_item_item_rl);
				vh.tv1 = (TextView) convertView
						.findViewById(R.id.retreatment_plan_item_item_tv1);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv1.setText(names.get(position));
			// The listener is bound on every call, so the captured position matches the row a
			// recycled view is currently showing.
			vh.rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ReTreatmentPlanDetailDetail.this,
							PatientMyCaseHistoriesDetails.class);
					intent.putExtra("id", caseHistoryIds.get(position));
					intent.putExtra("patientid", patientId);
					intent.putExtra("mark", "doctor");
					// The activity starts only when StringIsNull.isNull returns true for this id.
					// Otherwise a toast with duration 0 (Toast.LENGTH_SHORT) is shown, and the
					// prepared intent goes unused.
					if (StringIsNull.isNull(caseHistoryIds.get(position))) {
						startActivity(intent);
					} else {
						Toast.makeText(ReTreatmentPlanDetailDetail.this,
								"暂无检查项目", 0).show();
					}
				}
			});
			// The colour is picked by position % 4, e.g. position 7 gives 3 and the orangered
			// colour.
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
			default:
				break;
			}
			return convertView;
		}

	}
}
