/*
 * Binds a list of ScaleTime answers to a grid, one cell per answer, showing a 1-based row number
 * and the chosen option as a letter. Views are created once and recycled through a ViewHolder kept
 * in the view tag.
 */
package com.dorlafen.app.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.obj.ScaleTime;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.weinei.R;

import java.util.List;

public class DetailedScoreGvAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ScaleTime> scaleTime;
	

	public DetailedScoreGvAdapter(Context context, List<ScaleTime> scaleTime) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.scaleTime = scaleTime;
	}

	@Override
	public int getCount() {
		return scaleTime.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.detailed_score_gridview_item, null);
			vh = new ViewHolder();
			vh.tv1 = (TextView) convertView.findViewById(R.id.ds_gv_item_tv);
			vh.bt1 = (Button) convertView.findViewById(R.id.ds_gv_item_bt);
			convertView.setTag(vh);
		
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The label counts from one, so position 0 shows "1.  ".
		vh.tv1.setText((position + 1) + ".  ");
		// result stays 0, and so shows A, unless StringIsNull.isNull returns true for the result
		// index; in that case the index is parsed, and a non-numeric string throws
		// NumberFormatException.
		int result=0;
		if(StringIsNull.isNull(scaleTime.get(position).getResultIndex())){
			result= Integer.parseInt(scaleTime.get(position).getResultIndex());
		}
		
		// Indices 0 to 9 map to the letters A to J, so 3 gives D; any other value leaves the
		// button text as it already was.
		switch (result) {
		case 0:
			vh.bt1.setText("A");
			break;
		case 1:
			vh.bt1.setText("B");
			break;
		case 2:
			vh.bt1.setText("C");
			break;
		case 3:
			vh.bt1.setText("D");
			break;
		case 4:
			vh.bt1.setText("E");
			break;
		case 5:
			vh.bt1.setText("F");
			break;
		case 6:
			vh.bt1.setText("G");
			break;
		case 7:
			vh.bt1.setText("H");
			break;
		case 8:
			vh.bt1.setText("I");
			break;
		case 9:
			vh.bt1.setText("J");
			break;
		default:
			break;
		}
		return convertView;
	}

}
