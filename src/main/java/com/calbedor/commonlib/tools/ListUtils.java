package com.calbedor.commonlib.tools;

import java.util.List;

/**
 * List checks.
 */
public class ListUtils {

    /** True for a null or empty list. */
    public static boolean equalsNull(List<?> list) {
        return list == null || list.isEmpty();
    }
}
