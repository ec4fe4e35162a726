package com.calbedor.main.article.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collection helpers; an instance finds the items that repeat. Comparable items (news entries
 * compare by id) are the same when compareTo gives 0, others when equals says so.
 */
public class CollectionUtils<T> {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * The items of the first list that the second also holds, or null when there are none.
     */
    public List<T> findRepeatedItemList(List<T> list, List<T> other) {
        if (isEmpty(list) || isEmpty(other)) {
            return null;
        }
        List<T> repeated = new ArrayList<>();
        for (T item : list) {
            if (contains(other, item, other.size())) {
                repeated.add(item);
            }
        }
        return repeated.isEmpty() ? null : repeated;
    }

    /**
     * The items that stand more than once in the list (each later copy), or null when none do.
     */
    public List<T> findRepeatedItemListInSingleList(List<T> list) {
        if (isEmpty(list)) {
            return null;
        }
        List<T> repeated = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (contains(list, list.get(i), i)) {
                repeated.add(list.get(i));
            }
        }
        return repeated.isEmpty() ? null : repeated;
    }

    /** Whether the first count items of list hold one that is the same as item. */
    @SuppressWarnings("unchecked")
    private boolean contains(List<T> list, T item, int count) {
        if (item == null) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            T other = list.get(i);
            if (other == null) {
                continue;
            }
            if (item instanceof Comparable ? ((Comparable<Object>) item).compareTo(other) == 0 : item.equals(other)) {
                return true;
            }
        }
        return false;
    }
}
