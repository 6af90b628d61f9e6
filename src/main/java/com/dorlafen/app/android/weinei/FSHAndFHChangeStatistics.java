/*
 * Shows how one health index changed across examinations as a two-column list with a spinner for
 * the chosen item or date. onCreate reads the index id, the "mark" extra and, for doctors, the
 * patient id, then loadIndexDetails fetches the index on a worker thread and stores it in the
 * shared index field. Message 1 tells the main-thread Handler to check the status and derive date
 * and axis lists, then initview binds the list and spinner. Spinner choices are stored in
 * selectProgramInt or selectDataInt, and notifying the adapter makes getView read index again with
 * them. The category string decides the shape: "单值" gives one row per examination for the chosen
 * item, and any other value gives one row per x-axis label for the chosen examination.
 */
package com.dorlafen.app.android.weinei;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Index;
import com.dorlafen.app.android.obj.IndexDetails;
import com.dorlafen.app.android.obj.InspectResultStorages;
import com.dorlafen.app.android.obj.Items;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.HexChange;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 指标统计
 */
public class FSHAndFHChangeStatistics extends TotalActivity {
	private UserSharedPreferences userSP;
	private String title;
	private List<String> datas = new ArrayList<String>();
	/**
	 * Display labels for the dates, made by HexChange.getStringData from datas; they feed the date
	 * spinner.
	 */
	private List<String> resultDatas;
	/**
	 * Appended to by getLongYResult and never cleared here.
	 */
	private List<List<List<String>>> yFinalResults = new ArrayList<List<List<String>>>();
	/**
	 * X-axis labels; getView reads them as row text unless the category is "单值", and they are
	 * filled only when the category is "连续".
	 */
	private List<String> xResult = new ArrayList<String>(); // x轴的值
	private List<String> yResult; // y轴的值
	private List<String> data;
	private List<List<String>> yResults;
   
