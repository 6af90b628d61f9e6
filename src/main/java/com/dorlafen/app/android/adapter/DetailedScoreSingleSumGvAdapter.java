/*
 * Builds one grid cell per score dimension of a scale, computing that dimension's score from the
 * per-question results in scaleTimes and showing it with a name, an interpretation and an animated
 * round progress bar. getView derives the score from the dimension's category and optional rule,
 * then takes the description from the first interval that contains it. The position modulo four
 * chooses one of four coloured bars and backgrounds. The shared rpbs list must hold the current
 * row's bars before showOnly and initprogress read it.
 */
package com.dorlafen.app.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlafen.app.android.custom_package.RoundProgressBar;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.obj.ScaleDimensions;
import com.dorlafen.app.android.obj.ScaleTime;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.weinei.R;

import java.util.ArrayList;
import java.util.List;

public class DetailedScoreSingleSumGvAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ScaleTime> scaleTimes;
	private List<ScaleDimensions> scaleDimensions;
	public DetailedScoreSingleSumGvAdapter(Context context, List<ScaleTime> scaleTimes, List<ScaleDimensions> scaleDimensions) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.scaleTimes = scaleTimes;
		this.scaleDimensions = scaleDimensions;
	}

	/**
	 * The count follows scaleDimensions; scaleTimes is only indexed through rules or summed, so
	 * the two lists can differ in size.
	 */
	@Override
	public int getCount() {
		return scaleDimensions.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Refilled on every bind with the four bars of the row being bound.
	 */
	List<RoundProgressBar> rpbs = new ArrayList<RoundProgressBar>();
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			// Bars are added in the order greygreen, red, naturals, green, which is the order the
			// switch below indexes by.
			rpbs.clear();
			convertView = inflater.inflate(R.layout.patient_psychological_scale_sum_item, null);
			vh = new ViewHolder();
			vh.rpbrpbGreygreen= (RoundProgressBar) convertView.findViewById(R.id.score_rpb_greygreen);
			vh.rpbrpRed= (RoundProgressBar) convertView.findViewById(R.id.score_rpb_red);
			vh.rpbrpbNaturals= (RoundProgressBar) convertView.findViewById(R.id.score_rpb_naturals);
			vh.rpbrpbGreen= (RoundProgressBar) convertView.findViewById(R.id.score_rpb_green);
			rpbs.add(vh.rpbrpbGreygreen);
			rpbs.add(vh.rpbrpRed);
			rpbs.add(vh.rpbrpbNaturals);
			rpbs.add(vh.rpbrpbGreen);
			vh.tv1 = (TextView) convertView.findViewById(R.id.scale_sum);
			vh.tv2 = (TextView) convertView.findViewById(R.id.scale_name);
			vh.tv3 = (TextView) convertView.findViewById(R.id.scale_describe);
			convertView.setTag(vh);
		
		} else {
			vh = (ViewHolder) convertView.getTag();
			rpbs.clear();
			rpbs.add(vh.rpbrpbGreygreen);
			rpbs.add(vh.rpbrpRed);
			rpbs.add(vh.rpbrpbNaturals);
			rpbs.add(vh.rpbrpbGreen);
		}
		// 分数
		int count=0;
		// A rule is a comma-separated list of 1-based question numbers. For "plus" the listed
		// results are summed, so "2,4" adds scaleTimes items 1 and 3. For "minus" the first listed
		// result is the start and the rest are subtracted, so "1,2,3" with results 10, 2 and 3
		// gives 5. Any other category leaves the score at 0.
		if(StringIsNull.isNull(scaleDimensions.get(position).getRule())){
			String[] rule= scaleDimensions.get(position).getRule().split(",");
			if("plus".equals(scaleDimensions.get(position).getCategory())){ //相应分数加
				for(int j=0; j < rule.length ;j++){
					int ruleindex= Integer.parseInt(rule[j]);
					count+=Integer.parseInt(scaleTimes.get(ruleindex-1).getResult());
				}
			}else if("minus".equals(scaleDimensions.get(position).getCategory())){//分数减
				for(int j=0; j < rule.length ;j++){
					int ruleindex= Integer.parseInt(rule[j]);
					if(j==0){
						count=Integer.parseInt(scaleTimes.get(ruleindex-1).getResult());
					}else{
						count-=Integer.parseInt(scaleTimes.get(ruleindex-1).getResult());						
					}
				}
			}
		}else{
			// Without a rule, "all_plus" sums every result and "all_minus" takes the first and
			// subtracts the rest; an empty scaleTimes gives 0. Results must parse as integers or
			// parseInt throws.
			if("all_plus".equals(scaleDimensions.get(position).getCategory())){ //所有 一一对应相加
				for(int i=0;i<scaleTimes.size();i++){
					count+=Integer.parseInt(scaleTimes.get(i).getResult());
				}
			}else if("all_minus".equals(scaleDimensions.get(position).getCategory())){//所有 一一对应相减
				for(int i=0;i<scaleTimes.size();i++){
					if(i==0){
						count=Integer.parseInt(scaleTimes.get(i).getResult());
					}else{
						count-=Integer.parseInt(scaleTimes.get(i).getResult());
					}
				}
			}
		}	
		vh.tv1.setText(count+ " 分");
		// 量表
		if(StringIsNull.isNull(scaleDimensions.get(position).getCnName())){
			vh.tv2.setText(scaleDimensions.get(position).getCnName());
		}
		
		// 含义
		if(scaleDimensions.get(position).getIntervals()!=null &&scaleDimensions.get(position).getIntervals().size()>0){
			for(int i =0;i< scaleDimensions.get(position).getIntervals().size();i++){
				// Both bounds are inclusive and the first matching interval wins; when none
				// matches, tv3 keeps its earlier text.
				if(count>=scaleDimensions.get(position).getIntervals().get(i).getForm()&&count<=scaleDimensions.get(position).getIntervals().get(i).getTo()){
					vh.tv3.setText(scaleDimensions.get(position).getIntervals().get(i).getContent());
					break;
				}
			}
		}
		
		// Position 5 gives 5 % 4 = 1, so the cell gets the red background and only the second bar
		// is shown and animated.
		switch (position%4) {
		case 0:
			vh.tv3.setBackgroundResource(R.drawable.test_result_explain_bg_greygreen);
			showOnly(rpbs, 0);
			initprogress(count,rpbs.get(0));
			break;
		case 1:
			vh.tv3.setBackgroundResource(R.drawable.test_result_explain_bg_red);
			showOnly(rpbs, 1);
			initprogress(count,rpbs.get(1));
			break;
		case 2:
			vh.tv3.setBackgroundResource(R.drawable.test_result_explain_bg_naturals);
			showOnly(rpbs, 2);
			initprogress(count,rpbs.get(2));
			break;
		case 3:
			vh.tv3.setBackgroundResource(R.drawable.test_result_explain_bg_green);
			showOnly(rpbs, 3);
			initprogress(count,rpbs.get(3));
			break;
		default:
			break;
		}
		
	
		
		return convertView;
	}
	
	/**
	 * Makes the bar at index visible and hides all others; an index outside the list hides them
	 * all.
	 */
	public void showOnly(List<RoundProgressBar> rpbs,int index){
		for(int i=0;i<rpbs.size();i++){
			if(index==i){
				rpbs.get(i).setVisibility(View.VISIBLE);				
			}else{
				rpbs.get(i).setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Animates on a new background thread, raising the bar by one every 100 ms. The loop
	 * increments before setting, so a score of 3 sets 1, 2, 3 and 4 over about 400 ms, and a score
	 * below 0 sets nothing.
	 */
	private void initprogress(final int Selectionindex,final RoundProgressBar rpb){

		
		  new Thread(new Runnable() {  
	            @Override  
	            public void run() {  
	                int progress = 0;
	                while (progress <= Selectionindex) {  
	                    progress++;  
	                    rpb.setProgress(progress);  
	                    try {  
	                        Thread.sleep(100);  
	                    } catch (InterruptedException e) {  
	                        e.printStackTrace();  
	                    }  
	                }  
	                  
	            }  
	        }).start();  	
	}
}
