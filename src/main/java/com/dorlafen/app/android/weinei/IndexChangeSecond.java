/*
 * Lists the indicator items of one change group, whose id and title come from the intent. onCreate
 * starts initData, which requests the group detail on a worker thread, parses it into indexItems
 * and posts message 1, or posts 2 when the reply lacks "status" or the request throws. The
 * main-thread handler then builds the list through initView or shows a toast. Rows come from the
 * inner adapter, which skips the status element at index 0 and opens FSHAndFHChangeStatistics when
 * a row is clicked. When GetIdentity returns 2, the intent's patientid is kept and forwarded with
 * that click.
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
import com.dorlafen.app.android.obj.IndexItems;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IndexChangeSecond extends TotalActivity {
	
	/**
	 * Element 0 carries the result status; the displayed items start at index 1.
	 */
	private List<IndexItems> indexItems=new ArrayList<>();
	
	private UserSharedPreferences userSP;
	
	private String name;
	
	private String id;
	 
	private String patientId;
		

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.index_change_second);
		
		userSP = UserSharedPreferences.getInstance(IndexChangeSecond.this);
		
		SysOutApplication.getInstance().addActivity(IndexChangeSecond.this);
		
		name=getIntent().getStringExtra("name");
		
		id=getIntent().getStringExtra("id");
		
		userSP=UserSharedPreferences.getInstance(this);
		
		// For any other identity patientId stays null and is then never put on the outgoing
		// intent.
		if (userSP.GetIdentity()==2) {
			
			patientId=getIntent().getStringExtra("patientid");
			
		}
		
		
		initData();
		
		back(false, name);
		
	}
	
	/**
	 * Message 1 reads the parsed list and message 2 shows the network-error toast. A null list
	 * falls back to message 2, and a status code other than "20000" shows the server's own message
	 * instead.
	 */
	Handler handler=new Handler(){
		
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				if (indexItems!=null) {
					
					if (indexItems.get(0).getResultStatus().getCode().equals("20000")) {
						
						if (indexItems.size()>1) {
							
							initView();
							
						}else {
							
							Toast.makeText(IndexChangeSecond.this, "暂无指标项", Toast.LENGTH_SHORT).show();
							
						}
						
					}else {
						
						Toast.makeText(IndexChangeSecond.this, 
								indexItems.get(0).getResultStatus().getMessage(), Toast.LENGTH_SHORT).show();
						
					}
					
				}else {
					
					handler.sendEmptyMessage(2);
					
				}
				
				break;

			case 2:
				
				Toast.makeText(IndexChangeSecond.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
				
				break;
			}
			
		};
		
	};

	private void initData() {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				String url =null;
				
				String result=null;
				try {
					// Both branches build the same URL: the session string is appended to the
					// detail URL and its ":id" token is replaced with the group id.
					if (userSP.GetIdentity()==2) {
						
						url=Constant.GROUPDETAIL_URL+Constant.getUserenCodeString(userSP.GetUser_Session_Key());
						
						result=OkHttp.get(url.replace(":id", id));
						
					}else {
						
						url=Constant.GROUPDETAIL_URL+Constant.getUserenCodeString(userSP.GetUser_Session_Key());
						
						result=OkHttp.get(url.replace(":id", id));
						
					}
					
					// A reply without "status" is reported as a network error. An IOException
					// is reported the same way.
					if (result.contains("status")) {
						
						indexItems=JsonData.getIndexItems(result);
						
						handler.sendEmptyMessage(1);
						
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
	

	private void initView() {
		
		IndexChangeAdapter adapter=new IndexChangeAdapter();
		
		ListView list=(ListView) findViewById(R.id.index_change_second_list);
		
		list.setAdapter(adapter);
		
	}
	
	/**
	 * Maps ListView positions onto indexItems shifted by one to skip the status element: with 4
	 * elements getCount returns 3 and row 0 shows element 1. getItem and getItemId carry no data.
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
		public View getView(final int position, View convertView, ViewGroup arg2) {
			
			ViewHolder vh;
			
			// Inflates the row and looks up its three child views only for a new row; a recycled
			// row reuses the ViewHolder stored in its tag.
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
			
			vh.tv1.setText(indexItems.get(position+1).getName());
			
			vh.rl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					 Intent intent=new Intent();
					 
					 intent.setClass(IndexChangeSecond.this, FSHAndFHChangeStatistics.class);
					 
					 // Every row sends the same group id and the number of real items, e.g. 3 for
					 // a four-element list, rather than the clicked item's own id.
					 intent.putExtra("count", indexItems.size()-1);
					 
					 intent.putExtra("id", id);
					 
					 System.out.println(patientId+"救命");
					 
					 if (userSP.GetIdentity()==2) {
							
						 intent.putExtra("patientid", patientId);
						
					}
					 
					 startActivity(intent);
					
				}
			});
			
			
			// The colour bar cycles through four colours, so row 5 gets the same red as row 1.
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
