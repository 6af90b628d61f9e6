/*
 * A dialog for declining a reservation with a typed reason. onCreate inflates a layout with a text
 * field and cancel and confirm buttons. Confirm copies the field's text into content before
 * calling the confirm listener, so that listener can read the reason through getContent. A button
 * cancels the dialog when its listener is null, and the window is centered, the screen width less
 * 200 pixels, and not dismissed by outside touches.
 */
package com.dorlafen.app.android.custom_package;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dorlafen.app.android.weinei.R;

/**
 * 拒绝预约 自定义dialog 类
 *
 */
public class CustomDeclinedReservationDialog extends Dialog {
	private Activity activity;

	private String content;

	/**
	 * Listeners are read when a button is clicked, so they can be set before or after show. When a
	 * listener is set, the dialog is not cancelled by that button, so the listener must close it.
	 */
	private android.view.View.OnClickListener onconfimClickListener;

	public android.view.View.OnClickListener getOnconfimClickListener() {
		return onconfimClickListener;
	}

	public void setOnconfimClickListener(
			android.view.View.OnClickListener onconfimClickListener) {
		this.onconfimClickListener = onconfimClickListener;
	}

	public android.view.View.OnClickListener getOncancelClickListener() {
		return oncancelClickListener;
	}

	public void setOncancelClickListener(
			android.view.View.OnClickListener oncancelClickListener) {
		this.oncancelClickListener = oncancelClickListener;
	}

	private android.view.View.OnClickListener oncancelClickListener;

	public CustomDeclinedReservationDialog(Activity activity) {
		// Applies a light, no-action-bar dialog theme. The activity is kept for the window service
		// used in onCreate.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		View view = getLayoutInflater().inflate(
				R.layout.declined_reservations_alertdialog, null);

		final EditText customAletdialogEt = (EditText) view
				.findViewById(R.id.custom_alertdialog_et);
		Button btReservationsCancel = (Button) view
				.findViewById(R.id.bt_reservations_cancel);
		btReservationsCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (oncancelClickListener != null) {
					oncancelClickListener.onClick(v);
				} else {
					cancel();
				}

			}
		});
		Button btReservationsConfirm = (Button) view
				.findViewById(R.id.bt_reservations_confirm);
		btReservationsConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (onconfimClickListener != null) {
					// content changes only when a confirm listener exists. Without one, getContent
					// keeps its previous value.
					setContent(customAletdialogEt.getText() + "");
					onconfimClickListener.onClick(v);
				} else {
					cancel();
				}

			}
		});

		WindowManager wm = (WindowManager) activity
				.getSystemService(activity.WINDOW_SERVICE);
		// The display size comes from the activity's window manager, and only the width is used.
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		setContentView(view);
		getWindow().getDecorView().setPadding(0, 0, 0, 0);

		Window window = this.getWindow();
		WindowManager.LayoutParams layoutAttrs = window.getAttributes();
		layoutAttrs.gravity = Gravity.CENTER;
		// For example, a screen 1080 pixels wide gives a dialog 880 pixels wide.
		layoutAttrs.width = width - 200;
		window.setAttributes(layoutAttrs);
		// The back key can still cancel the dialog; only touches outside it are ignored.
		this.setCanceledOnTouchOutside(false);
	}
}
