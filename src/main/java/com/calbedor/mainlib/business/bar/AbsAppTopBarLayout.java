/*
 * A FrameLayout base for a business module's top bar: subclasses apply the bar config and report
 * their tab index, while showTopBarBackground and hideTopBarBackground both go through
 * setBackgroundAlpha. That method sets the alpha of the bar's own background and of each direct
 * child's background to 255 or 0, skipping children whose ids appear in getProtectedViewIds.
 */
package com.calbedor.mainlib.business.bar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.mainlib.business.bar.bean.BusinessModuleBean;

/**
 * 业务模块的顶栏：按所在 tab 接收顶栏配置并换肤
 */
public abstract class AbsAppTopBarLayout extends FrameLayout {

    public AbsAppTopBarLayout(Context context) {
        super(context);
    }

    public AbsAppTopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsAppTopBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 把顶栏配置应用到顶栏的各个控件上
     */
    public abstract void dispatchConfigData(BusinessModuleBean bean);

    /**
     * 顶栏所在的 tab 序号
     */
    public abstract int getTabIndex();

    /**
     * 显示或隐藏顶栏背景时保持原样的控件 id
     */
    protected abstract int[] getProtectedViewIds();

    /**
     * 显示顶栏背景（顶栏自己和子控件的背景）
     */
    public void showTopBarBackground() {
        setBackgroundAlpha(255);
    }

    /**
     * 隐藏顶栏背景，顶栏本身仍然可见；受保护的控件不变
     */
    public void hideTopBarBackground() {
        setBackgroundAlpha(0);
    }

    private void setBackgroundAlpha(int alpha) {
        setDrawableAlpha(getBackground(), alpha);
        int[] protectedIds = getProtectedViewIds();
        // Only direct children are visited, so backgrounds nested deeper inside a child are never
        // touched, and a null id array protects no child.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isProtected(child, protectedIds)) {
                setDrawableAlpha(child.getBackground(), alpha);
            }
        }
    }

    private static boolean isProtected(View view, int[] protectedIds) {
        if (protectedIds != null) {
            for (int id : protectedIds) {
                if (view.getId() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void setDrawableAlpha(Drawable drawable, int alpha) {
        if (drawable != null) {
            // mutate() is needed because drawables loaded from the same resource share state, so
            // setting alpha without it could also fade that background on other views.
            drawable.mutate().setAlpha(alpha);
        }
    }
}
