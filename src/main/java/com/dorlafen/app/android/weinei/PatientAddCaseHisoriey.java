/*
 * Lets a patient pick one treatment template group from a list of diseases, then opens a new
 * first-visit case-history screen with that choice. onCreate shows a loading dialog, wires the
 * list and the Next button in initView, and then calls initData. initData fetches the disease list
 * on a worker thread and posts message 1 on a parsed reply or message 2 on failure. The handler
 * either installs the inner expandable-list adapter or hides the list and shows an empty or error
 * image, closing the dialog on both branches. Child-row clicks in the adapter write the chosen ids
 * into templateGroupsId and diseaseId, which the Next button reads and passes on.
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
import com.dorlafen.app.android.obj.TreatTemplateGroups;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PatientAddCaseHisoriey extends TotalActivity {

    private ExpandableListView patientAddChEls;
    /**
     * Replaced as a whole by the worker thread before it sends message 1; element 0 holds the
     * response status and the diseases follow from index 1.
     */
    private List<Disease> diseases = new ArrayList<Disease>();;
    private UserSharedPreferences userShare;
    private ImageView patientAddchnull;
    private Button patientAddChNext;
    private DialogUtil dialogUtil;
    /**
     * Set only by a child-row click, from the chosen template group, and passed on as the
     * "diseaseid" extra.
     */
    private String diseaseId;
	/**
	 * Id of the selected template group, null until a row is picked; the Next button and the
	 * checked state of every bound radio button both read it.
	 */
	private String templateGroupsId;

	private List<String> templateGroupsIds=new ArrayList<String>();
	private List<String> diseaseIds=new ArrayList<String>();
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_add_case_hisoriey);
        SysOutApplication.getInstance().addActivity(this);
        
        userShare = UserSharedPreferences.getInstance(this);
        
        dialogUtil= new DialogUtil(this);
        // Shown before the request starts; both handler branches close it, including the path
        // where case 1 reposts message 2.
        dialogUtil.showDialogLoading(true);
        
        initView();
        initData();
        back(false, "添加病历");
    }

    public void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                	System.out.println(Constant.DISEASES_URL+"____疾病模板");
                	
                	// The request URL is the disease endpoint plus the encoded session key; any
                	// exception, not only an I/O failure, ends in message 2.
                	String result=OkHttp.get(Constant.DISEASES_URL+Constant.getUserenCodeString(userShare.GetUser_Session_Key()));
					if(result.contains("status")){
						diseases = JsonData.getDiseaseMode(result);
						handler.sendEmptyMessage(1);
					}else{
						handler.sendEmptyMessage(2);
					}
                } catch (Exception e) {
                	e.printStackTrace();
                	handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                	// Code "20000" with more than one element means at least one disease exists; a
                	// lone status element hides the list and the Next button and shows the empty
                	// image.
                	if("20000".equals(diseases.get(0).getStatus().getCode())){
                		if(diseases.size() > 1){
                			patientAddChEls.setAdapter(new PatientMyCaseHistoriesAdddAdapter(PatientAddCaseHisoriey.this));
                		}else{
                			patientAddChNext.setVisibility(View.GONE);
        					patientAddChEls.setVisibility(View.GONE);
    						patientAddchnull.setVisibility(View.VISIBLE);	
    					}
                	}else{
                		// When StringIsNull.isNull accepts the status message, the list and the
                		// button are hidden and the message is toasted; otherwise message 2 is
                		// posted so the connect-error image appears.
                		if(StringIsNull.isNull(diseases.get(0).getStatus().getMessage())){
                			patientAddChNext.setVisibility(View.GONE);
        					patientAddChEls.setVisibility(View.GONE);
                			Toast.makeText(PatientAddCaseHisoriey.this, diseases.get(0).getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                		}else{
                			handler.sendEmptyMessage(2);
                		}
                	}
                	dialogUtil.showDialogLoading(false);
                    break;
                case 2:
                	patientAddChNext.setVisibility(View.GONE);
					patientAddChEls.setVisibility(View.GONE);
					patientAddchnull.setVisibility(View.VISIBLE);
					patientAddchnull.setImageResource(R.drawable.connect_error);
					dialogUtil.showDialogLoading(false);
                    break;
            }
        }
    };

    public void initView() {
    	patientAddChEls = (ExpandableListView) findViewById(R.id.patient_add_ch_els);
    	
    	patientAddchnull=(ImageView) findViewById(R.id.patient_add_ch_null);
    	patientAddChNext=(Button) findViewById(R.id.patient_add_ch_next);
    	patientAddChNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Moves on only when StringIsNull.isNull accepts templateGroupsId; otherwise a
				// toast asks the user to choose a template first.
				if(StringIsNull.isNull(templateGroupsId)){
					Intent intent=new Intent();
					intent.setClass(PatientAddCaseHisoriey.this, PatientAddNextCaseHisoriey.class);
					intent.putExtra("treattemplategroupid",templateGroupsId);
					intent.putExtra("diseaseid",diseaseId);
					intent.putExtra("category", "初诊");
					intent.putExtra("usage", "new");
					startActivity(intent);
					// finish removes this screen, so going back from the next screen does not
					// return here.
					finish();
				}else{
					Toast.makeText(PatientAddCaseHisoriey.this, "请选择模板", Toast.LENGTH_SHORT).show();
				}
			}
		});
    }
    
    /**
     * Expandable list over the diseases from index 1 onward: each group is one disease, and each
     * child is one of its template groups. Group position p maps to diseases.get(p+1), so group 0
     * is element 1.
     */
    class PatientMyCaseHistoriesAdddAdapter extends BaseExpandableListAdapter {
    	
        private LayoutInflater inflater;
        private Context ctx;
        
        /**
         * Maps each template-group id to the radio button currently displaying it, so a click can
         * check one button and uncheck the others among the bound rows.
         */
        private Map<String,RadioButton> rbs=new HashMap<String,RadioButton>();

        public PatientMyCaseHistoriesAdddAdapter(Context context) {
        	ctx=  context;
        	inflater = LayoutInflater.from(ctx);
        }


        @Override
        public int getGroupCount() {
            // The status element at index 0 is left out, so a list of 4 elements yields 3 groups.
            return diseases.size()-1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A disease whose template groups are null is shown with no children.
            return (diseases.get(groupPosition+1).getTemplateGroups() != null ? diseases.get(groupPosition+1).getTemplateGroups().size() : 0);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return diseases.get(groupPosition+1);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return diseases.get(groupPosition+1).getTemplateGroups().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
	        ViewHolder vh;
        
            // A new row is inflated and its views cached in a ViewHolder tag; a recycled row
            // reuses the cached views.
            if(view==null){
            	view = inflater.inflate(R.layout.patient_my_case_histories_select_item, null);
            	vh = new ViewHolder();
            	vh.view=view.findViewById(R.id.my_case_histories_select_list_item_line_color);
            	
            	vh.iv1=(ImageView) view.findViewById(R.id.mode_pull_down_iv);
            	vh.tv1 =(TextView) view .findViewById(R.id.my_case_histories_select_list_item_name);
                
                view.setTag(vh);
            }else{
            	vh = (ViewHolder) view.getTag();
            }
            vh.tv1.setText(diseases.get(groupPosition+1).getCn_name());
            
            // The drop-down arrow appears only for diseases that have at least one template group.
            if(((diseases.get(groupPosition+1).getTemplateGroups()!= null && diseases.get(groupPosition+1).getTemplateGroups().size() > 0))){
            	vh.iv1.setVisibility(View.VISIBLE);
            }else{
            	vh.iv1.setVisibility(View.GONE);
            }
            
            // The colour of the side strip repeats every four groups; for example, group 5 gives 5
            // % 4 = 1, the same red as group 1.
            switch (groupPosition%4) {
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
            return view;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view,  ViewGroup viewGroup) { 
            ViewHolder vh; 
            if(view==null){
            	view = ((Activity)ctx).getLayoutInflater().inflate(R.layout.patient_my_case_hisoriey_add_initem, null);
            	vh = new ViewHolder();
            	vh.rl=(RelativeLayout) view.findViewById(R.id.mode_item_rl);
            	vh.rb1=(RadioButton) view.findViewById(R.id.mode_item_rb);
            	vh.tv1 =(TextView) view .findViewById(R.id.mode_item_title);
                
                view.setTag(vh);
            }else{
            	vh = (ViewHolder) view.getTag();
            }
            if(diseases.get(groupPosition+1).getTemplateGroups()!= null){
            	// The title is written only when StringIsNull.isNull accepts the template group's
            	// name.
            	if(StringIsNull.isNull(diseases.get(groupPosition+1).getTemplateGroups().get(childPosition).getName())){
            		vh.tv1.setText(diseases.get(groupPosition+1).getTemplateGroups().get(childPosition).getName());
            	}
            	// A recycled row drops its earlier id and registers its button under the new id.
            	rbs.values().remove(vh.rb1);
            	rbs.put(diseases.get(groupPosition+1).getTemplateGroups().get(childPosition).getId(), vh.rb1);
            	// The checked state is recomputed from templateGroupsId on every bind, so a
            	// recycled button shows the current selection rather than its earlier row's state.
            	vh.rb1.setChecked(templateGroupsId != null && templateGroupsId.equals(diseases.get(groupPosition+1).getTemplateGroups().get(childPosition).getId()));
            }
            
            // A fresh listener is attached on each bind so that it captures this row's group and
            // child positions.
            vh.rl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// With several buttons registered, the loop checks the button whose key it
					// matches to this row's id and records that row's template and disease ids as
					// the selection. Every other registered button is unchecked.
					if(rbs.size() > 1){
						Iterator<String> it=rbs.keySet().iterator();
						while (it.hasNext()) {
							String key=it.next();
							if(key == diseases.get(groupPosition+1).getTemplateGroups().get(childPosition).getId()){
								rbs.get(key).setChecked(true);
								templateGroupsId = diseases.get(groupPosition+1).getTemplateGroups().get(childPosition).getId();
								diseaseId = diseases.get(groupPosition+1).getTemplateGroups().get(childPosition).getDiseaseId();
							}else{
								rbs.get(key).setChecked(false);
							}
						}
					}else if(rbs.size() == 1){
						if(!rbs.get(diseases.get(groupPosition+1).getTemplateGroups().get(0).getId()).isChecked()){
							rbs.get(diseases.get(groupPosition+1).getTemplateGroups().get(0).getId()).setChecked(true);
							templateGroupsId = diseases.get(groupPosition+1).getTemplateGroups().get(0).getId();
							diseaseId = diseases.get(groupPosition+1).getTemplateGroups().get(0).getDiseaseId();
						}
					}
				}
			});
            return view;
        }


		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
    }

}
