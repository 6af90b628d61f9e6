package com.dorlafen.app.android.util;

import java.io.File;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Downloads a knowledge file (medical library, home page) into the app's download folder, named
 * after the item's title, and reports on the UI thread to its OnDownloadListener.
 * <p>
 * prepare(url) starts the download on a worker thread; the listener may be set right after it,
 * because every report is posted to the UI thread's queue. When the file is complete the listener's
 * downloadEnd runs with the file already chosen for {@link DownloadHttpTool#openFile()}. A failed
 * download sends no downloadEnd; the user is told by a toast.
 */
public class DownloadUtil {
	/** Folder (under the app's external files, else its private files) for knowledge files. */
	private static final String FOLDER = "knowledge";

	public interface OnDownloadListener {
		/** The server answered; fileSize in bytes, -1 when unknown. */
		void downloadStart(String url, int fileSize);

		/** downloadedSize bytes of length (the file size) have arrived. */
		void downloadProgress(String url, int downloadedSize, int length);

		/** The whole file is saved and ready for DownloadHttpTool.openFile(). */
		void downloadEnd(String url);
	}

	private final Context context;
	private final String title;
	private OnDownloadListener onDownloadListener;
	private String url;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			OnDownloadListener listener = onDownloadListener;
			switch (msg.what) {
			case DownloadHttpTool.MSG_START:
				if (listener != null) {
					listener.downloadStart(url, msg.arg1);
				}
				break;
			case DownloadHttpTool.MSG_PROGRESS:
				if (listener != null) {
					listener.downloadProgress(url, msg.arg1, msg.arg2);
				}
				break;
			case DownloadHttpTool.MSG_END:
				DownloadHttpTool.setFileToOpen((File) msg.obj);
				if (listener != null) {
					listener.downloadEnd(url);
				}
				break;
			case DownloadHttpTool.MSG_ERROR:
				Toast.makeText(context, "下载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/** title names the saved file (the extension comes from the URL). */
	public DownloadUtil(Context context, String title) {
		this.context = context;
		this.title = title;
	}

	public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
		this.onDownloadListener = onDownloadListener;
	}

	/** Starts downloading url in the background. */
	public void prepare(String url) {
		this.url = url;
		final DownloadHttpTool tool = new DownloadHttpTool(url, new File(folder(), fileName(url)), handler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				tool.download();
			}
		}).start();
	}

	private File folder() {
		File base = context.getExternalFilesDir(FOLDER);
		if (base == null) {
			base = new File(context.getFilesDir(), FOLDER);
		}
		return base;
	}

	/** The title without characters a file name cannot hold, plus the URL's extension. */
	private String fileName(String url) {
		String last = Uri.parse(url).getLastPathSegment();
		if (last == null) {
			last = "";
		}
		String ext = DownloadHttpTool.extension(last);
		String name = title == null ? "" : title.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
		if (name.length() > 80) {
			name = name.substring(0, 80);
		}
		if (name.length() == 0) {
			name = last.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
			if (name.length() == 0 || name.matches("\\.+")) {
				name = "download";
			}
			return name;
		}
		return ext.length() > 0 ? name + "." + ext : name;
	}
}
