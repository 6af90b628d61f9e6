package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.CustomDeclinedReservationDialog;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.net.URLEncoder;

public class MyReservationDetails extends TotalActivity{
	private String time;
	private String content;
	private String name;
	private String id;
	private String messageid;
	private Status status;
	private UserSharedPreferences userShare;
	private DialogUtil dialogUtil;
	private String rejectReason;
	private String type;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_reservation_details);
		
		userShare=UserSharedPreferences.getInstance(this);
		dialogUtil=new DialogUtil(MyReservationDetails.this);
		
		time=getIntent().getStringExtra("time");
		content=getIntent().getStringExtra("content");
		name=getIntent().getStringExtra("name");
		id=getIntent().getStringExtra("id");
		messageid=getIntent().getStringExtra("messageid");
		rejectReason=getIntent().getStringExtra("rejectreason");
		type=getIntent().getStringExtra("type");
		
		initview();
		back(false, "预约详情");
	}
	
	public void initview(){
		TextView detailsTiemTv=(TextView) findViewById(R.id.details_tiem_tv);
		detailsTiemTv.setText(time);
		
		TextView detailsReservationNameTv=(TextView) findViewById(R.id.details_reservation_name_tv);
		detailsReservationNameTv.setText(name);
		
		TextView detailsReservationContentTv=(TextView) findViewById(R.id.details_reservation_content_tv);
		detailsReservationContentTv.setText(content);
		
		if(StringIsNull.isNull(rejectReason)){
			TextView rejectReasonTitleTv=(TextView) findViewById(R.id.reject_reason_title_tv);
			rejectReasonTitleTv.setVisibility(View.VISIBLE);
			
			TextView detailsReservationRejectReasonTv=(TextView) findViewById(R.id.details_reservation_reject_reason_tv);
			detailsReservationRejectReasonTv.setText(rejectReason);
			detailsReservationRejectReasonTv.setVisibility(View.VISIBLE);
		}
		
		LinearLayout  detailsIsreservationLl=(LinearLayout) findViewById(R.id.details_isreservation_ll);//确认-拒绝 
		Button refuseReservationBtn=(Button) findViewById(R.id.refuse_reservation_btn);//拒绝 
		Button acceptIsReservationBtn=(Button) findViewById(R.id.accept_isreservation_btn);//确认
	    
		if(StringIsNull.isNull(id)){
			detailsIsreservationLl.setVisibility(View.VISIBLE);
		}
		
		refuseReservationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//拒绝预约,拒绝理由编辑
				final CustomDeclinedReservationDialog drDialog=new CustomDeclinedReservationDialog(MyReservationDetails.this);
				drDialog.show();
				drDialog.setOnconfimClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(StringIsNull.isNull(MyReservationDetails.this, drDialog.getContent(), "拒绝理由")){
							drDialog.cancel();
							new Thread(new Runnable() {
								
									@Override
									public void run() {
										try {
											dialogUtil.showDialogLoading(true);
											String nstring=Constant.RESERVATIONDECLINED;
											nstring=nstring.replace(":messageid", messageid);
											nstring=nstring.replace(":id", id);
											nstring=nstring.replace(":status", "declined");
											nstring=nstring.replace(":reject_reason", URLEncoder.encode(drDialog.getContent()+"", "UTF-8"));
											String result=OkHttp.get(nstring+Constant.getUserenCodeString(userShare.GetUser_Session_Key()));
											if(result.contains("status")){
												status=JsonData.getStatus(result);
												handler.sendEmptyMessage(3);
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
					}
				});
			}
		});
		
		acceptIsReservationBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogUtil.showDialogLoading(true);
				new Thread(new Runnable() {
					
						@Override
						public void run() {
							try {
								String nstring=Constant.RESERVATIONACCEPT;
								nstring=nstring.replace(":messageid", messageid);
								nstring=nstring.replace(":id", id);
								nstring=nstring.replace(":status", "accepted");
								String result=OkHttp.get(nstring+Constant.getUserenCodeString(userShare.GetUser_Session_Key()));
								if(result.contains("status")){
									status=JsonData.getStatus(result);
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
		});
	}
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://确认
				if("20000".equals(status.getCode())){
					Toast.makeText(MyReservationDetails.this,"确认预约成功", Toast.LENGTH_SHORT).show();
					Intent intent=getIntent();
					setResult(3, intent);
					finish();
				}else{
					if(StringIsNull.isNull(status.getMessage())){
						Toast.makeText(MyReservationDetails.this,status.getMessage(), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(MyReservationDetails.this,"网络异常，确认预约失败", Toast.LENGTH_SHORT).show();
					}
					
				}
				dialogUtil.showDialogLoading(false);
				break;
			case 2://网络异常
				Toast.makeText(MyReservationDetails.this,"网络异常，确认预约失败", Toast.LENGTH_SHORT).show();
				dialogUtil.showDialogLoading(false);
				break;
			case 3://拒绝
				if("20000".equals(status.getCode())){
					Toast.makeText(MyReservationDetails.this,"拒绝预约成功", Toast.LENGTH_SHORT).show();
					Intent intent=getIntent();
					setResult(3, intent);
					finish();
					finish();
				}else{
					if(StringIsNull.isNull(status.getMessage())){
						Toast.makeText(MyReservationDetails.this,status.getMessage(), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(MyReservationDetails.this,"网络异常，拒绝预约失败", Toast.LENGTH_SHORT).show();
					}
				}
				dialogUtil.showDialogLoading(false);
				break;
				
			}
			super.handleMessage(msg);
		}
	};
}
