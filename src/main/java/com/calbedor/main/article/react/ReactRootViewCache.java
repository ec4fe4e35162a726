/*
 * Keeps weak references to views under their hash codes, so a view can be found later from the
 * integer tag that addCache returns without being kept alive.
 */
package com.calbedor.main.article.react;

import android.util.SparseArray;
import android.view.View;

import java.lang.ref.WeakReference;

public class ReactRootViewCache {
    //<hashcode,弱引用View>
    private SparseArray<WeakReference<View>> cache;

    public ReactRootViewCache() {
        cache = new SparseArray();
    }

    public int addCache(View view) {
        int key = -1;
        if (view == null) {
            return key;
        }
        // A second view with the same hash code replaces the first entry; a null view is not
        // stored and returns -1.
        key = view.hashCode();
        cache.put(key, new WeakReference(view));
        return key;
    }

    public View obtain(int viewTag) {
        WeakReference<View> refView = cache.get(viewTag);
        if (refView != null) {
            return refView.get();
        }
        return null;
    }
}
