package com.dorlafen.app.android.custom_package;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading dialog shown while a screen waits for a request: showDialogLoading(true) before the
 * request, showDialogLoading(false) when its answer (or failure) arrives. It may be called from
 * any thread; the work is done on the main thread.
 */
public class DialogUtil {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Dialog dialog;

	public DialogUtil(Context context) {
		this.context = context;
	}

	/**
	 * true shows the loading dialog (once, however often it is called), false closes it.
	 */
	public void showDialogLoading(final boolean show) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			apply(show);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					apply(show);
				}
			});
		}
	}

	private void apply(boolean show) {
		if (show) {
			if (context == null) {
				return;
			}
			// A finished screen has no window to show a dialog on.
			if (context instanceof Activity) {
				Activity activity = (Activity) context;
				if (activity.isFinishing() || activity.isDestroyed()) {
					return;
				}
			}
			if (dialog == null) {
				dialog = createDialog();
			}
			if (!dialog.isShowing()) {
				try {
					dialog.show();
				} catch (RuntimeException e) {
					// The window is gone (screen closed meanwhile): nothing to show on.
					e.printStackTrace();
				}
			}
		} else if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	private Dialog createDialog() {
		Dialog d = new Dialog(context);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int padding = dp(20);
		layout.setPadding(padding, padding, padding, padding);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(dp(8));
		layout.setBackground(bg);
		layout.setMinimumWidth(dp(120));

		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		layout.addView(progressBar, new LinearLayout.LayoutParams(dp(40), dp(40)));

		TextView text = new TextView(context);
		text.setText("加载中...");
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.topMargin = dp(10);
		layout.addView(text, textParams);

		d.setContentView(layout);
		Window window = d.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// Back closes it, a touch outside does not.
		d.setCancelable(true);
		d.setCanceledOnTouchOutside(false);
		return d;
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}
}
