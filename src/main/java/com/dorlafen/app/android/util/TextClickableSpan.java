/*
 * A ClickableSpan with two roles. The instance built with the whole content is used only to call
 * filterNumber, which attaches one new span, holding the matched text, to each phone-number-like
 * run in the builder. Each attached span draws its text blue and opens the dialer when clicked.
 */
package com.dorlafen.app.android.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 话题内容里的电话号码：标成蓝色，点击后打开拨号界面。
 * 用法：new TextClickableSpan(context, content).filterNumber(sb)，sb 为 content 的（已替换表情的）副本。
 */
public class TextClickableSpan extends ClickableSpan {

	/** 5 位以上的数字串（可带 +、- 与空格分隔），如 13812345678、400-000-0000；表情标签里的 3 位数不算 */
	private static final Pattern	NUMBER	= Pattern.compile("\\+?\\d(?:[- ]?\\d){4,}");
	private static final int		BLUE	= Color.rgb(0x57, 0x6B, 0x95);

	private Context					context;
	private String					text;

	public TextClickableSpan(Context context, String text) {
		this.context = context;
		this.text = text;
	}

	/**
	 * 给 sb 中的每个号码加上一个可点击的 TextClickableSpan。
	 */
	public void filterNumber(SpannableStringBuilder sb) {
		if (sb == null) {
			return;
		}
		// A match is a digit followed by at least four more, each optionally preceded by one '-'
		// or space. For example, "400-000-0000" matches and "123" does not. Match offsets index sb
		// directly, because toString keeps the same positions.
		Matcher m = NUMBER.matcher(sb.toString());
		while (m.find()) {
			sb.setSpan(new TextClickableSpan(context, m.group()), m.start(), m.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	@Override
	public void onClick(View widget) {
		if (context == null || text == null) {
			return;
		}
		// Keeps only digits and '+', so "+86 138-1234-5678" dials "+8613812345678".
		String number = text.replaceAll("[^+\\d]", "");
		if (number.length() == 0) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		// A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(BLUE);
		// Keeps the link colour but drops ClickableSpan's default underline.
		ds.setUnderlineText(false);
	}
}
