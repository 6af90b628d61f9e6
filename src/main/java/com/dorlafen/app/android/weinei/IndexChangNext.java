/*
 * Shows the inspection items under one abnormal indicator. onCreate reads the indicator id and
 * title from the intent. initData fetches the details on a worker thread, parses them into the
 * shared index field and posts message 1 or 2 to the handler. When the status code is 20000 and
 * more than one detail came back, the handler attaches IndexChangeAdapter to the list. Tapping a
 * row fills the datas and yResult lists through getData and getYResult and passes them, with a
 * title, to a chart screen.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Index;
import com.dorlafen.app.android.obj.IndexDetails;
import com.dorlafen.app.android.obj.InspectResultStorages;
import com.dorlafen.app.android.obj.Items;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 指标异常下级列表页面
 */
public class IndexChangNext extends TotalActivity {

	private ListView indexChengeList;
	
	private UserSharedPreferences userSP;
	
	private Index index = new Index();
	
	/**
	 * datas and yResult are reused across taps. Each tap clears them, and getData and getYResult
	 * append into these same lists and return them, so the ArrayList casts on the intent extras
	 * hold.
	 */
	private List<String> datas = new ArrayList<>();
	
	private List<String> yResult = new ArrayList<>();
	
	private String id,name,patientId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_chang_next);
		Intent intent= getIntent();
		name = intent.getStringExtra("name");
		id = intent.getStringExtra("id");
		userSP = UserSharedPreferences.getInstance(this);
		// Only identity 2 expects a patient id in the intent, and initData adds it to the query
		// for that same identity.
		if(userSP.GetIdentity() == 2){
			patientId = getIntent().getStringExtra("patientid");
		}
		SysOutApplication.getInstance().addActivity(this);
		back(false, name);
		initData();
	}

	/**
	 * 获取指标异常的数据
	 */
	private void initData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = "";
					if(userSP.GetIdentity() == 2){
						// Placeholders are filled by plain text replacement. ":patient_id"
						// contains no ":id", so replacing ":id" first leaves it intact for the
						// second replace.
						String url = Constant.INDEXDETAIL_URL+"patient_id=:patient_id"+Constant.getUserenCodeString(userSP.GetUser_Session_Key());
						System.out.println(id+"___"+patientId);
						result = OkHttp.get(url.replace(":id", id).replace(":patient_id", patientId));
						System.out.println(url.replace(":id", id).replace(":patient_id", patientId));
					}else{
						String url = Constant.INDEXDETAIL_URL+Constant.getUserenCodeString(userSP.GetUser_Session_Key());
						result = OkHttp.get(url.replace(":id", id));
						System.out.println(url.replace(":id", id)+"___url");
					}
					// A reply without the text "status" is treated as a network failure, the same
					// as an IOException.
					if (result.contains("status")) {
						index = JsonData.getIndex1(result);
						handler.sendEmptyMessage(1);
					}else {
						handler.sendEmptyMessage(2);
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A null parse result is routed to the message-2 toast by posting that message to
				// this same handler.
				if (index!=null) {
					if (index.getResultStatus().getCode().equals("20000")) {
						// With zero or one detail the list is not shown and a toast appears
						// instead; only two or more details build the adapter.
						if(index.getIndexDetails().size()>1){
							initView();
						}else{
							Toast.makeText(IndexChangNext.this, "暂无指标项", Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(IndexChangNext.this, index.getResultStatus().getMessage(), Toast.LENGTH_SHORT).show();
					}
				}else {
					handler.sendEmptyMessage(2);
				}
				break;
			case 2:
				Toast.makeText(IndexChangNext.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		indexChengeList = (ListView) findViewById(R.id.index_chenge_list);
		indexChengeList.setAdapter(new IndexChangeAdapter());
	}
	
	/**
	 * 指标异常列表适配器
	 */
	public class IndexChangeAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count is the number of result storages in the first item of the first
			// detail.
			return index.getIndexDetails().get(0).getItems().get(0).getInspectResultStorages().size();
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
			// Rows are recycled: a row is inflated only when there is no convertView, and its
			// child views are cached in a ViewHolder tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.patient_my_case_histories_select_item, null);
				vh = new ViewHolder();
				vh.rl = (RelativeLayout) convertView.findViewById(R.id.my_case_histories_list_item_rl);
				vh.view = convertView.findViewById(R.id.my_case_histories_select_list_item_line_color);
				vh.tv1 = (TextView) convertView.findViewById(R.id.my_case_histories_select_list_item_name);
				convertView.setTag(vh);
			}else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Labels and click targets are set only when exactly one detail exists. A position
			// below the storage count of item [position] gets a statistics row that opens
			// FSHAndFHChangeStatistics. Any other position gets a line-chart row that opens
			// LHFSHLineChart, indexed by position minus the storage count of detail [position]'s
			// first item; with a count of 3, position 4 reads storage 1.
			if(index.getIndexDetails().size() == 1){
				if(position < index.getIndexDetails().get(0).getItems().get(position).getInspectResultStorages().size()){
					vh.tv1.setText(index.getIndexDetails().get(0).getItems().get(position).getInspectResultStorages().get(position).getInspectItemWithSequence().getInspectItem().getCnName()+"统计表");
					vh.rl.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							datas.clear();
							yResult.clear();
							datas = getData(position);
							yResult= getYResult(position);
							Intent intent = new Intent();
							intent.setClass(IndexChangNext.this, FSHAndFHChangeStatistics.class);
							intent.putStringArrayListExtra("datas", (ArrayList<String>) datas);
							intent.putStringArrayListExtra("yresult", (ArrayList<String>) yResult);
							intent.putExtra("title", index.getIndexDetails().get(0).getItems().get(position).getInspectResultStorages().get(position).getInspectItemWithSequence().getInspectItem().getCnName());
							startActivity(intent);
						}
					});
				}else {
					vh.tv1.setText(index.getIndexDetails().get(position).getItems().get(0).getInspectResultStorages().get(position-index.getIndexDetails().get(position).getItems().get(0).getInspectResultStorages().size()).getInspectItemWithSequence().getInspectItem().getCnName()+"折线图");
					vh.rl.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							datas.clear();
							yResult.clear();
							datas = getData(position-index.getIndexDetails().get(position).getItems().get(0).getInspectResultStorages().size());
							yResult = getYResult(position-index.getIndexDetails().get(position).getItems().get(0).getInspectResultStorages().size());
							Intent intent = new Intent();
							intent.setClass(IndexChangNext.this, LHFSHLineChart.class);
							intent.putStringArrayListExtra("datas", (ArrayList<String>) datas);
							intent.putStringArrayListExtra("yresult", (ArrayList<String>) yResult);
							intent.putExtra("title", index.getIndexDetails().get(position).getItems().get(0).getInspectResultStorages().get(position-index.getIndexDetails().get(position).getItems().get(0).getInspectResultStorages().size()).getInspectItemWithSequence().getInspectItem().getCnName());
							startActivity(intent);
						}
					});
				}
			}
			// The colour strip cycles through four colours by position: position 5 gives 5 % 4 =
			// 1, which is red.
			switch (position%4) {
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
			}
			return convertView;
		}
		
	}
	
	/**
	 * 获取数据
	 * @param position
	 */
	private List<String> getData(int position){
		// One value is taken per detail i. With a single detail, i picks the item and position
		// picks the storage. With several details, the first item of each detail is used, and any
		// detail whose storage list is not longer than position is skipped. Example: storage sizes
		// 5, 2, 5 at position 3 collect from details 0 and 2.
		for (int i = 0; i < index.getIndexDetails().size(); i++) {
			if(index.getIndexDetails().size() == 1){
				if(position < index.getIndexDetails().get(0).getItems().get(position).getInspectResultStorages().size()){
					datas.add(index.getIndexDetails().get(0).getItems().get(i).getInspectResultStorages().get(position).getData());
				}
			}else {
				if(position < index.getIndexDetails().get(i).getItems().get(0).getInspectResultStorages().size()){
					datas.add(index.getIndexDetails().get(i).getItems().get(0).getInspectResultStorages().get(position).getData());
				}
			}
		}
		return datas;
	}
	
	/**
	 * 获取y轴数据
	 * @param position
	 */
	private List<String> getYResult(int position){
		// Walks the details exactly like getData but collects each storage's content instead of
		// its data, so the two lists line up entry for entry.
		for (int i = 0; i < index.getIndexDetails().size(); i++) {
			if(index.getIndexDetails().size() == 1){
				if(position < index.getIndexDetails().get(0).getItems().get(position).getInspectResultStorages().size()){
					yResult.add(index.getIndexDetails().get(0).getItems().get(i).getInspectResultStorages().get(position).getContent());
				}
			}else {
				if(position < index.getIndexDetails().get(i).getItems().get(0).getInspectResultStorages().size()){
					yResult.add(index.getIndexDetails().get(i).getItems().get(0).getInspectResultStorages().get(position).getContent());
				}
			}
		}
		return yResult;
	}
	
}
