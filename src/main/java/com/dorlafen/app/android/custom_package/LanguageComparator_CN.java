package com.dorlafen.app.android.custom_package;

import android.icu.text.Transliterator;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Orders Chinese names by their pinyin (张三 "zhang san" after 李四 "li si"). Strings whose pinyin
 * starts with a letter come first, the others ("#" and names starting with digits or signs) after
 * them. Equal pinyin falls back to the strings themselves, so different names never compare equal.
 */
public class LanguageComparator_CN implements Comparator<String> {

	private static Transliterator transliterator;
	private static boolean transliteratorFailed = false;
	private static final Map<String, String> PINYIN_CACHE = new HashMap<String, String>();

	@Override
	public int compare(String lhs, String rhs) {
		if (lhs == null || rhs == null) {
			return lhs == null ? (rhs == null ? 0 : 1) : -1;
		}
		String p1 = toPinyin(lhs);
		String p2 = toPinyin(rhs);
		boolean l1 = p1.length() > 0 && isAsciiLetter(p1.charAt(0));
		boolean l2 = p2.length() > 0 && isAsciiLetter(p2.charAt(0));
		if (l1 != l2) {
			return l1 ? -1 : 1;
		}
		int result = p1.compareTo(p2);
		if (result != 0) {
			return result;
		}
		return lhs.compareTo(rhs);
	}

	static boolean isAsciiLetter(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	/**
	 * The lower-case pinyin of text, syllables separated by spaces ("张三" gives "zhang san").
	 * Characters that are not Han stay as they are (accents removed); without the ICU
	 * transliterator the text itself is used.
	 */
	public static String toPinyin(String text) {
		if (text == null) {
			return "";
		}
		synchronized (PINYIN_CACHE) {
			String cached = PINYIN_CACHE.get(text);
			if (cached != null) {
				return cached;
			}
			String result = text;
			Transliterator t = getTransliterator();
			if (t != null) {
				try {
					result = t.transliterate(text);
				} catch (RuntimeException e) {
					result = text;
				}
			}
			result = result.trim().toLowerCase(Locale.ROOT);
			PINYIN_CACHE.put(text, result);
			return result;
		}
	}

	private static Transliterator getTransliterator() {
		if (transliterator == null && !transliteratorFailed) {
			try {
				transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
			} catch (Throwable e) {
				// No ICU transliteration here: compare the characters themselves.
				transliteratorFailed = true;
			}
		}
		return transliterator;
	}
}
