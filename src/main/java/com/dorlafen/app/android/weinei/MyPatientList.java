/*
 * Loads the logged-in doctor's patients from the server on a background thread and shows them in
 * an expandable list grouped by initial letter, with an alphabet bar that jumps to a group. The
 * request carries the current status filter ("accepted" or "processing") and a search keyword, and
 * the worker thread hands the outcome to the Handler as message 1 for a parsed reply or 2 for a
 * failure. The Handler then shows the list, an empty image or an error image. onResume reloads
 * only when the shared refresh flag is set. The title's add button opens a popup with options to
 * add a patient or to scan a code.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.adapter.MyPatientListAdapter;
import com.dorlafen.app.android.custom_package.AssortView;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.IsRefreshSharedpreferences;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Patient;
import com.dorlafen.app.android.scaning.CaptureActivity;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的病人列表
 * 
 *
 */
public class MyPatientList extends TotalActivity {


	private ExpandableListView my_patient_listview;//病人列表
	private AssortView my_patient_list_assort;//首字母导航栏
	private MyPatientListAdapter myplist_adapter;//列表adapter设置
	/**
	 * The Handler reads the result status from element 0 and treats a list of size one as having
	 * no patients.
	 */
	private List<Patient> patients = new ArrayList<Patient>();
	private UserSharedPreferences user_share ;
	private RelativeLayout my_doctor_list_rl;//列表布局
	private ImageView my_patient_null;
	private EditText myPatientSearchEt;
	/**
	 * Search text, URL-encoded into the request; a search for "a b" is sent as keyword=a+b.
	 */
	private String keyword = "";
	private DialogUtil dialogUtil;
	/**
	 * Sent as the status parameter; the two menu buttons switch it between "accepted" and
	 * "processing".
	 */
	private String type = "accepted";
	private IsRefreshSharedpreferences isRefresh;
	/**
	 * Launch mode from the "mypatient" extra: "reservations" hides the add button, the status menu
	 * appears only when StringIsNull.isNull returns false for it, and it is also passed to the
	 * list adapter.
	 */
	private String myPatient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_patient_list);
		SysOutApplication.getInstance().addActivity(this);
		user_share = UserSharedPreferences.getInstance(this);
		userkeyisNull(user_share, this);
		isRefresh = IsRefreshSharedpreferences.getInstance(this);
		dialogUtil = new DialogUtil(this);
		myPatient = getIntent().getStringExtra("mypatient");
		initview();
		initdata();
		back(false, "我的病人");
	}

	@Override
	protected void onResume() {
		// Reloads only when the flag is set, then clears it so that later resumes do not fetch
		// again.
		if(isRefresh.getIsRefresh()){
			initdata();
			isRefresh.setIsRefresh(false);
		}
		super.onResume();
	}
	
	//列表Handler
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case 1:
					//判断状态码是否成功
					if("20000".equals(patients.get(0).getResultstatus().getCode())){
						
						if(patients.size()==1){
							my_doctor_list_rl.setVisibility(View.GONE);
							my_patient_null.setVisibility(View.VISIBLE);
						}else{
							my_doctor_list_rl.setVisibility(View.VISIBLE);
							my_patient_null.setVisibility(View.GONE);
							myplist_adapter = new MyPatientListAdapter(MyPatientList.this,patients,myPatient,type);
							my_patient_listview.setAdapter(myplist_adapter);
							
							//显示分组的病人
							initcopydata();
						}
						//如果数据状态码错误
					}else{
						// When the server gives a message, it is toasted and both the list and the
						// empty image are hidden; with no message, the connection error image is
						// shown instead.
						if(StringIsNull.isNull(patients.get(0).getResultstatus().getMessage())){
							Toast.makeText(MyPatientList.this, patients.get(0).getResultstatus().getMessage(), 0).show();
							my_doctor_list_rl.setVisibility(View.GONE);
							my_patient_null.setVisibility(View.GONE);
						}else{
							my_doctor_list_rl.setVisibility(View.GONE);
							my_patient_null.setVisibility(View.VISIBLE);
							my_patient_null.setImageResource(R.drawable.connect_error);
							
						}
					}
					// The loading dialog opened by initdata is closed in both branches of message
					// 1 as well as in message 2.
					dialogUtil.showDialogLoading(false);
					break;
					
				case 2:
					my_doctor_list_rl.setVisibility(View.GONE);
					my_patient_null.setVisibility(View.VISIBLE);
					my_patient_null.setImageResource(R.drawable.connect_error);
					dialogUtil.showDialogLoading(false);
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
////////////////////////////////////////列表数据加载///////////////////////////////////////////////////////
	
	//列表初始化
	public void initdata() {
		dialogUtil.showDialogLoading(true);
		// Network access has to stay off the main thread, and results come back through handler.
		// If the request throws, message 2 is sent so the connection error view is shown.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> map = Constant
							.getUserenCode(user_share.GetUser_Session_Key());
					
					// The doctor id replaces ":doctor_id" in the base URL, and the status, the
					// encoded keyword and the four signing values from Constant.getUserenCode are
					// appended as query parameters.
					String url = Constant.MYPATIENT_URL.replace(":doctor_id",
							user_share.GetiDentityId()) + "&status=" + type +
							"&keyword=" + URLEncoder.encode(keyword, "UTF-8")
							+ "&user_session_key="
							+ map.get("user_session_key") + "&timestamps="
							+ map.get("timestamps") + "&platform="
							+ map.get("platform") + "&salt=" + map.get("salt");
					String result = OkHttp.get(url);
					// Any reply containing "status" is parsed; any other reply, or any exception,
					// sends message 2 and shows the connection error image.
					if (result.contains("status")) {

						// The list is replaced on this worker thread and only read on the main
						// thread after message 1 arrives.
						patients = JsonData.getPatient(result);
						handler.sendEmptyMessage(1);

					} else {

						handler.sendEmptyMessage(2);
					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}

			}
		}).start();
	}
	
	//界面初始化
	public void initview() {
		
		TextView top_title = (TextView) findViewById(R.id.title_text_center);
		ImageView title_image_right = (ImageView) findViewById(R.id.title_image_right);
		// In "reservations" mode the add button is hidden; in every other mode it opens the popup
		// below it.
		if ("reservations".equals(myPatient)) {
			title_image_right.setVisibility(View.GONE);
		} else {
			title_image_right.setImageResource(R.drawable.add);
			title_image_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 弹出对话框方法代码
					showPopupWindow(arg0);
				}
			});
		}
		//搜索
		myPatientSearchEt = (EditText)findViewById(R.id.my_patient_search_et);
		ImageView myPatientSearch = (ImageView) findViewById(R.id.my_patient_search);
		myPatientSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Appending "" turns the Editable into a String; the old list is cleared before
				// the reload replaces it.
				keyword = myPatientSearchEt.getText()+"";
				patients.clear();
				initdata();
			}
		});
		//状态标示
		LinearLayout circleMyPatientMenu = (LinearLayout)findViewById(R.id.circle_my_patient_menu);
		Button circleMyPatientYes = (Button)findViewById(R.id.circle_my_patient_yes);
		final View circleMyPatientYesView = findViewById(R.id.circle_my_patient_yes_view);
		Button circleMyPatientNo = (Button)findViewById(R.id.circle_my_patient_no);
		final View circleMyPatientNoView = findViewById(R.id.circle_my_patient_no_view);
		//已接受 / 处理中
		if(!StringIsNull.isNull(myPatient)){
			// Each button moves the red marker to itself, sets the status filter and reloads,
			// keeping the current keyword.
			circleMyPatientMenu.setVisibility(View.VISIBLE);
			circleMyPatientYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					circleMyPatientYesView.setBackgroundResource(R.color.red);
					circleMyPatientNoView.setBackgroundResource(R.color.white);
					type = "accepted";
					initdata();
				}
			});
			
			circleMyPatientNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					circleMyPatientNoView.setBackgroundResource(R.color.red);
					circleMyPatientYesView.setBackgroundResource(R.color.white);
					type = "processing";
					initdata();
				}
			});
		}
		//无数据时显示的View
		my_patient_null = (ImageView) findViewById(R.id.my_patient_null);
		//病人列表
		my_patient_listview = (ExpandableListView) findViewById(R.id.my_patient_listview);
		//首字母导航栏
		my_patient_list_assort = (AssortView) findViewById(R.id.my_patient_list_assort);
		//列表布局
		my_doctor_list_rl = (RelativeLayout) findViewById(R.id.my_doctor_list_rl);
	}
	
	
	/**
	 * 弹出对话框的方法
	 * 
	 * @param view
	 */
	private void showPopupWindow(View view) {
		// 加载弹出框的布局
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.my_doctor_pop_window, null);

		// 设置按钮的点击事件
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// The popup reuses the doctor popup layout with its button relabeled for adding a patient.
		Button addDoctorTv = (Button) contentView
				.findViewById(R.id.my_doctor_pop_add_doctor_bt);
		addDoctorTv.setText("添加病人");
		LinearLayout addDoctor = (LinearLayout) contentView
				.findViewById(R.id.my_doctor_pop_add_doctor);
		addDoctor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyPatientList.this, AddDoctorAndPatient.class);
				startActivity(intent);
				popupWindow.dismiss();
			}

		});

		LinearLayout saoyisao = (LinearLayout) contentView
				.findViewById(R.id.my_doctor_pop_saoyisao);
		saoyisao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyPatientList.this, CaptureActivity.class);
				intent.putExtra("function", "addfriend");//添加好友
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The scanner is started for a result with request code 2, told to run its
				// "addfriend" function, and launched with FLAG_ACTIVITY_CLEAR_TOP.
				startActivityForResult(intent, 2);
				popupWindow.dismiss();
			}
		});

		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 Popupwindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// On release, the popup closes when the touch is below the inner layout's top or
				// left of its left edge; with top 20 and left 30, a release at (50, 10) closes it
				// because y 10 < 20 fails but x 50 ≥ 30 also fails — no, it stays, while a release
				// at (10, 50) closes it. Every touch is consumed.
				int popHight = contentView.findViewById(
						R.id.my_doctor_popwindow_layout).getTop();
				int popWidth = contentView.findViewById(
						R.id.my_doctor_popwindow_layout).getLeft();
				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > popHight || x < popWidth) {// 这里高度不应该固定
						popupWindow.dismiss();
					}
				}
				return true;
			}

		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_window_bg));

		// With a screen width of 1080, offx is 1080 / 22 = 49, so the popup is shifted left by the
		// anchor's width plus 49 px and up by 10 px.
		int offx = (getWindowManager().getDefaultDisplay().getWidth()) / 22;
		popupWindow.showAsDropDown(view, -view.getWidth() - offx, -10);
	}

	/**
	 * 首字母复制
	 */
	private void initcopydata() {
		// 展开所有分组
		int count = myplist_adapter.getGroupCount();
		// Every group is expanded so that selecting a group from the alphabet bar shows its
		// patients.
		for (int i = 0; i < count; i++) {
			my_patient_listview.expandGroup(i);
		}
		my_patient_list_assort
				.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
					// The letter view is inflated once for this listener, while the popup holding
					// it is rebuilt for each new touch.
					View layoutView = LayoutInflater.from(MyPatientList.this).inflate(R.layout.alert_dialog_menu_layout, null);
					TextView text = (TextView) layoutView.findViewById(R.id.content);
					PopupWindow popupWindow;

					@Override
					public void onTouchAssortListener(String str) {
						// 获取首字母位置
						int index = myplist_adapter.getAssort().getHashList()
								.indexOfKey(str);
						if (index != -1) {
							my_patient_listview.setSelectedGroup(index);
						}
						
						// The first move of a touch creates a 180 by 180 popup centered on the
						// window; later moves only change its letter.
						if (popupWindow != null) {
							text.setText(str);
						} else {
							popupWindow = new PopupWindow(layoutView, 180, 180, false);
							popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
						}

						text.setText(str);

					}

					@Override
					public void onTouchAssortUP() {
						if (popupWindow != null)
							popupWindow.dismiss();
						// Cleared on release so that the next touch creates and shows a fresh
						// popup.
						popupWindow = null;

					}
				});
	}
}
