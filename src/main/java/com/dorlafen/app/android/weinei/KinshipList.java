/*
 * Loads the current user's linked relatives from the families endpoint and shows them in a list,
 * or shows an empty or error image instead. onCreate shows the loading dialog and calls initView,
 * which wires the add button to KinshipDetail and starts a worker thread for the request. The
 * worker replaces families with the parsed reply and signals the main-thread handler with 1 for a
 * parsed body or 2 for a failure; the handler then picks which view to show and hides the dialog.
 * Entry 0 of families carries the result status and entries from 1 onward are relatives, which the
 * adapter offsets by one.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.dorlafen.app.android.obj.Families;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;
import com.dorlafen.app.android.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲属关联主页面，判断有没有成功关联上亲属，加载列表的方法
 */
public class KinshipList extends TotalActivity {

    private ListView kinshipLis;
    private ImageView kinshipIvNull;
    private UserSharedPreferences userShared;
    /**
     * Index 0 holds the reply's result status and each later index holds one relative. The list
     * starts empty and is replaced as a whole by the worker before message 1 is sent.
     */
    private List<Families> families = new ArrayList<Families>();
    private DialogUtil dialogUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kinship_list);
        SysOutApplication.getInstance().addActivity(this);
        userShared = UserSharedPreferences.getInstance(this);
        dialogUtil = new DialogUtil(this);
        // Shown before initView starts the request; the handler hides it in both message cases.
        dialogUtil.showDialogLoading(true);
        initView();
        back(false, "亲属关联");
    }

    /**
     * 根据ID得到控件，并且做相应的一些初始化操作
     */
    public void initView() {
        ImageView titleImageRight = (ImageView) findViewById(R.id.title_image_right);
        // The title bar's right image becomes the add button, which opens the form that creates an
        // invitation code.
        titleImageRight.setImageResource(R.drawable.addkinship);
        titleImageRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(KinshipList.this, KinshipDetail.class);
                startActivity(intent);
            }
        });

        kinshipIvNull = (ImageView) findViewById(R.id.kinship_iv_null);
        kinshipLis = (ListView) findViewById(R.id.kinship_lis);

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    System.out.println(Constant.FAMILIES_URL.replace(":id", userShared.GetiDentityId())
                            + Constant.getUserenCodeString(userShared.GetUser_Session_Key()) + "___亲属关联");
                    // The URL is the families template with its ":id" placeholder replaced by the
                    // stored identity id, followed by the session query string built from the
                    // session key.
                    String status = OkHttp.get(Constant.FAMILIES_URL.replace(":id", userShared.GetiDentityId())
                            + Constant.getUserenCodeString(userShared.GetUser_Session_Key()));
                    // Only a body containing "status" is parsed; any other body, or an exception,
                    // shows the error image through message 2.
                    if (status.contains("status")) {
                        families = JsonData.getFamilies(status, userShared.GetUserId());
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
     * Bound to the main thread's looper because it is created during activity construction, so the
     * view changes below run on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Success is read from entry 0. A size of 1 means the status arrived with no
                    // relatives, so the empty image replaces the list; a size of 3, for example,
                    // gives a two-row list.
                    if ("20000".equals(families.get(0).getResultStatus().getCode())) {
                        if (families.size() > 1) {
                            kinshipIvNull.setVisibility(View.GONE);
                            kinshipLis.setVisibility(View.VISIBLE);
                            KinshipListAdapter kinshipListAdapter = new KinshipListAdapter();
                            kinshipLis.setAdapter(kinshipListAdapter);
                        } else {
                            kinshipIvNull.setVisibility(View.VISIBLE);
                            kinshipLis.setVisibility(View.GONE);
                        }
                    } else {

                        // When the isNull check on the server message returns true, the message is
                        // shown and both views are hidden; otherwise the connection-error image
                        // replaces the empty image.
                        if (StringIsNull.isNull(families.get(0).getResultStatus().getMessage())) {
                            Toast.makeText(KinshipList.this, families.get(0).getResultStatus().getMessage(), 0).show();
                            kinshipIvNull.setVisibility(View.GONE);
                            kinshipLis.setVisibility(View.GONE);
                        } else {
                            kinshipIvNull.setVisibility(View.VISIBLE);
                            kinshipIvNull.setImageResource(R.drawable.connect_error);
                            kinshipLis.setVisibility(View.GONE);
                        }
                    }
                    dialogUtil.showDialogLoading(false);
                    break;
                case 2:
                    kinshipIvNull.setVisibility(View.VISIBLE);
                    kinshipIvNull.setImageResource(R.drawable.connect_error);
                    kinshipLis.setVisibility(View.GONE);
                    dialogUtil.showDialogLoading(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 重写亲属关系List的adapter
     */
    class KinshipListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One less than the list size because entry 0 is the status record; every row below
            // reads its data from position + 1.
            return families.size() - 1;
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
            ViewHolder vh;
            // Row views are inflated and looked up only for a new row; a recycled row reuses the
            // holder stored in its tag, which avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.my_doctor_list_item, null);
                vh = new ViewHolder();
                // 得到控件封装对象
                vh.rl = (RelativeLayout) convertView.findViewById(R.id.my_doctor_list_item_rl);
                vh.iv1 = (ImageView) convertView.findViewById(R.id.my_doctor_list_item_iv1);
                vh.iv2 = (ImageView) convertView.findViewById(R.id.my_doctor_list_item_iv2);
                vh.view = convertView.findViewById(R.id.my_doctor_list_item_line_color);
                vh.tv1 = (TextView) convertView.findViewById(R.id.my_doctor_list_item_name);
                vh.tv2 = (TextView) convertView.findViewById(R.id.my_doctor_list_item_keshi);
                vh.tv3 = (TextView) convertView.findViewById(R.id.my_doctor_list_item_hospital);
                vh.civ1 = (CircleImageView) convertView.findViewById(R.id.my_doctor_list_item_logo);
                // 把封装过得View对象设置到convertView的tag里面
                convertView.setTag(vh);
            } else {
                // 否则，直接取出tag里面的控件封装对象使用
                vh = (ViewHolder) convertView.getTag();
            }
            // 找到指定控件并直接初始化
            vh.index = position;
            vh.iv1.setImageResource(R.drawable.relationship);
            vh.iv2.setImageResource(R.drawable.isauthentication);
            // Maps identity to a number for the default avatar choice: "patient" gives 1, "doctor"
            // gives 2, and anything else stays 0.
            int id = 0;
            if ("patient".equals(families.get(position + 1).getUser().getIdentity())) {
                id = 1;
            } else if ("doctor".equals(families.get(position + 1).getUser().getIdentity())) {
                id = 2;
            }
            // The avatar URL is loaded into the circular image using list options built from the
            // identity number, the gender and true.
            CustomImageLoader.getInstance().displayImage(families.get(position + 1).getUser().getAvatar_url(), vh.civ1,
                    CustomImageLoader.getListOptions(StringIsNull.isShowUserDefalutLogo(id, families.get(position + 1).getUser().getGender(), true)));
            // The colour strip cycles through four colours by row, so position 5 gives 5 % 4 = 1
            // and a red strip, the same as position 1.
            switch (position % 4) {
                case 0:
                    vh.view.setBackgroundResource(R.color.olivedrab);
                    break;
                case 1:
                    vh.view.setBackgroundResource(R.color.red);
                    break;
                case 2:
                    vh.view.setBackgroundResource(R.color.darkorchid);
                    break;
                case 3:
                    vh.view.setBackgroundResource(R.color.orangered);
                    break;
                default:
                    break;
            }
            // Each text is set in both branches, so a recycled row never keeps text from the
            // relative it showed before.
            if (StringIsNull.isNull(families.get(position + 1).getUser().getName())) {
                vh.tv1.setText(families.get(position + 1).getUser().getName());
            } else {
                vh.tv1.setText("");
            }
            if (StringIsNull.isNull(families.get(position + 1).getRelation())) {
                vh.tv2.setText(families.get(position + 1).getRelation());
            } else {
                vh.tv2.setText("");
            }
            // A present status of "accepted" is shown as 已认证 in red, and any other status as 未认证
            // in grey.
            if (StringIsNull.isNull(families.get(position + 1).getStatus())) {
                if ("accepted".equals(families.get(position + 1).getStatus())) {
                    vh.tv3.setTextColor(Color.parseColor("#d94758"));
                    vh.tv3.setText("已认证");
                } else {
                    vh.tv3.setTextColor(Color.parseColor("#7A7A7A"));
                    vh.tv3.setText("未认证");
                }
            } else {
                vh.tv3.setText("");
            }
            // The listener is replaced on every bind, so a recycled row opens the relative for its
            // current position, which is captured through the final parameter.
            vh.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("patient".equals(families.get(position + 1).getUser().getIdentity())) {
                        Intent intent = new Intent();
                        intent.setClass(KinshipList.this, PatientMyInformation.class);
                        // Nine user fields are joined with commas in this fixed order: avatar URL,
                        // name, nick name, email, phone, birthday, id number, gender and identity
                        // id.
                        intent.putExtra("user", families.get(position + 1).getUser().getAvatar_url() + "," + families.get(position + 1).getUser().getName()
                                + "," + families.get(position + 1).getUser().getNick_name() + "," + families.get(position + 1).getUser().getEmail() + "," + families.get(position + 1).getUser().getPhone() + ","
                                + families.get(position + 1).getUser().getBirthday() + "," + families.get(position + 1).getUser().getId_num() + "," + families.get(position + 1).getUser().getGender() + ","
                                + families.get(position + 1).getUser().getIdentityId());
                        startActivity(intent);
                    } else if ("doctor".equals(families.get(position + 1).getUser().getIdentity())) {
                        Intent intent = new Intent();
                        intent.setClass(KinshipList.this, DoctorMyInformation.class);
                        System.out.println(families.get(position + 1).getUser().getIdentityId());
                        intent.putExtra("doctorid", families.get(position + 1).getUser().getIdentityId());
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

    }
}
