/*
 * Shows one selectable list whose content depends on the "title" extra: provinces that lead on to
 * hospitals, a department list handed in by the caller, or a level list. The chosen item goes back
 * to the starting activity through setResult. Network fetches run on background threads, which
 * store parsed results in the provinces or hospitals fields and then post a message to the
 * handler. The handler fills the string arrays on the UI thread and swaps in a new MyListAdapter.
 * In both parsed lists, element 0 carries the result status and real entries start at index 1, so
 * list row p maps to element p+1.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Department;
import com.dorlafen.app.android.obj.Hospital;
import com.dorlafen.app.android.obj.Provinces;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PublicSelectList extends TotalActivity {

	private List<Provinces> provinces = new ArrayList<Provinces>();
	private List<Hospital> hospitals = new ArrayList<Hospital>();
	private ListView list;
	/**
	 * Supplies the session key that is appended to each request URL built in this class.
	 */
	private UserSharedPreferences preferences = UserSharedPreferences.getInstance(this);
	private RelativeLayout publicSelectSearchRl;
	private EditText publicSelectSearchEt;
	
	private String medicalRecord ;
	private String usage;
	private ArrayList<String> shengArray = new ArrayList<String>();
	/**
	 * yiyuanArray and hospitalIdArray are filled together, so the same index gives a hospital's
	 * name and its id.
	 */
	private ArrayList<String> yiyuanArray = new ArrayList<String>();
	private ArrayList<String> hospitalIdArray = new ArrayList<String>();
	/**
	 * keshiArray and keshiIdArray share indices in the same way, because init reads both with one
	 * row position.
	 */
	private ArrayList<String> keshiArray = new ArrayList<String>();
	private ArrayList<String> keshiIdArray = new ArrayList<String>();
	private ArrayList<String> jibieArray = new ArrayList<String>();
	private TextView title;
	String titleStr ;
	/**
	 * Set when a province row is tapped, so that a later keyword search stays within that
	 * province.
	 */
	private String provincestr;//搜索的时候要用
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_select_list);
		SysOutApplication.getInstance().addActivity(this);
		// The three extras drive the screen: title selects the mode, type decides whether a
		// hospital id is returned, and usage goes into the hospital query and decides whether
		// departments are collected.
		titleStr = getIntent().getStringExtra("title");
		medicalRecord = getIntent().getStringExtra("type");
		usage = getIntent().getStringExtra("usage");
		list = (ListView) findViewById(R.id.public_select_list);
		title = (TextView) findViewById(R.id.title_text_center);
		title.setText(titleStr);
		back();
		initView();
	}

	/**
	 * Runs on the main thread and first hides the loading dialog: message 1 means provinces were
	 * parsed, 2 means the request failed, and 3 means hospitals were parsed.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialogUtil.showDialogLoading(false);
			switch (msg.what) {
			case 1:
				if (provinces!=null) {
					// A status code of "20000" on element 0 means success; any other code shows
					// the same toast as a network failure.
					if (provinces.get(0).getResultstatus().getCode().toString().equals("20000")) {
						if (provinces.size()>1) {
							// Starts at 1 to skip the status element, so a parsed list of 4 yields
							// 3 province names.
							for (int i = 1; i < provinces.size(); i++) {
								shengArray.add(provinces.get(i).getName());
								}
							initShengView();
							}else{
								Toast.makeText(PublicSelectList.this, "暂无可选省份", Toast.LENGTH_SHORT).show();
							}
					}else{
						Toast.makeText(PublicSelectList.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
						}
				}else{
					Toast.makeText(PublicSelectList.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				
				break;
			case 2:
				Toast.makeText(PublicSelectList.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				if (hospitals!=null) {
					if (hospitals.get(0).getResultstatus().getCode().toString().equals("20000")) {
						// Hospital mode is entered here: the header text changes and the search
						// row is shown, while titleStr keeps its province value.
						title.setText("选择医院");
						publicSelectSearchRl.setVisibility(View.VISIBLE);
						if (hospitals.size() > 1) {
							// Both arrays are cleared so that a search reply replaces the shown
							// hospitals instead of appending to them.
							yiyuanArray.clear();
							hospitalIdArray.clear();
							for (int i = 1; i < hospitals.size(); i++) {
								yiyuanArray.add(hospitals.get(i).getCn_name());
								hospitalIdArray.add(hospitals.get(i).getId());
							}
							initYiyuanView();
						} else {
							Toast.makeText(PublicSelectList.this, "暂无可选医院",Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(PublicSelectList.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PublicSelectList.this, "网络异常，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}

		}

	};
	/**
	 * Assigned during construction, before any message can reach the handler that uses it.
	 */
	private DialogUtil dialogUtil = new DialogUtil(PublicSelectList.this);

	/**
	 * 获取省份列表
	 */
	private void initShengData() {
		dialogUtil.showDialogLoading(true);
		new Thread(new Runnable() {
			public void run() {
				String url;
				if (StringIsNull.isNull(usage)) {
					url = Constant.PROVINCES_URL + "?"
							+ Constant.getUserenCodeString(preferences.GetUser_Session_Key());
				}else{
					url = Constant.PROVINCES_URL + "?"
							+ Constant.getUserenCodeString(preferences.GetUser_Session_Key());
				}
				
				String result;
				try {
					result = OkHttp.get(url);
					// A reply without "status" posts message 2, and so does an IOException.
					if (result.contains("status")) {
						provinces = JsonData.getProvinces(result);
						handler.sendEmptyMessage(1);
					}else {
						handler.sendEmptyMessage(2);
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			};
		}).start();
	}

	/**
	 * 初始化省份列表
	 */
	private void initShengView() {
		// The row click handler is only attached in province mode.
		if (titleStr.equals("选择省份")) {
			MyListAdapter shengadapter = new MyListAdapter(shengArray);
			list.setAdapter(shengadapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					clickCount++;
					dialogUtil.showDialogLoading(true);
					new Thread(new Runnable() {
						public void run() {
							// The province name comes from element position+1 because of the
							// status element at index 0.
							String url = Constant.HOSPITALSBYPROVINCES_URL + "?usage=" + usage + "&"+
									"province_name="+provinces.get(position+1).getName().toString()
									+ Constant.getUserenCodeString(preferences.GetUser_Session_Key());
							provincestr = provinces.get(position+1).getName().toString();
							try {
								String result = OkHttp.get(url);
								if (result.contains("status")) {
									hospitals = JsonData.getHospitals(result);
									handler.sendEmptyMessage(3);
								} else {
									handler.sendEmptyMessage(2);
								}
							} catch (IOException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(2);
							}
						};
					}).start();
					
					// In province mode neither branch of init matches, so this returns without
					// finishing, and the screen stays open until the hospital reply arrives.
					init(position+1);
				}
			});
		}
	}
	/**
	 * 初始化医院的数据
	 */
	private void initYiyuanView() {
		
		// Replacing the adapter and the click listener turns later taps into hospital picks.
		MyListAdapter yiyuanadapter = new MyListAdapter(yiyuanArray);
		list.setAdapter(yiyuanadapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Only for usage "with_department" are the chosen hospital's department names and
				// ids gathered, and they travel back in the result bundle.
				if ("with_department".equals(usage)) {
					for (int j = 0; j < hospitals.get(position + 1)
							.getDepartments().size(); j++) {//把医院里的科室添加到数组中
						keshiArray.add(hospitals.get(position + 1)
								.getDepartments().get(j).getName().toString());
					}
					for (int j = 0; j < hospitals.get(position + 1)
							.getDepartments().size(); j++) {//把医院里的科室ID添加到数组中
						keshiIdArray.add(hospitals.get(position + 1)
								.getDepartments().get(j).getId().toString());
					}
				}
				// getIntent() is reused, so the original extras go back too, and one bundle is
				// stored under three keys so the caller can read it through any of them.
				Bundle bundle = new Bundle();
				Intent intent = getIntent();
				bundle.putString("yiyuanStr", yiyuanArray.get(position));
				// hospitalsId is only added when the type extra is empty.
				if (StringIsNull.isNull(medicalRecord)) {
					bundle.putString("hospitalsId", hospitalIdArray.get(position));
				}
				bundle.putStringArrayList("keshiArray", keshiArray);
				bundle.putStringArrayList("keshiIdArray", keshiIdArray);
				intent.putExtra("yiyuanStr", bundle);
				intent.putExtra("keshiArray", bundle);
				intent.putExtra("keshiIdArray", bundle);
				// Result code 3 tells the caller a hospital was chosen.
				setResult(3, intent);
				finish();
			}
		});
	}

	int clickCount = 0;

	/**
	 * 初始化页面
	 */
	private void initView() {
		if (titleStr.equals("选择省份")) {
			initShengData();
		}
		if (titleStr.equals("选择科室")) {
			// Department mode takes both lists from the caller's extras and needs them to have
			// matching lengths.
			keshiArray = getIntent().getStringArrayListExtra("keshiArray");
			keshiIdArray = getIntent().getStringArrayListExtra("keshiIdArray");
			System.out.println(keshiArray.size() + "科室长度");
			MyListAdapter keshiadapter = new MyListAdapter(keshiArray);
			list.setAdapter(keshiadapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
				
					init(position);
					
				}
			});
		}
		if (titleStr.equals("选择级别")) {
			
			MyListAdapter jibieadapter = new MyListAdapter(jibieArray);
			list.setAdapter(jibieadapter);
			
			init(0);
		}
		
		//搜索
		publicSelectSearchRl = (RelativeLayout) findViewById(R.id.public_select_search_rl);
		publicSelectSearchEt = (EditText) findViewById(R.id.public_select_search_et);
		Button publicSelectSearchBtn = (Button) findViewById(R.id.public_select_search_btn);
		publicSelectSearchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request only starts when this check on the typed text returns true.
				if (StringIsNull.isNull(PublicSelectList.this, publicSelectSearchEt.getText()+"", "搜索医院")) {
					dialogUtil.showDialogLoading(true);
					new Thread(new Runnable() {
						public void run() {
							// The keyword is passed through Uri.encode so that spaces and
							// non-ASCII characters survive in the query string.
							String url = Constant.HOSPITALSBYPROVINCES_URL + "?usage=" + usage + "&province_name="+provincestr
									+"&keyword="+Uri.encode(publicSelectSearchEt.getText()+"")
									+ Constant.getUserenCodeString(preferences.GetUser_Session_Key());
							
							try {
								
								String result = OkHttp.get(url);
								if (result.contains("status")) {
									hospitals = JsonData.getHospitals(result);
									
									handler.sendEmptyMessage(3);
								} else {
									handler.sendEmptyMessage(2);
								}
							} catch (IOException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(2);
							}
						};
					}).start();
				}
			}
		});
	}

	/**
	 * 选中信息后向上一界面回传数据
	 */
	public void init(final int position) {
		// Department mode returns keshiStr and keshiStrId with result code 4, and level mode
		// returns jibieStr with code 5; in both, the same bundle is put under each key.
		if (titleStr.equals("选择科室")) {
			Bundle bundle = new Bundle();
			Intent intent = getIntent();
			bundle.putString("keshiStr", keshiArray.get(position).toString());
			intent.putExtra("keshiStr", bundle);
			bundle.putString("keshiStrId", keshiIdArray.get(position).toString());
			intent.putExtra("keshiStrId", bundle);
			setResult(4, intent);
			finish();
		}
		if (titleStr.equals("选择级别")) {
			Bundle bundle = new Bundle();
			Intent intent = getIntent();
			bundle.putString("jibieStr", jibieArray.get(position));
			intent.putExtra("jibieStr", bundle);
			setResult(5, intent);
			finish();
		}
	}


	/**
	 * 列表适配器
	 */
	class MyListAdapter extends BaseAdapter {
		/**
		 * Keeps a reference to the caller's list rather than a copy, so getCount and getView read
		 * the activity's array directly.
		 */
		private ArrayList<String> array = new ArrayList<String>();

		public MyListAdapter(ArrayList<String> array) {
			this.array = array;
		}

		@Override
		public int getCount() {
			return array.size();
		}

		@Override
		public Object getItem(int position) {
			// The click handlers work from positions and the activity's own arrays, so nothing
			// here reads items through the adapter.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A row is inflated only when there is no recycled view, and its TextView is cached in
			// a ViewHolder tag so later binds skip findViewById.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.public_select_list_layout, null);
				vh = new ViewHolder();
				vh.tv1 = (TextView) convertView.findViewById(R.id.public_select_tv);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv1.setText(array.get(position).toString());
			return convertView;
		}
	}

	/**
	 * The top-left icon finishes without calling setResult, so the caller receives
	 * RESULT_CANCELED.
	 */
	private void back() {
		ImageView back = (ImageView) findViewById(R.id.title_image_left);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
