/*
 * Shows each drug of a treatment plan as one text row built from the drug's name, dose and unit,
 * reusing each row's TextView through a ViewHolder tag.
 */
package com.dorlafen.app.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.obj.Drugs;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.weinei.R;

import java.util.List;

/**
 * 治疗方案 服药 文本 列表 适配器
 * 
 *
 */
public class TretmentDrusTextItemAdapter extends BaseAdapter {

	private List<Drugs> drus;
	private Context context;

	public TretmentDrusTextItemAdapter(Context context, List<Drugs> drus) {
		this.context = context;
		this.drus = drus;
	}

	@Override
	public int getCount() {
		// One row per element, so the list must be non-null.
		return drus.size();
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

		if (convertView == null) {
			// The context is cast to Activity to get its inflater, so the adapter must be built
			// with an Activity.
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.tretmentdrus_text_view_item, null);
			ViewHolder vh = new ViewHolder();

			vh.tv1 = (TextView) convertView
					.findViewById(R.id.treatment_text_item_content_tv);

			convertView.setTag(vh);
		}
		ViewHolder vhtag = (ViewHolder) convertView.getTag();

		if (StringIsNull.isNull(drus.get(position).getName())) {
			// Puts two spaces before the dose and none between dose and unit. For example, name A,
			// dose 5 and unit mg give "A  5mg".
			vhtag.tv1.setText(drus.get(position).getName() + "  "
					+ drus.get(position).getDose()
					+ drus.get(position).getUnit());
		} else {
			// Clears the text so that a recycled row does not show the previous drug.
			vhtag.tv1.setText("");
		}

		return convertView;
	}
}
