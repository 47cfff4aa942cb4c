// Stand-in for the andframe (bigapple) framework's emptiness checks.
package com.selmelia.andframe.bigapple.utils;

import java.util.Collection;
import java.util.Map;

public class Validators {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
