package com.dorlafen.app.android.util;

/**
 * 点赞、收藏、评论等动作完成后通知界面（见 ClickWhat）。
 */
public interface MyInterface {

	/**
	 * @param result "success"、"failed"，评论成功时为 "success*" 加新评论的 JSON
	 */
	void callResult(String result);
}
