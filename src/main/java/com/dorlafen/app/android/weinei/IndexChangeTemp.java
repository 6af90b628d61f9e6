/*
 * Shows one indicator group as a list of per-item change tables plus a header row that opens a
 * line chart. onCreate reads the extras and calls loadIndexItems, which fetches the group detail
 * on a worker thread into indexItems and posts message 3. The main-thread handler checks the
 * status held in element 0 and calls initView, which binds the inner adapter and wires the chart
 * row. loadIndexDetails instead fills index and posts message 1, and getDate and getYResult
 * flatten index into date and value lists. In "doctor" mode, patientid and mark go with each
 * intent started here.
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
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Index;
import com.dorlafen.app.android.obj.IndexItems;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IndexChangeTemp extends TotalActivity {
	
	/**
	 * Filled by loadIndexDetails; it starts as a new Index rather than null.
	 */
	private Index index=new Index();
	
	/**
	 * Append-only buffers: getDate and getYResult add to them on every call without clearing, so
	 * calling either twice lists each entry twice.
	 */
	private List<String> datas=new ArrayList<>();
	private List<String> yResult=new ArrayList<>();

	/**
	 * Element 0 carries the result status and the later elements are the items shown as rows.
	 */
	private List<IndexItems> indexItems=new ArrayList<>();

	private UserSharedPreferences userSP;
	
	/**
	 * Only "doctor" adds patient_id to the detail request and patientid and mark to the intents
	 * this screen starts.
	 */
	private String mark;
	
	private String patientId;
	
	private String id;
	 
	private String title;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.index_change_temp);
		
		userSP=UserSharedPreferences.getInstance(this);
		
		title=getIntent().getStringExtra("name");
		
		mark=getIntent().getStringExtra("mark");
		
		if ("doctor".equals(mark)) {
			
			patientId=getIntent().getStringExtra("patientid");
			
		}
		        
		id=getIntent().getStringExtra("id");
		
		loadIndexItems();
		
		back(false, title);
		
	}
	
	/**
	 * Code 1 handles index (filled by loadIndexDetails), code 3 handles indexItems (filled by
	 * loadIndexItems), and code 2 shows the network-error toast. Both 1 and 3 end in initView,
	 * which builds its rows from indexItems.
	 */
	Handler handler=new Handler(){
		
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				
				// A status code other than "20000" shows the server's message, and a detail list
				// of size 1 or less counts as empty.
				if (index!=null) {
					
					if (index.getResultStatus().getCode().equals("20000")) {
						
						if (index.getIndexDetails().size()>1) {
							
							initView();
							
						}else {
							
							Toast.makeText(IndexChangeTemp.this, "暂无指标项", Toast.LENGTH_SHORT).show();
							
						}
						
					}else {
						
						Toast.makeText(IndexChangeTemp.this, 
								index.getResultStatus().getMessage(), Toast.LENGTH_SHORT).show();
						
					}
					
				}else {
					
					handler.sendEmptyMessage(2);
					
				}
			
				break;
				
			case 3:
				if (indexItems!=null) {
					
					// Same checks as message 1, but run against indexItems, whose element 0 holds
					// the status.
					if (indexItems.get(0).getResultStatus().getCode().equals("20000")) {
						
						if (indexItems.size()>1) {
							
							initView();
							
						}else {
							
							Toast.makeText(IndexChangeTemp.this, "暂无指标项", Toast.LENGTH_SHORT).show();
							
						}
						
					}else {
						
						Toast.makeText(IndexChangeTemp.this, 
								indexItems.get(0).getResultStatus().getMessage(), Toast.LENGTH_SHORT).show();
						
					}
					
				}else {
					
					handler.sendEmptyMessage(2);
					
				}
				
				break;

			case 2:
				
				Toast.makeText(IndexChangeTemp.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
				
				break;
			}
			
		};
		
	};

	private void loadIndexItems() {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				String url =null;
				
				String result=null;
				
				try {
					
					// The group detail URL takes only the id in both modes; patientId is just
					// printed here.
					url=Constant.GROUPDETAIL_URL+Constant.getUserenCodeString(userSP.GetUser_Session_Key());
					
					System.out.println(id+"___"+patientId);
					
					result=OkHttp.get(url.replace(":id", id));
					
					if (result.contains("status")) {
						
						indexItems=JsonData.getIndexItems(result);
						
						handler.sendEmptyMessage(3);
						
					}else {
						
						handler.sendEmptyMessage(2);
						
					}
					
				}catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
				
			}
		}).start();;
		
	}
	
	
	private void loadIndexDetails() {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				String url =null;
				
				String result=null;
				
				try {
					
					// Doctor mode appends "patient_id=:patient_id" directly after INDEXDETAIL_URL
					// and before the session string, then replaces both placeholders.
					if ("doctor".equals(mark)) {
						
						url=Constant.INDEXDETAIL_URL+
								"patient_id=:patient_id"+
								Constant.getUserenCodeString(userSP.GetUser_Session_Key());
						
						System.out.println(id+"___"+patientId);
						
						result=OkHttp.get(url.replace(":id", id).replace(":patient_id", patientId));
						
					}else {
						
						url=Constant.INDEXDETAIL_URL+Constant.getUserenCodeString(userSP.GetUser_Session_Key());
						
						result=OkHttp.get(url.replace(":id", id));
						
					}
					
					if (result.contains("status")) {
						
						index=JsonData.getIndex1(result);
						
						handler.sendEmptyMessage(1);
						
					}else {
						
						handler.sendEmptyMessage(2);
						
					}
					
				}catch (IOException e) {
					// A failed request only prints the stack trace and posts no message, so the
					// handler is not reached.
					e.printStackTrace();
				}
				
			}
		}).start();;
		
	}
	
	/**
	 * Appends the date of each entry of index.getIndexDetails() to datas in order and returns that
	 * same list.
	 */
	private List<String> getDate(){
		
		for (int i = 0; i < index.getIndexDetails().size(); i++) {
			
			datas.add(index.getIndexDetails().get(i).getDate());
			
		}
		
		
		return datas;
		
	}
	
	/**
	 * For each detail entry, takes the content of the first stored inspection result of its first
	 * item, so entry i here lines up with entry i of datas when both lists start empty.
	 */
	private List<String> getYResult(){
		
		for (int i = 0; i < index.getIndexDetails().size(); i++) {
			
			yResult.add(index.getIndexDetails()
					.get(i).getItems().get(0).getInspectResultStorages().get(0)
					.getContent());
			
		}
		
		
		return yResult;
		
	}

	/**
	 * Called from the handler only after the status check; the header row reads the title followed
	 * by "变化图".
	 */
	private void initView() {
		
		ListView listView=(ListView) findViewById(R.id.index_change_temp_list);
		
		IndexChangeAdapter adapter=new IndexChangeAdapter();
		
		listView.setAdapter(adapter);
		
		TextView linechartTv=(TextView) findViewById(R.id.index_change_temp_item_name);
		
		linechartTv.setText(title+"变化图");
		       
		RelativeLayout linechartRl=(RelativeLayout) findViewById(R.id.index_change_temp_linechart);
		
		linechartRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent intent=new Intent();
				
				intent.setClass(IndexChangeTemp.this, LHFSHLineChart.class);
				
				intent.putExtra("id", id);
				
				if ("doctor".equals(mark)) {
					
					intent.putExtra("patientid", patientId);
					
					intent.putExtra("mark", mark);
					
				}
				
				// Passes the whole list, status element included; the cast succeeds only if the
				// list JsonData returned is Serializable.
				intent.putExtra("indexItems", (Serializable)indexItems);
				
				intent.putExtra("title", title);
				
				startActivity(intent);
				
			}
		});
		
	}
	
	/**
	 * Uses the same shift-by-one mapping as the group screen: position p shows
	 * indexItems.get(p+1), so a five-element list gives four rows.
	 */
	public class IndexChangeAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return indexItems.size()-1;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder vh;
			
			if (convertView==null) {
				
				convertView=getLayoutInflater().inflate(R.layout.patient_my_case_histories_select_item, null );
				
				vh=new ViewHolder();
				
				vh.rl=(RelativeLayout) convertView.findViewById(R.id.my_case_histories_list_item_rl);
				
				vh.view=convertView.findViewById(R.id.my_case_histories_select_list_item_line_color);
				
				vh.tv1=(TextView) convertView.findViewById(R.id.my_case_histories_select_list_item_name);
				
				convertView.setTag(vh);
				
			}else {
				
				vh=(ViewHolder) convertView.getTag();
				
			}
			
			vh.tv1.setText(indexItems.get(position+1).getName()+"变化表");
			
			vh.rl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					Intent intent=new Intent();
					
					intent.setClass(IndexChangeTemp.this, FSHAndFHChangeStatistics.class);
					
					// Each row sends its own item's id, inspect item count and name, so the
					// statistics screen opens on that one item.
					intent.putExtra("id", indexItems.get(position+1).getId());
					
					if ("doctor".equals(mark)) {
						
						intent.putExtra("patientid", patientId);
						
						intent.putExtra("mark", mark);
						
					}
					
					intent.putExtra("count", indexItems.get(position+1).getInspectItemsCount());
					
					intent.putExtra("title", indexItems.get(position+1).getName());
					
					startActivity(intent);
					
				}
			});
			
			// Four colours repeat by position; for example, position 6 uses darkorchid.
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
			default:
				break;
			}
			
			return convertView;
			
		}
	}

}
