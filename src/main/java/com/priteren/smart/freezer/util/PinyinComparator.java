/*
 * Orders UserSortModel entries by sort letter: "@" comes before every other letter and "#" after
 * every other letter, and the remaining letters are compared as strings.
 */
package com.priteren.smart.freezer.util;

import com.priteren.smart.freezer.unit.model.UserSortModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<UserSortModel> {

	@Override
	public int compare(UserSortModel o1, UserSortModel o2) {
		// 根据首字母A-Z进行排序，"@"排在最前，"#"排在最后
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("@")
				|| o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#")
				|| o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}
