/*
 * Sorts a list in place by the value that a named public no-argument method returns on each
 * element, looked up through reflection on every comparison. The comparator chooses how to compare
 * from the runtime type of the first element's value, and it can reverse the result. A failed
 * reflective lookup or invocation is printed and scored as a tie.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MySortList<E> {
    /**
     * 利用反射的排序方法，对List中存储的对象指定任意方法按任意规则排序
     *
     * @param list 排序的对象list
     * @param sort 排序方法（如："getId"，该方法至少要存在于E中）
     * @param flag true逆向比较，false正向比较
     */
    public void sortByMethod(List<E> list, final String sort, final boolean flag) {
        // Collections.sort is stable, so elements that compare equal keep their original relative
        // order, including pairs whose method lookup failed.
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                int ret = 0;
                try {
                    // getMethod searches the public methods of each object's own runtime class, so
                    // subclasses in the list may resolve different overrides.
                    Method m1 = a.getClass().getMethod(sort);
                    Method m2 = b.getClass().getMethod(sort);
                    Object retA = m1.invoke(a);
                    Object retB = m2.invoke(b);
                    // Only retA's type selects the branch, and retB is cast to that same type, so
                    // both elements must return the same kind of value.
                    if (retA instanceof String) {
                        ret = retA.toString().compareTo(retB.toString());
                    } else if (retA instanceof Date) {
                        // The difference of the two millisecond values is reduced to its sign, so
                        // a large gap cannot overflow the int result.
                        long r = ((Date) retA).getTime() - ((Date) retB).getTime();
                        ret = r > 0 ? 1 : (r < 0 ? -1 : 0);
                    } else if (retA instanceof Integer) {
                        ret = (Integer) retA - (Integer) retB;
                    } else {
                        ret = retA.toString().compareTo(retB.toString());
                        System.err.println("MySortList.sortByMethod方法接受到不可识别的对象类型，转换为字符串后比较返回...");
                    }
                    // 逆向排序
                    if (flag) {
                        ret = -ret;
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                return ret;
            }
        });
    }
}