	/**
	 * Written on the worker thread before message 1 is sent and read only on the main thread after
	 * it, so the handler always sees the parsed result.
	 */
	private Index index = new Index();
	/**
	 * mark "doctor" means a doctor is viewing a patient, which adds patient_id to the request.
	 */
	private String id, mark, patientId;
	private DialogUtil dialogUtil;
	// 获取选择的是第几个item
	private int selectDataInt = 0;
	/**
	 * Index into each detail's getItems(); it matches positions in the list from getProgram.
	 */
	private int selectProgramInt = 0;
	private List<String> programs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fshand_fhchange_statistics);
		dialogUtil=new DialogUtil(this);
		SysOutApplication.getInstance().addActivity(this);
		userSP = UserSharedPreferences.getInstance(this);
		title = getIntent().getStringExtra("title");

		TextView titleTv = (TextView) findViewById(R.id.title_text_center);
		titleTv.setText(title);

		id = getIntent().getStringExtra("id");

		mark = getIntent().getStringExtra("mark");
		userSP = UserSharedPreferences.getInstance(this);
		if ("doctor".equals(mark)) {
			patientId = getIntent().getStringExtra("patientid");
		}

		loadIndexDetails();
		back(false, title);
	}

	private void loadIndexDetails() {
		// The loading dialog stays up until the handler hides it for message 1 or 2.
		dialogUtil.showDialogLoading(true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String content = "";
					if ("doctor".equals(mark)) {
						// The ":id" and ":patient_id" placeholders are both filled by one replace
						// chain after the session-key string has been appended.
						String url = Constant.INDEXDETAIL_URL
								+ "patient_id=:patient_id"
								+ Constant.getUserenCodeString(userSP
										.GetUser_Session_Key());
						content = OkHttp.get(url.replace(":id", id).replace(
								":patient_id", patientId));
					} else {
						// Without the doctor mark no patient_id is sent, so the request covers the
						// signed-in user.
						String url = Constant.INDEXDETAIL_URL
								+ Constant.getUserenCodeString(userSP
								.GetUser_Session_Key());
						content = OkHttp.get(url.replace(":id", id));
					}
					// A body without the text "status" counts as a network failure and goes to
					// message 2.
					if (content.contains("status")) {
						index = JsonData.getIndex1(content);
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}

				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * Builds a new list each call, one date per detail in detail order; the adapter turns it into
	 * row labels.
	 */
	private List<String> getDate() {
		data = new ArrayList<String>();
		for (int i = 0; i < index.getIndexDetails().size(); i++) {
			data.add(index.getIndexDetails().get(i).getDate());
		}
		return data;
	}

	/**
	 * Unlike getDate, this adds to the existing datas field instead of starting a new list.
	 */
	private List<String> getDatas() {
		for (int i = 0; i < index.getIndexDetails().size(); i++) {
			datas.add(index.getIndexDetails().get(i).getDate());
		}
		return datas;
	}

	/**
	 * 获取x轴的值
	 * 
	 * @return
	 */
	private List<String> getXResult() {
		// substring(1, length - 1) drops the first and last characters of the interval, e.g.
		// "[1,2,3]" becomes "1,2,3", before HexChange.clearDou turns it into labels.
		xResult = HexChange.clearDou(index.getIndexItem().getInterval()
				.substring(1, index.getIndexItem().getInterval().length() - 1));
		return xResult;
	}

	private List<String> getYResult() {
		yResult = new ArrayList<String>();
		for (int i = 0; i < index.getIndexDetails().size(); i++) {
			yResult.add(index.getIndexDetails().get(i).getItems().get(0)
					.getInspectResultStorages().get(0).getContent());
		}
		return yResult;
	}

	/**
	 * For each detail it collects the contents of item 0's result storages and adds one group to
	 * yFinalResults.
	 */
	private List<List<List<String>>> getLongYResult() {
		for (int j = 0; j < index.getIndexDetails().size(); j++) {
			yResult = new ArrayList<String>();
			for (int k = 0; k < index.getIndexDetails().get(j).getItems()
					.size(); k++) {
				yResults = new ArrayList<List<String>>();
				for (int i = 0; i < index.getIndexDetails().get(j).getItems()
						.get(0).getInspectResultStorages().size(); i++) {
					yResult.add(index.getIndexDetails().get(j).getItems()
							.get(0).getInspectResultStorages().get(i)
							.getContent());
				}
				yResults.add(yResult);
			}
			yFinalResults.add(yResults);
		}
		return yFinalResults;
	}

	/**
	 * Item names come from the first detail only, so the spinner and selectProgramInt assume every
	 * detail lists its items in that order.
	 */
	private List<String> getProgram() {
		programs = new ArrayList<String>();
		for (int i = 0; i < index.getIndexDetails().get(0).getItems().size(); i++) {
			programs.add(index.getIndexDetails().get(0).getItems().get(i)
					.getInspectItem().getCnName());
		}
		return programs;
	}
	
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (index != null) {
					// Only code "20000" goes on to build the view; any other code shows the
					// server's message as a short toast (duration 0).
					if (index.getResultStatus().getCode().equals("20000")) {

						// An empty detail list shows a toast instead of binding, because initview
						// and the adapter read detail 0.
						if (index.getIndexDetails().size() > 0) {
							data = getDate();
							// Only "连续" also loads the x-axis labels; both branches build the y
							// groups.
							if (index.getIndexItem().getCategory()
									.equals("连续")) {
								yFinalResults = getLongYResult();
								xResult = getXResult();
							} else {
								yFinalResults = getLongYResult();
							}
							initview();
						} else {
							Toast.makeText(FSHAndFHChangeStatistics.this,
									"暂无指标项", 0).show();
						}
					} else {
						Toast.makeText(FSHAndFHChangeStatistics.this,
								index.getResultStatus().getMessage(), 0)
								.show();
					}
				} else {
					// A null index is handled like a network failure.
					handler.sendEmptyMessage(2);
				}
				// Runs after every message-1 branch, so the dialog closes whether or not the view
				// was built.
				dialogUtil.showDialogLoading(false);
				break;
			case 2:
				dialogUtil.showDialogLoading(false);
				Toast.makeText(FSHAndFHChangeStatistics.this, "网络异常，请稍后重试",
						0).show();
				dialogUtil.showDialogLoading(false);
				break;
			}
		}
	};

	/**
	 * 主界面相关信息
	 */
	private void initview() {
		// A new adapter is made on each call; the spinner listeners below keep a reference to it
		// so they can refresh the rows.
		ListView list = (ListView) findViewById(R.id.statistical_list);
		final MyListAdapter adapter=new MyListAdapter();
		list.setAdapter(adapter);
		final Spinner selectSpinner = (Spinner) findViewById(R.id.select_tiem);
		final TextView selectTv = (TextView) findViewById(R.id.select_tiem_tv);
		// datas is filled here, before resultDatas is derived from it for the date spinner.
		datas = getDatas();
		resultDatas = HexChange.getStringData(datas);
		TextView xTime = (TextView) findViewById(R.id.statistical_list_title1);
		xTime.setText(index.getIndexItem().getxAxisUnit());
		TextView yContent = (TextView) findViewById(R.id.statistical_list_title2);
		// The unit comes from the first item of the first detail and is shown in brackets after
		// the y-axis title.
		yContent.setText(index.getIndexItem().getyAxisUnit() + ":("
				+ index.getIndexDetails().get(0).getItems().get(0)
						.getInspectItem().getUnit() + ")");
		// "单值" lets the user pick an item and lists every date, while other categories let the
		// user pick a date and list that examination's x points.
		if (index.getIndexItem().getCategory().equals("单值")) {
			selectSpinner.setVisibility(View.VISIBLE);
			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, getProgram());
			spinnerAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			selectSpinner.setAdapter(spinnerAdapter);
			// Starts with the first item's name, matching selectProgramInt's initial value of 0.
			selectTv.setText("+选择项目(" + programs.get(0) + ")");
			selectSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// Changing the item changes the value column of every row; notifying
							// the adapter redraws them with the new index.
							selectProgramInt = arg2;
							selectTv.setText("+选择项目("
									+ getProgram().get(selectProgramInt) + ")");
							adapter.notifyDataSetChanged();
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});
		} else {
			/**
			 * 等于1表示只有一次体检
			 */
			if (index.getIndexDetails().size() == 1) {
				// With one examination the spinner still lists dates, but its listener stores the
				// pick in selectProgramInt.
				selectSpinner.setVisibility(View.VISIBLE);
				ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
						this, android.R.layout.simple_spinner_item, resultDatas);
				spinnerAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				selectSpinner.setAdapter(spinnerAdapter);
				selectTv.setText("+选择日期(" + resultDatas.get(0) + ")");
				selectSpinner
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								selectProgramInt = arg2;
								selectTv.setText("+选择日期("
										+ resultDatas.get(selectDataInt) + ")");
								adapter.notifyDataSetChanged();
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {

							}
						});
				/**
				 * 大于1表示选择多次体检
				 */
			} else {
				// With several examinations the chosen date picks which detail getView reads,
				// through selectDataInt.
				selectSpinner.setVisibility(View.VISIBLE);
				ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
						this, android.R.layout.simple_spinner_item, resultDatas);
				spinnerAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				selectSpinner.setAdapter(spinnerAdapter);
				selectTv.setText("+选择日期(" + resultDatas.get(0) + ")");
				selectSpinner
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								// Stored before notifying, so getView reads the detail at this
								// position.
								selectDataInt = arg2;
								selectTv.setText("+选择日期("
										+ resultDatas.get(selectDataInt) + ")");
								adapter.notifyDataSetChanged();
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {

							}
						});
			}

		}
	}

	class MyListAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			// "单值" gives one row per examination; other categories give one row per result storage
			// of the first detail's first item, one per x point.
			return index.getIndexItem().getCategory().equals("单值") ?
					index.getIndexDetails().size():
					index.getIndexDetails().get(0).getItems().get(0).getInspectResultStorages().size();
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
		public View getView(int position, View convernView, ViewGroup arg2) {
			ViewHolder holder;
			if (convernView == null) {
				convernView = getLayoutInflater().inflate(R.layout.statistics_item_layout, null);
				holder = new ViewHolder();
				holder.tv1 = (TextView) convernView
						.findViewById(R.id.statistics_item_tv1);
				holder.tv2 = (TextView)convernView.findViewById(R.id.statistics_item_tv2);
				convernView.setTag(holder);
			} else {
				holder = (ViewHolder) convernView.getTag();
			}
			// The same category test as getCount, so the rows and their contents follow one rule.
			if(index.getIndexItem().getCategory().equals("单值")){
				// Date labels are rebuilt from data each time a row is drawn.
				List<String> resultData=HexChange.getStringData(data);
				holder.tv1.setText(resultData.get(position));
				// Row position selects the examination and selectProgramInt selects the item; its
				// first result storage supplies the value.
				holder.tv2.setText(index.getIndexDetails().get(position).getItems().get(selectProgramInt).getInspectResultStorages().get(0).getContent());
				}else{
				holder.tv1.setText(xResult.get(position).toString());
				// Needs the selected detail and item to hold at least as many result storages as
				// the first detail's first item, since getCount counts those.
				holder.tv2.setText(index.getIndexDetails().get(selectDataInt).getItems().get(selectProgramInt).getInspectResultStorages().get(position).getContent());
				}
			return convernView;
		}
	}
}
