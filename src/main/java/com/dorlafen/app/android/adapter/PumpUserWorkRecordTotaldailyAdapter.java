/*
 * Shows pump daily totals, one row per day, with its date and the maximum, minimum, average and
 * total dose in ug. When datas is empty, the rows come from the DailyRecord lists of every
 * PumpDataObj after the first. Otherwise they come from raw strings in datas split by
 * HexChange.getTotalDaily. getCount uses the same datas test as getView, so each row index falls
 * inside the list that getView reads.
 */
package com.dorlafen.app.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlafen.app.android.obj.DailyRecord;
import com.dorlafen.app.android.obj.PumpDataObj;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.HexChange;
import com.dorlafen.app.android.weinei.R;

import java.util.ArrayList;
import java.util.List;

public class PumpUserWorkRecordTotaldailyAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Has no default, unlike pumpDataObjs, and its size() is read by both getCount and getView, so
	 * the constructor must be given a list rather than null.
	 */
	private List<String> datas;
	private List<PumpDataObj> pumpDataObjs = new ArrayList<PumpDataObj>();
	

	public PumpUserWorkRecordTotaldailyAdapter(Context context,
			List<String> datas, List<PumpDataObj> pumpDataObjs) {
		super();
		this.context = context;
		this.datas = datas;
		this.pumpDataObjs = pumpDataObjs;
	}

	/**
	 * Starts at index 1, leaving out the first PumpDataObj; days keep pump order, then list order.
	 */
	private List<DailyRecord> getResulyList() {
		List<DailyRecord> dailyRecords = new ArrayList<DailyRecord>();
		for (int i = 1; i < pumpDataObjs.size(); i++) {
			for (int j = 0; j < pumpDataObjs.get(i).getDailyRecords().size(); j++) {
				dailyRecords.add(pumpDataObjs.get(i).getDailyRecords().get(j));
			}
		}
		return dailyRecords;
	}

	/**
	 * Gives the same number of elements getResulyList returns, which is the row count when datas
	 * is empty.
	 */
	private int getSize() {
		int size = 0;
		for (int i = 1; i < pumpDataObjs.size(); i++) {
			size += pumpDataObjs.get(i).getDailyRecords().size();
		}
		return size;
	}

	@Override
	public int getCount() {
		return datas.size() == 0 ? getSize() : datas.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view == null) {
			view = ((Activity) context).getLayoutInflater().inflate(
					R.layout.pump_user_work_record_totaldaiy_lsitem, null);
			viewHolder = new ViewHolder();
			viewHolder.tv1 = (TextView) view
					.findViewById(R.id.pump_totaldaily_data_tv);
			viewHolder.tv2 = (TextView) view
					.findViewById(R.id.pump_totaldaily_max_tv);
			viewHolder.tv3 = (TextView) view
					.findViewById(R.id.pump_totaldaily_min_tv);
			viewHolder.tv4 = (TextView) view
					.findViewById(R.id.pump_totaldaily_avg_tv);
			viewHolder.tv5 = (TextView) view
					.findViewById(R.id.pump_totaldaily_total_tv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		if (datas.size() == 0) {
			// Built anew for each row, and position indexes this flattened list, so row 0 is the
			// first daily record of the second PumpDataObj.
			List<DailyRecord> dailyRecords=getResulyList();
			// The label puts the record's own month and day before 月 and 日, followed by the fixed
			// suffix.
			viewHolder.tv1.setText(dailyRecords.get(position).getMonth()+"月"+dailyRecords.get(position).getDay()+"日日总纪录");
			viewHolder.tv2.setText(dailyRecords.get(position).getMaximumDose()+"ug");
			viewHolder.tv3.setText(dailyRecords.get(position).getMinimumDose()+"ug");
			viewHolder.tv4.setText(dailyRecords.get(position).getAverageDose()+"ug");
			viewHolder.tv5.setText(dailyRecords.get(position).getTotalDose()+"ug");
		} else {
			// Every raw string is parsed on each call, but only the one at position is shown.
			for (int i = 0; i < datas.size(); i++) {
				List<String> strings = HexChange.getTotalDaily(datas.get(i)
						.toString());
				if (i == position) {
					// Fields 4 and 5 supply the month and day and are used as given, without the
					// conversion applied to the dose fields.
					viewHolder.tv1.setText(strings.get(4).toString() + "月"
							+ strings.get(5).toString() + "日日总纪录");
					// Each dose joins two adjacent fields before HexChange.intToString: pairs 6-7,
					// 8-9, 10-11 and 12-13 give max, min, average and total.
					String max = HexChange.intToString(strings.get(6)
							.toString() + strings.get(7).toString());
					viewHolder.tv2.setText(max + "ug");
					String min = HexChange.intToString(strings.get(8)
							.toString() + strings.get(9).toString());
					viewHolder.tv3.setText(min + "ug");
					String avg = HexChange.intToString(strings.get(10)
							.toString() + strings.get(11).toString());
					viewHolder.tv4.setText(avg + "ug");
					String total = HexChange.intToString(strings.get(12)
							.toString() + strings.get(13).toString());
					viewHolder.tv5.setText(total + "ug");

				}
			}
		}
		return view;
	}

}
