/*
 * Fetches a user's past scale evaluations from the server, lists them, and opens a result screen
 * for the entry that is tapped. onCreate shows a loading dialog. initView then runs the HTTP GET
 * on a background thread, stores the parsed list in a field and posts message 1 or 2 to handler.
 * handler chooses between the list, an empty image and an error image, and closes the dialog. The
 * first element of the parsed list carries only the response status, so ScaleHistoryAdapter shifts
 * every index by one to skip it.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.ScaleEvaluationHistories;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.util.ArrayList;

/**量表历史记录明细
 */
public class PatientPsychologicalScaleHistory extends TotalActivity {

	private ListView historyLs;
	private ImageView historyNull;
	/**
	 * Index 0 holds the response status and history rows start at index 1; the worker thread
	 * writes this field before sending message 1, and the main thread reads it afterwards.
	 */
	private ArrayList<ScaleEvaluationHistories> scaleEvaluationHistories;
	private UserSharedPreferences userShare;
	private DialogUtil dialogUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_psychological_scale_history);
		userShare=UserSharedPreferences.getInstance(PatientPsychologicalScaleHistory.this);
		dialogUtil=new DialogUtil(PatientPsychologicalScaleHistory.this);
		// The dialog is closed again in both branches of message 1 and in message 2.
		dialogUtil.showDialogLoading(true);
		//初始化视图
		initView();
		back(false,"量表测评历史");
		
	}
	public void initView(){
		historyLs=(ListView) findViewById(R.id.patient_psycholog_history_ls);
		historyNull=(ImageView) findViewById(R.id.patient_psycholog_history_null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					System.out.println(Constant.SCLEEVALAUTIONHISTORIES_URL+"___量表测评历史模板");
					// The session key from UserSharedPreferences is encoded by
					// Constant.getUserenCodeString and appended to the base URL.
					String result = OkHttp.get(Constant.SCLEEVALAUTIONHISTORIES_URL+Constant.getUserenCodeString(userShare.GetUser_Session_Key()));
					// A body that lacks the text "status" counts as a failure and is not parsed,
					// and any exception from the request or the parsing, such as a null result,
					// also ends in message 2.
					if (result.contains("status")) {
						scaleEvaluationHistories=JsonData.getScaleEvaluationHistories(result);
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	/**
	 * The handler is built when the activity object is created on the main thread, so
	 * handleMessage runs there and can touch views.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// "20000" is taken as success, and reading index 0 means the parsed list must hold
				// at least one element.
				if ("20000".equals(scaleEvaluationHistories.get(0).getStatus().getCode())) {
					// A size of 1 means only the status entry came back, so the empty image shows,
					// while a size of 3 gives two rows.
					if (scaleEvaluationHistories.size()>1) {
						historyLs.setAdapter(new ScaleHistoryAdapter());
						historyLs.setVisibility(View.VISIBLE);
						historyNull.setVisibility(View.GONE);
					} else {
						historyLs.setVisibility(View.GONE);
						historyNull.setVisibility(View.VISIBLE);
					}
					
				}else {
					// When isNull returns true for the server message, the message is toasted
					// (duration 0 is Toast.LENGTH_SHORT) and both views are hidden; otherwise the
					// error image replaces the empty image.
					if (StringIsNull.isNull(scaleEvaluationHistories.get(0).getStatus().getMessage())) {
						Toast.makeText(PatientPsychologicalScaleHistory.this, scaleEvaluationHistories.get(0).getStatus().getMessage(), 0).show();
						historyLs.setVisibility(View.GONE);
						historyNull.setVisibility(View.GONE);
					} else {
						historyLs.setVisibility(View.GONE);
						historyNull.setVisibility(View.VISIBLE);
						historyNull.setImageResource(R.drawable.connect_error);
					}
				}
				dialogUtil.showDialogLoading(false);
				break;
			case 2:
				historyLs.setVisibility(View.GONE);
				historyNull.setVisibility(View.VISIBLE);
				historyNull.setImageResource(R.drawable.connect_error);
				dialogUtil.showDialogLoading(false);
				break;
			default:
				break;
			}
		};
	};
	
	
	/**量表列表填充
	 */
	class ScaleHistoryAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The count leaves out the status entry at index 0, which matches the position+1
			// lookups in getView.
			return scaleEvaluationHistories.size()-1;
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
			ViewHolder vh=null;
			// Rows are recycled: a new view is inflated only when none is passed in, and its
			// ViewHolder is stored as the view's tag for reuse.
			if (null==convertView) {
				convertView=getLayoutInflater().inflate(R.layout.patient_psychologi_scalpcale_history_item, null);
				vh=new ViewHolder();
				vh.rl=(RelativeLayout) convertView.findViewById(R.id.scale_history_item_rl);
				vh.view=convertView.findViewById(R.id.scale_history_item_line_color);
				vh.tv1=(TextView) convertView.findViewById(R.id.scale_history_item_mode_name);
				vh.tv2=(TextView) convertView.findViewById(R.id.scale_history_item_mode_time);
				convertView.setTag(vh);
			}else {
				vh=(ViewHolder) convertView.getTag();
			}
			// The stripe colour repeats every four rows: positions 0 and 4 are olivedrab, 1 is
			// red, 2 is darkorchid and 3 is orangered.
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
			// The text is written only when isNull returns true for the field; otherwise a
			// recycled row keeps the text it showed before.
			if (StringIsNull.isNull(scaleEvaluationHistories.get(position+1).getScaleTemplateName())) {
				vh.tv1.setText(scaleEvaluationHistories.get(position+1).getScaleTemplateName());
			}
			if (StringIsNull.isNull(scaleEvaluationHistories.get(position+1).getUsedAt())) {
				vh.tv2.setText(scaleEvaluationHistories.get(position+1).getUsedAt());
			}
			// The listener is set again on every getView call, so it captures the position of this
			// call and not the position the recycled view was first built for.
			vh.rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//点击转到量表详情页面
					Intent intent=new Intent();
					// The entry's scale time, dimensions and interpretation intervals are passed
					// under the same keys that PatientPsychologicalScaleDetailedScore reads.
					intent.setClass(PatientPsychologicalScaleHistory.this, PatientPsychologicalScaleResult.class);
					intent.putExtra("scaletime", scaleEvaluationHistories.get(position+1).getScaleTime());
					intent.putExtra("scaleDimensions", scaleEvaluationHistories.get(position+1).getScaleDimensions());
					intent.putExtra("intervals", scaleEvaluationHistories.get(position+1).getInterpretationIntervals());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
	
}
