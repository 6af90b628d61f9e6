/*
 * Shows the administrators of one circle in a grid, loaded from the server for the circle id
 * passed in the intent. onCreate reads the intent extras and calls initData, which fetches on a
 * background thread and replaces users before posting a message. The handler then checks the
 * status held in the first list entry and installs the adapter on the main thread. The adapter
 * skips that first entry. When the signed-in user matches the userid extra, it appends a tile that
 * opens member selection. Tapping an admin opens CircleAdminAddDel with an action chosen by that
 * match and by friendship, and onResume reloads when the shared refresh flag is set.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.IsRefreshSharedpreferences;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.User;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;
import com.dorlafen.app.android.view.CircleImageView;
import com.dorlafen.app.android.view.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CircleAdmin extends TotalActivity {

    /**
     * Circle id from the intent; it replaces ":circle_id" in the request URL and is forwarded to
     * every activity opened from a tile.
     */
    private String id;
    /**
     * Compared with the signed-in user's id. When they are equal, the grid gains an add tile and
     * tapping an admin opens the "delete" action.
     */
    private String userid;

    private MyGridView myCircleAdminGv;
    private UserSharedPreferences userShare;
    private IsRefreshSharedpreferences isrefresh;
    private DialogUtil dialogUtil;
    /**
     * Written by the worker thread and read on the main thread. Entry 0 carries the response
     * status, and the later entries are the admins that are shown.
     */
    private List<User> users = new ArrayList<User>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_admin);

        SysOutApplication.getInstance().addActivity(this);

        userShare = UserSharedPreferences.getInstance(this);
        isrefresh = IsRefreshSharedpreferences.getInstance(this);
        dialogUtil = new DialogUtil(this);

        id = getIntent().getStringExtra("id");
        userid = getIntent().getStringExtra("userid");

        myCircleAdminGv = (MyGridView) findViewById(R.id.my_circle_admin_gv);

        initData();

        back(false, "圈子管理员");
    }

    @Override
    protected void onResume() {
        // Reloads only when the shared refresh flag is set, so returning from the screens opened
        // here refetches only if that flag reports true.
        if (isrefresh.getIsRefresh()) {
            initData();
        }
        super.onResume();
    }

    /**
     * Fetches the admin list on a worker thread and hands the outcome to the handler, which
     * applies it on the main thread. Message 1 means the response was parsed into users; message 2
     * means it lacked a status field or the request failed.
     */
    public void initData() {
        dialogUtil.showDialogLoading(true);
        new Thread(new Runnable() {
            public void run() {
                try {
                    String result = "";
                    System.out.println(Constant.CircleADMIN_URL.replace(":circle_id", id) + "___管理员");
                    // The encoded session key from Constant.getUserenCodeString is appended after
                    // the circle id substitution.
                    result = OkHttp.get(Constant.CircleADMIN_URL.replace(":circle_id", id)
                            + Constant.getUserenCodeString(userShare.GetUser_Session_Key()));
                    // A body without "status" is treated like an exception: both post message 2
                    // and show the generic failure toast.
                    if (result.contains("status")) {
                        // Replaces the list reference rather than appending to it, so a reload
                        // discards the earlier results.
                        users = JsonData.getCircleUser(result);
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

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The code "20000" in the first entry's status marks success. Any other code
                    // shows the server message when StringIsNull.isNull reports true for it, and
                    // otherwise shows the generic network error.
                    if ("20000".equals(users.get(0).getStatus().getCode())) {
                        if (users.size() > 0) {
                            myCircleAdminGv.setAdapter(new MyCircleSettingAdministrators());
                        }
                    } else {
                        if (StringIsNull.isNull(users.get(0).getStatus().getMessage())) {
                            Toast.makeText(CircleAdmin.this, users.get(0).getStatus().getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(CircleAdmin.this, "网络异常，管理员加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The loading dialog is closed on every branch of both messages.
                    dialogUtil.showDialogLoading(false);
                    break;
                case 2:
                    Toast.makeText(CircleAdmin.this, "网络异常，管理员加载失败", Toast.LENGTH_SHORT).show();
                    dialogUtil.showDialogLoading(false);
                    break;
            }
        }
    };

    class MyCircleSettingAdministrators extends BaseAdapter {

        @Override
        public int getCount() {
            // Example: with users holding a status entry plus 3 admins (size 4), a matching viewer
            // gets 4 cells (3 admins plus the add tile), while any other viewer gets 3.
            return userShare.GetUserId().equals(userid) ? users.size() : users.size() - 1;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View converntView, ViewGroup arg2) {
            ViewHolder vh;

            // Views are inflated once and their children cached in a ViewHolder tag. A recycled
            // view reuses them, which is why both branches below reset the image and the click
            // listener.
            if (converntView == null) {
                converntView = getLayoutInflater().inflate(R.layout.circle_my_circle_setting_administrators_item,
                        null);
                vh = new ViewHolder();

                vh.civ1 = (CircleImageView) converntView.findViewById(R.id.my_circle_setting_logo);
                vh.tv1 = (TextView) converntView.findViewById(R.id.my_circle_setting_nickname);
                converntView.setTag(vh);
            } else {
                vh = (ViewHolder) converntView.getTag();

            }

            // Only for the matching viewer does the last position become the add tile; in the
            // example above, position 3 gives 3 + 1 == 4 == size.
            if (position + 1 == users.size() && userShare.GetUserId().equals(userid)) {
                vh.civ1.setImageResource(R.drawable.add_admin);
                vh.civ1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(CircleAdmin.this, CircleMyCircleMember.class);
                        intent.putExtra("type", "isadmin");
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }
                });
            } else {
                // Positions are shifted by one because entry 0 holds only the status, so position
                // 0 shows users.get(1).
                CustomImageLoader.getInstance().displayImage(users.get(position + 1).getAvatar_url(), vh.civ1, CustomImageLoader.getListOptions(R.drawable.default_user_logo));

                // The label prefers the note, then the nickname, each used when
                // StringIsNull.isNull returns true for it. Otherwise the text is cleared so a
                // recycled view keeps no earlier name.
                if (StringIsNull.isNull(users.get(position + 1).getNote())) {
                    vh.tv1.setText(users.get(position + 1).getNote());
                } else if (StringIsNull.isNull(users.get(position + 1).getNick_name())) {
                    vh.tv1.setText(users.get(position + 1).getNick_name());
                } else {
                    vh.tv1.setText("");
                }

                vh.civ1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(CircleAdmin.this, CircleAdminAddDel.class);

                        // The matching viewer gets "delete" with no title. Other viewers get
                        // "deletefriend" or "addfriend", depending on whether the tapped admin is
                        // already a friend.
                        if (userShare.GetUserId().equals(userid)) {
                            intent.putExtra("type", "delete");
                        } else {
                            if (users.get(position + 1).isFriendUser()) {
                                intent.putExtra("title", "我的好友");
                                intent.putExtra("type", "deletefriend");
                            } else {
                                intent.putExtra("title", "圈子成员");
                                intent.putExtra("type", "addfriend");
                            }
                        }
                        intent.putExtra("id", id);
                        // The tapped admin is passed whole, cast to Serializable, together with
                        // the circle id.
                        intent.putExtra("user", (Serializable) users.get(position + 1));
                        startActivity(intent);
                    }
                });
            }
            return converntView;
        }
    }
}
