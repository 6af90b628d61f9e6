/*
 * Checks that AssortPinyinList groups names by the first letter of their pinyin or Latin spelling.
 * After sorting with LanguageComparator_CN, the groups run in letter order and a name starting
 * with a digit lands in "#", placed last.
 */
package com.dorlafen.app.android.custom_package;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssortPinyinListTest {

	@Test
	public void namesGroupByTheFirstLetterOfTheirPinyin() {
		AssortPinyinList assort = new AssortPinyinList();
		AssortPinyinList.HashList list = assort.getHashList();
		for (String name : new String[] { "张三", "anna", "李四", "Zoe", "1号床", "赵六", "Émile" }) {
			list.add(name);
		}
		// As MyPatientListAdapter does: groups in pinyin order, "#" last.
		LanguageComparator_CN cnSort = new LanguageComparator_CN();
		list.sortKeyComparator(cnSort);
		for (int i = 0; i < list.size(); i++) {
			list.getValueListIndex(i).sort(cnSort);
		}
		// The seven names make five groups, A, E, L, Z and #, with 张三 and 赵六 sharing Z with Zoe.
		assertEquals(5, list.size());
		assertEquals(0, list.indexOfKey("A"));
		assertEquals(Arrays.asList("anna"), list.getValueListIndex(0));
		assertEquals("Émile", list.getValueIndex(list.indexOfKey("E"), 0));
		assertEquals(Arrays.asList("李四"), list.getValueListIndex(list.indexOfKey("L")));
		assertEquals(Arrays.asList("张三", "赵六", "Zoe"), list.getValueListIndex(list.indexOfKey("Z")));
		assertEquals(4, list.indexOfKey("#"));
		assertEquals("1号床", list.getValueIndex(4, 0));
		// The index bar's letters without names.
		assertEquals(-1, list.indexOfKey("B"));
		// Group 3, Z, starts with 张三, whose first pinyin letter getFirstChar gives as "Z".
		assertEquals("Z", assort.getFirstChar(list.getValueIndex(3, 0)));
	}
}
