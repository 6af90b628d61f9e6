/*
 * Shows pump infusion records as rows of time and dose, taken either from the PumpDataObj list or
 * from raw strings in datas, depending on whether datas is empty. With no raw strings, every
 * infusion record of the pumps after the first is collected and tagged with a month-day cut from
 * its pump's date. With raw strings, HexChange.getInfusionRecord splits each one into fields, and
 * the row shows hour:minute and a dose in micrograms.
 */
package com.dorlafen.app.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlafen.app.android.obj.InfusionRecord;
import com.dorlafen.app.android.obj.PumpDataObj;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.HexChange;
import com.dorlafen.app.android.weinei.R;

import java.util.ArrayList;
import java.util.List;

public class PumpUserWorkRecordLnfusionAdapter extends BaseAdapter {
	private Context context;
	private List<String> datas = new ArrayList<String>();
	private List<PumpDataObj> pumpDataObjs = new ArrayList<PumpDataObj>();
	private List<InfusionRecord> infusionRecords;

	public PumpUserWorkRecordLnfusionAdapter(Context context,
			List<String> datas, List<PumpDataObj> pumpDataObjs) {
		super();
		this.context = context;
		this.datas = datas;
		this.pumpDataObjs = pumpDataObjs;
	}

	private List<InfusionRecord> getResulyList() {
		List<InfusionRecord> infusionRecords = new ArrayList<InfusionRecord>();
		for (int i = 1; i < pumpDataObjs.size(); i++) {
			for (int j = 0; j < pumpDataObjs.get(i).getInfusionRecords().size(); j++) {
				InfusionRecord infusionRecord = pumpDataObjs.get(i).getInfusionRecords().get(j);
				// Writes into the record objects held by pumpDataObjs, so the shared objects
				// themselves get the date. The pump date must be at least 10 characters long, and
				// characters 5 through 9 are kept.
				infusionRecord.setDate(pumpDataObjs.get(i).getDate().substring(5, 10));
				infusionRecords.add(infusionRecord);
			}
		}
		return infusionRecords;
	}

	/**
	 * Skips the first PumpDataObj just as getResulyList does, so the count and the indexes agree.
	 */
	private int getSize() {
		int size = 0;
		for (int i = 1; i < pumpDataObjs.size(); i++) {
			size += pumpDataObjs.get(i).getInfusionRecords().size();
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
					R.layout.pump_user_work_record_infusion_lsitem, null);
			viewHolder = new ViewHolder();
			viewHolder.tv1 = (TextView) view
					.findViewById(R.id.pump_record_infusion_record_time);
			viewHolder.tv2 = (TextView) view
					.findViewById(R.id.pump_record_infusion_record_dose);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		if (datas.size() == 0) {
			// Rebuilt on every bind, which also sets each record's date again.
			infusionRecords = getResulyList();
			
			viewHolder.tv1.setText(infusionRecords.get(position).getDate()+" "+infusionRecords.get(position).getHour()
					+ ":" +infusionRecords.get(position).getMinute());
			viewHolder.tv2.setText(infusionRecords.get(position).getDose());
		} else {
			// Each raw string is split, but only the one at position fills the row.
			for (int i = 0; i < datas.size(); i++) {
				List<String> strings = HexChange.getInfusionRecord(datas.get(i)
						.toString());
				if (i == position) {
					String mintue=HexChange.intToString(strings.get(5).toString());
					if(mintue.length()!=2){
						mintue="0"+mintue;
					}
					viewHolder.tv1
							.setText(HexChange.intToString(strings.get(4)
									.toString()) + ":" + mintue);
					// Fields 6 and 7 are joined before conversion, so the dose comes from both
					// parts taken together rather than from each part alone.
					String temp =HexChange.intToString(strings.get(6)
							.toString()+strings.get(7).toString());
					viewHolder.tv2.setText(temp + "\u03bcg");
				}
			}
		}
		return view;
	}

}
