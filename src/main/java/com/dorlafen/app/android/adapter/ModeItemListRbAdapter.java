/*
 * Lists scale templates with a radio button in each row and gives single selection by hand. Every
 * row view's button is collected into rbs. A tap on a row's layout checks that row's button and
 * unchecks all the others. The selection is kept only in the button views and is not stored with
 * the templates.
 */
package com.dorlafen.app.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.obj.ScaleTemplates;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.weinei.R;

import java.util.ArrayList;
import java.util.List;

public class ModeItemListRbAdapter extends BaseAdapter {

	private Context context;
	private List<ScaleTemplates> scaleTemplates = new ArrayList<ScaleTemplates>();
	/**
	 * Reassigned on every getView call. Listeners capture their own button in a local, so
	 * overwriting this field later does not change which button a listener checks.
	 */
	private ViewHolder vh;
	/**
	 * Each row view's button is added once; recycled rows reuse their button, so the list holds
	 * one entry per row view.
	 */
	private List<RadioButton> rbs = new ArrayList<RadioButton>();
	
	public ModeItemListRbAdapter(Context context,
			List<ScaleTemplates> scaleTemplates) {
		super();
		this.context = context;
		this.scaleTemplates = scaleTemplates;
	}

	@Override
	public int getCount() {
		// Unlike the other list adapters, no leading entry is skipped here: every template gets a
		// row.
		return scaleTemplates.size();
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
		vh = null;
		if(convertView == null)
		{
			// The context must be an Activity, or this cast throws on the first inflation.
			convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.patient_my_case_hisoriey_add_initem, null);
			vh = new ViewHolder();
			vh.rl = (RelativeLayout) convertView.findViewById(R.id.mode_item_rl);
			vh.rb1 = (RadioButton) convertView.findViewById(R.id.mode_item_rb);
			vh.tv1 = (TextView) convertView.findViewById(R.id.mode_item_title);
			convertView.setTag(vh);
		}else
		{
			vh = (ViewHolder) convertView.getTag();
		}
		
		if(StringIsNull.isNull(scaleTemplates.get(position).getName()))
		{
			vh.tv1.setText(scaleTemplates.get(position).getName());
		}
		// The contains check compares RadioButton views, so rebinding a recycled row does not add
		// its button a second time.
		if(!rbs.contains(vh.rb1))
		{
			rbs.add(vh.rb1);
		}
		// A final local is needed so the anonymous listener can refer to this row's button.
		final RadioButton rb = vh.rb1;
		vh.rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This gives single selection: the tapped row's button is checked and
				// every other collected button is cleared.
				for(int i = 0 ; i < rbs.size() ; i++)
				{
					if(rbs.get(i) == rb)
					{
						rbs.get(i).setChecked(true);
					}else
					{
						rbs.get(i).setChecked(false);
					}
				}
			}
		});
		
		return convertView;
	}
}
