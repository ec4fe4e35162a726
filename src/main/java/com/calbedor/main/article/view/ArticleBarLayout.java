/*
 * Applies a BusinessModuleBean to the article page's top bar. It tells a hosting
 * ArticleHomeActivity whether to add the tab bar line, picks icon images by icon theme and
 * experiment version, and colors the search box, hint and tab texts from the bean. It also keeps
 * the bean so udpateExtentionBar can reapply the search box color later. Everything is found by
 * view ID, so the tab bar, both extension bars and their icons must already be in this layout.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.commonlib.view.tabbar.AHBaseSlidingTabBar;
import com.calbedor.commonlib.view.tabbar.AHExtendedSlidingTabBar;
import com.calbedor.commonlib.view.tabbar.AHSlidingTabBar;
import com.calbedor.main.article.R;
import com.calbedor.main.article.abtest.ABTestManager;
import com.calbedor.main.article.activitys.ArticleHomeActivity;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.main.article.util.StringUtil;
import com.calbedor.mainlib.business.bar.AbsAppTopBarLayout;
import com.calbedor.mainlib.business.bar.bean.BusinessModuleBean;

public class ArticleBarLayout extends AbsAppTopBarLayout{

    /**
     * Kept by every constructor so dispatchConfigData can check whether the host is
     * ArticleHomeActivity.
     */
    private Context context;
    private String mABVersion;
    private BusinessModuleBean mModuleBean;
    public ArticleBarLayout(Context context) {
        super(context);
        this.context=context;
    }

    public ArticleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public ArticleBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
    }

    @Override
    public void dispatchConfigData(BusinessModuleBean bean) {

        // The line is requested only when isChangedBarSkin is false. With a null bean or a
        // different host, nothing is passed on.
        if(context instanceof ArticleHomeActivity && bean!=null){
            ((ArticleHomeActivity) context).setAddTabBarLineToControl(!bean.isChangedBarSkin);
        }
        mABVersion= ABTestManager.getVersion("android_article_navigation_test");
        mModuleBean=bean;

        AHExtendedSlidingTabBar bar = (AHExtendedSlidingTabBar) findViewById(R.id.tab_bar);
        DynamicExtentionBar extentionBar = null;
        // 判断是否有置顶模块，然后配置extentionBar属性
        if (findViewById(R.id.dynamic_bar_top).getVisibility() == View.VISIBLE) {
            extentionBar = (TopDynamicExtentionBar) findViewById(R.id.dynamic_bar_top);
        } else {
            extentionBar = (BottomDynamicExtentionBar) findViewById(R.id.dynamic_bar_bottom);
        }

        RelativeLayout view = (RelativeLayout)bar.getRightExtensionView();
        if(view != null && bean != null) {
            // Icon theme 0 selects the _b drawables and the first hint color. Any other value
            // selects the _w drawables and the second hint color.
            if(bean.iconTheme == 0) {
                // With no experiment version, and for versions A, empty string or X, the more icon
                // uses the iv_more_bg drawable. Any other version gets bar_icon_more. The search
                // and camera icons do not depend on the version.
                if(mABVersion == null){//非实验版本样式
                    ((ImageView) view.findViewById(R.id.iv_plus))
                            .setImageResource(R.drawable.iv_more_bg_b);
                } else if (mABVersion != null && (mABVersion.equals("A") || mABVersion.equals(""))||mABVersion.equals("X")){
                    ((ImageView) view.findViewById(R.id.iv_plus))
                            .setImageResource(R.drawable.iv_more_bg_b);
                }else{
                    ((ImageView) view.findViewById(R.id.iv_plus))
                            .setImageResource(R.drawable.bar_icon_more);
                }
                ((ImageView) view.findViewById(R.id.iv_search))
                        .setImageResource(R.drawable.iv_search_bg_b);

                ((ImageView)extentionBar.findViewById(R.id.camera))
                        .setImageResource(R.drawable.icon_camera);
                extentionBar.getSearchView()
                        .setImageResource(R.drawable.icon_search);

                extentionBar.getHintTextView().setTextColor(Color.parseColor("#4D1B1B1B"));
            }else{
                if(mABVersion == null){//非实验版本样式
                    ((ImageView) view.findViewById(R.id.iv_plus))
                            .setImageResource(R.drawable.iv_more_bg_w);
                }else if (mABVersion != null && (mABVersion.equals("A") || mABVersion.equals(""))||mABVersion.equals("X")){
                    ((ImageView) view.findViewById(R.id.iv_plus))
                            .setImageResource(R.drawable.iv_more_bg_w);
                }else{
                    ((ImageView) view.findViewById(R.id.iv_plus))
                            .setImageResource(R.drawable.bar_icon_more_w);
                }
                ((ImageView) view.findViewById(R.id.iv_search))
                        .setImageResource(R.drawable.iv_search_bg_w);

                ((ImageView)extentionBar.findViewById(R.id.camera))
                        .setImageResource(R.drawable.iv_camera_w);

                extentionBar.getSearchView()
                        .setImageResource(R.drawable.icon_search_w);

                extentionBar.getHintTextView().setTextColor(Color.parseColor("#7FFFFFFF"));
            }
            // The chosen theme is written under the nav_theme key only when both the right
            // extension view and the bean are present.
            SPUtil.commitInt("nav_theme",bean.iconTheme);
        }
        if (extentionBar!= null && bean != null) {
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
                // a non-empty searchAreaBgColor must be a valid color string.
                if (extentionBar.getSearchBox() != null && !TextUtils.isEmpty(bean
                        .searchAreaBgColor)) {
                    extentionBar.getSearchBox().setBackgroundColor(Color.parseColor(bean
                            .searchAreaBgColor));
                }

                if (extentionBar.getAssisent() != null && bean.assistantIconUrl != null) {
                }
        }

        AHBaseSlidingTabBar slidebar = bar.getSlidingTabBar();
        // Tab colors are applied only to an AHSlidingTabBar whose bean has a scrollTopBarBean,
        // which also keeps getColorState from seeing a null scrollTopBarBean. An empty selected or
        // indicator color leaves that color unchanged.
        if(slidebar instanceof AHSlidingTabBar  && bean !=  null && bean.scrollTopBarBean != null) {
            AHSlidingTabBar slidingTabBar = (AHSlidingTabBar) slidebar;
            slidingTabBar.setTabTextColor(getColorState(bean));
            if (!TextUtils.isEmpty(bean.scrollTopBarBean.selectedColor)) {
                slidingTabBar.setTabTextColorFocus(Color.parseColor(bean.scrollTopBarBean.selectedColor));
            }
            if (!TextUtils.isEmpty(bean.scrollTopBarBean.indicatorColor)) {
                slidebar.setIndicatorColor(Color.parseColor(bean.scrollTopBarBean.indicatorColor));
            }
        }
    }

    @Override
    public int getTabIndex() {
        return 0;
    }

    /**
     * The selected state is listed first because the empty state set matches every state and would
     * otherwise win. An empty color string leaves its slot at 0, which is fully transparent. For
     * example, selectedColor #FF0000 with an empty unselectedColor gives red selected tabs and
     * transparent text on the others.
     */
    public ColorStateList getColorState(BusinessModuleBean bean) {
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{};

        int[] colors = new int[2];
        if(!TextUtils.isEmpty(bean.scrollTopBarBean.selectedColor)) {
            colors[0] = Color.parseColor(bean.scrollTopBarBean.selectedColor);
        }

        if(!TextUtils.isEmpty(bean.scrollTopBarBean.unselectedColor)) {
            colors[1] = Color.parseColor(bean.scrollTopBarBean.unselectedColor);
        }

        ColorStateList colorStateList = new ColorStateList(states, colors);
        return colorStateList;
    }

    @Override
    protected int[] getProtectedViewIds() {
        return new int[] {R.id.search_box};
    }

    /**
     * Does nothing until dispatchConfigData has stored a bean. After that it sets the given bar's
     * search box background from searchAreaBgColor through StringUtil.getInt, with 0 as the second
     * argument.
     */
    public void udpateExtentionBar(DynamicExtentionBar extentionBar){
        if(mModuleBean != null){
            if(extentionBar!= null && extentionBar.getSearchBox()!=null){
                extentionBar.getSearchBox().setBackgroundColor(StringUtil.getInt(mModuleBean.searchAreaBgColor,0));
            }
        }
    }
}
