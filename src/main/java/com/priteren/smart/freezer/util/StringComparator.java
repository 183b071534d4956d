/*
 * Orders UserSortModel items by user name with String.compareTo, which compares UTF-16 code units,
 * so upper case sorts before lower case.
 */
package com.priteren.smart.freezer.util;

import com.priteren.smart.freezer.unit.model.UserSortModel;

import java.util.Comparator;

/**
 * 按用户名的字符串顺序排序
 */
public class StringComparator implements Comparator<UserSortModel> {

    @Override
    public int compare(UserSortModel o1, UserSortModel o2) {
        return o1.getUserName().compareTo(o2.getUserName());
    }
}
