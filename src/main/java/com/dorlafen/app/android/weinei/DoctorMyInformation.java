/*
 * Shows a doctor's profile screen, either from data passed in the launching intent or fetched from
 * the server, and lets the signed-in doctor replace the avatar. onCreate chooses the source: the
 * intent branch parses the extra and posts message 4, while the other starts initdata on a worker
 * thread, which stores the parsed User in the shared user field and posts message 1 or 2. The
 * handler renders every result on the main thread. An avatar change runs through the gallery pick,
 * onActivityResult, postLogo and addPutUploadFileRequest, whose Volley listeners post message 3 or
 * 2 back to the same handler. Edits made on other screens come back through a shared-preferences
 * refresh flag read in onResume.
 */
package com.dorlafen.app.android.weinei;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.IsRefreshSharedpreferences;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Status;
import com.dorlafen.app.android.obj.User;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.MultiPartStack;
import com.dorlafen.app.android.util.MultiPartStringRequest;
import com.dorlafen.app.android.util.OkHttp;
import com.dorlafen.app.android.view.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance state is split three ways: views bound in initView, the user field shared with
 * background threads, and the static upload queue shared by every instance.
 */
public class DoctorMyInformation extends TotalActivity {

    /**
     * Avatar view; onActivityResult shows the picked bitmap here before upload, and the handler or
     * the error listener later loads the avatar URL into it.
     */
    private CircleImageView circleImageView;

    private UserSharedPreferences user_share;

    /**
     * Raw "doctorid" intent extra; both the data source chosen in onCreate and whether the editing
     * controls are wired in initView depend on StringIsNull.isNull of this value.
     */
    private String doctorId;

    /**
     * Shared-preferences flags: onResume reads and clears the profile refresh flag, and a
     * successful avatar upload sets the logo refresh flag.
     */
    private IsRefreshSharedpreferences isrefresh;

    private TextView name,nickname,suoshuyiyuan,keshi,jibie,phone,email;
    private ImageView xiongpai;
    private DialogUtil dialogUtil;// 自定义对话框

