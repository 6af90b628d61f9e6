/*
 * Lists treatment diary entries in the shared treatment-plan row layout, each row with a fixed
 * "治疗日记" (treatment diary) title, the entry date and, under a condition, its content. Row n binds
 * element n + 1, so the first list element is never shown. Tapping a row opens
 * PatientTreatmentDiariesAdd with that entry's fields as extras.
 */
package com.dorlafen.app.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlafen.app.android.custom_package.CustomListview;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.obj.TreatmentDiaries;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.weinei.PatientTreatmentDiariesAdd;
import com.dorlafen.app.android.weinei.R;

import java.util.List;

public class PatienTretmentDiariesAdapter extends BaseAdapter {

    /**
     * Cast to Activity both to inflate rows and to start screens, so it must be an Activity.
     */
    private Context context;
    private List<TreatmentDiaries> treatmentDiaries;

    public PatienTretmentDiariesAdapter(
            Context context,
            List<TreatmentDiaries> treatmentDiaries
    ) {
        this.context = context;
        this.treatmentDiaries = treatmentDiaries;
    }

    @Override
    public int getCount() {
        // One fewer than the list size because element 0 is skipped; a list of 4 gives rows 0–2,
        // showing elements 1–3.
        return treatmentDiaries.size() - 1;
    }

    @Override
    public Object getItem(int position) {
        // No item objects or ids are provided; rows bind straight from the list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflate and look up views only for a new row; recycled rows reuse the holder kept in the
        // tag.
        if (contentView == null) {
            contentView = ((Activity) context).getLayoutInflater()
                    .inflate(R.layout.patient_treatment_plan_inls_item, null);
            viewHolder = new ViewHolder();
            viewHolder.l1 = (LinearLayout) contentView.findViewById(R.id.treatment_plan_item_ll);
            viewHolder.tv1 = (TextView) contentView.findViewById(R.id.treatment_plan_item_name_tv);
            viewHolder.view = contentView.findViewById(R.id.treatment_plan_item_content_iv);
            viewHolder.tv2 = (TextView) contentView.findViewById(R.id.treatment_plan_item_content_tv);
            viewHolder.lv = (CustomListview) contentView.findViewById(R.id.treatment_plan_item_content_ls);
            viewHolder.tv3 = (TextView) contentView.findViewById(R.id.treatment_plan_item_time_tv);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        viewHolder.tv1.setText("治疗日记");
        viewHolder.tv3.setText(treatmentDiaries.get(position + 1).getDate());
        viewHolder.view.setVisibility(View.VISIBLE);

        // The "日记详情:" (diary details) text plus content is shown only when isNull returns true for
        // the medical treatment. Otherwise the text is cleared, so a recycled row loses the
        // previous entry's text.
        if (StringIsNull.isNull(treatmentDiaries.get(position + 1).getMedicalTreatment())) {
            viewHolder.tv2.setText("日记详情:" +
                    treatmentDiaries.get(position + 1).getContent());

        } else {
            viewHolder.tv2.setText("");
        }

        // Rebound on each bind; it captures the final position, so it reads the same element that
        // the row displays.
        viewHolder.l1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(context, PatientTreatmentDiariesAdd.class);
                // These extra keys are the ones PatientTreatmentDiariesAdd is given by the plan
                // adapter as well.
                it.putExtra("time", treatmentDiaries.get(position + 1).getDate());
                it.putExtra("id", treatmentDiaries.get(position + 1).getId());
                it.putExtra("medicaltreatment", treatmentDiaries.get(position + 1).getMedicalTreatment());
                it.putExtra("foodadvice", treatmentDiaries.get(position + 1).getFoodAdvice());
                it.putExtra("sportadvice", treatmentDiaries.get(position + 1).getSportAdvice());
                it.putExtra("content", treatmentDiaries.get(position + 1).getContent());
                ((Activity) context).startActivity(it);
            }
        });
        return contentView;
    }
}
