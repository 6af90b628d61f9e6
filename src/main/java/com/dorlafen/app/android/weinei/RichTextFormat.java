/*
 * Shows an HTML text in a WebView, under a title chosen from the intent or from the user's
 * identity. When the intent's "content" extra passes the StringIsNull check, it is rendered at
 * once. Otherwise a worker thread picks one of four URLs by the "title" extra, parses the reply
 * into richText, and signals the handler. The handler either renders the content or shows a toast,
 * and in both cases hides the loading dialog that was opened in onCreate.
 */
package com.dorlafen.app.android.weinei;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.RichText;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.OkHttp;

import java.io.IOException;

public class RichTextFormat extends TotalActivity {
	private DialogUtil dialogUtil;
	/**
	 * Starts non-null and is replaced by the worker thread before message 1 is sent.
	 */
	private RichText richText = new RichText();
	private String title = "";
	private String content;
	private String contentStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rich_text_format);
		dialogUtil = new DialogUtil(this);
		dialogUtil.showDialogLoading(true);
		UserSharedPreferences userShare = UserSharedPreferences.getInstance(this);
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		// When this check passes, no network request is made.
		if (StringIsNull.isNull(content)) {
			contentStr = content;
			initView();
		} else {
			initData();
		}
		if (StringIsNull.isNull(title)) {
			back(false, title + "");
		} else {
			// Fallback title when the title check fails: identities 0, 1 and 4 get "医学课堂" and
			// every other identity gets "医学文库".
			if (userShare.GetIdentity() == 0 || 1 == userShare.GetIdentity() || 4 == userShare.GetIdentity()) {
				back(false, "医学课堂");
			} else {
				back(false, "医学文库");
			}
		}
	}

	private void initData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				try {
					// The titles are matched exactly and are distinct strings, so at most one
					// request runs.
					if (title.equals("服务中心")) {
						result = OkHttp.get(Constant.SERVICECENTER_URL);
					}
					if (title.equals("关于微内")) {
						result = OkHttp.get(Constant.ABOUTWEINEI_URL);
					}
					if (title.equals("你问我答")) {
						System.out.println(Constant.YOURQUESTIONMYANSWER_URL+"你问我答");
						result = OkHttp.get(Constant.YOURQUESTIONMYANSWER_URL);
					}
					if (title.equals("泵操作指南")) {
						result = OkHttp.get(Constant.PUMPGUIDE_URL);
					}
					// Only a reply containing "status" is parsed; anything else, like an
					// IOException, leads to message 2.
					if (result.contains("status")) {
						richText = JsonData.getRichText(result);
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

	private void initView() {

		WebView webView = (WebView) findViewById(R.id.wv);

		WebSettings webSettings = webView.getSettings();

		// 设置允许JS弹窗

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setDefaultTextEncodingName("utf-8");

		webView.setWebViewClient(new WebViewClient() {
			// Returning false lets this WebView load tapped links itself instead of handing them
			// to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return false;

			}

		});
		// 加载需要显示的网页

		webView.loadDataWithBaseURL(null, contentStr, "text/html", "utf-8", null);

		dialogUtil.showDialogLoading(false);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (richText.getResultStatus().getCode().toString().equals("20000")) {
					// Resets the title bar to the requested title once the fetch has succeeded.
					back(false, title);
					if (richText.getContent() != null) {
						contentStr = richText.getContent();
						initView();
					} else {
						// The server answered with success but no content: a "暂无" toast naming the
						// title is shown and the dialog is closed.
						Toast.makeText(RichTextFormat.this, "暂无" + title, Toast.LENGTH_SHORT).show();
						dialogUtil.showDialogLoading(false);
					}
				} else {
					Toast.makeText(RichTextFormat.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
					dialogUtil.showDialogLoading(false);
				}
				break;
			case 2:
				Toast.makeText(RichTextFormat.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
				dialogUtil.showDialogLoading(false);
				break;
			}
		}
	};
}