    /**
     * Created without a Looper argument, so it binds to the thread constructing the activity, the
     * main thread, and every case touches views there. Message codes: 1 is the fetched profile, 2
     * a network or parse failure, 3 the avatar upload result, and 4 the profile taken from the
     * intent. Each case reads the user field, which the sender assigns before posting.
     */
    Handler handler=new Handler(){
        public void handleMessage(android.os.Message msg) {

            switch (msg.what){
                case 1:
                    // Only the literal status code 20000 counts as success; any other code,
                    // including null, takes the else branch that toasts and closes the screen.
                    String code = user.getStatus().getCode();
                    if ("20000".equals(code)) {
                        // Each text field is set only when StringIsNull.isNull accepts the value,
                        // so a rejected value leaves the layout's default text in place.
                        if (StringIsNull.isNull(user.getName())) {
                            name.setText(user.getName());
                        }

                        if (StringIsNull.isNull(user.getNick_name())) {
                            nickname.setText(user.getNick_name());
                        }

                        if (StringIsNull.isNull(user.getEmail())) {
                            email.setText(user.getEmail());
                        }

                        if (StringIsNull.isNull(user.getPhone())) {
                            phone.setText(user.getPhone());
                        }

                        if (StringIsNull.isNull(user.getDoctor().getJob_title())) {
                            jibie.setText(user.getDoctor().getJob_title());
                        }

                        // Department and hospital are read only when both exist; with either one
                        // missing, keshi and suoshuyiyuan stay unchanged.
                        if (user.getDoctor().getDepartment() != null && user.getDoctor().getDepartment().getHospital() != null) {
                            if (StringIsNull.isNull(user.getDoctor().getDepartment().getName())) {
                                keshi.setText(user.getDoctor().getDepartment().getName());
                            }

                            if (StringIsNull.isNull(user.getDoctor().getDepartment().getHospital().getCn_name())) {
                                suoshuyiyuan.setText(user.getDoctor().getDepartment().getHospital().getCn_name());
                            }
                        }

                        // The avatar is loaded whether or not its URL passes StringIsNull, with
                        // user_doctor_default handed to getListOptions.
                        CustomImageLoader.getInstance().displayImage(user.getAvatar_url(),circleImageView,CustomImageLoader.getListOptions(R.drawable.user_doctor_default));

                        if (StringIsNull.isNull(user.getDoctor().getBadge().toString())) {
                            CustomImageLoader.getInstance().displayImage(user.getDoctor().getBadge().toString(),xiongpai);
                        }

                        // The listener is attached even when the badge text is rejected; a click
                        // passes getBadge() itself, not its string form, as the "url" extra to
                        // ImageMagnifying.
                        xiongpai.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(DoctorMyInformation.this, ImageMagnifying.class);
                                intent.putExtra("url", user.getDoctor().getBadge());
                                startActivity(intent);
                            }
                        });
                    }else{
                        if(StringIsNull.isNull(user.getStatus().getMessage())) {
                            Toast.makeText(DoctorMyInformation.this,user.getStatus().getMessage(),Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(DoctorMyInformation.this,"网络错误,个人信息获取失败",Toast.LENGTH_SHORT).show();
                        }
                        // A failed status closes the screen after the toast; the loading dialog is
                        // still dismissed below.
                        finish();
                    }
                    dialogUtil.showDialogLoading(false);
                    break;
                // Sent when the fetch throws or its body lacks the text status, and also when an
                // upload response lacks it, so that path too shows the fetch-failure text and
                // closes the screen.
                case 2:
                    Toast.makeText(DoctorMyInformation.this,"网络错误,个人信息获取失败",Toast.LENGTH_SHORT).show();
                    finish();
                    dialogUtil.showDialogLoading(false);
                    break;
                // Upload result: on 20000 the new avatar URL is saved to shared preferences and
                // the logo refresh flag is set, but only when the URL passes StringIsNull. The
                // bitmap already shown by onActivityResult stays. Any other code toasts and closes
                // the screen.
                case 3:
                    String code1 = user.getStatus().getCode();
                    if ("20000".equals(code1)) {
                        Toast.makeText(DoctorMyInformation.this,"更换头像成功",Toast.LENGTH_SHORT).show();
                        String avatar_url = user.getAvatar_url();
                        if (StringIsNull.isNull(avatar_url)) {
                            user_share.Setavatar_url(user.getAvatar_url());
                            isrefresh.setIsRefreshLogo(true);
                        }

                    }else{
                        if(StringIsNull.isNull(user.getStatus().getMessage())) {
                            Toast.makeText(DoctorMyInformation.this,user.getStatus().getMessage(),Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(DoctorMyInformation.this,"网络错误,更换头像失败",Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                    dialogUtil.showDialogLoading(false);
                    break;
                // Same rendering as case 1 but with no status check; this message is sent only
                // from onCreate, right after JsonData.getDoctorUser fills user.
                case 4:
                    if (StringIsNull.isNull(user.getName())) {
                        name.setText(user.getName());
                    }

                    if (StringIsNull.isNull(user.getNick_name())) {
                        nickname.setText(user.getNick_name());
                    }

                    if (StringIsNull.isNull(user.getEmail())) {
                        email.setText(user.getEmail());
                    }

                    if (StringIsNull.isNull(user.getPhone())) {
                        phone.setText(user.getPhone());
                    }

                    if (StringIsNull.isNull(user.getDoctor().getJob_title())) {
                        jibie.setText(user.getDoctor().getJob_title());
                    }

                    if(user.getDoctor().getDepartment() != null && user.getDoctor().getDepartment().getHospital() != null) {

                        if (StringIsNull.isNull(user.getDoctor().getDepartment().getName())) {
                            keshi.setText(user.getDoctor().getDepartment().getName());
                        }

                        if (StringIsNull.isNull(user.getDoctor().getDepartment().getHospital().getCn_name())) {
                            suoshuyiyuan.setText(user.getDoctor().getDepartment().getHospital().getCn_name());
                        }
                    }

                    CustomImageLoader.getInstance().displayImage(user.getAvatar_url(),circleImageView,CustomImageLoader.getListOptions(R.drawable.user_doctor_default));

                    if (StringIsNull.isNull(user.getDoctor().getBadge().toString())) {
                        CustomImageLoader.getInstance().displayImage(user.getDoctor().getBadge().toString(),xiongpai);
                    }
                    xiongpai.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(DoctorMyInformation.this, ImageMagnifying.class);
                            intent.putExtra("url", user.getDoctor().getBadge());
                            startActivity(intent);
                        }
                    });
                    // Dismisses the loading dialog that onCreate showed.
                    dialogUtil.showDialogLoading(false);
                    break;

                default:
                    break;
            }
        };
    };


    /**
     * Written by the initdata worker thread and by the upload response listener, read on the main
     * thread by the handler and by click listeners at click time. Each writer assigns it before
     * sending its message.
     */
    private User user;
    private Status status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_my_information);
        // Registers with the application's activity list before any view work.
        SysOutApplication.getInstance().addActivity(this);
        circleImageView = (CircleImageView) findViewById(R.id.doctor_info_user_logo);
        user_share = UserSharedPreferences.getInstance(this);
        isrefresh = IsRefreshSharedpreferences.getInstance(this);

        // The queue is static and created on the first onCreate only. addPutUploadFileRequest depends on
        // it, so this must run before any upload.
        if (mSingleQueue == null) {
            mSingleQueue = Volley.newRequestQueue(getApplicationContext(),new MultiPartStack());
        }

        dialogUtil = new DialogUtil(this);
        // Stays visible until one of handler cases 1 to 4 hides it.
        dialogUtil.showDialogLoading(true);

        // Must be read before initView, which branches on it.
        doctorId = this.getIntent().getStringExtra("doctorid");

        initView();

        // When StringIsNull.isNull(doctorId) is true, the profile is parsed from the extra itself
        // and rendered through message 4 under the 亲属资料 title, with no network call. Otherwise
        // initdata fetches the signed-in user's profile. initView tests the negation of this, so
        // editing is wired only in the fetch branch.
        if(StringIsNull.isNull(doctorId)){
            user = JsonData.getDoctorUser(doctorId);
            handler.sendEmptyMessage(4);
            back(false,"亲属资料");
        }else {
            initdata();
            back(false,"我的资料");
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag lives in shared preferences, so a change saved on another screen while this one
        // was paused shows up here. It is cleared at once, so the copy runs once per change, and
        // the values skip the StringIsNull check the handler uses.
        Boolean isreFresh = isrefresh.getIsRefresh();
        if(isreFresh){
         nickname.setText(user_share.Getuser_nickname());
            email.setText(user_share.GetEmail());
            isrefresh.setIsRefresh(false);
        }
    }

    /**
     * Binds all views. Only when StringIsNull.isNull(doctorId) is false does it wire the avatar,
     * nickname and email rows for editing; otherwise the edit indicators are hidden and those rows
     * get no click listeners.
     */
    private void initView() {
        ImageView doctorInfoNicknameIv = (ImageView) findViewById(R.id.doctor_info_nickname_iv);
        ImageView doctorInfoEmailIv = (ImageView) findViewById(R.id.doctor_info_email_iv);


        RelativeLayout change_logo = (RelativeLayout) findViewById(R.id.doctor_info_user_logo_change_rl);
        if (!StringIsNull.isNull(doctorId)) {
            change_logo.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Request code 1; onActivityResult does not check the request code.
                            intentType(1);
                        }
                    }
            );

            doctorInfoNicknameIv.setVisibility(View.VISIBLE);
            doctorInfoEmailIv.setVisibility(View.VISIBLE);

            RelativeLayout patientInfoNicknameRl = (RelativeLayout) findViewById(R.id.patient_info_nickname_rl);
            patientInfoNicknameRl.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both rows open UpdateUserNameEmail, with the "update" extra naming
                            // the field to edit; this screen picks up changes only through the
                            // refresh flag in onResume.
                            Intent intent = new Intent(DoctorMyInformation.this, UpdateUserNameEmail.class);
                            intent.putExtra("update", "name");
                            startActivity(intent);
                        }
                    }
            );

            RelativeLayout patientInfoEmailRl = (RelativeLayout) findViewById(R.id.patient_info_email_rl);
            patientInfoEmailRl.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DoctorMyInformation.this, UpdateUserNameEmail.class);
                            intent.putExtra("update", "email");
                            startActivity(intent);
                        }
                    }
            );
        } else {
            ImageView doctorInfoUserLogoChange = (ImageView) findViewById(R.id.doctor_info_user_logo_change);
            doctorInfoUserLogoChange.setVisibility(View.GONE);

            doctorInfoNicknameIv.setVisibility(View.GONE);
            doctorInfoEmailIv.setVisibility(View.GONE);
        }

        // These lookups run in both branches, so the handler can set text whichever way the screen
        // was opened.
        name = (TextView) findViewById(R.id.doctor_info_name_tv);
        nickname = (TextView) findViewById(R.id.doctor_info_nickname_tv);//昵称
        suoshuyiyuan = (TextView) findViewById(R.id.doctor_info_suoshuyiyuan_tv);
        keshi = (TextView) findViewById(R.id.doctor_info_keshi_tv);
        jibie = (TextView) findViewById(R.id.doctor_info_jibie_tv);
        phone = (TextView) findViewById(R.id.doctor_info_shouji_tv);
        email = (TextView) findViewById(R.id.doctor_info_email_tv);//邮箱
        xiongpai = (ImageView) findViewById(R.id.doctor_info_xiongpai_iv);
    }

    /**
     * Runs the blocking OkHttp.get on a new thread, since Android forbids network calls on the
     * main thread. The URL swaps :user_id for the stored identity id and appends the encoded
     * session parameters. A body containing status is parsed into user and posted as message 1; a
     * body without it, or any exception, posts message 2.
     */
    public void initdata(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String uplodepatienturl = Constant.MYINFORMATION_URL.replace(":user_id",user_share.GetiDentityId()) + Constant.getUserenCodeString(user_share.GetUser_Session_Key());
                    String result = OkHttp.get(uplodepatienturl);
                    // A plain substring check, not JSON validation; any body containing that text
                    // reaches JsonData.getUser.
                    boolean contains = result.contains("status");
                    if(contains) {
                        user = JsonData.getUser(result);
                        handler.sendEmptyMessage(1);
                    }else{
                        handler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    // Catching Exception also covers a null result from OkHttp.get, since
                    // result.contains would then throw.
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }
    /**
     * 调用图库
     * @param requestCode 请求代码
     */
    private void intentType(int requestCode) {
        //跳到相册
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; a cancelled pick returns another code and changes nothing.
        if(resultCode == -1){
            try {
                Uri originalUri = data.getData();
                ContentResolver cr = getContentResolver();
                InputStream in = cr.openInputStream(originalUri);
                Bitmap bitmap;
                // The stream is closed in finally so a decode failure still releases it;
                // decodeStream returns null for undecodable data, which then clears the preview.
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                // The picked image is shown before the upload starts. On an upload error,
                // mErrorListener reloads the stored avatar URL; on a rejected status, case 3
                // closes the screen.
                circleImageView.setImageBitmap(bitmap);
                //上传服务器代码
                path = getRealPathFromURI(originalUri);
                // Without a filesystem path there is nothing to upload, so the preview keeps the
                // picked image and no request is sent.
                if (path == null) {
                    Toast.makeText(DoctorMyInformation.this,"更换头像失败",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Kept in a field because postLogo's worker thread reads it later.
                file = new File(path);
                postLogo();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private File file;

    /**
     * Copies the session parameters through a JSONObject so that getString throws if any of
     * user_session_key, timestamps, platform or salt is missing. That JSONException is caught and
     * no request is queued, with no message to the user or to the handler. The picked file goes
     * out under the part name avatar.
     */
    private void postLogo(){
       new Thread(new Runnable() {
           @Override
           public void run() {
               Map<String, String> param = Constant.getUserenCode(user_share.GetUser_Session_Key());
               JSONObject jsonParam = new JSONObject();
               try {
                   String user_session_key = null;
                   String timestamps = null;
                   String platform = null;
                   String salt = null;
                   for (String s : param.keySet()) {
                       jsonParam.put(s, param.get(s));
                   }
                   user_session_key = jsonParam.getString("user_session_key");
                   timestamps = jsonParam.getString("timestamps");
                   platform = jsonParam.getString("platform");
                   salt = jsonParam.getString("salt");

                   Map<String, File> files = new HashMap<String, File>();
                   files.put("avatar", file);

                   Map<String, String> params = new HashMap<String, String>();
                   params.put("user_session_key", user_session_key);
                   params.put("timestamps", timestamps);
                   params.put("platform", platform);
                   params.put("salt", salt);

                   // Queued from this worker thread; Volley delivers both listeners on the main
                   // thread.
                   String url = Constant.CHANGRUSERLOGO_URL;
                   addPutUploadFileRequest(
                           url,
                           files,
                           params,
                           mResonseListenerString,
                           mErrorListener,
                           null);

               } catch (JSONException e) {
                   e.printStackTrace();
               }
           }
       }).start();
    }

    private String path;

    /**
     * Queries the content provider for the DATA column of the picked image and returns that
     * column's value from the first row; the caller treats a null return as failure. managedQuery
     * ties the cursor to this activity's lifecycle.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Only prints the JSON response to standard output.
     */
    Response.Listener<JSONObject> mResonseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            System.out.println("on response json" + response.toString());
        }
    };

    /**
     * Shows the loading dialog before handing off; handler case 3, or case 2 when the body lacks
     * status, hides it again. The parsed reply replaces user, so later badge clicks use it.
     */
    Response.Listener<String> mResonseListenerString = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            dialogUtil.showDialogLoading(true);
            boolean contains = response.contains("status");
            if(contains){
                user = JsonData.getUser(response);
                handler.sendEmptyMessage(3);
            }else{
                handler.sendEmptyMessage(2);
            }
        }
    };

    /**
     * Prints the error body when the server sent one, then reloads the avatar view from the
     * current user's URL, undoing the preview from onActivityResult. The loading dialog is not
     * touched here, and the screen stays open.
     */
    Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (error != null && error.networkResponse != null) {
                // new String(bytes) decodes with the platform default charset.
                String temp = new String(error.networkResponse.data);
                System.out.println(" error " + temp);
            }
            Toast.makeText(DoctorMyInformation.this,"网络错误,更换头像失败",Toast.LENGTH_SHORT).show();
            CustomImageLoader.getInstance().displayImage(user.getAvatar_url(),circleImageView,CustomImageLoader.getListOptions(R.drawable.user_doctor_default));
        }
    };

    /**
     * Holds every upload request; addPutUploadFileRequest is the only place that adds to it.
     */
    private static RequestQueue mSingleQueue;

    /**
     * Builds a POST MultiPartStringRequest whose file and text parts are the two maps given. The
     * overrides return the same map objects, so changes a caller makes after this call still reach
     * the request. Returns without queuing when url or responseListener is null; a null
     * errorListener is passed through.
     */
    public static void addPutUploadFileRequest(String url, final Map<String, File> files,
                                               final Map<String, String> params,
                                               Response.Listener<String> responseListener,
                                               Response.ErrorListener errorListener, Object tag) {
        if(url == null || responseListener == null)
            return;


        MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(Request.Method.POST, url, responseListener,
                errorListener) {
            @Override
            public Map<String, File> getFileUploads() {
                return files;
            }

            @Override
            public Map<String, String> getStringUploads() {
                return params;
            }
        };
        // Throws NullPointerException if called before any onCreate has created the queue.
        mSingleQueue.add(multiPartRequest);
    }

}
