/*
 * Adapts a list of image URL strings for an AdapterView, one thumbnail per string, reusing an
 * administrator-item layout whose round logo is hidden. Each bind loads the URL at the row's
 * position into the plain image view through CustomImageLoader, with a default logo drawable as
 * placeholder. Tapping that image opens ImageMagnifying with the same URL under the extra "url".
 */
package com.dorlafen.app.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.view.CircleImageView;
import com.dorlafen.app.android.weinei.ImageMagnifying;
import com.dorlafen.app.android.weinei.R;

import java.util.List;

public class CircleTopicListImageAdapter extends BaseAdapter {

	private Context context;
	private List<String> statusFiles;
	
	/**
	 * The context is later cast to Activity to reach its layout inflater, so a context that is not
	 * an Activity fails on the first inflate.
	 */
	public CircleTopicListImageAdapter(Context context,List<String> statusFiles) {
		super();
		this.context=context;
		this.statusFiles = statusFiles;
	}

	@Override
	public int getCount() {
		return statusFiles.size();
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
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.circle_my_circle_setting_administrators_item, null);
			vh = new ViewHolder();
			vh.civ1 = (CircleImageView) convertView.findViewById(R.id.my_circle_setting_logo);
			vh.iv1= (ImageView) convertView.findViewById(R.id.my_circle_setting_imag);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The round image is hidden on every bind, not only on inflate, so a recycled row never
		// shows it.
		vh.civ1.setVisibility(View.GONE);
		CustomImageLoader.getInstance().displayImage(statusFiles.get(position),vh.iv1 ,CustomImageLoader.getListOptions(R.drawable.weinei_defalut_logo));
		vh.iv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(context, ImageMagnifying.class);
				intent.putExtra("url", statusFiles.get(position));
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
