package com.dorlafen.app.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlafen.app.android.obj.IndexChangeObj;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.weinei.IndexChangeTemp;
import com.dorlafen.app.android.weinei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists index-change entries by name, skipping the list's first entry, with a colored bar that
 * cycles every four rows. Tapping a row opens IndexChangeTemp with the patient id, the mark, and
 * the tapped entry's name and id. The two-argument constructor leaves patientId and mark null, so
 * those extras are then sent as null.
 */
public class IndexChangeAdapter extends BaseAdapter {
	
	private List<IndexChangeObj> indexChanges = new ArrayList<IndexChangeObj>();
	private Activity activity;
	private String patientId;
	private String mark;
	
	public IndexChangeAdapter(Activity activity, List<IndexChangeObj> indexChanges) {
		super();
		this.activity = activity;
		this.indexChanges = indexChanges;
	}
	
	public IndexChangeAdapter(Activity activity, List<IndexChangeObj> indexChanges,
			String patientId,String mark) {
		super();
		this.activity = activity;
		this.indexChanges = indexChanges;
		this.patientId = patientId;
		this.mark = mark;
	}

	@Override
	public int getCount() {
		// Entry 0 is never shown. For example, 5 entries give 4 rows, and row r reads entry r + 1.
		return indexChanges.size() - 1;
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
		ViewHolder vh;
		if(convertView == null)
		{
			convertView = activity.getLayoutInflater().inflate(R.layout.patient_my_case_histories_select_item, null);
			vh = new ViewHolder();
			vh.rl = (RelativeLayout) convertView.findViewById(R.id.my_case_histories_list_item_rl);
			vh.view = convertView.findViewById(R.id.my_case_histories_select_list_item_line_color);
			vh.tv1 = (TextView) convertView.findViewById(R.id.my_case_histories_select_list_item_name);
			convertView.setTag(vh);
		}else
		{
			vh = (ViewHolder) convertView.getTag();
		}
		
		switch(position%4)
		  {
		  case 0:vh.view.setBackgroundResource(R.color.olivedrab);break;
		  case 1:vh.view.setBackgroundResource(R.color.red);break;
		  case 2:vh.view.setBackgroundResource(R.color.darkorchid);break;
		  case 3:vh.view.setBackgroundResource(R.color.orangered);break;
		  default:break;
		  }
		
		// The name is written on every bind, so a recycled row never keeps the previous entry's
		// text.
		vh.tv1.setText(indexChanges.get(position + 1).getName());
		
		
		// The listener is replaced on each bind and captures the final position. A recycled row
		// therefore opens the entry it currently shows.
		vh.rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(activity, IndexChangeTemp.class);
				intent.putExtra("patientid", patientId);
				intent.putExtra("mark", mark);
				intent.putExtra("name", indexChanges.get(position + 1).getName());
				intent.putExtra("id", indexChanges.get(position + 1).getId());
				activity.startActivity(intent);
			}
		});
		
		
		
		return convertView;
	}
}
