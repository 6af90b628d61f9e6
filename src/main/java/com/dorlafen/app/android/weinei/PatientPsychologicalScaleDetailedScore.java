/*
 * Shows the score details of one psychological scale result that arrives through the launching
 * Intent: an interpretation text, a total score, two grids built from the scale time and dimension
 * lists, and four round progress bars. onCreate reads the four Intent extras into fields before
 * initView runs, because initView builds its views and adapters from them. Each bar is animated by
 * its own background thread, started from initprogress.
 */
package com.dorlafen.app.android.weinei;

import android.os.Bundle;
import android.widget.TextView;

import com.dorlafen.app.android.adapter.DetailedScoreGvAdapter;
import com.dorlafen.app.android.adapter.DetailedScoreSingleSumGvAdapter;
import com.dorlafen.app.android.custom_package.RoundProgressBar;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.ScaleDimensions;
import com.dorlafen.app.android.obj.ScaleTime;
import com.dorlafen.app.android.view.MyGridView;

import java.util.ArrayList;

/**量表详情
 */
public class PatientPsychologicalScaleDetailedScore extends TotalActivity {

	private ArrayList<ScaleTime> scaleTimes;
	private ArrayList<ScaleDimensions> scaleDimensions;
	private String sum,intervals;
	private RoundProgressBar scoreRpbOne,scoreRpbTwo,scoreRpbThree,scoreRpbFour;
	private RoundProgressBar scorRpbOneSum,scorRpbTwoSum,scorRpbThreeSum,scorRpbFourSum;
	private UserSharedPreferences userShare;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_psychological_scale_detailed_score);
		SysOutApplication.getInstance().addActivity(this);
		userShare=UserSharedPreferences.getInstance(PatientPsychologicalScaleDetailedScore.this);
		// Both extras are cast to ArrayList without a type check, and an extra that is absent
		// leaves the field null, which is then handed to the adapters.
		this.scaleTimes=(ArrayList<ScaleTime>) getIntent().getSerializableExtra("scaletime");
		this.scaleDimensions=(ArrayList<ScaleDimensions>) getIntent().getSerializableExtra("scaleDimensions");
		this.sum=getIntent().getStringExtra("sum");
		this.intervals=getIntent().getStringExtra("intervals");
		initView();
		back(false, "心理测量");
	}
	
	public void initView(){
		TextView testResultInterpretationTv=(TextView) findViewById(R.id.test_result_interpretation_tv);
		// The text is set only when StringIsNull.isNull returns true for the value; otherwise the
		// TextView keeps the text from the layout.
		if (StringIsNull.isNull(intervals)) {
			testResultInterpretationTv.setText(intervals);
		}
		TextView scaleSum=(TextView) findViewById(R.id.scale_sum);
		if (StringIsNull.isNull(sum)) {
			scaleSum.setText(sum+"");
		}
		MyGridView detailedScoreGv=(MyGridView) findViewById(R.id.detailed_score_gv);
		// Both grids get the same scaleTimes list, and the second grid also gets the dimensions.
		detailedScoreGv.setAdapter(new DetailedScoreGvAdapter(PatientPsychologicalScaleDetailedScore.this, scaleTimes));
		
		MyGridView singleSumScoreGv=(MyGridView) findViewById(R.id.detailed_single_sum_score_gv);
		singleSumScoreGv.setAdapter(new DetailedScoreSingleSumGvAdapter(PatientPsychologicalScaleDetailedScore.this, scaleTimes, scaleDimensions));
		// Each bar gets its own target, and each counts up its own progress from 0.
		scorRpbOneSum=(RoundProgressBar) findViewById(R.id.score_rpb_one_sum);
		initprogress(50,scorRpbOneSum);
		
		scorRpbTwoSum=(RoundProgressBar) findViewById(R.id.score_rpb_two_sum);
		initprogress(50,scorRpbTwoSum);
		

		scorRpbThreeSum=(RoundProgressBar) findViewById(R.id.score_rpb_three_sum);
		initprogress(70,scorRpbThreeSum);
		

		scorRpbFourSum=(RoundProgressBar) findViewById(R.id.score_rpb_four_sum);
		// The four targets, 50, 50, 70 and 75, are constants written here and are not derived from
		// sum or any other extra.
		initprogress(75,scorRpbFourSum);
	}
	
	/**初始化进度条
	 */
	private void initprogress(int Selectionindex,RoundProgressBar rpb) {
		// Each call starts its own thread, so the four calls from initView animate side by side,
		// and rpb.setProgress is called from that background thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// progress is a local, so each thread counts from 0 on its own. The loop stops at
				// the first value above the target: from 48 with target
				// 50, it sets 50 and then 52.
				int progress=0;
				while (progress<=Selectionindex) {
					// The loop steps by 2 every 100 ms, so target 75 takes 38 steps and ends at 76
					// after about 3.8 s, while target 70 ends at 72.
					progress += 2;
					rpb.setProgress(progress);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						// An interrupt is only printed, and the loop keeps running until the
						// target is passed.
						e.printStackTrace();
					}
					
				}
				
			}
		}).start();
	}
}
