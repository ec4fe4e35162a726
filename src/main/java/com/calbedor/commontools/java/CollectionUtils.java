/*
 * Treats a null collection and an empty one alike as empty.
 */
package com.calbedor.commontools.java;

import java.util.Collection;

/**
 * Collection checks.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
