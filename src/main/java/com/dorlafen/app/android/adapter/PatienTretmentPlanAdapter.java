/*
 * Shows medical-advice entries in the shared treatment-plan row layout, rendering each according
 * to the title given at construction. The drug-type titles show the entry's other drugs in a
 * nested list, "生活方式" (lifestyle) shows diet and exercise advice, and "治疗计划" (treatment plan)
 * shows the template name. Only "治疗日记" (treatment diary) makes rows tappable, opening
 * PatientTreatmentDiariesAdd. Row n binds element n + 1, so element 0 is never shown.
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
import com.dorlafen.app.android.obj.MedicalAdvice;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.weinei.PatientTreatmentDiariesAdd;
import com.dorlafen.app.android.weinei.R;

import java.util.List;

public class PatienTretmentPlanAdapter extends BaseAdapter {

    private Context context;
    /**
     * Set only at construction, so every row of one adapter takes the same rendering branch and
     * gets the same click behaviour.
     */
    private String title;
    private List<MedicalAdvice> medicalAdvices;

    public PatienTretmentPlanAdapter(
            Context context,
            List<MedicalAdvice> medicalAdvices,
            String title
    ) {
        this.context = context;
        this.title = title;
        this.medicalAdvices = medicalAdvices;
    }

    @Override
    public int getCount() {
        // Element 0 is skipped; a list of 3 advice entries gives 2 rows.
        return medicalAdvices.size() - 1;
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
        viewHolder.tv1.setText(title);
        viewHolder.tv3.setText(medicalAdvices.get(position + 1).getDate());
        // For the hormone pump, drug therapy and other treatment titles, the text and image are
        // hidden and the nested list is shown. A new TretmentDrusTextItemAdapter is built on each
        // bind from that entry's other drugs.
        if ("激素泵".equals(title)
                || "药物治疗".equals(title)
                || "其他治疗".equals(title)
                ) {
            viewHolder.tv2.setVisibility(View.GONE);
            viewHolder.lv.setVisibility(View.VISIBLE);
            viewHolder.view.setVisibility(View.GONE);
            viewHolder.lv.setAdapter(new TretmentDrusTextItemAdapter(
                    context, medicalAdvices.get(position + 1).getOthendrugs()));


        } else {
            // The text and image are shown and the nested list hidden, setting visibility both
            // ways, as the drug branch does, so the row's state does not depend on earlier binds.
            viewHolder.tv2.setVisibility(View.VISIBLE);
            viewHolder.view.setVisibility(View.VISIBLE);
            viewHolder.lv.setVisibility(View.GONE);
            if ("生活方式".equals(title)) {

                // Four cases, by whether isNull returns true for food and for sport; a value
                // follows its label only when its own check passes. For example, food passing and
                // sport failing gives "饮食:<food>  运动:".
                if (StringIsNull.isNull(medicalAdvices.get(position + 1).getFood_advice())
                        && StringIsNull.isNull(medicalAdvices.get(position + 1).getSport_advice())
                        ) {
                    viewHolder.tv2.setText(
                            "饮食:" +
                                    medicalAdvices.get(position + 1).getFood_advice() +
                                    "  " +
                                    "运动:" +
                                    medicalAdvices.get(position + 1).getSport_advice()
                    );
                } else if (StringIsNull.isNull(medicalAdvices.get(position + 1).getFood_advice())) {
                    viewHolder.tv2.setText(
                            "饮食:" +
                                    medicalAdvices.get(position + 1).getFood_advice() +
                                    "  " +
                                    "运动:"
                    );
                } else if (StringIsNull.isNull(medicalAdvices.get(position + 1).getSport_advice())) {
                    viewHolder.tv2.setText(
                            "饮食:" +
                                    "  " +
                                    "运动:" +
                                    medicalAdvices.get(position + 1).getSport_advice()
                    );
                } else {
                    viewHolder.tv2.setText(
                            "饮食:" +
                                    "  " +
                                    "运动:"
                    );
                }

            } else {
                if ("治疗计划".equals(title)) {
                    // The template can be null, so it is checked before getName is called. Both
                    // the null case and a failing name check show the bare "名称:" (name) label.
                    if (medicalAdvices.get(position + 1).getTemplate() != null) {
                        if (StringIsNull.isNull(medicalAdvices.get(position + 1).getTemplate().getName())) {
                            viewHolder.tv2.setText("名称:" +
                                    medicalAdvices.get(position + 1).getTemplate().getName()
                            );
                        } else {
                            viewHolder.tv2.setText("名称:");
                        }
                    } else {
                        viewHolder.tv2.setText("名称:");
                    }
                }
            }
        }
        // Only the diary title gets a tap listener; rows under other titles are not clickable from
        // here.
        if ("治疗日记".equals(title)) {


            viewHolder.l1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent it = new Intent();
                    it.setClass(context, PatientTreatmentDiariesAdd.class);
                    it.putExtra("time", medicalAdvices.get(position + 1).getDate());
                    // Passes the advice id as "medicaladviceid", plus the diary's own id and
                    // fields from getTemplateDiaries under the same keys the diaries adapter uses.
                    it.putExtra("medicaladviceid", medicalAdvices.get(position + 1).getId());
                    it.putExtra("id", medicalAdvices.get(position + 1).getTemplateDiaries().getId());
                    it.putExtra("medicaltreatment", medicalAdvices.get(position + 1).getTemplateDiaries().getMedicalTreatment());
                    it.putExtra("foodadvice", medicalAdvices.get(position + 1).getTemplateDiaries().getFoodAdvice());
                    it.putExtra("sportadvice", medicalAdvices.get(position + 1).getTemplateDiaries().getSportAdvice());
                    it.putExtra("content", medicalAdvices.get(position + 1).getTemplateDiaries().getContent());
                    ((Activity) context).startActivity(it);
                }
            });
        }
        return contentView;
    }
}
