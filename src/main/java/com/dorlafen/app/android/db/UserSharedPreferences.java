/*
 * Holds the signed-in user's data in the private "User" preferences file: login flag, session key,
 * profile fields, identity code, unread count and the bound pump id and MAC. One lazily created
 * instance serves every caller, and each setter commits at once. Judgeusers reads the login flag
 * and identity code to decide whether a feature may open; if it may not, it shows a toast and may
 * start Login or SelectIdentity.
 */
package com.dorlafen.app.android.db;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.dorlafen.app.android.weinei.Login;
import com.dorlafen.app.android.weinei.SelectIdentity;

public class UserSharedPreferences{
	
	private static UserSharedPreferences config = null;
	SharedPreferences userShare;
	
	private UserSharedPreferences(Context paramContext){	
		userShare = paramContext.getSharedPreferences("User", Context.MODE_PRIVATE);
	}
	
	/**
	 * The first Context passed creates the shared instance; later contexts are ignored.
	 */
	public static UserSharedPreferences getInstance(Context context) {
		if (config == null) {
			config = new UserSharedPreferences(context);
		}
		return config;
	}
	
	//退出登陆并清空SharePreferences数据
	public void quir_login(){
		// All of these writes go into one commit, so a reader never sees a half-cleared login.
		// Identity and unread count are not removed but reset to 0, which matches their getter
		// defaults.
		SharedPreferences.Editor editor=userShare.edit();
		editor.putString("userid",null);
		editor.putString("identityid",null);	
		editor.putString("usernickname",null);
		editor.putString("username",null);
		editor.putString("usersex",null);
		editor.putString("usersessionkey",null);
		editor.putString("identity",null);
		editor.putString("email",null);
		editor.putString("avatarurl",null);
		editor.putString("qq",null);
		editor.putString("weixin",null);
		editor.putString("idnum",null);
		editor.putString("birthday",null);
		editor.putBoolean("islogin", false);
		editor.putInt("unreadcount", 0);
		
		editor.putString("pumpid",null);
		editor.putString("pumpmac",null);
		editor.commit();
	}

	/**
	 * 清理掉泵和mac绑定
	 */
	public void clearPump() {
		SharedPreferences.Editor editor=userShare.edit();
		editor.putString("pumpid",null);
		editor.putString("pumpmac",null);
		editor.commit();
	}

	//判断用户是否登陆,若无登陆则前往登陆页面
	public boolean Judgeusers(Context context,int pos) {
		
		// pos 2 always passes with no check. For any other pos, only a logged-in user with
		// identity 1 or 2 passes. Not logged in opens Login; identity 4 opens SelectIdentity;
		// identity 3 only shows a toast. Identity 0 returns false without any message.
		if (pos !=2) {
			Intent intent=new Intent();
			
			if (!Getislogin()) {
				Toast.makeText(context, "请先登录吧", Toast.LENGTH_SHORT).show();
				intent.setClass(context, Login.class);
				context.startActivity(intent);
			}else if (Getislogin()&&4==GetIdentity()) {
				Toast.makeText(context, "请先实名认证吧", Toast.LENGTH_SHORT).show();
				intent.setClass(context, SelectIdentity.class);
				context.startActivity(intent);
			}else if (Getislogin()&&3==GetIdentity()) {
				Toast.makeText(context, "您的身份还未通过审核，请耐心等待吧", Toast.LENGTH_SHORT).show();
			}else if(Getislogin()&&(1==GetIdentity()||2==GetIdentity())){
				return true;
			}
			return false;
		}
		return true;

	}
	
	//Userhead_url
	public String Getavatar_url(){
		return userShare.getString("avatarurl", null);
	}
	public void Setavatar_url(String value){
		SharedPreferences.Editor editor=userShare.edit();
		editor.putString("avatarurl",value);
		editor.commit();
	}	
		
	//User_id
	public String GetUserId(){
		return userShare.getString("userid", null);
	}
	public void SetUserId(String value){
		SharedPreferences.Editor editor=userShare.edit();
		editor.putString("userid",value);
		editor.commit();
	}
	//identity_id
	public String GetiDentityId(){
		return userShare.getString("identityid", null);
	}
	public void SetiDentityId(String value){
		SharedPreferences.Editor editor=userShare.edit();
		editor.putString("identityid",value);
		editor.commit();
	}
	//User_phone
	public String Getuser_phone(){
		return userShare.getString("userphone", null);
	}
	public void Setuser_phone(String value){
		SharedPreferences.Editor editor=userShare.edit();
		editor.putString("userphone",value);
		editor.commit();
	}
	
