/*
 * Base activity for the app's screens. onCreate shows a toast when no network is connected, and
 * the helpers cover the title bar, phone-number checks, session expiry, bulk lookup and enabling
 * of form widgets, and mapping page titles to keys. Subclasses call back() after setContentView:
 * it finds the title views, closes the activity on a tap, and reports the page name to the Piwik
 * tracker held by the application object. The widget-list helpers look ids up in the current
 * content view, so their casts assume each id names a widget of that type.
 */
package com.dorlafen.app.android.weinei;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.User;
import com.dorlafen.app.android.piwik.PiwikApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 所有页面的基类
 */
public class TotalActivity extends Activity {
	@SuppressWarnings("unused")
	private Context context;
	@SuppressWarnings("unused")
	private Map<String, String> params;
	private DialogUtil dialogUtil = new DialogUtil(this);// 自定义对话框
	// 蓝牙相关
	private Boolean mScanning = true;
	private static final long SCAN_PERIOD = 10000;
	private ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * 网络状态检测
		 */
		boolean netWorkState = isNetworkAvailable(this);
		// The check only warns; the activity still opens without a connection.
		if (!netWorkState) {
			Toast.makeText(getApplicationContext(), "网络不可用，请检查网络是否连接！",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 集成ipwik统计
	 */
	@SuppressWarnings("unused")
	private void getPiwik() {
		// Casting getApplication() assumes the application class is PiwikApplication; any other
		// class throws ClassCastException.
		PiwikApplication application = (PiwikApplication) getApplication();
		application.getTracker().trackScreenView("/", "Android测试");

	}

	/**
	 * 检查输入的手机号码，未通过检查的不发送requestSMScode
	 * 
	 */
	protected boolean checkInputBeforeGetCode(EditText et) {
		boolean isRight = false;
		String number = et.getText().toString();
		// Length is checked on the trimmed text, but the regex runs on the untrimmed text. So "
		// 13912345678" passes the length test yet fails isMobileNO and shows the error toast. A
		// toast accompanies every false result.
		if (number.trim().length() == 0) {
			Toast.makeText(TotalActivity.this, "您输入的手机号码不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (number.trim().length() == 11 && isMobileNO(number)) {
			isRight = true;
		} else {
			Toast.makeText(TotalActivity.this, "您输入的手机号码有误",
					Toast.LENGTH_SHORT).show();
		}
		return isRight;
	}

	/**
	 * 用正则表达式判断手机号码格式是否正确
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits: a prefix of 130–139, 147, 150–159 except 154, 170, 177 or
		// 180–189, followed by eight digits. For example, 13912345678 matches and 15412345678 does
		// not.
		String telRegex = "^((13[0-9])|(147)|(15[^4,\\D])|(170)|(177)|(18[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobiles);
		return m.matches();

	}

	/*
	 * 返回按钮
	 */
	@SuppressWarnings("deprecation")
	public void back(boolean isclose, String name) {

		// Both title views must exist in the current layout. With isclose the top line is hidden
		// and the left icon becomes a close icon; in either case a tap on it finishes the
		// activity.
		ImageView back = (ImageView) findViewById(R.id.title_image_left);
		TextView title = (TextView) findViewById(R.id.title_text_center);
		title.setText(name);
		if (isclose) {
			findViewById(R.id.top_line).setVisibility(View.GONE);
			back.setImageResource(R.drawable.close);
		}
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// The page name passed in is sent unchanged as the screen title, under the path "/".
		PiwikApplication application = (PiwikApplication) getApplication();
		application.getTracker().trackScreenView("/", name);
	}

	/**
	 * 用户会话失效时清除登录信息并跳转到登录页面
	 * 
	 * @param user_share
	 * @param context
	 */
	public void userkeyisNull(UserSharedPreferences user_share, Context context) {

		// Acts only when StringIsNull.isNull returns false for the stored session key. It then
		// clears the login, shows a toast and opens Login, leaving this activity open.
		if (!StringIsNull.isNull(user_share.GetUser_Session_Key())) {
			// 删除用户信息
			user_share.quir_login();
			Toast.makeText(context, "用户登录过期，请重新登录", Toast.LENGTH_SHORT).show();
			// 跳转到登录页面
			Intent intent = new Intent(context, Login.class);
			startActivity(intent);
		}
	}

	/**
	 * 初始化编辑框数组
	 * 
	 * @param myli
	 * @return
	 */
	public List<EditText> getEditext(List<Integer> myli) {
		List<EditText> mylet = new ArrayList<EditText>();
		for (int i = 0; i < myli.size(); i++) {
			// Ids are looked up in order, so the result lines up index for index with myli. An id
			// absent from the layout adds null.
			EditText et = (EditText) findViewById(myli.get(i));
			mylet.add(et);
		}
		return mylet;
	}

	/**
	 * 改变编辑框的可编辑状态
	 * 
	 * @param mylte
	 * @param key
	 */
	public void Enablededitext(List<EditText> mylte, boolean key) {
		for (int i = 0; i < mylte.size(); i++) {
			mylte.get(i).setEnabled(key);
		}
	}

	/**
	 * 初始化单选按钮数组
	 * 
	 * @param myli
	 * @return
	 */
	public List<RadioButton> getRadioButton(List<Integer> myli) {
		List<RadioButton> mylrb = new ArrayList<RadioButton>();
		for (int i = 0; i < myli.size(); i++) {
			RadioButton et = (RadioButton) findViewById(myli.get(i));
			mylrb.add(et);
		}
		return mylrb;
	}

	/**
	 * 改变单选按钮的可用状态
	 * 
	 * @param mylrb
	 * @param key
	 */
	public void EnabledRadioButton(List<RadioButton> mylrb, boolean key) {
		for (int i = 0; i < mylrb.size(); i++) {
			mylrb.get(i).setEnabled(key);
		}
	}

	/**
	 * 初始化单选按钮组数组
	 * 
	 * @param myli
	 * @return
	 */
	public List<RadioGroup> getRadioGroup(List<Integer> myli) {
		List<RadioGroup> mylrg = new ArrayList<RadioGroup>();
		for (int i = 0; i < myli.size(); i++) {
			RadioGroup et = (RadioGroup) findViewById(myli.get(i));
			mylrg.add(et);
		}
		return mylrg;
	}

	/*
	 * 网络状态检测
	 */
	public boolean isNetworkAvailable(Context activity) {
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// A missing connectivity service counts as offline.
		if (connectivityManager == null) {
			return false;
		} else {
			// 获取NetworkInfo对象
			NetworkInfo[] networkInfo = connectivityManager
					.getAllNetworkInfo();

			if (networkInfo != null && networkInfo.length > 0) {
				// Returns true at the first network in the CONNECTED state. Connecting or
				// disconnected networks don't count, and a null or empty array means offline.
				for (int i = 0; i < networkInfo.length; i++) {
					// 判断当前网络状态是否为连接状态
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean isadmin(ArrayList<User> users, String userid) {
		// Compares userid with each user's id. A null or empty list gives false, and userid must
		// not be null when the list has users, because equals is called on it.
		if (null != users && users.size() > 0) {
			for (int i = 0; i < users.size(); i++) {
				if (userid.equals(users.get(i).getUserId())) {
					return true;
				}

			}

		}
		return false;

	}

	/*
	 * 将中文页面名称转为英文字段
	 */
	public String translate(String result) {
		// Matches exact titles only, and several titles share a key: both appointment titles give
		// "appointment". Any other name, including null, returns null.
		String results = null;
		if ("我的预约".equals(result) || "病人预约".equals(result)) {
			results = "appointment";
		} else if ("医学文库".equals(result) || "医学课堂".equals(result)) {
			results = "knowledge";
		} else if ("我的提醒".equals(result)) {
			results = "notice";
		} else if ("我的病人".equals(result)) {
			results = "patient";
		} else if ("我的病史".equals(result)) {
			results = "medical_history";
		} else if ("我的资料".equals(result)) {
			results = "info";
		} else if ("我的治疗".equals(result)) {
			results = "treatment";
		} else if ("我的医生".equals(result)) {
			results = "doctor";
		} else if ("我的病历".equals(result)) {
			results = "case_history";
		} else if ("我的提问".equals(result) || "我的回答".equals(result)) {
			results = "question";
		} else if ("我的量表".equals(result)) {
			results = "scale";
		} else if (("设置").equals(result)) {
			results = "setting";
		}
		return results;

	}

}
