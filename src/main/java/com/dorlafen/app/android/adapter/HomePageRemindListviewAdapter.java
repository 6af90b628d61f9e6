/*
 * Shows reminder rows built from notices on a home page, skipping the list's first entry so that
 * row n displays notices[n+1]. At most four rows appear. Each bound row gets a colored bar picked
 * by position, the notice content, the time of day and the bracketed category. Tapping any row
 * opens MyRemind.
 */
package com.dorlafen.app.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.obj.Notice;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.weinei.MyRemind;
import com.dorlafen.app.android.weinei.R;

import java.util.List;

public class HomePageRemindListviewAdapter extends BaseAdapter{
	
	private List<Notice> notices;
	private Activity activity;
	
	public HomePageRemindListviewAdapter(Activity activity, List<Notice> notices) {
		super();
		this.activity = activity;
		this.notices = notices;
	}

	@Override
	public int getCount() {
		// Caps the rows at four and drops entry 0. For example, 7 notices give 4 rows, 5 give 4 (5
		// - 1) and 3 give 2, so position + 1 in getView always stays inside the list.
		return notices.size() > 5 ? 4 : notices.size() - 1;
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
			// Inflated without a parent. The holder is stored as the tag, so a recycled row skips
			// the findViewById lookups.
			convertView = activity.getLayoutInflater().inflate(R.layout.home_page_remind_lv_item, null);
			vh = new ViewHolder();
			vh.rl = (RelativeLayout) convertView.findViewById(R.id.hoem_page_remind_item_rl);
			vh.view = convertView.findViewById(R.id.hoem_page_remind_item_line_color);
			vh.view2 = convertView.findViewById(R.id.line);
			vh.tv1 = (TextView) convertView.findViewById(R.id.hoem_page_remind_item_content);
			vh.tv2 = (TextView) convertView.findViewById(R.id.hoem_page_remind_item_data);
			vh.tv3 = (TextView) convertView.findViewById(R.id.remind_type);
			convertView.setTag(vh);
		}else
		{
			vh = (ViewHolder) convertView.getTag();
		}
		
		// Row 3 is the last row that can exist, so its divider is hidden. The VISIBLE branch is
		// needed because a recycled view may come from row 3 with the divider still gone.
		if(position == 3)
		{
			vh.view2.setVisibility(View.GONE);
		}else
		{
			vh.view2.setVisibility(View.VISIBLE);
		}
		
		// Colors cycle every four rows, so row 2 gets darkorchid. The default case is never
		// reached because positions are non-negative.
		switch(position%4)
		  {
		  case 0:vh.view.setBackgroundResource(R.color.olivedrab);break;
		  case 1:vh.view.setBackgroundResource(R.color.red);break;
		  case 2:vh.view.setBackgroundResource(R.color.darkorchid);break;
		  case 3:vh.view.setBackgroundResource(R.color.orangered);break;
		  default:break;
		  }
		
		
		
		// Each field is written only when StringIsNull.isNull returns true. Otherwise the field
		// is cleared so a recycled row shows nothing from its previous item.
		if(StringIsNull.isNull(notices.get(position + 1).getContent()))
		{
			vh.tv1.setText(notices.get(position + 1).getContent());
		}else
		{
			vh.tv1.setText("");
		}
		if(StringIsNull.isNull(notices.get(position + 1).getTime()))
		{
			// show only the part after the date; a bare midnight time is left empty
			String str = notices.get(position+1).getTime();
			// Keeps the text after the first space. For a value of a date, a space and 08:30:00,
			// this yields "08:30:00". With no space, indexOf returns -1 and the substring starts
			// at 0, so the whole string is kept.
			int last = str.indexOf(" ");
			String time = notices.get(position+1).getTime().substring(last + 1, notices.get(position+1).getTime().length());
			if("00:00:00".equals(time))
			{
				vh.tv2.setText("");
			}else
			{
				vh.tv2.setText(time);
			}
		}else
		{
			vh.tv2.setText("");
		}
		
		if(StringIsNull.isNull(notices.get(position+1).getCategory()))
		{
			vh.tv3.setText(
					"【" + notices.get(position+1).getCategory() + "】");
		}else
		{
			vh.tv3.setText("");
		}
		
		// Every row opens the same screen and passes no data about which notice was tapped.
		vh.rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity ,MyRemind.class);
				activity.startActivity(intent);
			}
		});
		
		return convertView;
	}
}
