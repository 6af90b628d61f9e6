/*
 * Collects a relative's real name, relationship and phone number, sends them to the
 * invitation-code endpoint and, on success, opens KinshipCodeSend with the returned code. The
 * button handler runs the field checks in the order name, relation, phone, then runs the phone
 * check, shows the loading dialog and calls initdata. initdata posts from a worker thread, stores
 * the parsed reply in invationCode and signals the main-thread handler with message 1 for a parsed
 * reply or 2 for any failure. The handler reads invationCode, and the worker sets that field
 * before it sends message 1.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.InvationCode;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.util.Map;

import org.json.JSONObject;

/**
 * 填写亲属信息
 */
public class KinshipDetail extends TotalActivity {

    private EditText kinshipDetailsName;
    private EditText kinshipDetailsRelation;
    private EditText kinshipDetailsPhone;
    /**
     * Written by the worker thread in initdata just before message 1 is sent, and read only by the
     * handler when it processes that message.
     */
    private InvationCode invationCode;
    private DialogUtil dialogUtil;
    private UserSharedPreferences userShared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kinshipdetail);
        SysOutApplication.getInstance().addActivity(this);
        dialogUtil = new DialogUtil(this);
        userShared = UserSharedPreferences.getInstance(this);
        back(false, "亲属关联");

        initView();
    }

    /**
     * 根据ID得到控件
     */
    private void initView() {
        kinshipDetailsName = (EditText) findViewById(R.id.kinship_details_name);
        kinshipDetailsRelation = (EditText) findViewById(R.id.kinship_details_relation);
        kinshipDetailsPhone = (EditText) findViewById(R.id.kinship_details_phone);
        Button creatCode = (Button) findViewById(R.id.kinship_creatcode);
        creatCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks are nested, so each field is checked only when the previous call
                // returns true; the "" + prefix turns the Editable into a String.
                if (StringIsNull.isNull(KinshipDetail.this, "" + kinshipDetailsName.getText(), "真实姓名")) {//判断输入框里是否为空
                    if (StringIsNull.isNull(KinshipDetail.this, "" + kinshipDetailsRelation.getText(), "用户关系")) {//判断输入框里是否为空
                        if (StringIsNull.isNull(KinshipDetail.this, "" + kinshipDetailsPhone.getText(), "手机号码")) {//判断输入框里是否为空
                            if (checkInputBeforeGetCode(kinshipDetailsPhone)) {// 输入框都不为空，再校验手机号码
                                // The dialog is shown here and hidden only by the handler, in both
                                // message 1 and message 2, so every path after this point must
                                // send one of them or the dialog stays up.
                                dialogUtil.showDialogLoading(true);
                                initdata();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 提交亲属信息，生成邀请码
     */
    public void initdata() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject pairs = new JSONObject();
                    // The session-derived key/value pairs go into the body first, so the fixed and
                    // user-entered fields put after them would overwrite any entry with the same
                    // key.
                    Map<String, String> map = Constant.getUserenCode(userShared.GetUser_Session_Key());
                    for (String key : map.keySet()) {
                        pairs.put(key, map.get(key));
                    }
                    pairs.put("usage", "register");
                    pairs.put("relation", kinshipDetailsRelation.getText());
                    pairs.put("phone", kinshipDetailsPhone.getText());
                    pairs.put("name", kinshipDetailsName.getText());

                    String status1 = OkHttp.post(Constant.INVITATIONCODES, pairs.toString());
                    System.out.println(status1 + "____生成邀请吗");
                    // Only a body containing "status" is parsed. Anything else, or an exception,
                    // is reported as a network failure through message 2.
                    if (status1.contains("status")) {
                        invationCode = JsonData.getInvationCode(status1);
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

    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the main thread's looper and handleMessage can safely change views and start activities.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Only result code "20000" counts as success; phone and name are read again
                    // from the input fields, while relation comes from the server reply.
                    if ("20000".equals(invationCode.getResultStatus().getCode())) {
                        Intent intent = new Intent();
                        intent.setClass(KinshipDetail.this, KinshipCodeSend.class);
                        intent.putExtra("code", invationCode.getCode());
                        intent.putExtra("phone", "" + kinshipDetailsPhone.getText());
                        intent.putExtra("name", "" + kinshipDetailsName.getText());
                        intent.putExtra("relation", invationCode.getRelation());
                        startActivity(intent);
                        // Finishing removes this form from the back stack, so going back from
                        // KinshipCodeSend does not return to it.
                        finish();
                    } else {
                        // When the isNull check on the server message returns true that message is
                        // shown, otherwise a generic network error is shown; a duration of 0 is
                        // Toast.LENGTH_SHORT.
                        if (StringIsNull.isNull(invationCode.getResultStatus().getMessage())) {
                            Toast.makeText(KinshipDetail.this, invationCode.getResultStatus().getMessage(), 0).show();
                        } else {
                            Toast.makeText(KinshipDetail.this, "网络错误，生成邀请码失败", 0).show();
                        }
                    }
                    dialogUtil.showDialogLoading(false);
                    break;
                case 2:
                    Toast.makeText(KinshipDetail.this, "网络错误，生成邀请码失败", 0).show();
                    dialogUtil.showDialogLoading(false);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
