/*
 * Handles "layout_change" messages from JS by resizing a cached view. It reads viewTag, width and
 * height from the data bundle and finds the view in the creator's shared ReactRootViewCache. On
 * the view's message queue it converts each given size from dp to pixels, writes it to the layout
 * params, and requests layout only if a size changed.
 */
package com.calbedor.main.article.react.conmunication;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.react.ReactInstanceManagerCreator;
import com.calbedor.main.article.react.ReactRootViewCache;

public class WrapLayoutMessager implements EventR2NMessager {

    @Override
    public void onReceivedRNMessage(String event, Bundle data, Bundle params) {

        if (data == null) {
            return;
        }
        // viewTag is the key returned by ReactRootViewCache.addCache; if the key is missing, 0 is
        // looked up.
        int hashCode = data.getInt("viewTag");
        // -1 means the size was not sent, and that dimension is then left unchanged.
        final double width = obtainInt(data, "width");
        final double height = obtainInt(data, "height");

        ReactRootViewCache cache = ReactInstanceManagerCreator.getInstance().obtainWrapLayoutCache();
        View tempView = null;
        if (cache != null) {
            tempView = cache.obtain(hashCode);
        }
        if (tempView == null) {
            return;
        }
        final View view = tempView;
        // Posted to the view, so the layout params are changed on the thread that runs the view's
        // layout.
        tempView.post(new Runnable() {
            @Override
            public void run() {
                boolean needLayout = false;
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (width != -1 && lp != null) {
                    lp.width = ScreenUtils.dpToPxInt(view.getContext(), (float) width);
                    needLayout = true;
                }
                if (height != -1 && lp != null) {
                    lp.height = ScreenUtils.dpToPxInt(view.getContext(), (float) height);
                    needLayout = true;
                }
                if (needLayout) {
                    view.requestLayout();
                }
            }
        });
    }

    @Override
    public String getEvent() {
        return "layout_change";
    }

    /**
     * Reads an int and falls back to a double; for example a width stored as the double 120.5
     * makes getInt return the default -1, then getDouble yields 120.5, which truncates to 120.
     */
    private int obtainInt(Bundle data, String key) {
        if (data == null || TextUtils.isEmpty(key)) {
            return -1;
        }
        int result = data.getInt(key, -1);
        if (result == -1) {
            result = (int) data.getDouble(key, -1);
        }
        return result;
    }
}
