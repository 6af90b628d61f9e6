/*
 * Shows the result of a self-evaluation. onCreate reads a list of ScaleTime entries and a sum
 * string from the launching intent, and initView then writes the sum into a text view and gives
 * the list to a DetailedScoreGvAdapter on the grid.
 */
package com.dorlafen.app.android.weinei;

import android.os.Bundle;
import android.widget.TextView;

import com.dorlafen.app.android.adapter.DetailedScoreGvAdapter;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.ScaleTime;
import com.dorlafen.app.android.view.MyGridView;

import java.util.ArrayList;

public class PatientTreatmentSelfEcaluationResult extends TotalActivity {
    private ArrayList<ScaleTime> scaleTimes;
    private String sum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_treatment_self_ecaluation_result);
        SysOutApplication.getInstance().addActivity(this);
        UserSharedPreferences.getInstance(this);
        // Both extras must be read before initView, which uses both fields. A missing "scaletime"
        // extra leaves the list null, and that null is passed to the adapter.
        scaleTimes = (ArrayList<ScaleTime>) getIntent().getSerializableExtra("scaletime");
        sum = getIntent().getStringExtra("sum");
        initView();
        back(false, "评价结果");
    }

    /**
     * 界面控件的初始化
     */
    public void initView() {
        TextView tv1 = (TextView) findViewById(R.id.self_ecaluation_sum);
        // The sum is written only when StringIsNull.isNull(sum) returns true; otherwise the text
        // the layout defines stays.
        if (StringIsNull.isNull(sum)) {
            tv1.setText(sum + "");
        }
        MyGridView mygridview = (MyGridView) findViewById(R.id.self_ecaluation_gv);
        mygridview.setAdapter(new DetailedScoreGvAdapter(this, scaleTimes));
    }
}
