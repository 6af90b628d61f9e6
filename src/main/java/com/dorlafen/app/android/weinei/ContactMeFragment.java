/*
 * Builds the contact tab: rows that open pump binding, two rich-text pages, a hotline picker and a
 * web mall, with the whole block shown only to logged-in users. onCreateView wires the rows and
 * then starts a background fetch of system settings; the hotline list is fetched only when its row
 * is tapped. Both worker threads store parsed results in fields and post a numeric code to the
 * shared main-thread handler. The handler turns the settings into the mall URL or hides the mall
 * row, and turns the phone reply into a bottom popup list whose items call a number after
 * confirmation.
 */
package com.dorlafen.app.android.weinei;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.CustomDialog;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.obj.SystemSetting;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.HexChange;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系页：泵绑定、泵操作指南、热线直连、你问我答、配件商城入口
 */

public class ContactMeFragment extends Fragment {	
	private View view;   //根布局
	private List<String> phones;
	private PopupWindow popupWindow;
	private Status status;
	private RelativeLayout buyRl;
	private Context context;
	private String result,is;
	private String path;
	private List<SystemSetting> systemSettings;
	private UserSharedPreferences userSP;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.contact_me_fragment, null);
        context=getActivity();
        userSP=UserSharedPreferences.getInstance(getActivity());
        LinearLayout fragmentAllLl=(LinearLayout)view.findViewById(R.id.fragment_all_ll);
        // Login state is read only when the view is created; logging in or out later changes
        // nothing until the view is rebuilt.
        if (userSP.Getislogin()) {
        	fragmentAllLl.setVisibility(View.VISIBLE);
		}else {
			fragmentAllLl.setVisibility(View.GONE);
		}
        initview();
        initData();
        return view;
    }
	public void initview(){	
		//泵绑定
		RelativeLayout pumpBindRl=(RelativeLayout)view.findViewById(R.id.contact_pump_user_register_rl);
		//身份为2或3时隐藏泵绑定
		if (userSP.GetIdentity()==2||userSP.GetIdentity()==3) {
			pumpBindRl.setVisibility(View.GONE);
		}
		//身份为1或4时可进入泵绑定
		if (userSP.GetIdentity()==1||userSP.GetIdentity()==4) {
			// Identities other than 1 to 4 leave the row visible but without a click listener, so
			// tapping it does nothing.
			pumpBindRl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent();
					intent.setClass(getActivity(), ContactMePumpBinding.class);
					startActivity(intent);
				}
			});
		}		
		RelativeLayout pumpGuideRl=(RelativeLayout)view.findViewById(R.id.contact_pump_user_method_rl);
		pumpGuideRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				// RichTextFormat learns which page to show only from the title extra; this row and
				// the answer row open the same activity with different titles.
				intent.putExtra("title", "泵操作指南");
				intent.setClass(getActivity(), RichTextFormat.class);
		        startActivity(intent);				
			}
		});
		
		RelativeLayout callPhoneRl=(RelativeLayout)view.findViewById(R.id.contact_quiz_rl);
		callPhoneRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getPostPhone();
			}
		});			
		
		RelativeLayout answerRl=(RelativeLayout)view.findViewById(R.id.contact_answer_rl);
		answerRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.putExtra("title", "你问我答");
				intent.setClass(getActivity(), RichTextFormat.class);
		        startActivity(intent);
			}
		});
		//泵商城
		buyRl=(RelativeLayout)view.findViewById(R.id.contact_beng_buy_rl);
		buyRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				// The url extra is whatever message 5 last built into path.
				intent.putExtra("url", path);
				intent.setClass(getActivity(), AccessoriesMallWebview.class);
		        startActivity(intent);
			}
		});
	}
	public void initData(){		
		//开启单独的线程进行URL访问
		new Thread(new Runnable() {			
			@Override
			public void run() {
				try {
					System.out.println(Constant.SYSTEM_SETTINGS_URL+"___配件商城");
					// The request and the parsing both run on this worker thread; only the parsed
					// list crosses to the handler, through systemSettings.
					String systemsettings=OkHttp.get(Constant.SYSTEM_SETTINGS_URL);
					//查看返回值里面是否包含“status”，如果包含说明调用成功
	    			if (systemsettings.contains("status")) {
	    				// Message 5 means the settings were parsed, and 7 hides the mall entry. If
	    				// an exception is thrown, 7 is sent as well.
	    				systemSettings=JsonData.getSystemSetting(systemsettings);
	    				handler.sendEmptyMessage(5);
	    			}else {
	    				handler.sendEmptyMessage(7);
	    			}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(7);
				}
				
			}
		}).start();
	}
	//访问服务器端获取热线电话
	public void getPostPhone(){
		new Thread(new Runnable() {			
			@Override
			public void run() {
				try {
					// Message codes: 1 when the phone data passes StringIsNull.isNull, 4 when it
					// does not, 3 for a server code other than 20000, 2 for a reply without status
					// or an IOException.
					String postphone=OkHttp.get(Constant.CALLPHONE_URL);
					//查看返回值里面是否包含“status”，如果包含说明调用成功
	    			if (postphone.contains("status")) {
	    				status=JsonData.getStatus(postphone);
	    				if ("20000".equals(status.getCode())) {
	    					result=JsonData.getPhone(postphone);
							if (StringIsNull.isNull(result)) {
								handler.sendEmptyMessage(1);
							}else {
								handler.sendEmptyMessage(4);
							}
						}else {
							handler.sendEmptyMessage(3);
						}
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
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Replies can arrive after the fragment is detached; returning when getActivity() is
			// null avoids toasts and inflation with no activity.
			if (getActivity()==null) {
				return;
			}
			switch (msg.what) {
			case 1:
				// Strips the first and last character of the phone string and of each item from
				// HexChange.getIamgeUrl; for example a 6-character item keeps its characters at
				// indexes 1 to 4.
				String string=result.substring(1,result.length()-1);
				//遍历集合中的字符串
				List<String> list=HexChange.getIamgeUrl(string);
				phones=new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					String temp=list.get(i).toString();
					String temp2=temp.substring(1, temp.length()-1);
					phones.add(temp2);
				}
				// initPopuptWindow already creates and shows the popup; getPopupWindow then finds
				// it non-null and dismisses it, and the next line shows it again at the bottom.
				initPopuptWindow();
				getPopupWindow();
				popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				break;
			case 2:
				Toast.makeText(getActivity(), "网络异常，获取热线直连失败", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				if (StringIsNull.isNull(status.getMessage())) {
					Toast.makeText(getActivity(), status.getMessage(), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(getActivity(), "网络异常，获取热线直连失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				Toast.makeText(getActivity(), "暂无热线直连", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				//判断是否调用成功
				if ("20000".equals(systemSettings.get(0).getStatus().getCode())) {
					//如果成功了在加上判断，是否支持商城
					for (int i = 1; i < systemSettings.size(); i++) {
						if ("支持商城".equals(systemSettings.get(i).getName())) {
							//判断“是”或者“否”
							if ("是".equals(systemSettings.get(i).getContent())) {
								is="是";
							}else {
								buyRl.setVisibility(View.GONE);
								is="否";
							}
						}
					}
					//如果支持商城为“是”就继续找到商城链接，不是就不显示
					if ("是".equals(is)) {
						for (int i = 1; i < systemSettings.size(); i++) {
							if ("微内商城链接".equals(systemSettings.get(i).getName())) {
								//判断是否为空，传值
								if (StringIsNull.isNull(systemSettings.get(i).getContent())) {
									// The parameters start with &, so they extend a query already
									// in the link: a link ending in ?a=1 with user id 7 becomes
									// ?a=1&uid=7&name=…&image=….
									path=systemSettings.get(i).getContent()+"&uid="+userSP.GetUserId()+"&name="+userSP.Getuser_phone()+"&image="+toURLEncoded(userSP.Getavatar_url());
								}else {
									buyRl.setVisibility(View.GONE);
								}
							}
						}
					}
				}else {
					buyRl.setVisibility(View.GONE);
				}
				break;
			case 7:
				buyRl.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}		
	};
	/*
	 * 用于向上弹出PopupWindow弹出框的
	 */
	protected void initPopuptWindow() {
		//通过布局加载器，获取要加载的布局
		View popupWindow_view=getActivity().getLayoutInflater().inflate(R.layout.activity_popupwindow_buttom, null,false);
		// The adapter reads phones whenever the list asks for rows, so phones must be filled
		// first; message 1 does that before calling here.
		ListView popList=(ListView)popupWindow_view.findViewById(R.id.call_phone_list);
		MyListAdapter adapter=new MyListAdapter();
		popList.setAdapter(adapter);
		//实例化整个PopupWindow
		//参数分别是布局，宽度，高度，是否获取焦点
		popupWindow=new PopupWindow(popupWindow_view,ViewGroup.LayoutParams.WRAP_CONTENT,480,true);				
		/**
		 * 这个主要是可以用于监听Touch事件，可以在你触摸到屏幕的时候关闭PopupWindow
		 */
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches on the popup's root view close it and clear the field, so the next
				// getPopupWindow call builds a fresh one; returning false leaves the event
				// unconsumed.
				if (popupWindow!=null && (popupWindow.isShowing())) {
					popupWindow.dismiss();
					popupWindow=null;
				}
				return false;
			}
		});
		/*这里是确定整个PopupWindow的位置
		* 第一个参数parent，和之前的意义一样
		* 第二个参数gravity,主要是可以确定整个PwindowPop出来的位置是居中还是局右等等
		* 第三个和第四个参数，分别是x轴和y轴的偏移量*/
		popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		popupWindow.update();
	}
	/**
	 * 判断当前是否存在PopupWindow
	 */			
	private void getPopupWindow() {
		// A null field, never built or cleared by the touch listener, leads to a new popup being
		// built and shown; otherwise the current one is closed.
		if (null != popupWindow) {// 如果非空，则弹框存在
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}
	class MyListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Row count follows phones, so this adapter works only after message 1 has built that
			// list.
			return phones.size();
		}
		@Override
		public Object getItem(int arg0) {
			// getItem and getItemId return fixed values; rows are bound by position straight from
			// phones.
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		@Override
		public View getView(final int position, View convernView, ViewGroup arg2) {
			ViewHolder holder=null;
			// Rows are recycled through the ViewHolder tag; the click listener is set again on
			// each bind, so a reused row dials the number for its current position.
			if (convernView==null) {
				holder=new ViewHolder();
				convernView=getActivity().getLayoutInflater().inflate(R.layout.pop_centern_layout, null);
				holder.tv1=(TextView)convernView.findViewById(R.id.pop_centern_item_tv);
				convernView.setTag(holder);	
			}else {
				holder=(ViewHolder)convernView.getTag();
			}
			holder.tv1.setText(phones.get(position).toString());
			holder.tv1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					final CustomDialog cd=new CustomDialog(getActivity());
					cd.setContent("确认拨打客服热线:"+phones.get(position));
					cd.setOnconfimClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Dialing happens only after the confirm button; the CALL action
							// places the call directly, which needs the phone-call permission.
							Intent intent=new Intent("android.intent.action.CALL", Uri.parse("tel:"+phones.get(position)));
							startActivity(intent);
							cd.cancel();
						}
					});
					cd.show();
				}
			});
			return convernView;
		}
	}
	//用于将获得到的中文字符转为URL编码的方法
	public static String toURLEncoded(String paramString)
	  {
	    // Null or empty input gives an empty string, as does any encoding exception, so the image
	    // parameter is never null.
	    if ((paramString == null) || (paramString.equals("")))
	      return "";
	    try
	    {
	      // Re-reads the platform-default bytes as UTF-8 before percent-encoding; for example a
	      // space becomes + and each Chinese character becomes three %XX groups.
	      String str = new String(paramString.getBytes(), "UTF-8");
	      str = URLEncoder.encode(str, "UTF-8");
	      return str;
	    }
	    catch (Exception localException)
	    {
	    }
	    return "";
	  }
}
