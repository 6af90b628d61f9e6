/*
 * Shows pump alarm records as rows of time, code and reason. The source is chosen by whether datas
 * is empty. With datas empty, the alarm records of every PumpDataObj after the first are flattened
 * into one list. Otherwise each string in datas is a raw record that HexChange.getAlarmRecord
 * splits into fields. getCount and getView both branch on datas.size(), so the row count matches
 * the list that getView indexes.
 */
package com.dorlafen.app.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlafen.app.android.obj.AlarmRecord;
import com.dorlafen.app.android.obj.PumpDataObj;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.HexChange;
import com.dorlafen.app.android.weinei.R;

import java.util.ArrayList;
import java.util.List;

public class PumpUserWorkRecordCallpoliceAdapter extends BaseAdapter {
	private Context context;
	private List<String> datas = new ArrayList<String>();
	private List<PumpDataObj> pumpDataObjs = new ArrayList<PumpDataObj>();
	/**
	 * Reassigned with a freshly built flattened list on every getView call in the empty-datas
	 * branch.
	 */
	private List<AlarmRecord> alarmRecords;

	public PumpUserWorkRecordCallpoliceAdapter(Context context,
			List<String> datas, List<PumpDataObj> pumpDataObjs) {
		super();
		this.context = context;
		this.datas = datas;
		this.pumpDataObjs = pumpDataObjs;
	}

	/**
	 * Starts at index 1, so the first PumpDataObj's alarms are not shown; records keep pump order,
	 * then list order. Example: pumps with 2, 3 and 1 alarms give four rows, and row 0 is the
	 * second pump's first alarm.
	 */
	private List<AlarmRecord> getResulyList() {
		List<AlarmRecord> alarmRecords = new ArrayList<AlarmRecord>();
		for (int i = 1; i < pumpDataObjs.size(); i++) {
			for (int j = 0; j < pumpDataObjs.get(i).getAlarmRecords().size(); j++) {
				alarmRecords.add(pumpDataObjs.get(i).getAlarmRecords().get(j));
			}
		}
		return alarmRecords;
	}

	/**
	 * Counts the same elements getResulyList collects, without building the list, so getCount
	 * agrees with the flattened indexes.
	 */
	private int getSize() {
		int size = 0;
		for (int i = 1; i < pumpDataObjs.size(); i++) {
			size += pumpDataObjs.get(i).getAlarmRecords().size();
		}
		return size;
	}

	@Override
	public int getCount() {
		// The count is chosen by datas, the same way getView chooses its branch.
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
					R.layout.pump_user_work_record_callpolice_lsitem, null);
			viewHolder = new ViewHolder();
			viewHolder.tv1 = (TextView) view
					.findViewById(R.id.pump_alarm_record_time);
			viewHolder.tv2 = (TextView) view
					.findViewById(R.id.pump_alarm_record_code);
			viewHolder.tv3 = (TextView) view
					.findViewById(R.id.pump_alarm_record_reason);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		if (datas.size() == 0) {
			// The whole list is rebuilt for each row, so binding n rows makes n full passes over
			// all pumps.
			alarmRecords = getResulyList();
			String time=alarmRecords.get(position).getHour()+":"+alarmRecords.get(position).getMinute()+
					" "+alarmRecords.get(position).getMonth()+"/"+alarmRecords.get(position).getDay();
			viewHolder.tv1.setText(time);
			viewHolder.tv2.setText(alarmRecords.get(position).getCode());
			viewHolder.tv3.setText(alarmRecords.get(position).getReason());
		} else {
			// Every entry in datas is parsed, but only the one at position is written to the row.
			for (int i = 0; i < datas.size(); i++) {
				List<String> strings = HexChange.getAlarmRecord(datas.get(i)
						.toString());
				if (i == position) {
					String mintue=HexChange.intToString(strings.get(7).toString());
					// Pads a one-digit minute, so "5" becomes "05" and the time reads like 9:05.
					if(mintue.length()!=2){
						mintue="0"+mintue;
					}
					// Shows hour:minute month/day from fields 6, 7, 4 and 5 of the split record;
					// field 8 is the alarm code.
					viewHolder.tv1.setText(HexChange.intToString(strings.get(6)
							.toString())+":"+mintue+" "+strings.get(4).toString()+"/"+strings.get(5).toString());
					viewHolder.tv2.setText(strings.get(8).toString());
					// Only codes "01", "02" and "03" set tv3. Any other code leaves it empty.
					viewHolder.tv3.setText("");
					if(strings.get(8).toString().equals("01")){
						viewHolder.tv3.setText("阻塞");
					}
					if(strings.get(8).toString().equals("02")){
						viewHolder.tv3.setText("电尽");
					}
					if(strings.get(8).toString().equals("03")){
						viewHolder.tv3.setText("药尽");
					}
					
				}
			}
		}
		return view;
	}

}
