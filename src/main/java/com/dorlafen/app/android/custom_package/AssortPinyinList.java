package com.dorlafen.app.android.custom_package;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Groups names by the first letter of their pinyin, for the doctor and patient lists with their
 * A-Z index bar. Names are added through getHashList().add(name); each group's key is the upper
 * case letter ("A".."Z"), or "#" for a name that does not start with a letter or a Han character.
 */
public class AssortPinyinList {

	private final HashList hashList = new HashList();

	public HashList getHashList() {
		return hashList;
	}

	/**
	 * The group key of a name: the upper-case first letter of its pinyin ("张三" gives "Z",
	 * "anna" gives "A"), "#" otherwise.
	 */
	public String getFirstChar(String value) {
		if (value == null) {
			return "#";
		}
		String trimmed = value.trim();
		if (trimmed.length() == 0) {
			return "#";
		}
		// Only the first character decides the group.
		String first = trimmed.substring(0, Character.charCount(trimmed.codePointAt(0)));
		String pinyin = LanguageComparator_CN.toPinyin(first);
		if (pinyin.length() > 0 && LanguageComparator_CN.isAsciiLetter(pinyin.charAt(0))) {
			return pinyin.substring(0, 1).toUpperCase(Locale.ROOT);
		}
		return "#";
	}

	/**
	 * The groups: keys in order, each with the list of its names in the order they were added
	 * (until sorted by the caller).
	 */
	public class HashList {
		private final List<String> keys = new ArrayList<String>();
		private final Map<String, List<String>> groups = new HashMap<String, List<String>>();

		/** Adds a name to the group of its first letter, creating the group when new. */
		public boolean add(String value) {
			String key = getFirstChar(value);
			List<String> list = groups.get(key);
			if (list == null) {
				list = new ArrayList<String>();
				groups.put(key, list);
				keys.add(key);
			}
			return list.add(value);
		}

		/** The number of groups. */
		public int size() {
			return keys.size();
		}

		/** Orders the groups by their keys. */
		public void sortKeyComparator(Comparator<String> comparator) {
			Collections.sort(keys, comparator);
		}

		/** The names of group index (the list itself, so callers may sort it). */
		public List<String> getValueListIndex(int index) {
			return groups.get(keys.get(index));
		}

		/** Name childIndex of group groupIndex. */
		public String getValueIndex(int groupIndex, int childIndex) {
			return getValueListIndex(groupIndex).get(childIndex);
		}

		/** The position of the group with this key, -1 when there is none. */
		public int indexOfKey(String key) {
			return keys.indexOf(key);
		}
	}
}
