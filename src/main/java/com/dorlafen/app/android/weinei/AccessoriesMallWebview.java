package com.dorlafen.app.android.weinei;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.SysOutApplication;

/**
 * 配件商城
 * <p>
 * Shows the accessories shop in a WebView. ContactMeFragment passes the address in the "url"
 * extra: the shop link of the system settings with the user's id, phone and avatar appended.
 * Back (the title bar arrow or the device key) steps back through the pages of the shop first
 * and closes the screen only from the first page.
 */
public class AccessoriesMallWebview extends TotalActivity {
	private WebView webView;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accessories_mall_webview);
		SysOutApplication.getInstance().addActivity(this);
		back(false, "配件商城");
		// back() closes the screen at once; the arrow goes back in the shop first.
		ImageView backIv = (ImageView) findViewById(R.id.title_image_left);
		backIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		String url = getIntent().getStringExtra("url");
		initView();
		// The address is built only once the system settings have arrived; a tap before that
		// passes null.
		if (StringIsNull.isNull(url)) {
			webView.loadUrl(url);
		} else {
			Toast.makeText(this, "商城地址获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.accessories_mall_progress);
		webView = (WebView) findViewById(R.id.accessories_mall_wv);
		WebSettings webSettings = webView.getSettings();
		// A shop page needs scripts and local storage (cart, login state).
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Web pages stay in this WebView; other schemes (tel:, mailto:, payment apps) go to
				// the app that handles them.
				if (url.startsWith("http://") || url.startsWith("https://")) {
					return false;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(AccessoriesMallWebview.this, "无法打开该链接", Toast.LENGTH_SHORT).show();
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setProgress(0);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				progressBar.setVisibility(View.GONE);
				Toast.makeText(AccessoriesMallWebview.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				if (newProgress >= 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * One page back in the shop, or close the screen on its first page.
	 */
	private void goBack() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
		}
		super.onDestroy();
	}
}
