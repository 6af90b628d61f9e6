/*
 * Shows one medical advice from a case sub-history, lets it be edited or created, and sends it to
 * the server. onCreate reads the intent extras, then initview finds the views, initdata fills them
 * and starts a background fetch of the drug list, and initclick wires the listeners. Background
 * threads never change views: they store results in drugs, result and status and post message 1, 2
 * or 3 to handler, which updates the UI on the main thread. The isEnable flag, applied by
 * clicktime and read by OtherDrugsAdapter, switches the screen between read-only and editing. The
 * mode field decides whether saving POSTs a new advice or PUTs an update to the current one.
 */
package com.dorlafen.app.android.weinei;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.CustomListview;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Doctor;
import com.dorlafen.app.android.obj.Drugs;
import com.dorlafen.app.android.obj.MedicalAdvice;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.simonvt.datepicker.DatePickDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的医嘱详情，可编辑
 */
public class PatientCaseHistoriesDetailsMyMedicalAdvices extends TotalActivity {
    private UserSharedPreferences userShare;
    /**
     * Advice on screen: parsed from the intent JSON when an id is given, null in add mode until a
     * successful add replaces it with the server reply, whose id later updates use.
     */
    private MedicalAdvice medicalAdvice;
    private ImageView titleImageRight;
    private TextView referralProgramTv;
    private TextView medicalAdvicesDataTv;
    private Spinner medicalAdvicesTreatmentMethodSpn;
    private Spinner medicalAdvicesDrugSpn;
    private DialogUtil dialogUtil;
    private Button medicalAdvicesPreservationBtn;
    /**
     * 是否可编辑
     */
    private boolean isEnable = false;
    private List<Doctor> doctors = new ArrayList<Doctor>();
    /**
     * Drug catalogue from the server, replaced by the fetch thread; its order matches drugNames,
     * so a drug spinner position indexes straight into it.
     */
    private List<Drugs> drugs = new ArrayList<Drugs>();
    /**
     * One adapter over drugNames, shared by the main drug spinner and every extra-drug row
     * spinner.
     */
    private ArrayAdapter<String> doctoradapterStrs;
    private ArrayAdapter<String> treatmentadapterStrs;
    private List<String> drugNames = new ArrayList<String>();
    /**
     * Follow-up plan as yyyy-MM-dd entries, each followed by a comma, so two picks give
     * "yyyy-MM-dd,yyyy-MM-dd,"; the text view shows it without the final comma.
     */
    private String FurtherConsultationPlan;
    /**
     * Advice id from the intent; initdata uses it to choose between showing an existing advice and
     * starting a new one.
     */
    private String id;
    /**
     * 复诊计划删除
     */
    private Button referralProgramDeleteBtn;
    private String subcasehistoryid;
    /**
     * Fixed treatment names; a spinner position is an index into this list, both when saving and
     * in resultSelecttreaTment.
     */
    private List<String> treatment;
    /**
     * With identity 1, the value "doctor" hides the edit icon and keeps initdata out of add mode.
     */
    private String mark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_case_histories_details_my_medical_advices);
        SysOutApplication.getInstance().addActivity(this);
        userShare = UserSharedPreferences.getInstance(PatientCaseHistoriesDetailsMyMedicalAdvices.this);
        dialogUtil = new DialogUtil(PatientCaseHistoriesDetailsMyMedicalAdvices.this);
        // Extras are read before initview, which checks mark, and before initdata, which needs id
        // and medicalAdviceResule.
        subcasehistoryid = getIntent().getStringExtra("subcasehistoryid");
        id = getIntent().getStringExtra("medicalAdviceid");
        medicalAdviceResule = getIntent().getStringExtra("medicalAdviceResule");
        patientId=getIntent().getStringExtra("patientid");
        mark=getIntent().getStringExtra("mark");
        // Identity 1 gets the "my advice" title; every other identity gets the "patient advice"
        // title.
        if(userShare.GetIdentity()==1){
            back(false, "我的医嘱");
        }else{
            back(false,"病人医嘱");
        }
        // initview must run first, because initdata and initclick use the views and edList it sets
        // up.
        initview();
        initdata();
        initclick();
    }

    /**
     * Starts the drug fetch, fills the treatment spinner, then either copies an existing advice
     * into the views or, for allowed identities, opens an empty editable form in add mode.
     */
    public void initdata() {
        /**
         * 获取所有药物
         */
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
					System.out.println("___获取药物" + Constant.DRUGS_URL);
                    String drugsResult = OkHttp.get(Constant.DRUGS_URL
                            + Constant.getUserenCodeString(userShare.GetUser_Session_Key()));
					// Only a reply containing "status" is parsed; otherwise, or on an exception,
					// no message is sent and the drug spinners stay empty.
					if (drugsResult.contains("status")){
						drugs = JsonData.getDrugs(drugsResult);
						handler.sendEmptyMessage(1);
					}
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        treatment = new ArrayList<String>();
        treatment.add("泵治疗");
        treatment.add("双促治疗");
        treatment.add("药物治疗");
        treatment.add("其他治疗");
        treatmentadapterStrs = new ArrayAdapter<>(PatientCaseHistoriesDetailsMyMedicalAdvices.this,
                R.layout.custom_spinner, treatment);
        treatmentadapterStrs.setDropDownViewResource(R.layout.custom_spinner_select);
        medicalAdvicesTreatmentMethodSpn.setAdapter(treatmentadapterStrs);



        // 如果id不为空，查看详情。否则新增
        if (StringIsNull.isNull(id)) {
            medicalAdvice = JsonData.getDetailsMedicalAdvice(medicalAdviceResule);
            if (StringIsNull.isNull(medicalAdvice.getDate())) {
                medicalAdvicesDataTv.setText(medicalAdvice.getDate());
            }
            if (StringIsNull.isNull(medicalAdvice.getTreatment_way())) {
                medicalAdvicesTreatmentMethodSpn.setSelection(resultSelecttreaTment(medicalAdvice.getTreatment_way()));
            }
            if (StringIsNull.isNull(medicalAdvice.getDrugDose())) {
                // edList indices follow the id list in initview: 0 dose, 1 food, 2 sport, 3 note.
                edList.get(0).setText(medicalAdvice.getDrugDose());
            }
            if (StringIsNull.isNull(medicalAdvice.getDrugUnit())) {
                medical_advices_unit_tv.setText("(单位：" + medicalAdvice.getDrugUnit() + ")");
            }
            if (StringIsNull.isNull(medicalAdvice.getFood_advice())) {
                edList.get(1).setText(medicalAdvice.getFood_advice());
            }
            if (StringIsNull.isNull(medicalAdvice.getSport_advice())) {
                edList.get(2).setText(medicalAdvice.getSport_advice());
            }
            if (StringIsNull.isNull(medicalAdvice.getFurther_consultation_plan())) {
                // The trailing comma keeps FurtherConsultationPlan in the one-comma-per-entry form
                // that the plan picker and delete button expect.
                FurtherConsultationPlan = medicalAdvice.getFurther_consultation_plan() + ",";
                referralProgramTv.setText(medicalAdvice.getFurther_consultation_plan());
            }
            if (medicalAdvice.getOthendrugs() != null && medicalAdvice.getOthendrugs().size() > 0) {
                // otherDrugs takes the parsed list itself, so row edits and removals change the
                // advice's own list.
                otherDrugs = medicalAdvice.getOthendrugs();
            }
            if (StringIsNull.isNull(medicalAdvice.getNote())) {
                edList.get(3).setText(medicalAdvice.getNote());
            }
            // In view mode the adapter is set here; in add mode it is created on the first plus
            // click.
            otherDrugsAdapter = new OtherDrugsAdapter();
            otherDrugLv.setAdapter(otherDrugsAdapter);
            }else {
            // Add mode opens for identity 2, or identity 1 without mark "doctor"; anyone else with
            // no id sees an empty read-only form.
            if((userShare.GetIdentity()==1&&!"doctor".equals(mark))||userShare.GetIdentity()==2){
                Toast.makeText(PatientCaseHistoriesDetailsMyMedicalAdvices.this, "暂无医嘱，请新增", Toast.LENGTH_SHORT).show();
                isEnable = true;
                medicalAdvicesPreservationBtn.setText("保存新增");
                medicalAdvicesPreservationBtn.setVisibility(View.VISIBLE);
                // clicktime applies isEnable, now true, to every input and installs the date
                // pickers.
                clicktime();
                mode = "add";
            }
        }
    }

    public void initclick() {
        // The edit icon only unlocks the form; mode is left unchanged, so the save button then
        // PUTs an update unless add mode was already set.
        titleImageRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                isEnable = true;
                medicalAdvicesPreservationBtn.setVisibility(View.VISIBLE);
                medicalAdvicesPreservationBtn.setText("保存修改");
                clicktime();
            }
        });

        medicalAdvicesPreservationBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Date and dose must both pass the labelled check before anything is sent.
                if (StringIsNull.isNull(PatientCaseHistoriesDetailsMyMedicalAdvices.this,
                        medicalAdvicesDataTv.getText() + "", "日期")
                        && StringIsNull.isNull(PatientCaseHistoriesDetailsMyMedicalAdvices.this, edList.get(0).getText()
                        + "", "剂量")) {
                    // The loading dialog is closed by handler on message 2 or 3.
                    dialogUtil.showDialogLoading(true);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject data = new JSONObject();
                                // Session-derived fields from Constant.getUserenCode go into the
                                // body first, then the advice fields.
                                Map<String, String> map = Constant.getUserenCode(userShare.GetUser_Session_Key());
                                for (String key : map.keySet()) {
                                    data.put(key, map.get(key));
                                }
                                data.put("date", medicalAdvicesDataTv.getText() + "");
                                // The treatment is sent as its name, looked up by spinner position
                                // in treatment.
                                data.put("treatment_way", treatment.get(medicalAdvicesTreatmentMethodSpn.getSelectedItemPosition()));
                                data.put("dose", edList.get(0).getText() + "");
                                data.put("food_advice", edList.get(1).getText() + "");
                                data.put("sport_advice", edList.get(2).getText() + "");
                                data.put("note", edList.get(3).getText() + "");
                                data.put("sub_case_history_id", subcasehistoryid);
                                // The follow-up plan is sent only when the text view is not empty.
                                if(StringIsNull.isNull(referralProgramTv.getText()+"")) {
                                    data.put("further_consultation_plan", referralProgramTv.getText());
                                }
                                // The drug id comes from drugs at the spinner position; with an
                                // empty catalogue this get throws and the catch turns it into
                                // message 2.
                                data.put("drug_id", drugs.get(medicalAdvicesDrugSpn.getSelectedItemPosition()).getId());
                                // Each extra-drug row contributes its drug id and the dose text
                                // kept up to date by the row's TextWatcher.
                                if (otherDrugs != null && otherDrugs.size() > 0) {

                                    JSONArray array = new JSONArray();
                                    for (int i = 0; i < otherDrugs.size(); i++) {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("drug_id", otherDrugs.get(i).getId());
                                        jsonObject.put("dose", otherDrugs.get(i).getDose());
                                        System.out.println(otherDrugs.get(i).getDose()+"____多少");

                                        array.put(jsonObject);
                                    }
                                    data.put("other_drugs", array);
                                }
                                // Identity 2 also names the patient the advice is for.
                                if(2==userShare.GetIdentity()){
                                    data.put("patient_id",patientId);
                                }
                                // An update sends the id in the body and also substitutes it for
                                // the ":medical_advice_id" placeholder in the URL.
                                if ("update".equals(mode)) {
                                    data.put("id", medicalAdvice.getId());
                                    result = OkHttp.put(Constant.UPDATEMEDICALADCICES_URL.replace(
                                            ":medical_advice_id", medicalAdvice.getId()), data.toString());
									// A reply containing "status" is parsed and judged by handler
									// in message 3; any other reply counts as a network failure.
									if (result.contains("status")) {
										status = JsonData.getStatus(result);
										handler.sendEmptyMessage(3);
                                    } else {
										handler.sendEmptyMessage(2);
                                    }

                                } else if ("add".equals(mode)) {
                                    // Add mode POSTs the same body, without an id, to the create
                                    // URL.
                                    result = OkHttp.post(Constant.ADDMEDICALADCICES_URL, data.toString());
									System.out.println(
											Constant.ADDMEDICALADCICES_URL + "_____" + "____新增");
									if (result.contains("status")) {
										status = JsonData.getStatus(result);
										handler.sendEmptyMessage(3);
                                    } else {
										handler.sendEmptyMessage(2);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any failure, including JSON building, reports message 2, so the
                                // loading dialog still closes.
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }).start();

                }
            }
        });

        // Keeps the unit label next to the dose in step with the chosen drug; spinner position i
        // indexes drugs because drugNames shares its order.
        medicalAdvicesDrugSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                medical_advices_unit_tv.setText("(单位：" + drugs.get(i).getUnit() + ")");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Appends a blank Drugs row; its drug id, name and unit are set only once the row spinner
        // reports a selection.
        otherDrugPlusBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Drugs drugs = new Drugs();
                otherDrugs.add(drugs);
                if (otherDrugsAdapter != null) {
                    otherDrugsAdapter.notifyDataSetChanged();
                } else {
                    otherDrugsAdapter = new OtherDrugsAdapter();
                    otherDrugLv.setAdapter(otherDrugsAdapter);
                }
            }
        });
    }

    /**
     * Applies isEnable to every input and refreshes the extra-drug rows so they re-read it; when
     * enabled it also installs the date, plan and delete listeners.
     */
    private void clicktime() {
        Enablededitext(edList, isEnable);
        medicalAdvicesDrugSpn.setClickable(isEnable);
        medicalAdvicesTreatmentMethodSpn.setClickable(isEnable);
        referralProgramDeleteBtn.setClickable(isEnable);
        referralProgramTv.setClickable(isEnable);
        // notifyDataSetChanged makes getView run again, and getView sets row enablement and the
        // minus button from isEnable.
        if (otherDrugs != null && otherDrugs.size() > 0) {
            otherDrugsAdapter.notifyDataSetChanged();
        }
        if (isEnable) {
            otherDrugPlusBtn.setVisibility(View.VISIBLE);
            medicalAdvicesDataTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DatePickDialog d = new DatePickDialog(PatientCaseHistoriesDetailsMyMedicalAdvices.this,
                            new DatePickDialog.IgetDate() {
                                @Override
                                public void getDate(int myyear, int mymonth, int myday) {
                                    // The advice date is not zero-padded here, unlike the plan
                                    // entries below.
                                    medicalAdvicesDataTv.setText(myyear + "-" + (mymonth + 1) + "-" + myday);
                                }
                            }, "日期选择", "确定", "取消");
                    d.show();
                }
            });
            // Each plan pick appends one date instead of replacing the text.
            referralProgramTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DatePickDialog d = new DatePickDialog(PatientCaseHistoriesDetailsMyMedicalAdvices.this,
                            new DatePickDialog.IgetDate() {
                                @Override
                                public void getDate(int myyear, int mymonth, int myday) {
                                    // Day and month are padded to two digits so each entry is
                                    // exactly ten characters; a day of 5 with month index 2 gives
                                    // "05" and "03", the +1 treating mymonth as zero-based.
                                    String thisData = myday + "";
                                    if (thisData.length() == 1) {
                                        thisData = "0" + thisData;
                                    }
                                    String thisMonth = (mymonth + 1) + "";
                                    if (thisMonth.length() == 1) {
                                        thisMonth = "0" + (mymonth + 1);
                                    }
                                    // When StringIsNull.isNull accepts the current plan the new
                                    // date is appended; otherwise the plan restarts with this one
                                    // entry.
                                    if (StringIsNull.isNull(FurtherConsultationPlan)) {
                                        FurtherConsultationPlan += myyear + "-" + thisMonth + "-" + thisData + ",";
                                    } else {
                                        FurtherConsultationPlan = myyear + "-" + thisMonth + "-" + thisData + ",";
                                    }
                                    // Drops the final comma for display.
                                    referralProgramTv.setText(FurtherConsultationPlan.substring(0,
                                            FurtherConsultationPlan.length() - 1));
                                }
                            }, "日期选择", "确定", "取消");
                    d.show();

                }
            });
            // Removes the last plan entry, or clears the plan when only one is left.
            referralProgramDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (StringIsNull.isNull(referralProgramTv.getText() + "")) {
                        // One entry is 11 characters, ten for the date and one for the comma. With
                        // 22 characters the last comma sits at 21, and substring(0, 11) keeps the
                        // first entry with its comma.
                        if (FurtherConsultationPlan.length() > 11) {
                            FurtherConsultationPlan = FurtherConsultationPlan.substring(0,
                                    FurtherConsultationPlan.lastIndexOf(",") - 10);
                        } else {
                            referralProgramTv.setText("");
                            FurtherConsultationPlan="";
                        }
                        // Shows what remains without its trailing comma, or clears the view when
                        // nothing is left.
                        if(StringIsNull.isNull(FurtherConsultationPlan)){
                            referralProgramTv.setText(FurtherConsultationPlan.substring(0,FurtherConsultationPlan.length()-1));
                        }else{
                            referralProgramTv.setText("");
                        }
                    } else {
                        Toast.makeText(PatientCaseHistoriesDetailsMyMedicalAdvices.this, "请先选择复诊计划时间", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // In read-only mode no new rows can be added.
            otherDrugPlusBtn.setVisibility(View.GONE);
        }
    }

    private CustomListview otherDrugLv;
    private OtherDrugsAdapter otherDrugsAdapter;
    private List<Drugs> otherDrugs = new ArrayList<Drugs>();
    private Button otherDrugPlusBtn;
    private TextView medical_advices_unit_tv;

    /**
     * Looks up the views and collects the four edit texts into edList; the order of the id list
     * fixes the edList indices used everywhere else.
     */
    public void initview() {
        List<Integer> myleti = new ArrayList<Integer>();
        myleti.add(R.id.medical_advices_dose_et);
        myleti.add(R.id.medical_advices_food_et);
        myleti.add(R.id.medical_advices_run_et);
        myleti.add(R.id.medical_advices_note_et);
        edList = getEditext(myleti);
        Enablededitext(edList, isEnable);
        otherDrugLv = (CustomListview) findViewById(R.id.other_drug_lv);
        otherDrugLv.setFocusableInTouchMode(false);
        otherDrugPlusBtn = (Button) findViewById(R.id.other_drug_plus_btn);
        medical_advices_unit_tv = (TextView) findViewById(R.id.medical_advices_unit_tv);
        medicalAdvicesDrugSpn = (Spinner) findViewById(R.id.medical_advices_drug_spn);
        medicalAdvicesTreatmentMethodSpn = (Spinner) findViewById(R.id.medical_advices_treatment_method_spn);
        medicalAdvicesDataTv = (TextView) findViewById(R.id.medical_advices_data_tv);
        referralProgramTv = (TextView) findViewById(R.id.medical_advices_referral_program_tv);
        referralProgramDeleteBtn = (Button) findViewById(R.id.medical_advices_referral_program_delete_btn);
        titleImageRight = (ImageView) findViewById(R.id.title_image_right);
        titleImageRight.setImageResource(R.drawable.edit);
        // Identity 1 with mark "doctor" loses the edit icon, so that viewer can never enter
        // editing.
        if(1==userShare.GetIdentity()){
            if("doctor".equals(mark)){
                titleImageRight.setVisibility(View.GONE);
            }
        }
        medicalAdvicesPreservationBtn = (Button) findViewById(R.id.medical_advices_preservation_btn);
    }

    /**
     * Builds one row per otherDrugs entry, with a drug spinner, a dose field, a unit label and a
     * remove button, all tied to the entry by the row's stored index.
     */
    class OtherDrugsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return otherDrugs.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder vh;
            // Rows are recycled, and the ViewHolder in the tag saves repeated findViewById calls.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.add_other_durgs_item, null);
                vh = new ViewHolder();
                vh.spn = (Spinner) convertView.findViewById(R.id.ohter_durgs_spn);
                vh.et1 = (EditText) convertView.findViewById(R.id.ohter_system_et);
                vh.tv1 = (TextView) convertView.findViewById(R.id.ohter_system_unit_tv);
                vh.bt1 = (Button) convertView.findViewById(R.id.other_drug_minus_btn);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The current position is stored in the holder so the listeners below act on the entry
            // this row now shows, not the one it showed when first inflated.
            vh.index = i;
            vh.et1.setEnabled(isEnable);
            vh.spn.setClickable(isEnable);
            if (isEnable) {
                vh.bt1.setVisibility(View.VISIBLE);
            } else {
                vh.bt1.setVisibility(View.GONE);
            }

            // If the fetch has not filled drugNames yet, the shared adapter is built here from
            // whatever drugs holds.
            if (drugNames.size() < 1) {
                for (int j = 0; j < drugs.size(); j++) {
                    drugNames.add(drugs.get(j).getName());
                }
                doctoradapterStrs = new ArrayAdapter<>(PatientCaseHistoriesDetailsMyMedicalAdvices.this,
                        R.layout.custom_spinner, drugNames);
                doctoradapterStrs.setDropDownViewResource(R.layout.custom_spinner_select);
            }
            vh.spn.setAdapter(doctoradapterStrs);
            // Selects the entry's drug by name; a blank or unknown name falls back to position 0.
            vh.spn.setSelection(resultSelectDrug(otherDrugs.get(i).getName()));
            if (StringIsNull.isNull(otherDrugs.get(i).getUnit())) {
                vh.tv1.setText(otherDrugs.get(i).getUnit());
            }
            if (StringIsNull.isNull(otherDrugs.get(i).getDose())) {
                vh.et1.setText(otherDrugs.get(i).getDose());
            } else {
                // An empty dose clears text left over from a recycled row.
                vh.et1.setText("");
            }
            final ViewHolder finalVh = vh;

            // The previous watcher, kept in the tag, is removed so a recycled row does not stack
            // watchers that keep writing to old positions.
            if (vh.et1.getTag() instanceof TextWatcher) {
                vh.et1.removeTextChangedListener((TextWatcher) vh.et1.getTag());
                vh.et1.setTag(null);
            }
            // Dose and drug changes are written back only in editing mode.
            if(isEnable) {
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // The bounds check covers callbacks that arrive after a row has been
                        // removed.
                        if (finalVh.index < otherDrugs.size()) {
                            otherDrugs.get(finalVh.index).setDose(charSequence.toString());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                };
                vh.et1.addTextChangedListener(watcher);
                vh.et1.setTag(watcher);

                vh.spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // The chosen drug's id, name and unit are copied into the entry, and these
                        // are what the save request sends.
                        if (drugs != null) {
                            finalVh.tv1.setText(drugs.get(i).getUnit());
                            otherDrugs.get(finalVh.index).setName(drugs.get(i).getName());
                            otherDrugs.get(finalVh.index).setId(drugs.get(i).getId());
                            otherDrugs.get(finalVh.index).setUnit(drugs.get(i).getUnit());
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
            vh.bt1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Removes the entry at the row's current position and redraws the list, which
                    // renumbers the remaining rows.
                    otherDrugs.remove(finalVh.index);
                    otherDrugsAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Raw reply of the last save, shared with handler so a successful add can be parsed there.
     */
    String result = "";
    /**
     * Advice JSON passed in the intent and parsed in initdata.
     */
    private String medicalAdviceResule;
    /**
     * Runs on the main thread, where the activity is created: 1 means drugs were fetched, 2 a
     * failed save, 3 a save reply.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        if(drugs.size()>0) {
                            drugNames.clear();
                            for (int i = 0; i < drugs.size(); i++) {
                                drugNames.add(drugs.get(i).getName());
                            }
                            doctoradapterStrs = new ArrayAdapter<>(PatientCaseHistoriesDetailsMyMedicalAdvices.this,
                                    R.layout.custom_spinner, drugNames);
                            doctoradapterStrs.setDropDownViewResource(R.layout.custom_spinner_select);
                            medicalAdvicesDrugSpn.setAdapter(doctoradapterStrs);
                            // In add mode medicalAdvice is null, so resultSelectDrug gets null and
                            // the first drug is selected.
                            medicalAdvicesDrugSpn.setSelection(resultSelectDrug(medicalAdvice == null ? null : medicalAdvice.getDrugName()));
                        }
                        dialogUtil.showDialogLoading(false);
                        break;
                    case 2:
                        // The failure message names the operation from mode; any other mode value
                        // shows no text.
                        if ("add".equals(mode)) {
                            Toast.makeText(PatientCaseHistoriesDetailsMyMedicalAdvices.this, "网络异常，新增失败", Toast.LENGTH_SHORT).show();
                        } else if ("update".equals(mode)) {
                            Toast.makeText(PatientCaseHistoriesDetailsMyMedicalAdvices.this, "网络异常，修改失败", Toast.LENGTH_SHORT).show();
                        }
                        dialogUtil.showDialogLoading(false);
                        break;
                    case 3:
						// A status code of "20000" takes the success branch.
						if ("20000".equals(status.getCode())) {
							if ("add".equals(mode)) {
								Toast.makeText(PatientCaseHistoriesDetailsMyMedicalAdvices.this, "新增成功", Toast.LENGTH_SHORT).show();
								// After an add the reply becomes the current advice and mode
								// switches to update, so the next save PUTs using the new id.
								medicalAdvice = JsonData.getAddDetailsMedicalAdvice(result);
								mode = "update";
                            } else if ("update".equals(mode)) {
                                Toast.makeText(PatientCaseHistoriesDetailsMyMedicalAdvices.this, "修改成功", Toast.LENGTH_SHORT).show();
                            }
                            // A successful save returns the screen to read-only and hides the save
                            // button.
                            isEnable = false;
                            medicalAdvicesPreservationBtn.setVisibility(View.GONE);
							clicktime();
						} else {
							// When the server sends a message it is shown as is; otherwise a
							// generic failure text chosen by mode is shown.
							if (StringIsNull.isNull(status.getMessage())) {
								Toast.makeText(PatientCaseHistoriesDetailsMyMedicalAdvices.this, status.getMessage(),
										Toast.LENGTH_SHORT).show();
                            } else if ("add".equals(mode)) {
                                Toast.makeText(PatientCaseHistoriesDetailsMyMedicalAdvices.this, "网络异常，新增失败", Toast.LENGTH_SHORT).show();
                            } else if ("update".equals(mode)) {
                                Toast.makeText(PatientCaseHistoriesDetailsMyMedicalAdvices.this, "网络异常，修改失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        dialogUtil.showDialogLoading(false);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Defaults to update; initdata switches it to add only when there is no id and the viewer may
     * create advice.
     */
    private String mode = "update";
    /**
     * Dose, food, sport and note fields in that order.
     */
    private List<EditText> edList;
	private Status status;
    private String patientId;

    /**
     * Finds the spinner position of a drug name by scanning drugNames; with ["A","B"], "B" gives
     * 1, and a missing or unknown name gives 0, so the first drug is chosen.
     */
    public int resultSelectDrug(String drugNmae) {
        if (StringIsNull.isNull(drugNmae)) {
            for (int i = 0; i < drugNames.size(); i++) {
                if (drugNmae.equals(drugNames.get(i))) {
                    return i;
                }
            }

        }
        return 0;
    }
    /**
     * Same lookup over the fixed treatment list: "药物治疗" gives 2, and an unknown name falls back to
     * 0.
     */
    public int resultSelecttreaTment(String treaTmentNmae) {
        if (StringIsNull.isNull(treaTmentNmae)) {
            for (int i = 0; i < treatment.size(); i++) {
                if (treaTmentNmae.equals(treatment.get(i))) {
                    return i;
                }
            }

        }
        return 0;
    }

}
