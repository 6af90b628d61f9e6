/*
 * Shows a circle's details passed in through the intent and, unless the caller marked it as
 * already joined, lets the user send a join request. onCreate reads the serialized Circle and the
 * "isenter" extra before initView, which fills the views from them. The join button shows a
 * loading dialog and posts the session fields plus circle_id on a worker thread. That thread
 * stores the parsed Status in a field and sends 1 or 2 to the main-thread handler, which reads
 * that field to report the outcome and closes the dialog.
 */
package com.dorlafen.app.android.weinei;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.IsRefreshSharedpreferences;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Circle;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 圈子简介及加入圈子申请界面
 */
public class CirclrSynopsis extends TotalActivity {	
	private UserSharedPreferences userShare;
	private IsRefreshSharedpreferences isRefresh;
	private Circle circle;
	private DialogUtil dialogUtil;
	private Status status;
	private String isenter;
	private String title;
	private Button buttomTwoBtn;
	private EditText circleSynopsisReasonEt;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circlr_synopsis);
		SysOutApplication.getInstance().addActivity(this);
		userShare=UserSharedPreferences.getInstance(this);
		isRefresh=IsRefreshSharedpreferences.getInstance(this);
		dialogUtil=new DialogUtil(this);
		circle=(Circle)getIntent().getSerializableExtra("circle");
		isenter=getIntent().getStringExtra("isenter");
		initView();
		back(false, "圈子简介");
	}

	private void initView() {
		ImageView circleSynopsisTopImageIv=(ImageView)findViewById(R.id.circle_synopsis_top_image_iv);
		TextView circleSynopsisTopNameTv=(TextView)findViewById(R.id.circle_synopsis_top_name_tv);
		TextView circleSynopsisTopDesTv=(TextView)findViewById(R.id.circle_synopsis_top_des_tv);
		TextView syMemberCount=(TextView)findViewById(R.id.synopsis_member_count);
		TextView syStatusesCount=(TextView)findViewById(R.id.synopsis_statuses_count);
		TextView syOwnerName=(TextView)findViewById(R.id.synopsis_owner_name);
		TextView syCategory=(TextView)findViewById(R.id.synopsis_category);
		LinearLayout circleSynopsisReason=(LinearLayout)findViewById(R.id.circle_synopsis_reason);
		circleSynopsisReasonEt=(EditText)findViewById(R.id.circle_synopsis_reason_et);
		// Each text view is filled only when StringIsNull.isNull returns true for its value;
		// otherwise the layout's own text stays.
		if (StringIsNull.isNull(circle.getName())) {
			circleSynopsisTopNameTv.setText(circle.getName());
		}
		if (StringIsNull.isNull(circle.getDescription())) {
			circleSynopsisTopDesTv.setText(circle.getDescription());
		}
		if (StringIsNull.isNull(circle.getMembersCount())) {
			syMemberCount.setText(circle.getMembersCount());
		}
		if (StringIsNull.isNull(circle.getStatusesCount())) {
			syStatusesCount.setText(circle.getStatusesCount());
		}
		if (StringIsNull.isNull(circle.getOwnerName())) {
			syOwnerName.setText(circle.getOwnerName());
		}
		if (StringIsNull.isNull(circle.getCategory())) {
			// Only public_with_check reveals the reason box; an unknown category leaves both the
			// category text and the reason box as laid out.
			if ("public".equals(circle.getCategory())) {
				syCategory.setText("自由加入");
			}else if ("public_with_check".equals(circle.getCategory())) {
				syCategory.setText("申请加入");
				circleSynopsisReason.setVisibility(View.VISIBLE);
			}else if ("private".equals(circle.getCategory())) {
				syCategory.setText("私密");
			}
		}
		CustomImageLoader.getInstance().displayImage(circle.getAvatarUrl(), circleSynopsisTopImageIv, CustomImageLoader.getListOptions(R.drawable.weinei_defalut_logo));
		buttomTwoBtn=(Button)findViewById(R.id.circle_synopsis_buttom2_btn);
		// Only the exact string 已加入 turns off joining: the button gets that text in gray and no
		// click listener, so tapping it does nothing.
		if ("已加入".equals(isenter)) {
			buttomTwoBtn.setText(isenter);
			buttomTwoBtn.setBackgroundResource(R.color.graytype);
		}else {
			buttomTwoBtn.setText("加入圈子");
			buttomTwoBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialogUtil.showDialogLoading(true);
					new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
									JSONObject jsonObject=new JSONObject();
									// Every entry of the map built from the session key goes into
									// the request body, so those fields sit at the top level next
									// to circle_id.
									Map<String, String> maps=Constant.getUserenCode(userShare.GetUser_Session_Key());
									Iterator<String> keys=maps.keySet().iterator();
									String key = null;
									while(keys.hasNext()){
										key=keys.next();
										jsonObject.put(key, maps.get(key));
									}
									jsonObject.put("circle_id", circle.getId());
									// The reason is sent only for public_with_check circles;
									// concatenating with "" turns the Editable into plain text,
									// which is empty if nothing was typed.
									if ("public_with_check".equals(circle.getCategory())) {
										jsonObject.put("reason", ""+circleSynopsisReasonEt.getText());
									}
									System.out.println(Constant.ENTER_URL+"__申请加入圈子_");
									String result=OkHttp.post(Constant.ENTER_URL, jsonObject.toString());
									// A reply without the substring status counts as failure
									// (message 2); otherwise status is assigned before message 1
									// is sent, so the handler reads the new value.
									if (result.contains("status")) {
										status=JsonData.getStatus(result);
										handler.sendEmptyMessage(1);
									}else {
										handler.sendEmptyMessage(2);
									}
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(2);
								}
							}
						}).start();
				}
			});
		}
	}
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Code 20000 is success: the toast depends on the category (private gets none) and
				// the refresh flag is set. Otherwise the server message is shown when
				// StringIsNull.isNull returns true for it, else a generic network-error text.
				if ("20000".equals(status.getCode())) {
					if ("public_with_check".equals(circle.getCategory())) {
						Toast.makeText(CirclrSynopsis.this, "申请加入圈子成功，待圈主审核", Toast.LENGTH_SHORT).show();
					}else if ("public".equals(circle.getCategory())) {
						Toast.makeText(CirclrSynopsis.this, "申请加入圈子成功", Toast.LENGTH_SHORT).show();
					}
					isRefresh.setIsRefresh(true);
				}else {
					if (StringIsNull.isNull(status.getMessage())) {
						Toast.makeText(CirclrSynopsis.this, status.getMessage(), Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(CirclrSynopsis.this, "网络异常，加入圈子失败", Toast.LENGTH_SHORT).show();
					}
				}
				// After any parsed reply, success or not, the reason box is locked and the join
				// button hidden, so the request cannot be sent again from this screen; message 2
				// leaves both usable for a retry.
				circleSynopsisReasonEt.setEnabled(false);
				buttomTwoBtn.setVisibility(View.GONE);
				dialogUtil.showDialogLoading(false);
				break;
			case 2:
				Toast.makeText(CirclrSynopsis.this, "网络异常，加入圈子失败", Toast.LENGTH_SHORT).show();
				dialogUtil.showDialogLoading(false);
				break;
			default:
				break;
			}
		}
	};
}
