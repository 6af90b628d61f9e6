/*
 * Shows the total score of a completed psychological scale and its interpretation. onCreate reads
 * the answered items, scoring dimensions and interpretation intervals from the intent. getSum
 * folds the dimensions into sum, and initView then displays sum and the text of the first interval
 * containing it. The click handlers reopen template selection or pass the score, answers and shown
 * interpretation to the detailed score screen.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.obj.InterpretationIntervals;
import com.dorlafen.app.android.obj.ScaleDimensions;
import com.dorlafen.app.android.obj.ScaleTime;

import java.util.ArrayList;

/**
 * 心理量表：量表结果
 * 
 */
public class PatientPsychologicalScaleResult extends TotalActivity {
	private TextView scaleResultInterpretationTv;
	private ArrayList<ScaleTime> scaleTimes = new ArrayList<ScaleTime>();
	private ArrayList<ScaleDimensions> scaleDimensions = new ArrayList<ScaleDimensions>();
	private ArrayList<InterpretationIntervals> intervals = new ArrayList<InterpretationIntervals>();
	/**
	 * getSum adds to this starting from 0, so it must run only once per instance or scores would
	 * be counted twice.
	 */
	private int sum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_psychological_scale_result);
		SysOutApplication.getInstance().addActivity(this);
		scaleTimes = (ArrayList<ScaleTime>) getIntent().getSerializableExtra("scaletime");
		scaleDimensions = (ArrayList<ScaleDimensions>) getIntent().getSerializableExtra("scaleDimensions");
		intervals = (ArrayList<InterpretationIntervals>) getIntent().getSerializableExtra("intervals");
		// getSum runs before initView because initView displays sum and chooses the interval from
		// it.
		getSum();
		initView();
		back(false, "心理测量");
	}

	/**
	 * 页面初始化
	 */
	public void initView() {
		TextView testFraction = (TextView) findViewById(R.id.test_fraction);
		testFraction.setText(sum+"");
		scaleResultInterpretationTv=(TextView) findViewById(R.id.scale_result_interpretation_tv);
		if(intervals!=null&&intervals.size()>0){
			for(int i=0;i<intervals.size();i++){
				// Bounds are inclusive and the first match wins, e.g. sum 12 with [0,9] and
				// [10,19] picks the second; with no match the text is left unchanged.
				if(sum>=intervals.get(i).getForm()&&sum<=intervals.get(i).getTo()){
					scaleResultInterpretationTv.setText(intervals.get(i).getContent());
					break;
				}
			}
		}
	}

	/**
	 * 重新开始点击事件
	 * @param view
	 */
	public void clickStartPsycheological(View view) {
		Intent intent = new Intent();
		intent.setClass(PatientPsychologicalScaleResult.this,PatientPsychologicalScaleMode.class);
		startActivity(intent);
	}

	/**
	 * 查看详细点击事件
	 * @param view
	 */
	public void clickStartPsycheologicalDetails(View view) {
		Intent intent = new Intent();
		intent.setClass(PatientPsychologicalScaleResult.this,PatientPsychologicalScaleDetailedScore.class);
		intent.putExtra("sum", sum+"");
		intent.putExtra("scaletime", scaleTimes);
		intent.putExtra("scaleDimensions", scaleDimensions);
		// This "intervals" extra carries the shown interpretation text, not the interval list this
		// screen received.
		intent.putExtra("intervals", scaleResultInterpretationTv.getText()+"");
		startActivity(intent);
	}
	
	/**
	 * 计算最终结果
	 */
	public void getSum() {
		for (int i = 0; i < scaleDimensions.size(); i++) {
			int count = 0;
			// The rule lists 1-based item numbers separated by commas; with rule "1,3" and results
			// 2, 4, 5, "plus" gives 2+5=7 and "minus" gives 2-5=-3. Other categories add 0, and a
			// non-numeric value throws NumberFormatException.
			if (StringIsNull.isNull(scaleDimensions.get(i).getRule())) {
				String[] rule = scaleDimensions.get(i).getRule().split(",");
				if ("plus".equals(scaleDimensions.get(i).getCategory())) {
					for (int j = 0; j < rule.length; j++) {
						int ruleindex = Integer.parseInt(rule[j]);
						count = count + Integer.parseInt(scaleTimes.get(ruleindex - 1).getResult());
					}
				} else if ("minus".equals(scaleDimensions.get(i).getCategory())) {
					for (int j = 0; j < rule.length; j++) {
						int ruleindex = Integer.parseInt(rule[j]);
						if (j == 0) {
							count = Integer.parseInt(scaleTimes.get(ruleindex - 1).getResult());
						} else {
							count = count - Integer.parseInt(scaleTimes.get(ruleindex - 1).getResult());
						}
					}
				}
			} else {// 没有ID
				// Without a rule the dimension covers every item: results 2, 4, 5 give 11 for
				// "all_plus" and 2-4-5=-7 for "all_minus".
				if ("all_plus".equals(scaleDimensions.get(i).getCategory())) {
					for (int k = 0; k < scaleTimes.size(); k++) {
						count = count + Integer.parseInt(scaleTimes.get(k).getResult());
					}
				} else if ("all_minus".equals(scaleDimensions.get(i).getCategory())) {
					for (int k = 0; k < scaleTimes.size(); k++) {
						if (k == 0) {
							count = Integer.parseInt(scaleTimes.get(k).getResult());
						} else {
							count = count - Integer.parseInt(scaleTimes.get(k).getResult());
						}
					}
				}
			}
			sum = sum + count;
		}
	}
}
