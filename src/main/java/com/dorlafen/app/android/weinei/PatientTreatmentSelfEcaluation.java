/*
 * Lists the patient's past self-evaluations with a computed score for each and opens a result
 * screen when a row is tapped. A worker thread fetches the history into evaluationTemaplates;
 * element 0 of that list carries the reply status and the elements after it are the records. The
 * handler, on the UI thread, chooses between the list and a placeholder image and attaches the
 * adapter. The adapter maps row position p to element p+1, works out each row's score from its
 * ScaleTime answers via getSum, and passes the items and score to the result screen. The title-bar
 * add button opens the evaluation-mode screen, and onResume reloads the list when the shared
 * refresh flag is set.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.IsRefreshSharedpreferences;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.EvaluationTemaplates;
import com.dorlafen.app.android.obj.ScaleTime;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.util.List;

/**
 * 自测评估历史列表
 */
public class PatientTreatmentSelfEcaluation extends TotalActivity {

	private IsRefreshSharedpreferences isRefresh;
	private ImageView teatmentDiariesNull;
	private ListView teatmentDiariesLs;
	private UserSharedPreferences userShared;
	private DialogUtil dialogUtil;
	private List<EvaluationTemaplates> evaluationTemaplates;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_treatment_self_ecaluation);
		SysOutApplication.getInstance().addActivity(this);
		userShared=UserSharedPreferences.getInstance(this);
		isRefresh=IsRefreshSharedpreferences.getInstance(this);
		dialogUtil=new DialogUtil(this);
		initView();
		initData();
		back(false, "自我评价");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared after the reload, so the next resume does not fetch again until some
		// other code sets it.
		if(isRefresh.getIsRefresh()==true){
			initData();
			isRefresh.setIsRefresh(false);
		}
	}
	public void initView(){
		// The shared title bar's right image is turned into an add button for this screen.
		ImageView titleImageRight=(ImageView)findViewById(R.id.title_image_right);
		titleImageRight.setImageResource(R.drawable.add);
		titleImageRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent=new Intent();
				intent.setClass(PatientTreatmentSelfEcaluation.this, PatientTreatmentSeltEcaluationMode.class);
				startActivity(intent);
			}
		});
		teatmentDiariesNull=(ImageView)findViewById(R.id.teatment_diaries_null);
		teatmentDiariesLs=(ListView)findViewById(R.id.teatment_diaries_ls);
	}
	
	public void initData(){
		dialogUtil.showDialogLoading(true);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					System.out.println(Constant.EVALUATION_HISTORIES_URL);
					// The session-key string is appended to the history URL. A body without
					// "status" posts message 2, and an exception also posts message 2, which hides
					// the dialog.
					String result=OkHttp.get(Constant.EVALUATION_HISTORIES_URL+Constant.getUserenCodeString(userShared.GetUser_Session_Key()));
					if(result.contains("status")){
						// The whole list is replaced on each load, and a new adapter is attached
						// in the handler so the rows read the new list.
						evaluationTemaplates=JsonData.getEvaluationTemaplateList(result);
						handler.sendEmptyMessage(1);
					}else{
						handler.sendEmptyMessage(2);
					}
				}catch(Exception e){
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
		
		
	}
	Handler handler=new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The reply status is read from element 0 only.
				if("20000".equals(evaluationTemaplates.get(0).getStatus().getCode())){
					// The size must be above 1 because element 0 is not a row; a list holding only
					// the status shows the empty image.
					if(evaluationTemaplates.size()>1){	
						teatmentDiariesNull.setVisibility(View.GONE);
						teatmentDiariesLs.setVisibility(View.VISIBLE);
						teatmentDiariesLs.setAdapter(new TreatmentSelfEcaluationAdapter());
					}else{
						teatmentDiariesNull.setVisibility(View.VISIBLE);
						teatmentDiariesLs.setVisibility(View.GONE);
					}
				}else{
					// When the message passes the check, it is shown as a toast and the visibility
					// is left as it was; otherwise the connect-error image is shown.
					if(StringIsNull.isNull(evaluationTemaplates.get(0).getStatus().getMessage())){
						Toast.makeText(PatientTreatmentSelfEcaluation.this, evaluationTemaplates.get(0).getStatus().getMessage(), Toast.LENGTH_SHORT).show();
					}else{
						teatmentDiariesNull.setVisibility(View.VISIBLE);
						teatmentDiariesNull.setImageResource(R.drawable.connect_error);
						teatmentDiariesLs.setVisibility(View.GONE);
					}
				}

				dialogUtil.showDialogLoading(false);
				break;
			case 2:
				teatmentDiariesNull.setVisibility(View.VISIBLE);
				teatmentDiariesNull.setImageResource(R.drawable.connect_error);
				teatmentDiariesLs.setVisibility(View.GONE);
				dialogUtil.showDialogLoading(false);
				break;
			
			}
		};
	};
	
	class TreatmentSelfEcaluationAdapter extends BaseAdapter{
		/**
		 * sum is one field shared by all rows. Each getView overwrites it, and click handlers keep
		 * a copy of their row's value.
		 */
		private int sum;
		@Override
		public int getCount() {
			// The status element is not counted: a list of size 4 gives 3 rows, and positions 0 to
			// 2 read elements 1 to 3.
			return evaluationTemaplates.size()-1;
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
			ViewHolder vh;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.patient_self_ecaluation_item, null); 
				vh=new ViewHolder();
				vh.l1=(LinearLayout)convertView.findViewById(R.id.self_ecaluation_item_ll);
				vh.tv1=(TextView)convertView.findViewById(R.id.self_ecaluation_item_name);
				vh.tv2=(TextView)convertView.findViewById(R.id.self_ecaluation_item_fraction);
				vh.tv3=(TextView)convertView.findViewById(R.id.self_ecaluation_item_time);
				convertView.setTag(vh);
			}else{
				vh=(ViewHolder)convertView.getTag();
			}
			// When the check fails, setText is skipped, so a recycled view keeps the text of the
			// row it showed before.
			if(StringIsNull.isNull(evaluationTemaplates.get(position+1).getName())){
				vh.tv1.setText(evaluationTemaplates.get(position+1).getName());
			}
			if(StringIsNull.isNull(evaluationTemaplates.get(position+1).getUsedAt())){
				vh.tv3.setText(evaluationTemaplates.get(position+1).getUsedAt());
			}
			// Reset for each row, so a row with no ScaleTime items shows "0分".
			sum=0;
			if(evaluationTemaplates.get(position+1).getScaleTime()!=null&&
					evaluationTemaplates.get(position+1).getScaleTime().size()>0){
				sum=0;
				// Each item is processed in turn and sum is reassigned for each one, so the value
				// left after the loop comes from the last item.
				for(int i=0;i<evaluationTemaplates.get(position+1).getScaleTime().size();i++){

					// The item's options are comma-separated. For example, options "a,b,c" with
					// content "c" match at j=2, so resultIndex becomes "2".
					String[] value= evaluationTemaplates.get(position+1).getScaleTime().get(i).getItemValue().split(",");
					if(value.length>0){
						for (int j = 0; j < value.length; j++) {
							//content如果不为空，则直接比较，否则置为-1，不执行获取总分方法
							if(StringIsNull.isNull(evaluationTemaplates.get(position+1).getScaleTime().get(i).getContent())){
								if(value[j].equals(evaluationTemaplates.get(position+1).getScaleTime().get(i).getContent())){
									// The index is stored as a string on the shared ScaleTime
									// object, which is where getSum and the result screen read it.
									evaluationTemaplates.get(position+1).getScaleTime().get(i).setResultIndex(j+"");
								}
							}else{
								sum=-1;
							}
							
						}
						// -1 marks an item whose content failed the check; that item scores 0 and
						// does not call getSum.
						if(-1==sum){
							sum=0;
						}else{
							// Scores the whole ScaleTime list of this row, not just item i.
							sum=getSum(evaluationTemaplates.get(position+1).getScaleTime());
						}
						
					}else{
						sum=0;
					}
				}
			
			}
			vh.tv2.setText(sum+"分");
			// Copies this row's score into a final local, because the field is overwritten by the
			// next getView call.
			final int rowSum=sum;
			vh.l1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// This row's sum is recomputed only when it is nonzero. Otherwise
					// 0 is passed on.
					int sum=rowSum;
					if(sum!=0){
						sum=getSum(evaluationTemaplates.get(position+1).getScaleTime());
					}
					Intent intent=new Intent();
					intent.setClass(PatientTreatmentSelfEcaluation.this, PatientTreatmentSelfEcaluationResult.class);
					// The result screen receives the row's ScaleTime list, including the
					// resultIndex values set above, and its score as a string.
					intent.putExtra("scaletime", evaluationTemaplates.get(position+1).getScaleTime());
					intent.putExtra("sum", sum+"");
					startActivity(intent);
				}
			});
			return convertView;
		}
		
	}
	/**
	 * Adds up the points of every item whose resultIndex passes the check: the comma-separated
	 * itemPoint string is split and the entry at resultIndex is parsed. For example, itemPoint
	 * "0,1,3" with resultIndex "2" adds 3. An index or point that is not numeric, or an index
	 * outside the point list, throws to the caller.
	 */
	public int getSum(List<ScaleTime> scaletime){
		int sum=0;
		for(int i=0;i<scaletime.size();i++){
			String [] Point = scaletime.get(i).getItemPoint().split(",");
			if(scaletime.get(i) != null 
					&& StringIsNull.isNull(scaletime.get(i).getResultIndex())){
				sum+=Integer.parseInt(Point[Integer.parseInt(scaletime.get(i).getResultIndex())]);
			}
		}
		
		return sum;
	}
}
