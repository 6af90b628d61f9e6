/*
 * A confirm/cancel dialog whose title, message and button labels come from fields that must be set
 * before it is first shown, since onCreate reads them once when it builds the view. Each button
 * passes its click to the matching listener if one is set, and otherwise cancels the dialog. A set
 * listener replaces that cancel, so it must dismiss the dialog itself if needed. The window is
 * centred, made 200 px narrower than the screen, and ignores taps outside it.
 */
package com.dorlafen.app.android.custom_package;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorlafen.app.android.weinei.R;

/**
 * 自定义Dialog
 */
public class CustomDialog extends Dialog {
	private String title;
	private String confim;
	private String cancel;
	private String content;

	private Activity activity;
	/**
	 * These are read at click time, not in onCreate, so they can still be swapped after the dialog
	 * is shown.
	 */
	private View.OnClickListener onconfimClickListener;
	private View.OnClickListener oncancelClickListener;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getConfim() {
		return confim;
	}

	public void setConfim(String confim) {
		this.confim = confim;
	}

	public String getCancel() {
		return cancel;
	}

	public void setCancel(String cancel) {
		this.cancel = cancel;
	}

	public View.OnClickListener getOnconfimClickListener() {
		return onconfimClickListener;
	}

	public void setOnconfimClickListener(
			View.OnClickListener onconfimClickListener) {
		this.onconfimClickListener = onconfimClickListener;
	}

	public View.OnClickListener getOncancelClickListener() {
		return oncancelClickListener;
	}

	public void setOncancelClickListener(
			View.OnClickListener oncancelClickListener) {
		this.oncancelClickListener = oncancelClickListener;
	}

	public CustomDialog(Activity activity) {

		// Uses the platform's light dialog theme without an action bar; the inflated layout
		// carries its own title view.
		super(activity,
				android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
		this.activity = activity;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(
				R.layout.custom_alertdialog, null);
		TextView custom_ad_title = (TextView) view
				.findViewById(R.id.custom_ad_title);
		// Only null hides the title; an empty string still leaves the view visible with no text.
		if (title == null) {
			custom_ad_title.setVisibility(View.GONE);
		} else {
			custom_ad_title.setVisibility(View.VISIBLE);
			custom_ad_title.setText(title);
		}
		TextView custom_ad_content = (TextView) view
				.findViewById(R.id.custom_ad_content);
		// Without content, the message falls back to the fixed prompt in this line rather than to
		// any text in the layout.
		if (content == null) {
			custom_ad_content.setText("确定要删除吗？");
		} else {
			custom_ad_content.setText(content);
		}
		Button bt_fdaddhand_cancel = (Button) view
				.findViewById(R.id.bt_fdaddhand_cancel);
		// isNull returns true when the text is present (not null, not blank, not the word "null").
		// The label is replaced only then; otherwise the layout's own label stays.
		if (StringIsNull.isNull(cancel)) {
			bt_fdaddhand_cancel.setText(cancel);
		}
		bt_fdaddhand_cancel
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (oncancelClickListener != null) {
							oncancelClickListener.onClick(v);
						} else {
							// With no listener the click just cancels, which also runs any cancel
							// listener set on the Dialog.
							cancel();
						}
					}
				});
		Button bt_fdaddhand_confirm = (Button) view
				.findViewById(R.id.bt_fdaddhand_confirm);
		if (StringIsNull.isNull(confim)) {
			bt_fdaddhand_confirm.setText(confim);
		}
		bt_fdaddhand_confirm
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (onconfimClickListener != null) {
							onconfimClickListener.onClick(v);
						} else {
							// The confirm button also only cancels when no listener is set, so on
							// an unconfigured dialog both buttons act the same.
							cancel();
						}
					}
				});

		/* 获取当前屏幕的宽和高 */
		WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, used below to size the dialog.
		int width = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();

		setContentView(view);
		// Clearing the decor padding lets the layout fill the window up to the width set next.
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		Window window = getWindow();

		/* 设置对话框位置为居中 */
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		// Leaves 200 px of margin in total. For example, a 1080 px wide screen gives an 880 px
		// dialog, about 100 px per side with centre gravity.
		lp.width = width - 200;

		window.setAttributes(lp);
		// Back still cancels; only taps outside the window are ignored.
		this.setCanceledOnTouchOutside(false);
	}
}
