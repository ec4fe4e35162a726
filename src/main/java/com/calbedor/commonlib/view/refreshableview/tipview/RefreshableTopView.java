/*
 * A vertical LinearLayout that holds at most one AHTipView, creates a fresh one for each tip, and
 * passes list-scroll and header-pull events to it. In MARGIN mode the tip hides by shifting its
 * own top margin. In SCROLL_TO mode this layout sits above its parent's content with a negative
 * top margin, and the tip's listener scrolls the parent to reveal and retract it. The mode must be
 * chosen with setHideType after the layout is attached and before addTipView for it to take
 * effect.
 */
package com.calbedor.commonlib.view.refreshableview.tipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.calbedor.commonlib.R;
import com.calbedor.commontools.android.ScreenUtils;

/**
 * @desc 刷新控件顶部的View。
 * @desc 放置AHTipView，接收滑动、拉取通知，并对AHTipView进行显示、隐藏等操作。
 */
public class RefreshableTopView extends LinearLayout{

    private Context mContext;
    private AHTipView mTipView;

    /**
     * Float.MIN_VALUE is the smallest positive float, so on the first call any currY of 0 or less
     * counts as a pull.
     */
    private float mLastY = Float.MIN_VALUE;
    /**
     * removeScrollListener clears this flag. It gates only the forwarded scroll and pull events,
     * and hideTipView still works.
     */
    private boolean mIsAllowListener = true;

    private HideType mHideType = HideType.MARGIN;
    public enum HideType{
        MARGIN,
        SCROLL_TO
    }

    public RefreshableTopView(Context context) {
        this(context, null);
    }

    public RefreshableTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 添加TipView
     * @return TipView
     */
    AHTipView addTipView(){
        try{
            // The old tip is cleared before it is dropped, so its pending delayed hide and its
            // animators stop.
            removeAllViews(); // 先移除所有的，保证只有一个tipview在上面
            if (mTipView != null){ // 消除掉之前的处理
                mTipView.clear();
                mTipView = null;
                // Undoes any scroll that the old tip's listener left on the parent.
                if (mHideType == HideType.SCROLL_TO){ // 重置scrollTo的位置
                    ViewGroup parent = (ViewGroup)getParent();
                    if (parent != null){
                        parent.scrollTo(0, 0);
                    }
                }
            }

            mTipView = new AHTipView(mContext);
            int tipHeight = ScreenUtils.dpToPxInt(mContext, 36); // 设置他显示的高度
            // The width wraps the text, but the show animation then sets an explicit width; the
            // height is fixed at 36dp.
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tipHeight);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            addView(mTipView, params);

            if (mHideType == HideType.SCROLL_TO){
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)getLayoutParams();
                // Pulls this layout up by the tip height, so that at scroll 0 the tip sits just
                // above the parent's visible area.
                marginParams.topMargin = -tipHeight; // 便于scrollTo做显示处理
                setLayoutParams(marginParams);

                mTipView.setTipHideListener(new AHTipView.TipHideListener() {
                    @Override
                    public void onTipHide(int y, boolean isHideOver) {
                        ViewGroup parent = (ViewGroup)getParent();
                        if (parent != null){
                            // y runs from 0 to 40dp over the hide animation. With a 36dp tip, y =
                            // 0 scrolls to -tipHeight (fully shown) and y = 36dp scrolls to 0
                            // (hidden).
                            parent.scrollTo(0, y - tipHeight);
                            if (isHideOver) // 如果隐藏完毕，则重新置零
                                parent.scrollTo(0, 0);
                        }
                    }

                    @Override
                    public void onTipShow() {
                        ViewGroup parent = (ViewGroup)getParent();
                        if (parent != null){
                            // Called on every show frame; a negative scroll shifts the parent's
                            // content down by the tip height.
                            parent.scrollTo(0, -tipHeight); // 一下子就显示出来
                        }
                    }
                });
            }
        } catch (Exception e){
            // If anything fails, mTipView is returned as it stands, which may be null.
            e.printStackTrace();
        }

        return mTipView;
    }

    /** 列表滑动监听 */
    public void onScroll(AbsListView view, int firstVisibleItem){
        if (mTipView != null && mIsAllowListener){
            mTipView.onScroll(view, firstVisibleItem);
        }
    }

    /** 头部滑动监听 */
    public void onScrollHeader(float currY){
        boolean isPull = false;
        if (currY < mLastY){ // 是在拉取
            isPull = true;
        }
        mLastY = currY; // 记录
        if (mTipView != null && mIsAllowListener){
            mTipView.onPullHeader(isPull); // 通知TipView事件
        }
    }

    /** 通知头部拉取事件，隐藏TipView */
    public void onPullHeader(){
        if (mTipView != null && mIsAllowListener){
            mTipView.hide();
        }
    }

    /** 隐藏tipView */
    void hideTipView(){
        if (mTipView != null){
            mTipView.hide();
        }
    }

    /** 删除滑动监听 */
    public void removeScrollListener(){
        mIsAllowListener = false;
    }

    public boolean isVisible(){
        boolean flag = false;
        if (mTipView != null){
            // Counts the showing and hiding animations as visible, not only the shown state.
            flag = mTipView.getState() != AHTipView.ViewState.STATE_HIDE;
        }
        return flag;
    }

    /** 设置隐藏的方式 */
    public void setHideType(HideType hideType){
        mHideType = hideType;
        if (mHideType == HideType.SCROLL_TO){
            ViewParent parent = getParent();
            ViewGroup.LayoutParams params = getLayoutParams();
            // SCROLL_TO needs a parent to scroll and MarginLayoutParams to carry the negative top
            // margin set in addTipView.
            if (parent == null || params == null || !(params instanceof ViewGroup.MarginLayoutParams)){
                // 没有parent，或者layoutParams不是MarginLayoutParams时，scrollTo不可用，退回margin方式
                mHideType = HideType.MARGIN;
            } else {
                setBackgroundColor(getResources().getColor(R.color.ahlib_common_color09));
            }
        }
    }
}
