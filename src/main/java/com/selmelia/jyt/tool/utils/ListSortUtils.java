/*
 * Sorts the list in place, comparing the beans field by field through reflectively called getters
 * until one field differs.
 */
package com.selmelia.jyt.tool.utils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts beans by properties read through their getters: fields[0] first, then fields[1] for ties,
 * and so on; asc[i] false sorts that property from largest to smallest. Nulls go last.
 */
public class ListSortUtils {
    public static <T> void sort(List<T> list, final String[] fields, final boolean[] asc) {
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                for (int i = 0; i < fields.length; i++) {
                    Object va = value(a, fields[i]), vb = value(b, fields[i]);
                    int c = compareValues(va, vb);
                    if (c != 0) {
                        // A descending field negates c only when both values are present, so nulls
                        // stay last either way; asc needs at least fields.length entries.
                        return asc[i] || va == null || vb == null ? c : -c;
                    }
                }
                return 0;
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            // A null sorts after any value: compareValues(null, 5) gives 1, compareValues(5, null)
            // gives -1, and two nulls are equal.
            return a == b ? 0 : (a == null ? 1 : -1);
        }
        // Non-null values of one field must be mutually Comparable, or the cast throws out of the
        // sort.
        return ((Comparable) a).compareTo(b);
    }

    private static Object value(Object bean, String field) {
        if (bean == null) {
            return null;
        }
        try {
            // Field "age" looks up public getAge(); an empty name, a missing getter or one that
            // throws all yield null, which sorts last.
            Method getter = bean.getClass().getMethod("get" + Character.toUpperCase(field.charAt(0)) + field.substring(1));
            return getter.invoke(bean);
        } catch (Exception e) {
            return null;
        }
    }
}
