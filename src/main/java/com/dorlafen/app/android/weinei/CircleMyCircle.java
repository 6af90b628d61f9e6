/*
 * Shows the user's circles in one of three lists, created ("mine"), joined ("joined") or awaiting
 * audit ("wait_audit"), picked by three tab buttons. Each tab press calls initData, which clears
 * the list, fetches the chosen style on a background thread through OkHttp, parses the body into
 * the shared circles field and signals the main-thread handler with message 1 or 2. The handler
 * checks the status held by the first parsed element. It then attaches MyCircleAdapter, shows the
 * empty-circle image, or shows a toast or the connection-error image. The adapter skips that
 * status element by offsetting every position by one, and the current type decides whether rows
 * open CircleMyCircleDetails.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Circle;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 圈子
 * 
 * 我的圈子
 */

public class CircleMyCircle extends TotalActivity{
	/** 圈子集合 */
	private List<Circle> circles;
	/** 用户sharedpreferences */
	private UserSharedPreferences userSP;
	/** 显示加载 */
	private DialogUtil dialogUtil;
	/** circle列表 */
	private ListView circleMyCircleList;
	/** 提示图片 */
	private ImageView hintIv;
	/** 类型 */
	private String type;
	
	/**
	 * initView must run before initData, because initData clears the adapter of
	 * circleMyCircleList, which initView looks up; the created-circles tab is loaded first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_my_circle);
		SysOutApplication.getInstance().addActivity(this);
		userSP = UserSharedPreferences.getInstance(this);
		dialogUtil = new DialogUtil(this);
		initView();
		back(false, "我的圈子");
		initData("mine");
	}
	private void initData(final String style) {
		// type is kept in a field because MyCircleAdapter.getView reads it when binding rows, to
		// decide whether rows are clickable.
		type=style;
		dialogUtil.showDialogLoading(true);
		// Detaching the adapter and replacing circles with an empty list drops the previous tab's
		// rows while the new request is running.
		circleMyCircleList.setAdapter(null);
		circles = new ArrayList<Circle>();
		new Thread(new Runnable() {
			public void run() {
				// The request URL is MYCIRCLE_URL, then "style=" and the tab's style, then the
				// session-key suffix built by Constant.getUserenCodeString.
				String tempUrl = Constant.MYCIRCLE_URL + "style=" + style
						+ Constant.getUserenCodeString(userSP.GetUser_Session_Key());
				System.out.println(Constant.MYCIRCLE_URL + "style=" + style + "___我的圈子url");
				try {
					String result = OkHttp.get(tempUrl);
					// A body without "status" is reported as message 2, the connection-error
					// image. A thrown IOException is reported as message 2 as well.
					if (result.contains("status")) {
						// circles is assigned here on the worker thread; the handler reads it only
						// after message 1 arrives.
						circles = JsonData.getPublicAndHotCircle(result);
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * 声明初始化控件
	 */
	public void initView() {
		circleMyCircleList = (ListView) findViewById(R.id.circle_my_circle_list);
		hintIv = (ImageView) findViewById(R.id.circle_my_circle_hint_iv);
		final View buidedView=findViewById(R.id.circle_my_circle_buidup_view);
		final View joinView=findViewById(R.id.circle_my_circle_join_view);
		final View examineView=findViewById(R.id.circle_my_circle_examine_view);
		Button circleBuidedBtn = (Button) findViewById(R.id.circle_my_circle_buidup);
		circleBuidedBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				buidedView.setBackgroundResource(R.color.red);
				joinView.setBackgroundResource(R.color.white);
				examineView.setBackgroundResource(R.color.white);
				initData("mine");
			}
		});
		Button circleMyCircleJoin = (Button) findViewById(R.id.circle_my_circle_join);
		circleMyCircleJoin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				buidedView.setBackgroundResource(R.color.white);
				joinView.setBackgroundResource(R.color.red);
				examineView.setBackgroundResource(R.color.white);
				initData("joined");
			}
		});
		Button circleMyCircleExamine = (Button) findViewById(R.id.circle_my_circle_examine);
		circleMyCircleExamine.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				buidedView.setBackgroundResource(R.color.white);
				examineView.setBackgroundResource(R.color.red);
				joinView.setBackgroundResource(R.color.white);
				initData("wait_audit");
			}
		});
	}

	/** handler刷新 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Element 0 of the parsed list carries only the response status, and code "20000"
				// is taken as success; a size of 1 means the server returned no circles, so the
				// empty-circle image is shown instead of the list.
				if (circles.get(0).getStatus().getCode().equals("20000")) {
					
						if (circles.size() > 1) {
							hintIv.setVisibility(View.GONE);
							initList();
							circleMyCircleList.setVisibility(View.VISIBLE);
						} else {
							circleMyCircleList.setVisibility(View.GONE);
							hintIv.setImageResource(R.drawable.circlenull);
							hintIv.setVisibility(View.VISIBLE);
						}
				
				} else {
					// On any other status code the list is hidden and the server's message is
					// toasted; hintIv is left as it was.
					circleMyCircleList.setVisibility(View.GONE);
					Toast.makeText(CircleMyCircle.this,
							circles.get(0).getStatus().getMessage(),
							Toast.LENGTH_SHORT).show();
				}
				// The loading dialog is closed in both status branches, and in message 2 below, so
				// every request ends with it hidden.
				dialogUtil.showDialogLoading(false);
				break;
			case 2:
				circleMyCircleList.setVisibility(View.GONE);
				hintIv.setImageResource(R.drawable.connect_error);
				hintIv.setVisibility(View.VISIBLE);
				dialogUtil.showDialogLoading(false);
				break;
			}
		}
	};

	/**
	 * 圈子item加载
	 */
	private void initList() {
		circleMyCircleList.setAdapter(new MyCircleAdapter());
	}

	/**
	 * 圈子Adapter
	 */
	class MyCircleAdapter extends BaseAdapter {
		/** 首项只带状态信息，不显示 */
		@Override
		public int getCount() {
			// For example, 4 parsed elements give 3 rows, and row 0 shows circles.get(1).
			return circles.size()-1;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// Inflated rows keep their looked-up child views in a ViewHolder tag, so recycled rows
			// skip findViewById.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.circle_all_item, null);
				vh.iv1 = (ImageView) convertView.findViewById(R.id.circle_all_item_image_logo_iv);
				vh.tv1 = (TextView) convertView.findViewById(R.id.circle_all_item_name_tv);
				vh.tv2 = (TextView) convertView.findViewById(R.id.circle_all_item_des_iv);
				vh.tv3 = (TextView) convertView.findViewById(R.id.member_count);
				vh.tv4 = (TextView) convertView.findViewById(R.id.statuses_count);
				vh.l1 = (LinearLayout) convertView.findViewById(R.id.circlr_all_item_buttom_ll);
				vh.rl =(RelativeLayout) convertView.findViewById(R.id.circle_all_top_rl);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// The bottom layout of circle_all_item is hidden on every row of this screen.
			vh.l1.setVisibility(View.GONE);
			CustomImageLoader.getInstance().displayImage(
					circles.get(position + 1).getAvatarUrl(),
					vh.iv1,
					CustomImageLoader.getListOptions(R.drawable.weinei_defalut_logo));
			// Name, member count and status count are set only when StringIsNull.isNull returns
			// true; otherwise the TextView keeps its earlier text, while the description is set to
			// an empty string instead.
			if (StringIsNull.isNull(circles.get(position + 1).getName())) {
				vh.tv1.setText(circles.get(position + 1).getName());
			}
			if (StringIsNull.isNull(circles.get(position + 1).getDescription())) {
				vh.tv2.setText(circles.get(position + 1).getDescription());
			} else {
				vh.tv2.setText("");
			}
			if (StringIsNull.isNull(circles.get(position + 1).getMembersCount())) {
				vh.tv3.setText(circles.get(position + 1).getMembersCount());
			}
			if (StringIsNull.isNull(circles.get(position + 1).getStatusesCount())) {
				vh.tv4.setText(circles.get(position + 1).getStatusesCount());
			}
			// Rows in the "wait_audit" tab get no click listener here, so they do not open the
			// details screen.
			if(!"wait_audit".equals(type)){
				vh.rl.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(CircleMyCircle.this,
								CircleMyCircleDetails.class);
						// The details screen receives the circle's id under the "id" extra.
						intent.putExtra("id", circles.get(position + 1).getId());
						startActivity(intent);
					}
				});
			}
			return convertView;
		}
	}
}
