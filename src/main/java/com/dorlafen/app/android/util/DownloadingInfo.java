package com.dorlafen.app.android.util;

/**
 * What a download listener keeps about one download in progress: its size, the bytes counted in
 * the current one-second window and the speed worked out from them. The listeners' timers read and
 * reset it from their own thread, so the fields are volatile.
 */
public class DownloadingInfo {
	/** Size of the file in bytes, -1 when the server did not say. */
	private volatile int fileSize;
	/** Bytes received since the last speed sample. */
	private volatile int secondSize;
	/** Last measured speed in KB/s, formatted. */
	private volatile String kbps = "0";

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getSecondSize() {
		return secondSize;
	}

	public void setSecondSize(int secondSize) {
		this.secondSize = secondSize;
	}

	public void setKbps(String kbps) {
		this.kbps = kbps;
	}
}
