package com.dorlafen.app.android.util;

import java.io.File;
import java.util.UUID;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * The start screen's update helper: the id of this installation (sent as the terminal's uuid), the
 * installed version, and the download of a new version with a progress dialog, which offers the
 * package for installing when it is complete.
 * <p>
 * The start screen makes it while it is being constructed, before it has a context to use, so the
 * context is only used when a method is called.
 */
public class UpdateManager {
	private static final String PREFS = "update_manager";
	private static final String KEY_UUID = "uuid";
	/** Version reported when the package declares no versionName. */
	private static final String UNKNOWN_VERSION = "1.0";
	private static final String APK_NAME = "update.apk";

	private final Context context;
	private ProgressDialog progressDialog;
	private DownloadHttpTool downloadTool;

	public UpdateManager(Context context) {
		this.context = context;
	}

	/** A random id made on first use and kept in preferences, so it stays for this installation. */
	public synchronized String getUUID() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String uuid = prefs.getString(KEY_UUID, null);
		if (uuid == null || uuid.length() == 0) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_UUID, uuid).commit();
		}
		return uuid;
	}

	/** The installed versionName (never null). */
	public String getVersion() {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (info != null && info.versionName != null && info.versionName.length() > 0) {
				return info.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return UNKNOWN_VERSION;
	}

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog == null) {
				return;
			}
			switch (msg.what) {
			case DownloadHttpTool.MSG_START:
				if (msg.arg1 > 0) {
					progressDialog.setIndeterminate(false);
					progressDialog.setMax(msg.arg1 / 1024);
				}
				break;
			case DownloadHttpTool.MSG_PROGRESS:
				progressDialog.setProgress(msg.arg1 / 1024);
				break;
			case DownloadHttpTool.MSG_END:
				dismiss();
				installApk((File) msg.obj);
				break;
			case DownloadHttpTool.MSG_ERROR:
				dismiss();
				Toast.makeText(context, "新版本下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows a progress dialog (in KB) while the package at url downloads; "取消" stops it. When
	 * complete, the package is handed to the installer. Call on the UI thread.
	 */
	public void showDownloadDialog(String url) {
		if (downloadTool != null) {
			downloadTool.cancel();
		}
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("正在下载新版本");
		progressDialog.setMessage("请稍候…");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgressNumberFormat("%1dKB / %2dKB");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (downloadTool != null) {
							downloadTool.cancel();
							downloadTool = null;
						}
						dismiss();
					}
				});
		progressDialog.show();

		final DownloadHttpTool tool = new DownloadHttpTool(url, new File(folder(), APK_NAME), handler);
		downloadTool = tool;
		new Thread(new Runnable() {
			@Override
			public void run() {
				tool.download();
			}
		}).start();
	}

	private void dismiss() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
		downloadTool = null;
	}

	private File folder() {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir;
	}

	/** Opens the system installer on the downloaded package. */
	private void installApk(File apk) {
		if (apk == null || !apk.isFile()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			context.startActivity(intent);
		} catch (RuntimeException e) {
			// No installer, or the file cannot be shared on this system.
			e.printStackTrace();
			Toast.makeText(context, "无法打开安装程序，请到" + apk.getParent() + "手动安装",
					Toast.LENGTH_LONG).show();
		}
	}
}
