/*
 * Shows the signed-in user's questions as a list, or a placeholder image when there are none or
 * the request fails. onCreate binds the views, reads an optional screen title and calls iniData,
 * which fetches on a worker thread and posts the parsed result to the handler on the main thread.
 * The handler closes the loading dialog, picks list or placeholder, and sets up the title-bar add
 * button. Element 0 of the parsed list only carries the result status, so the adapter maps row
 * position p to list index p + 1. onResume fetches again only when a shared refresh flag is set,
 * then clears it.
 */
package com.dorlafen.app.android.weinei;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.IsRefreshSharedpreferences;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.QuestionFiles;
import com.dorlafen.app.android.obj.Questions;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的提问的类
 *
 */
public class PatientMyRequestion extends TotalActivity {
    private ImageView nodata;
    private ListView list;
    /**
     * Obtained in onCreate; the adapter reads the identity from it to decide whether the edit
     * entry of a row is hidden.
     */
    private UserSharedPreferences usePreferences;
    private IsRefreshSharedpreferences isSharedpreferences;
    /**
     * Obtained through the same getInstance call at construction; used for the session key in the
     * request URL and for the identity check on the add button.
     */
    private UserSharedPreferences preferences = UserSharedPreferences
            .getInstance(this);

    /**
     * Written by the worker thread in iniData and read only there, right after the request
     * returns.
     */
    private String result;
    /**
     * Replaced on the main thread by the handler with the parsed list; the adapter reads it on
     * every call, so it must hold the status element at index 0 followed by the questions.
     */
    private List<Questions> questions = new ArrayList<Questions>();
    private DialogUtil dialogUtil = new DialogUtil(this);
    /**
     * Holds the "str" intent extra; when it is null, onCreate uses the default title 我的提问 instead.
     */
    private String title = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_my_requestion);
        SysOutApplication.getInstance().addActivity(this);
        usePreferences = UserSharedPreferences.getInstance(this);
        isSharedpreferences = IsRefreshSharedpreferences.getInstance(this);
        nodata = (ImageView) findViewById(R.id.patient_myrequest_no_content);
        list = (ListView) findViewById(R.id.patient_myrequest_listview);
        title = getIntent().getStringExtra("str");
        iniData();
        if (title == null) {
            back(false, "我的提问");
        } else {
            back(false, title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared right after the reload so that later resumes do not fetch again. On
        // the first resume after onCreate a set flag starts a second fetch, because onCreate has
        // already called iniData.
        if (isSharedpreferences.getIsRefresh()) {
            iniData();
            isSharedpreferences.setIsRefresh(false);
        }
    }

    /**
     * 获取服务器端数据
     */
    private void iniData() {
        // The dialog is shown before the thread starts and is hidden at the top of handleMessage,
        // so both result messages close it.
        dialogUtil.showDialogLoading(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query string is the encoded session key, so the server returns only this
                // user's questions.
                String url = Constant.COMMITREQUEST_URL + "?"
                        + Constant.getUserenCodeString(preferences.GetUser_Session_Key());
                System.out.println(Constant.COMMITREQUEST_URL + "___我的提问接口");
                try {
                    result = OkHttp.get(url);
                    // A body without the substring "status" is treated as a failed call and sends
                    // message 2. Otherwise the parsed list is sent with message 1 and stored by
                    // the handler on the main thread, where the adapter reads it.
                    if (result.contains("status")) {

                        handler.obtainMessage(1, JsonData.getQuestion(result)).sendToTarget();
                    } else {
                        handler.sendEmptyMessage(2);
                    }

                } catch (IOException e) {
                    // A network failure is reported with the same message 2 as a body without
                    // "status", so both end on the connect_error image.
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * Created without a Looper, so it runs on the thread that builds the activity, the main
     * thread; this is what allows the views to be touched in handleMessage.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            dialogUtil.showDialogLoading(false);
            switch (msg.what) {
                case 1:
                    questions = (List<Questions>) msg.obj;
                    if (questions != null) {
                        // Only the status code "20000" counts as success; any other code shows
                        // connect_error. The add button is set up on success even when there are
                        // no questions.
                        if (questions.get(0).getResultstatus().getCode().equals("20000")) {
                            iniRightView();
                            // A size of 1 means only the status element came back: for example a
                            // size of 1 shows the no_requestion image, while a size of 3 shows two
                            // rows.
                            if (questions.size() > 1) {
                                iniView();
                                list.setVisibility(View.VISIBLE);
                                nodata.setVisibility(View.GONE);
                            } else {
                                list.setVisibility(View.GONE);
                                nodata.setImageResource(R.drawable.no_requestion);
                                nodata.setVisibility(View.VISIBLE);
                            }
                        } else {
                            list.setVisibility(View.GONE);
                            nodata.setImageResource(R.drawable.connect_error);
                            nodata.setVisibility(View.VISIBLE);
                        }
                    } else {
                        list.setVisibility(View.GONE);
                        nodata.setImageResource(R.drawable.connect_error);
                        nodata.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    list.setVisibility(View.GONE);
                    nodata.setImageResource(R.drawable.connect_error);
                    nodata.setVisibility(View.VISIBLE);
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * 设置titlebar的右边的按钮，加号
     */
    private void iniRightView() {
        // The button is shown only for identity 1, but its image and click listener are set for
        // every identity.
        ImageView rightIv = (ImageView) findViewById(R.id.title_image_right);
        if (preferences.GetIdentity() == 1) {
            rightIv.setVisibility(View.VISIBLE);
        } else {
            rightIv.setVisibility(View.GONE);
        }
        rightIv.setImageResource(R.drawable.add);
        rightIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The doctor list opens only when Judgeusers returns true for this activity and 1;
                // the "mydoctor" extra is passed as "no".
                if(preferences.Judgeusers(PatientMyRequestion.this,1)){
                Intent intent = new Intent();
                intent.putExtra("mydoctor", "no");
                intent.setClass(PatientMyRequestion.this, MyDoctorlist.class);
                startActivity(intent);
                }
            }
        });
    }

    /**
     * 初始化视图
     */
    private void iniView() {
        // A new adapter is made on each successful load. It holds no copy of the data and reads
        // the questions field directly.
        MyListAdapter adapter = new MyListAdapter();
        list.setAdapter(adapter);
    }

    class MyListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One row fewer than the list size because index 0 is the status element; for example
            // a size of 4 gives rows 0 to 2 for indices 1 to 3. The adapter is set only when the
            // size is above 1, so the count is at least 1.
            return questions.size() - 1;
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
            // Views are looked up once per inflated row and kept in a ViewHolder tag; recycled
            // rows reuse them. For that reason every field below is written on every call.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.patient_myrequestiong_layout, null);
                vh = new ViewHolder();
                vh.tv1 = (TextView) convertView
                        .findViewById(R.id.patient_myrequest_requestion_title);
                vh.tv2 = (TextView) convertView
                        .findViewById(R.id.patient_myrequest_requestion_content);
                vh.iv1 = (ImageView) convertView
                        .findViewById(R.id.patient_myrequest_requestion_image1);
                vh.iv2 = (ImageView) convertView
                        .findViewById(R.id.patient_myrequest_requestion_image2);
                vh.iv3 = (ImageView) convertView
                        .findViewById(R.id.patient_myrequest_requestion_image3);
                vh.tv3 = (TextView) convertView
                        .findViewById(R.id.patient_myrequest_requestion_time);
                vh.l1 = (LinearLayout) convertView
                        .findViewById(R.id.patient_myrequest_requestion_huifu_ll);
                vh.l2 = (LinearLayout) convertView
                        .findViewById(R.id.patient_myrequest_requestion_delete_ll);
                vh.iv4 = (ImageView) convertView
                        .findViewById(R.id.patient_myrequest_requestion_yihuifu);
                vh.rl = (RelativeLayout) convertView
                        .findViewById(R.id.patient_myrequest_requestion_rl);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // 身份为2时隐藏修改提问按钮
            if (2 == usePreferences.GetIdentity()) {
                vh.l2.setVisibility(View.GONE);
            }
            // The replied marker is set both ways because a recycled row may still show it from an
            // earlier question.
            if (questions.get(position + 1).getReplies().size() != 0) {
                vh.iv4.setVisibility(View.VISIBLE);
            } else {
                vh.iv4.setVisibility(View.GONE);
            }
            // 判断是否有数据，赋值
            if (StringIsNull.isNull(questions.get(position + 1).getTitle()
                    .toString())) {
                vh.tv1.setText("【问题】"
                        + questions.get(position + 1).getTitle().toString());
            } else {
                vh.tv1.setText("");
            }
            if (StringIsNull.isNull(questions.get(position + 1).getContent()
                    .toString())) {
                vh.tv2.setText(questions.get(position + 1).getContent()
                        .toString());
            } else {
                vh.tv2.setText("");
            }
            if (StringIsNull.isNull(questions.get(position + 1).getCreated_at()
                    .toString())) {
                // Keeps the first 16 characters; for a value shaped "yyyy-MM-dd HH:mm:ss" this
                // keeps everything up to the minutes and drops the seconds.
                String time = questions.get(position + 1).getCreated_at()
                        .toString().substring(0, 16);
                vh.tv3.setText(time);
            } else {
                vh.tv3.setText("");
            }
            // 获取图片信息
            vh.iv1.setVisibility(View.VISIBLE);
            vh.iv2.setVisibility(View.VISIBLE);
            vh.iv3.setVisibility(View.VISIBLE);
            // All three slots were reset to VISIBLE just before this, so a recycled row starts
            // clean. No files hides all three with GONE, which removes their space. One or two
            // files make the unused slots INVISIBLE, which keeps the row height.
            if (questions.get(position + 1).getFiles().size() == 0) {
                vh.iv1.setVisibility(View.GONE);
                vh.iv2.setVisibility(View.GONE);
                vh.iv3.setVisibility(View.GONE);
            }
            // A slot whose URL fails the StringIsNull.isNull check is made INVISIBLE, not GONE, so
            // the images next to it stay in their places.
            if (questions.get(position + 1).getFiles().size() == 1) {
                vh.iv2.setVisibility(View.INVISIBLE);
                vh.iv3.setVisibility(View.INVISIBLE);
                if (StringIsNull.isNull(questions.get(position + 1).getFiles()
                        .get(0).getFile_url())) {
                    CustomImageLoader.getInstance().displayImage(
                            questions.get(position + 1).getFiles().get(0)
                                    .getFile_url(), vh.iv1);
                } else {
                    vh.iv1.setVisibility(View.INVISIBLE);
                }
            }
            if (questions.get(position + 1).getFiles().size() == 2) {
                vh.iv3.setVisibility(View.INVISIBLE);
                if (StringIsNull.isNull(questions.get(position + 1).getFiles()
                        .get(0).getFile_url())) {
                    CustomImageLoader.getInstance().displayImage(
                            questions.get(position + 1).getFiles().get(0)
                                    .getFile_url(), vh.iv1);
                } else {
                    vh.iv1.setVisibility(View.INVISIBLE);
                }
                if (StringIsNull.isNull(questions.get(position + 1).getFiles()
                        .get(1).getFile_url())) {
                    CustomImageLoader.getInstance().displayImage(
                            questions.get(position + 1).getFiles().get(1)
                                    .getFile_url(), vh.iv2);
                } else {
                    vh.iv2.setVisibility(View.INVISIBLE);
                }
            }
            // Only the first three files are shown; for example a question with five files shows
            // files 0, 1 and 2 and drops the other two.
            if (questions.get(position + 1).getFiles().size() >= 3) {
                if (StringIsNull.isNull(questions.get(position + 1).getFiles()
                        .get(0).getFile_url())) {
                    CustomImageLoader.getInstance().displayImage(
                            questions.get(position + 1).getFiles().get(0)
                                    .getFile_url(), vh.iv1);
                } else {
                    vh.iv1.setVisibility(View.INVISIBLE);
                }
                if (StringIsNull.isNull(questions.get(position + 1).getFiles()
                        .get(1).getFile_url())) {
                    CustomImageLoader.getInstance().displayImage(
                            questions.get(position + 1).getFiles().get(1)
                                    .getFile_url(), vh.iv2);
                } else {
                    vh.iv2.setVisibility(View.INVISIBLE);
                }
                if (StringIsNull.isNull(questions.get(position + 1).getFiles()
                        .get(2).getFile_url())) {
                    CustomImageLoader.getInstance().displayImage(
                            questions.get(position + 1).getFiles().get(2)
                                    .getFile_url(), vh.iv3);
                } else {
                    vh.iv3.setVisibility(View.INVISIBLE);
                }
            }
            // 监听
            vh.rl.setOnClickListener(new OnClickListener() {
                // Listeners are set again on every getView and capture the current position, so a
                // recycled row opens the question it shows now, not the one it showed before.
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(PatientMyRequestion.this,
                            PatientMyRequestionDetail.class);
                    intent.putExtra("id", questions.get(position + 1).getId());
                    startActivity(intent);
                }
            });
            // The reply area opens the same detail screen with the same id as a tap on the row.
            vh.l1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(PatientMyRequestion.this,
                            PatientMyRequestionDetail.class);
                    intent.putExtra("id", questions.get(position + 1).getId());
                    startActivity(intent);
                }
            });
            // Opens the question form filled with this question's asker, user, title, content and
            // files, so that it can be edited.
            vh.l2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    intent.setClass(PatientMyRequestion.this,
                            PatientOnlineQuestions.class);
                    intent.putExtra("asker_id", questions.get(position + 1)
                            .getAsker_id());
                    intent.putExtra("user_id", questions.get(position + 1)
                            .getUser_id());
                    intent.putExtra("questionstitle", questions.get(position + 1)
                            .getTitle().toString());
                    intent.putExtra("content", questions.get(position + 1)
                            .getContent().toString());
                    // Every file URL is followed by a comma, so the list ends with a trailing
                    // comma; for example the URLs a and b give "a,b,", and no files give an empty
                    // string.
                    StringBuffer strImag = new StringBuffer();
                    for (int i = 0; i < questions.get(position + 1).getFiles()
                            .size(); i++) {
                        strImag.append(questions.get(position + 1).getFiles()
                                .get(i).getFile_url()
                                + ",");
                    }
                    intent.putExtra("file", strImag.toString());

                    // The fixed title 修改提问 and the question id are sent together with the fields
                    // above, so the form opens in edit mode for this question.
                    intent.putExtra("title", "修改提问");
                    intent.putExtra("id", questions.get(position + 1).getId());
                    startActivity(intent);
                }
            });
            return convertView;
        }

    }
}
