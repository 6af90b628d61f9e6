/*
 * Lists treatment templates in the shared treatment-plan row layout, each row showing a fixed
 * "治疗计划" (treatment plan) title, the template's creation time and its name. Row n binds element n
 * + 1, so the first template in the list is never shown. Rows have no click handling.
 */
package com.dorlafen.app.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlafen.app.android.custom_package.CustomListview;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.obj.TreatTemplate;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.weinei.R;

import java.util.List;

public class PatienTretmentTemplatesAdapter extends BaseAdapter {

    private Context context;
    private List<TreatTemplate> treatTemplates;

    /**
     * The context is later cast to Activity for inflation, so an Activity must be passed.
     */
    public PatienTretmentTemplatesAdapter(Context context, List<TreatTemplate> treatTemplates) {
        this.context = context;
        this.treatTemplates = treatTemplates;
    }

    @Override
    public int getCount() {
        // One fewer than the list size; for example, 5 templates give 4 rows, showing elements
        // 1–4.
        return treatTemplates.size() - 1;
    }

    @Override
    public Object getItem(int position) {
        // No item objects or ids are provided; getView reads the list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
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
            viewHolder.l2 = (LinearLayout) contentView.findViewById(R.id.treatment_plan_item_time_ll);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        viewHolder.tv1.setText("治疗计划");
        viewHolder.tv3.setText(treatTemplates.get(position + 1).getCreatedAt());
        viewHolder.view.setVisibility(View.VISIBLE);
        // The name is shown only when isNull returns true for it. Otherwise the text is cleared,
        // so a recycled row does not show the previous template's name.
        if (StringIsNull.isNull(treatTemplates.get(position + 1).getName())) {
            viewHolder.tv2.setText(treatTemplates.get(position + 1).getName());
        } else {
            viewHolder.tv2.setText("");
        }
        return contentView;
    }
}
