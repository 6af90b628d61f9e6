/*
 * Shows one question, fetched by the id passed in the intent, with its attached images in a grid
 * and its replies in a chat-style list, and lets the user post a reply or delete one by
 * long-pressing it. onCreate shows a loading dialog, wires the views and calls initdata. Every
 * network call runs on a new worker thread, stores the parsed result in the shared status field,
 * and posts a code to handler. The handler updates views on the main thread and calls initdata
 * again after a successful post or delete. Both adapters read the question field, and they are
 * only attached once a load succeeds.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.CustomDialog;
import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.CustomListview;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.IsRefreshSharedpreferences;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.QuestionFiles;
import com.dorlafen.app.android.obj.QuestionReplies;
import com.dorlafen.app.android.obj.Questions;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;
import com.dorlafen.app.android.view.CircleImageView;
import com.dorlafen.app.android.view.MyGridView;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

public class PatientMyRequestionDetail extends TotalActivity {
	/**
	 * The handler replaces this with each loaded question; the send and delete threads read its id
	 * and replies.
	 */
	private Questions question=new Questions();
	private TextView title,content,time;
	private MyGridView gridView;
	private MyGridAdapter gridAdapter;
	private MyListAdapter adapter;
	private CustomListview list;
	private EditText editText;
	private String id;
	private UserSharedPreferences userShare;
	/**
	 * Holds the parsed status of the latest request; a worker thread writes it before posting its
	 * message, and the handler reads it.
	 */
	private Status status;
	private DialogUtil dialogUtil;
	/**
	 * Set to true when the first reply is posted to a question that had no replies yet.
	 */
	private IsRefreshSharedpreferences isSharedpreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_my_requestion_detail);
		SysOutApplication.getInstance().addActivity(this);
		userShare = UserSharedPreferences.getInstance(this);
		isSharedpreferences = IsRefreshSharedpreferences.getInstance(this);
		dialogUtil = new DialogUtil(this);
		dialogUtil.showDialogLoading(true);
		// Substituted for ":id" in the request URL. If the extra is missing, replace throws inside
		// the worker's try block, so the handler gets message 2.
		id=getIntent().getStringExtra("id");
		// Views and adapters must exist before initdata starts, because its result may reach the
		// handler at any time after that.
		initView();
		initdata();
		back(false, "我的提问");
	}
	/**
	 * Loads the question on a background thread and posts message 1 only when the response
	 * contains "status". If the request throws it posts message 2; otherwise nothing is posted.
	 */
	public void initdata(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					System.out.println(Constant.QUETSTIONS_URL.replace(":id", id));
					// The URL is the question path with ":id" replaced, followed by the query
					// string built from the session key.
					String str=OkHttp.get(Constant.QUETSTIONS_URL.replace(":id", id)+Constant.getUserenCodeString(userShare.GetUser_Session_Key()));
					if(str.contains("status")){
						// status is set before the message is posted, so the handler sees the
						// status for this response.
						status=JsonData.getStatus(str);
						handler.obtainMessage(1, JsonData.getAQuestion(str)).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	private void initView() {
		title=(TextView)findViewById(R.id.patient_myrequest_requestion_title);
		content=(TextView)findViewById(R.id.patient_myrequest_requestion_content);
		time=(TextView)findViewById(R.id.patient_myrequest_requestion_time);
		gridView=(MyGridView)findViewById(R.id.patient_myrequest_requestion_gridview);
		gridAdapter=new MyGridAdapter();
		adapter=new MyListAdapter();
		list = (CustomListview) findViewById(R.id.patient_my_requestion_detail_listview);
		editText = (EditText)findViewById(R.id.patient_my_requestion_detail_editText_et);
		Button detailSend = (Button)findViewById(R.id.patient_my_requestion_detail_send);
		detailSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes on only when StringIsNull.isNull returns true for the typed text. The same
				// check gates every field that the handler and the reply list fill in.
				if(StringIsNull.isNull(PatientMyRequestionDetail.this, editText.getText()+"", "回复消息")){
					dialogUtil.showDialogLoading(true);
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								JSONObject j = new JSONObject();
								// The request body starts with the session-derived key/value
								// pairs, then adds content and question_id.
								Map<String, String> map = Constant.getUserenCode(userShare.GetUser_Session_Key());
								for (String key : map.keySet()) {
									j.put(key, map.get(key));
								}
								j.put("content", editText.getText());
								j.put("question_id", question.getId());
								// parent_id is copied from the last reply, and only when at least
								// one reply exists and that reply's parent_id passes the isNull
								// check.
								if(question.getReplies().size()!=0&&StringIsNull.isNull(question.getReplies().get(question.getReplies().size()-1).getParent_id()+"")){
									j.put("parent_id", question.getReplies().get(question.getReplies().size()-1).getParent_id());
								}
								// Message 3 is posted only when the response contains "status"; a
								// thrown exception posts message 2.
								String result = OkHttp.post(Constant.QUESTIONREPLIES_URL,j.toString());
								if(result.contains("status")){
									status=JsonData.getStatus(result);
									handler.sendEmptyMessage(3);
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

	/**
	 * Has one cell per attached file, indexed by position into question.getFiles(); getItem and
	 * getItemId return fixed values.
	 */
	class MyGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return question.getFiles().size();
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
		public View getView(int position, View converntView, ViewGroup parent) {
			ViewHolder vh = null;
			// A new cell is inflated only when none is recycled. Its ImageView is kept in a
			// ViewHolder tag so later binds skip findViewById.
			if (converntView == null) {
				converntView = getLayoutInflater().inflate(
						R.layout.online_requestion_select_image, null);
				vh = new ViewHolder();
				vh.iv1 = (ImageView) converntView
						.findViewById(R.id.patient_online_questions_add_image);// 获取组件
				converntView.setTag(vh);
			} else {
				vh = (ViewHolder) converntView.getTag();
			}
			// The listener is set again on every bind, so a recycled cell opens the file url for
			// its current position, not its previous one.
			vh.iv1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(PatientMyRequestionDetail.this, ImageMagnifying.class);
					intent.putExtra("url", question.getFiles().get(position).getFile_url());
					startActivity(intent);
				}
			});
			// Only the index equal to position matches, so each bind makes one image load for that
			// file's url.
			for (int i = 0; i < question.getFiles().size(); i++) {
				if (i == position) {
					CustomImageLoader.getInstance().displayImage(question.getFiles().get(position).getFile_url(),
							vh.iv1);
				}
			}
			return converntView;
		}

	}
	/**
	 * Has two row types: 0 for replies whose user_id equals the logged-in user's id, which use
	 * patient_answer, and 1 for all others, which use doctor_answer.
	 */
	class MyListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return question.getReplies().size();
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// This must match the layout choice in getView, so that ListView hands back only
			// recycled rows of the same layout.
			return userShare.GetUserId().equals(question.getReplies().get(position).getUser_id()) ? 0 : 1;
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
		public View getView(int position, View converntView, ViewGroup parent) {
			ViewHolder vh = null;
			if (converntView == null) {
				vh = new ViewHolder();
				// The layout is picked only when a row is first inflated. A recycled row keeps its
				// layout, which relies on getItemViewType.
				if(userShare.GetUserId().equals(question.getReplies().get(position).getUser_id())){
					converntView = getLayoutInflater().inflate(
							R.layout.patient_answer, null);
				}else{
					converntView = getLayoutInflater().inflate(
							R.layout.doctor_answer, null);
				}
				vh.rl = (RelativeLayout) converntView.findViewById(R.id.answer_rl);
				vh.civ1 = (CircleImageView) converntView.findViewById(R.id.answer_logo);// 获取组件
				vh.tv1 = (TextView) converntView.findViewById(R.id.answer_time);
				vh.tv2 = (TextView) converntView.findViewById(R.id.answer_name);
				vh.tv3 = (TextView) converntView.findViewById(R.id.answer_content);
				converntView.setTag(vh);
			} else {
				vh = (ViewHolder) converntView.getTag();
			}
			// Reset to the launcher icon first, so a recycled row does not show the previous
			// reply's avatar while the new one loads.
			vh.civ1.setImageResource(R.drawable.ic_launcher);
			if(StringIsNull.isNull( question.getReplies().get(position).getCreated_at().toString())){
				String str=question.getReplies().get(position).getCreated_at().toString();
				// Keeps the first 16 characters, so "YYYY-MM-DDTHH:MM:SS" becomes
				// "YYYY-MM-DDTHH:MM". A shorter string throws StringIndexOutOfBoundsException.
				String string=str.substring(0,16);
				vh.tv1.setText(string);
			}
			if(StringIsNull.isNull(question.getReplies().get(position).getContent().toString())){
				vh.tv3.setText(question.getReplies().get(position).getContent().toString());
			}
			// For the user's own replies, the default avatar comes from the stored sex with true;
			// for others it comes from the reply's gender with false.
			if(userShare.GetUserId().equals(question.getReplies().get(position).getUser_id())){
				CustomImageLoader.getInstance().displayImage(question.getReplies().get(position).getAvatarUrl(), vh.civ1,CustomImageLoader.getListOptions(StringIsNull.isShowUserDefalutLogo(userShare.GetIdentity(), userShare.Getuser_sex(), true)));
			}else{
				CustomImageLoader.getInstance().displayImage(question.getReplies().get(position).getAvatarUrl(), vh.civ1,CustomImageLoader.getListOptions(StringIsNull.isShowUserDefalutLogo(userShare.GetIdentity(), question.getReplies().get(position).getGender().toString(), false)));
			}
			if(StringIsNull.isNull(question.getReplies().get(position).getName().toString())){
				vh.tv2.setText(question.getReplies().get(position).getName().toString());
			}
			// A long press opens a confirm dialog, and confirming deletes this row's reply by its
			// id.
			vh.rl.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					final CustomDialog dialog = new CustomDialog(PatientMyRequestionDetail.this);
					dialog.show();
					dialog.setOnconfimClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.cancel();
							dialogUtil.showDialogLoading(true);
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									try {
										// Built like the load URL, with the reply id in place of
										// ":id" and the session query string appended.
										String result=OkHttp.delete(Constant.DELETE_GETREQUEST_URL.replace(":id", question.getReplies().get(position).getId())+Constant.getUserenCodeString(userShare.GetUser_Session_Key()));
										System.out.println(result+"___删除回复");
										if(result.contains("status")){
											status=JsonData.getStatus(result);
											handler.sendEmptyMessage(4);
										}else{
											handler.sendEmptyMessage(2);
										}
									} catch (IOException e) {
										e.printStackTrace();
										handler.sendEmptyMessage(2);
									}
								}
							}).start();
						}
					});
					// Returning false leaves the long click unconsumed.
					return false;
				}
			});
			return converntView;
		}
		
	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there. Worker
	 * threads store status and question in fields, then post one of these codes: 1 question
	 * loaded, 2 request failed or delete reply without "status", 3 reply posted, 4 delete result.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The question is stored here, on the main thread, where the adapters read it.
				question=(Questions) msg.obj;
				// Views are filled and the adapters attached only when a question was parsed and
				// the status code is "20000". In every case the loading dialog is then hidden.
				if(question!=null&&status.getCode().equals("20000")){
					if(StringIsNull.isNull(question.getTitle())){
						title.setText("【问题】"+question.getTitle().toString());
					}
					if(StringIsNull.isNull(question.getContent())){
						content.setText(question.getContent().toString());
					}
					if(StringIsNull.isNull(question.getCreated_at())){
						// The same 16-character truncation as the reply timestamps.
						String s=question.getCreated_at().toString().substring(0, 16);
						time.setText(s);
					}
					// Setting the adapters again after each reload makes the grid and list rebuild
					// from the newly stored question.
					gridView.setAdapter(gridAdapter);
					list.setAdapter(adapter);
					list.setFocusableInTouchMode(false);
				}
				dialogUtil.showDialogLoading(false);
				break;
			case 2:
				Toast.makeText(PatientMyRequestionDetail.this, "网络异常，请稍后后重试"	, Toast.LENGTH_SHORT).show();
				dialogUtil.showDialogLoading(false);
				break;
			case 3:
				// On success the input is cleared and the question is reloaded, and the loading
				// dialog stays up until message 1 hides it. The refresh flag is set only when the
				// question had no replies before this post: with 0 replies it is set, with 3 it is
				// not.
				if(status.getCode().equals("20000")){
					editText.setText("");
					if(question.getReplies()==null||question.getReplies().size()==0){
						isSharedpreferences.setIsRefresh(true);
					}
					initdata();
				}else{
					Toast.makeText(PatientMyRequestionDetail.this, status.getMessage().toString(), Toast.LENGTH_SHORT).show();
					dialogUtil.showDialogLoading(false);
				}
				break;
			case 4:
				if(status!=null){
					if(status.getCode().equals("20000")){
						Toast.makeText(PatientMyRequestionDetail.this, "删除成功", Toast.LENGTH_SHORT).show();
						// The reload runs in the background; the dialog is hidden below at once
						// and hidden again when message 1 arrives.
						initdata();
					}else{
						Toast.makeText(PatientMyRequestionDetail.this, status.getMessage().toString(), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(PatientMyRequestionDetail.this, "网络异常，请稍后后重试", Toast.LENGTH_SHORT).show();
				}
				dialogUtil.showDialogLoading(false);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
}