	//User_nickname
	public String Getuser_nickname(){
		return userShare.getString("usernickname", null);
	}
	public void Setuser_nickname(String value){
		SharedPreferences.Editor editor=userShare.edit();
		editor.putString("usernickname",value);
		editor.commit();
	}
	//User_sex
	public String Getuser_sex(){
		return userShare.getString("usersex", null);
	}
	public void Setuser_sex(String value){
		SharedPreferences.Editor editor=userShare.edit();
		// "male" and "female" are stored as the Chinese characters for them; any other value, null
		// included, is stored as given.
		if ("male".equals(value)) {
			value="男";
		}else if ("female".equals(value)) {
			value="女";
		}
		editor.putString("usersex",value);
		editor.commit();
	}
	//User_name
	public String Getuser_name(){
		return userShare.getString("username", null);
	}
	public void Setuser_name(String value){
		SharedPreferences.Editor editor=userShare.edit();
		editor.putString("username",value);
		editor.commit();
	}	
	//是否登录
	public boolean Getislogin(){
		return userShare.getBoolean("islogin", false);
	}
	public void Setislogin(boolean value){
		SharedPreferences.Editor editor=userShare.edit();
		editor.putBoolean("islogin",value);
		editor.commit();
	}
	//User_Session_Key
	public String GetUser_Session_Key(){
		return userShare.getString("usersessionkey", null);
	}
	public void SetUser_Session_Key(String value){
		SharedPreferences.Editor editor=userShare.edit();
		editor.putString("usersessionkey",value);
		editor.commit();
	}
	//用户EMAIL
	public String GetEmail(){
		return userShare.getString("email", null);
	}
	public void SetEmail(String value){
		SharedPreferences.Editor editor=userShare.edit();
		editor.putString("email",value);
		editor.commit();
	}
	//用户QQ
	public String GetQQ(){
		return userShare.getString("qq", null);
	}
	public void SetQQ(String value){
		SharedPreferences.Editor editor=userShare.edit();
		editor.putString("qq",value);
		editor.commit();
	}
	//用户WEIXIN
	public String GetWeixin(){
		return userShare.getString("weixin", null);
	}
	public void SetWeixin(String value){
		SharedPreferences.Editor editor=userShare.edit();
		editor.putString("weixin",value);
		editor.commit();
	}
	//用户Birthday
	public String GetBirthday(){
		return userShare.getString("birthday", null);
	}
	public void SetBirthday(String value){
		SharedPreferences.Editor editor=userShare.edit();
		editor.putString("birthday",value);
		editor.commit();
	}
	//用户IdNum
	public String GetIdNum(){
		return userShare.getString("idnum", null);
	}
	public void SetIdNum(String value){
		SharedPreferences.Editor editor=userShare.edit();
		editor.putString("idnum",value);
		editor.commit();
	}
	//存储身份信息
	public int GetIdentity(){
		// 0 means no identity has been stored, or an unrecognised one was.
		return userShare.getInt("identity", 0);
	}
	public void SetIdentity(String value){
		SharedPreferences.Editor editor=userShare.edit();
		// Codes: "patient" 1, "doctor" 2, "pending_dooctor" 3, "tourist" 4. Any other string, or
		// null, stores 0, which Judgeusers turns away without a message.
		int ID=0;
		if ("patient".equals(value)) {//患者
			ID=1;
		}
		if ("doctor".equals(value)) {//医助
			ID=2;
		}
		if ("pending_dooctor".equals(value)) {//待审核认证
			ID=3;
		}
		if ("tourist".equals(value)) {//游客
			ID=4;
		}
		editor.putInt("identity",ID);
		editor.commit();
	}
		
	//set
	public void setUnReadCount(int count){
		// Logging out resets this to 0.
		SharedPreferences.Editor editor=userShare.edit();
		editor.putInt("unreadcount",  count);
		editor.commit(); 	   
	}
	 
	//get
	public int getUnReadCount(){
		return userShare.getInt("unreadcount", 0);
	} 

	/**
	 * 将绑定的泵ID保存到本地
	 */
	public void setPumpId(String value) {
		// The pump id is kept with getPumaMac's MAC; clearPump and quir_login reset both together.
		SharedPreferences.Editor editor=userShare.edit();
		editor.putString("pumpid",  value);
		editor.commit();
	}

	/**
	 * 获取绑定的泵ID
	 */
	public String getPumpId() {
		return userShare.getString("pumpid", null);
	}

	/**
	 * 将 mac 保存到本地
	 */
	public void setPumaMac(String value) {
		SharedPreferences.Editor editor=userShare.edit();
		editor.putString("pumpmac",  value);
		editor.commit();
	}

	/**
	 * 获取绑定的 mac
	 */
	public String getPumaMac() {
		return userShare.getString("pumpmac", null);
	}
}
