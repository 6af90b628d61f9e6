/*
 * Loads evaluation templates grouped by disease and lets the user pick one before starting an
 * evaluation. onCreate shows a loading dialog, then initData fetches the template JSON on a
 * background thread, parses it into the diseases list and posts message 1 or 2 to the handler,
 * which updates the views on the main thread. Element 0 of diseases carries the response status,
 * and elements 1 onward are the groups shown by the inner adapter, which adds one to every group
 * index. Tapping a child row records its template id in modeId, and the start button passes that
 * id to PatientTreatmentSeltEcaluationMatter and finishes this screen.
 */
package com.dorlafen.app.android.weinei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Disease;
import com.dorlafen.app.android.obj.EvaluationTemaplates;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评价模板
 *
 */
public class PatientTreatmentSeltEcaluationMode extends TotalActivity {
    private ExpandableListView patientTreatmentSelfModeEls;
    /**
     * Replaced by the worker thread and read by the handler and the adapter. Index 0 is the status
     * entry, not a group.
     */
    private List<Disease> diseases = new ArrayList<>();
    private Button patientTreatmentSelfModeStrat;// 开始评价
    private UserSharedPreferences userShare;
    private DialogUtil dialogUtil;
    /**
     * Id of the selected template. It is null until a child row sets it, and it is forwarded as
     * the "modeid" extra.
     */
    private String modeId;
    private ImageView patientTreatmentSelfModeNull;
    //定义集合存储模板
    private List<String> modeIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_treatment_selt_ecaluation_mode);
        SysOutApplication.getInstance().addActivity(this);
        userShare = UserSharedPreferences.getInstance(this);
        dialogUtil = new DialogUtil(this);
        // The dialog is shown before the request starts, and both handler cases hide it again.
        dialogUtil.showDialogLoading(true);
        initview();
        initData();
        back(false, "评价模板");
    }

    /**
     * 获取数据
     */
    public void initData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    System.out.println(Constant.EVALUATION_TEMPLATES_URL + Constant.getUserenCodeString(userShare.GetUser_Session_Key()) + "___评价模板");
                    // The session key is passed through Constant.getUserenCodeString before it is
                    // appended to the template URL.
                    String docTemplates = OkHttp.get(Constant.EVALUATION_TEMPLATES_URL + Constant.getUserenCodeString(userShare.GetUser_Session_Key()));
                    // A body without "status" is treated like a failed request and goes to message
                    // 2, the same path as an exception.
                    if (docTemplates.contains("status")) {
                        // The list is replaced before message 1 is posted, so the handler reads
                        // the parsed result.
                        diseases = JsonData.getDiseaseMode(docTemplates);
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    // An exception shows the connection-error state of message 2.
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * 界面控件初始化
     */
    public void initview() {
        patientTreatmentSelfModeEls = (ExpandableListView) findViewById(R.id.patient_treatment_self_mode_els);
        patientTreatmentSelfModeStrat = (Button) findViewById(R.id.patient_treatment_self_mode_strat);
        patientTreatmentSelfModeStrat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the next screen only when StringIsNull.isNull(modeId) returns true;
                // otherwise a toast asks the user to choose a template.
                if (StringIsNull.isNull(modeId)) {
                    Intent intent = new Intent();
                    intent.setClass(PatientTreatmentSeltEcaluationMode.this, PatientTreatmentSeltEcaluationMatter.class);
                    intent.putExtra("modeid", modeId);
                    startActivity(intent);
                    // Finishing here means that pressing Back on the next screen does not come
                    // back to this template list.
                    finish();
                } else {
                    Toast.makeText(PatientTreatmentSeltEcaluationMode.this, "请选择模板", Toast.LENGTH_SHORT).show();
                }
            }
        });
        patientTreatmentSelfModeNull = (ImageView) findViewById(R.id.patient_treatment_self_mode_null);
    }

    /**
     * 通过Handler机制去更新界面
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Status code "20000" on element 0 means success. If element 0 is the only
                    // entry, there are no groups, so the list and the start button are hidden and
                    // the empty image is shown.
                    if ("20000".equals(diseases.get(0).getStatus().getCode())) {
                        if (diseases.size() > 1) {
                            // Each successful load builds a new adapter, which starts with an
                            // empty RadioButton map and reads the current diseases list.
                            patientTreatmentSelfModeEls.setAdapter(new PatientPsychologicalScaleModeAdapter(PatientTreatmentSeltEcaluationMode.this));
                        } else {
                            patientTreatmentSelfModeStrat.setVisibility(View.GONE);
                            patientTreatmentSelfModeEls.setVisibility(View.GONE);
                            patientTreatmentSelfModeNull.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // For a non-success status, the message is shown as a toast when
                        // StringIsNull.isNull accepts it. Otherwise the handler posts message 2 to
                        // itself to show the connection-error image.
                        if (StringIsNull.isNull(diseases.get(0).getStatus().getMessage())) {
                            patientTreatmentSelfModeStrat.setVisibility(View.GONE);
                            patientTreatmentSelfModeEls.setVisibility(View.GONE);
                            Toast.makeText(PatientTreatmentSeltEcaluationMode.this, diseases.get(0).getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                    // This runs for every branch of case 1, including the one that also posts
                    // message 2; that message hides the dialog again.
                    dialogUtil.showDialogLoading(false);
                    break;
                case 2:
                    patientTreatmentSelfModeStrat.setVisibility(View.GONE);
                    patientTreatmentSelfModeEls.setVisibility(View.GONE);
                    patientTreatmentSelfModeNull.setVisibility(View.VISIBLE);
                    // The empty image is switched to the connection-error drawable, so the
                    // empty-result and failure states look different.
                    patientTreatmentSelfModeNull.setImageResource(R.drawable.connect_error);
                    dialogUtil.showDialogLoading(false);
                    break;
            }
        }

    };

    /*
     * 列表自定义适配器中
     */
    class PatientPsychologicalScaleModeAdapter extends BaseExpandableListAdapter {

        /**
         * Built once from the constructor's context and used for group rows. Child rows use the
         * Activity's own inflater.
         */
        private LayoutInflater inflater;
        private Context context;
        /**
         * Maps a template id to the RadioButton last bound for it. A recycled RadioButton is
         * removed from its previous id before it is stored again.
         */
        private Map<String, RadioButton> rbs = new HashMap<>();

        public PatientPsychologicalScaleModeAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        // 这里指的是返回一级列表组的数量

        @Override
        public int getGroupCount() {
            // Element 0 is the status entry, so groups start at index 1. With 5 entries there are
            // 4 groups, and group 0 reads diseases.get(1).
            return diseases.size() - 1;
        }

        // 返回指定组下子列表项的数量

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group whose template list is null reports zero children instead of throwing.
            return diseases.get(groupPosition + 1).getEvaluationTemaplates() != null ? diseases.get(groupPosition + 1).getEvaluationTemaplates().size() : 0;
        }

        // 获取到当前组对象

        @Override
        public Object getGroup(int groupPosition) {
            return diseases.get(groupPosition + 1);
        }

        // 获取子选项对象

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return diseases.get(groupPosition + 1).getEvaluationTemaplates().get(childPosition);
        }

        // 获取当前组的id

        @Override
        public long getGroupId(int groupPosition) {
            // Group and child ids are simply their positions within their level.
            return groupPosition;
        }

        // 获取当前组下的id

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        // id是否稳定

        @Override
        public boolean hasStableIds() {
            return true;
        }

        // 获取一级列表的View视图

        /*
         * (non-Javadoc)
         *
         * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean,
         * android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.patient_my_case_histories_select_item, null);
                vh = new ViewHolder();
                vh.view = convertView.findViewById(R.id.my_case_histories_select_list_item_line_color);
                vh.iv1 = (ImageView) convertView.findViewById(R.id.mode_pull_down_iv);
                vh.tv1 = (TextView) convertView.findViewById(R.id.my_case_histories_select_list_item_name);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // The expand arrow appears only for groups that have at least one template. Recycled
            // rows are reset each time, so an arrow never carries over.
            if (diseases.get(groupPosition + 1).getEvaluationTemaplates() != null && diseases.get(groupPosition + 1).getEvaluationTemaplates().size() > 0) {
                vh.iv1.setVisibility(View.VISIBLE);
            } else {
                vh.iv1.setVisibility(View.GONE);
            }
            vh.tv1.setText(diseases.get(groupPosition + 1).getCn_name());

            // The colour bar cycles through four colours by position; for example, group 5 gives 5
            // % 4 = 1, the red resource.
            switch (groupPosition % 4) {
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
            }
            return convertView;
        }

        // 获取子选项卡的View视图

        /*
         * (non-Javadoc)
         *
         * @see android.widget.ExpandableListAdapter#getChildView(int, int,
         * boolean, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                // The cast requires the context to be an Activity; this adapter is only built with
                // this screen as its context.
                convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.patient_my_case_hisoriey_add_initem, null);
                vh = new ViewHolder();
                vh.rl = (RelativeLayout) convertView.findViewById(R.id.mode_item_rl);
                vh.rb1 = (RadioButton) convertView.findViewById(R.id.mode_item_rb);
                vh.tv1 = (TextView) convertView.findViewById(R.id.mode_item_title);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            if (diseases.get(groupPosition + 1).getEvaluationTemaplates() != null) {
                // The title is set only when isNull returns true; otherwise a recycled row keeps
                // the title of the child it showed before.
                if (StringIsNull.isNull(diseases.get(groupPosition + 1).getEvaluationTemaplates().get(childPosition).getName())) {
                    vh.tv1.setText(diseases.get(groupPosition + 1).getEvaluationTemaplates().get(childPosition).getName());
                }
                rbs.values().removeAll(Collections.singleton(vh.rb1));
                rbs.put(diseases.get(groupPosition + 1).getEvaluationTemaplates().get(childPosition).getId(), vh.rb1);
                // The checked state is worked out again from modeId on every bind, so a recycled
                // button shows the current selection rather than its old state.
                vh.rb1.setChecked(modeId != null && modeId.equals(diseases.get(groupPosition + 1).getEvaluationTemaplates().get(childPosition).getId()));
            }
            // A new listener is set on each bind and captures this row's group and child
            // positions.
            vh.rl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With more than one bound button, the tap checks the button whose key matches
                    // the tapped template id and unchecks every other mapped button.
                    if (rbs.size() > 1) {
                        for (String key : rbs.keySet()) {
                            // Keys are compared by reference, so a match depends on getId()
                            // returning the same String object that was stored as the map key.
                            if (key == diseases.get(groupPosition + 1).getEvaluationTemaplates().get(childPosition).getId()) {
                                rbs.get(key).setChecked(true);
                                // modeId changes only in the matching branch; if no key matches,
                                // the earlier selection stays.
                                modeId = diseases.get(groupPosition + 1).getEvaluationTemaplates().get(childPosition).getId();
                            } else {
                                rbs.get(key).setChecked(false);
                            }
                        }
                    } else {
                        // With exactly one bound button, the tap checks the button for child 0 of
                        // this group if it is not already checked, whichever child was tapped.
                        if (rbs.size() == 1) {
                            if (!rbs.get(diseases.get(groupPosition + 1).getEvaluationTemaplates().get(0).getId()).isChecked()) {
                                rbs.get(diseases.get(groupPosition + 1).getEvaluationTemaplates().get(0).getId()).setChecked(true);
                                modeId = diseases.get(groupPosition + 1).getEvaluationTemaplates().get(0).getId();
                            }
                        }
                    }
                }
            });
            return convertView;
        }

        // 这里用来设置当前选项卡的子选项卡是否可以点击

        /*
         * (non-Javadoc)
         *
         * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }
}
