/*
 * Shows the patient's doctors as an expandable, letter-indexed list fetched from the server.
 * initdata builds the request URL from the stored session plus the current keyword and type
 * fields, runs the request on a background thread, and posts message 1 or 2 to handler. handler
 * then chooses on the main thread between the list, the empty image and the error image. The
 * "mydoctor" intent extra, read in onCreate before initview runs, decides which header controls
 * appear. Search, the two tab buttons and onResume all reload through initdata, and the adapter
 * and letter index are rebuilt on every successful reply.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.adapter.MyDoctorListAdapter;
import com.dorlafen.app.android.custom_package.AssortView;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.IsRefreshSharedpreferences;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Doctor;
import com.dorlafen.app.android.scaning.CaptureActivity;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的医生列表
 */
public class MyDoctorlist extends TotalActivity {
	
	private ExpandableListView my_doctor_listview;
	private MyDoctorListAdapter mydlist_adapter;
	/**
	 * Replaced by the parsed reply in initdata; the loader thread writes it before sending message
	 * 1, and handler reads it only after that message arrives.
	 */
	private List<Doctor> doctors= new ArrayList<Doctor>();
    private ImageView my_doctor_null;
	//注入UserSharedPreferences
	private UserSharedPreferences user_share;
    private DialogUtil dialogUtil;
    private AssortView my_doctor_list_assort;
    /**
     * Search text sent as the keyword parameter; it stays empty until the search icon is tapped,
     * and it is kept across tab switches.
     */
    private String keyword="";
    /**
     * Status filter sent to the server; the two tab buttons switch it between "accepted" and
     * "processing".
     */
    private String type="accepted";
    //判断是否刷新数据
    private IsRefreshSharedpreferences isRefresh;
    /**
     * "no" shows the system-doctor entry and hides the add button, "yes" or null shows the status
     * tabs, and "reservations" hides the add button and shows no tabs.
     */
    private String mydoctor;//判断是否从系统医生列表过来的
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_doctor_list);
		//注册Activity
		SysOutApplication.getInstance().addActivity(this);
		//判断是否刷新
		isRefresh = IsRefreshSharedpreferences.getInstance(MyDoctorlist.this);
		//Userkey
		user_share = UserSharedPreferences.getInstance(this);
		userkeyisNull(user_share,this);//判断userkey是否为空
		// Read before initview, because initview branches on this value.
		mydoctor=getIntent().getStringExtra("mydoctor");//判断是否从系统医生列表过来的
		dialogUtil=new DialogUtil(this);
		//初始化view
		initview();
		//初始化数据
		initdata();
        //添加返回键
		back(false,"我的医生");
	}
	@Override
	protected void onResume() {
        // The shared flag is cleared right after a reload is started, so each time it is set, it
        // causes one reload on the next resume.
        if(isRefresh.getIsRefresh()==true)
        {
        	initdata();
        	isRefresh.setIsRefresh(false);
        }
		super.onResume();
	}

	public void initdata() {
		// The loading dialog stays up until handler processes message 1 or 2.
		dialogUtil.showDialogLoading(true);
		//加载数据
		new Thread(new Runnable() {
			public void run() {
				try {
					//Userkey
					Map<String,String> map=Constant.getUserenCode(user_share.GetUser_Session_Key());
					// The identity id fills the :patient_id placeholder. The keyword is appended
					// URL-encoded, and the four session fields come from Constant.getUserenCode.
					String dotorurl=Constant.MYDOCTOR_URL.replace(":patient_id", user_share.GetiDentityId())+"&status="+type+"&keyword="+URLEncoder.encode(keyword, "UTF-8")+"&user_session_key="+map.get("user_session_key")+"&timestamps="+map.get("timestamps")+"&platform="+map.get("platform")+"&salt="+map.get("salt");
					System.out.println(dotorurl+"___我的医生列表url");
					// Blocking network call, which is why initdata runs it on its own thread.
					String str = OkHttp.get(dotorurl);
					//判断返回数据是什么
					if(str.contains("status")){
						//Json解析
						doctors = JsonData.getDoctor(str);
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
	//初始化view
	public void  initview(){
	      my_doctor_null=(ImageView)findViewById(R.id.my_doctor_null);

	      
	      final EditText my_doctor_search_et=(EditText)findViewById(R.id.my_doctor_search_et); 
	      ImageView my_doctor_search_im=(ImageView)findViewById(R.id.my_doctor_search_im);
	      my_doctor_search_im.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
			    // Appending "" turns the Editable into a String; the current list is cleared
			    // before the reload starts.
			    keyword=my_doctor_search_et.getText()+"";
			    doctors.clear();
				initdata();
			}
		});
	      //系统医生列表
	      RelativeLayout my_doctor_xitong_assort=(RelativeLayout)findViewById(R.id.my_doctor_xitong_assort);
	      LinearLayout circleMyDoctorMenu=(LinearLayout)findViewById(R.id.circle_my_doctor_menu);
	      Button circleMyDoctorYes=(Button)findViewById(R.id.circle_my_doctor_yes);
	      final View circleMyDoctorYesView=findViewById(R.id.circle_my_doctor_yes_view);
	      Button circleMyDoctorNo=(Button)findViewById(R.id.circle_my_doctor_no);
	      final View circleMyDoctorNoView=findViewById(R.id.circle_my_doctor_no_view);
	      // Only one of the two header controls gets wired: the system-doctor entry for "no", the
	      // status tabs for "yes" or a missing extra.
	      if("no".equals(mydoctor)){
	    	  my_doctor_xitong_assort.setVisibility(View.VISIBLE);
		      my_doctor_xitong_assort.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
		    	  Intent intent=new Intent();
		    	  intent.setClass(MyDoctorlist.this, SystemDoctorList.class);
		    	  startActivity(intent);
				}
			});
	      }else if("yes".equals(mydoctor)||mydoctor==null){
	    	  circleMyDoctorMenu.setVisibility(View.VISIBLE);
	    	  circleMyDoctorYes.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					circleMyDoctorYesView.setBackgroundResource(R.color.red);
					circleMyDoctorNoView.setBackgroundResource(R.color.white);
					// Marks this tab red and the other white, then reloads with the new status.
					type="accepted";
					initdata();
				}
			});
	    	  
	    	  circleMyDoctorNo.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					circleMyDoctorNoView.setBackgroundResource(R.color.red);
					circleMyDoctorYesView.setBackgroundResource(R.color.white);
					type="processing";
					initdata();
				}
			});
	    	  
	      }
	      ImageView title_image_right=(ImageView)findViewById(R.id.title_image_right);
	      title_image_right.setImageResource(R.drawable.add);
	      title_image_right.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
                   showPopupWindow(v);
			}
		});
	      if("no".equals(mydoctor)||"reservations".equals(mydoctor)){
	    	  title_image_right.setVisibility(View.GONE);
	      }
		   my_doctor_listview=(ExpandableListView)findViewById(R.id.my_doctor_listview);
		   my_doctor_list_assort=(AssortView)findViewById(R.id.my_doctor_list_assort);
		   
	}
    
	private void initcopydata(){
		
		            // Every group is expanded once after the adapter is set, so the list opens
		            // fully expanded.
		            int length=mydlist_adapter.getGroupCount();
		            for(int i=0; i<length;i++)
		            my_doctor_listview.expandGroup(i);
		            
		            //设置字母索引监听器
		            my_doctor_list_assort.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
		                // The listener keeps its own inflated view and popup between touches, so
		                // one drag across the index reuses a single popup.
		                View layoutView = LayoutInflater.from(MyDoctorlist.this).inflate(R.layout.alert_dialog_menu_layout, null);
		                TextView text = (TextView)layoutView.findViewById(R.id.content);
		                PopupWindow popupWindow;
		                @Override
		                public void onTouchAssortListener(String str) {         
		                    // The touched letter is looked up in the adapter's assort hash list;
		                    // -1 means no group starts with it, and the list does not scroll.
		                    int index = mydlist_adapter.getAssort().getHashList().indexOfKey(str);
		                    if (index != -1) {
		                    	my_doctor_listview.setSelectedGroup(index);
		                    }    

		                    if (popupWindow != null) {
		                        text.setText(str);
		                    } else {
		                        // The first touch of a drag creates a 180x180 popup centered on
		                        // the window; later touches only change its text.
		                        popupWindow = new PopupWindow(layoutView, 180, 180, false);
		                        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		                    }

		                    text.setText(str);    
		                }

		                @Override
		                public void onTouchAssortUP() {
		                    if (popupWindow != null)
		                       popupWindow.dismiss();
		                    // Reset to null so that the next touch creates a fresh popup.
		                    popupWindow = null;
		                }
		            });
  
				   
	}
    /**
     * Created in a field initializer while the activity is built on the main thread, so messages
     * from the loader thread are handled on the UI thread.
     */
    Handler handler = new Handler()
    {	
    	
		public void handleMessage(Message msg)
		{
			// Exceptions thrown in either case are caught and printed here.
			try{
				switch(msg.what)
				{
				    case 1:
				        // The first parsed Doctor carries the server result status; the code
				        // "20000" is taken as success.
				        if("20000".equals(doctors.get(0).getResultstatus().getCode()))
				    	{
	                           // A result holding exactly one entry shows the empty-state image
	                           // instead of the list.
	                           if(doctors.size()==1){
								my_doctor_null.setVisibility(View.VISIBLE);
								my_doctor_listview.setVisibility(View.GONE);
								my_doctor_list_assort.setVisibility(View.GONE);
                           }else{
				    		
								my_doctor_null.setVisibility(View.GONE);
								my_doctor_listview.setVisibility(View.VISIBLE);
								my_doctor_list_assort.setVisibility(View.VISIBLE);
				    		     // A new adapter is built with the current mydoctor and type each
				    		     // time, then initcopydata expands the groups and hooks up the
				    		     // letter index.
				    		     mydlist_adapter = new MyDoctorListAdapter(MyDoctorlist.this,doctors,mydoctor,type);
				    		     my_doctor_listview.setAdapter(mydlist_adapter);
				    		     initcopydata();
                           }

				    	}else{
				    		//服务器返回了错误信息则提示该信息
				    		if(StringIsNull.isNull(doctors.get(0).getResultstatus().getMessage())){
				    			Toast.makeText(MyDoctorlist.this, doctors.get(0).getResultstatus().getMessage(), Toast.LENGTH_SHORT).show();
								my_doctor_null.setVisibility(View.GONE);
								my_doctor_listview.setVisibility(View.GONE);
								my_doctor_list_assort.setVisibility(View.GONE);
				    		}else{
								my_doctor_null.setVisibility(View.VISIBLE);
								my_doctor_null.setImageResource(R.drawable.connect_error);
								my_doctor_listview.setVisibility(View.GONE);
								my_doctor_list_assort.setVisibility(View.GONE);
				    		}
				    	}
                        dialogUtil.showDialogLoading(false);
				        break;
				    case 2:
						my_doctor_null.setVisibility(View.VISIBLE);
						my_doctor_listview.setVisibility(View.GONE);
						my_doctor_list_assort.setVisibility(View.GONE);
						my_doctor_null.setImageResource(R.drawable.connect_error);
                        dialogUtil.showDialogLoading(false);
				    	break;
				}
				
				super.handleMessage(msg);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
        // Request code 2 matches the scan screen started from the popup menu.
        case 2:
            if (resultCode == RESULT_OK) {
                Bundle bundle = intent.getExtras();
                String result = bundle.getString("result");
            }
            break;
        }
    }
	
	//弹出窗体
	private void showPopupWindow(View view) {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.my_doctor_pop_window, null);
       
        
        // The last argument makes the popup focusable, so it receives touches and the back key.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //添加病友添加医生
  		LinearLayout addDoctor=(LinearLayout)contentView.findViewById(R.id.my_doctor_pop_add_doctor);
  		addDoctor.setOnClickListener(new View.OnClickListener() {
  			
  			public void onClick(View v) {
  				Intent intent=new Intent();
  				intent.setClass(MyDoctorlist.this, AddDoctorAndPatient.class);
  				startActivity(intent);
  				popupWindow.dismiss();
  			}
  		});
  		
	    //扫描二维码/条形码
  		LinearLayout saoyisao=(LinearLayout)contentView.findViewById(R.id.my_doctor_pop_saoyisao);
  		saoyisao.setOnClickListener(new View.OnClickListener() {
  			
  			public void onClick(View v) {
	                Intent intent = new Intent();
	                intent.setClass(MyDoctorlist.this,
	                        CaptureActivity.class);
	                intent.putExtra("function", "addfriend");
	                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                startActivityForResult(intent, 2);
	                popupWindow.dismiss();
  			}
  		});
  		 
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
 
            @Override
            public boolean onTouch(View v, MotionEvent event) {
 
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        contentView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On release, a touch below the top edge or left of the left edge of the inner
				// layout, both in contentView coordinates, dismisses the popup; returning true
				// consumes every touch.
				int h = contentView.findViewById(R.id.my_doctor_popwindow_layout).getTop();
				int leftHeight = contentView.findViewById(R.id.my_doctor_popwindow_layout).getLeft();
				int y=(int) event.getY();
				int x=(int) event.getX();
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(y>h||x<leftHeight){
						popupWindow.dismiss();
					}
				}
				return true;
			}
		});
        //设置背景图片
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_window_bg));

        // Integer division: on a 1080-pixel-wide display xPos is 49, so the popup drops from the
        // anchor, shifted left by the anchor's width plus 49 pixels and raised 10 pixels.
        int xPos = getWindowManager().getDefaultDisplay().getWidth() / 22;
        popupWindow.showAsDropDown(view, -view.getWidth()-xPos, -10);
    }
}
