/*
 * Navigation bar presets. init(type) picks the left icon, the right icon or text colour, the
 * right-item margin, the title colour and the background for one TYPE_ constant. It then gives the
 * left icon, both right icons and the right text view fixed ids. The presets numbered 1 to 6 use
 * dark icons on the c_b9 background. The white-icon presets use c_b9 as the title colour over a
 * translucent or transparent background.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;

public class ArticleNavigationBar extends AHCommonNavigationBar {
    
    public final static int TYPE_BACK = 0x01;//返回箭头
    public final static int TYPE_CLOSE = 0x02;//关闭箭头
    public final static int TYPE_BACK_SEARCH = 0x03;//返回箭头 + 搜索icon
    public final static int TYPE_CLOSE_MORE = 0x04;//关闭箭头 + 更多icon
    public final static int TYPE_CLOSE_BLUE_TEXT = 0x05;//关闭箭头 + 蓝色text
    public final static int TYPE_BACK_MORE = 0x06;//返回箭头 + 更多icon
		
	//下面都是使用白色icon的导航栏
	/**
	 * 白色关闭icon
	 */
	public final static int TYPE_WHITE_CLOSE = 100 + 157;
	
	/**
     * 白色关闭icon+更多icon
     */
    public final static int TYPE_WHITE_CLOSE_MORE = 100 + 158;
    
    /**
     * 透明背景，白色关闭icon
     */
    public final static int TYPE_WHITE_CLOSE_TRANSPARENT_BG = 100 + 159;
    /**
     * 沉浸式导航
     */
    public final static int TYPE_IMMERSIVE = 100 + 160;

    public ArticleNavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
    }
    
    public ArticleNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleNavigationBar(Context context) {
        super(context);
    }
    
    public void init(int type){
        // An unknown type changes no icons or colours. It only gets the ids assigned after the
        // switch.
        switch (type) {
        case TYPE_BACK:
            setLeftIcon(getResources().getDrawable(R.drawable.nav_icon_back));
            setBackgroundColor(getResources().getColor(R.color.c_b9));
            break;
        case TYPE_CLOSE:
            setLeftIcon(getResources().getDrawable(R.drawable.nav_icon_close));
            setBackgroundColor(getResources().getColor(R.color.c_b9));
            break;
        case TYPE_BACK_SEARCH:
            setLeftIcon(getResources().getDrawable(R.drawable.nav_icon_back));
            setRightIcon1(getResources().getDrawable(R.drawable.nav_icon_search));
            // The margin goes to setRightItemMargin as is: 0 for the search and blue-text presets,
            // 14 for the presets with a "more" icon.
            setRightItemMargin(0);
            setBackgroundColor(getResources().getColor(R.color.c_b9));
            break;
        case TYPE_CLOSE_MORE:
            setLeftIcon(getResources().getDrawable(R.drawable.nav_icon_close));
            setRightIcon2(getResources().getDrawable(R.drawable.nav_icon_more));
            setRightItemMargin(14);
            setBackgroundColor(getResources().getColor(R.color.c_b9));
            break;
        case TYPE_CLOSE_BLUE_TEXT:
            setLeftIcon(getResources().getDrawable(R.drawable.nav_icon_close));
            setRightTextColorStateList(getResources().getColorStateList(R.color.color_ca1_selector));
            setRightItemMargin(0);
            setBackgroundColor(getResources().getColor(R.color.c_b9));
            break;
        case TYPE_BACK_MORE:
            setLeftIcon(getResources().getDrawable(R.drawable.nav_icon_back));
            setRightIcon1(getResources().getDrawable(R.drawable.nav_icon_more));
            setRightItemMargin(14);
            setBackgroundColor(getResources().getColor(R.color.c_b9));
            break;
        case TYPE_WHITE_CLOSE:
		    setLeftIcon(getResources().getDrawable(R.drawable.nav_icon_close_w));
            // Clearing right icon 1 removes an icon an earlier init call may have set.
            setRightIcon1(null);
            setTitleTextColor(getResources().getColor(R.color.c_b9));
            setBackgroundColor(getResources().getColor(R.color.color16_alpha_80));
		    break;
        case TYPE_WHITE_CLOSE_MORE:
            setLeftIcon(getResources().getDrawable(R.drawable.nav_icon_close_w));
            setRightIcon1(getResources().getDrawable(R.drawable.nav_icon_more_w));
            setTitleTextColor(getResources().getColor(R.color.c_b9));
            setBackgroundColor(Color.TRANSPARENT);
            break;
        case TYPE_WHITE_CLOSE_TRANSPARENT_BG:
            setLeftIcon(getResources().getDrawable(R.drawable.nav_icon_close_w));
            setRightIcon1(null);
            setTitleTextColor(getResources().getColor(R.color.c_b9));
            setBackgroundColor(Color.TRANSPARENT);
            break;
        // This case has no break and falls into default, which only breaks, so the result is the
        // same as with a break.
        case TYPE_IMMERSIVE:
            setLeftIcon(getResources().getDrawable(R.drawable.icon_immersive_back_light));
            setRightIcon1(null);
            setTitleTextColor(getResources().getColor(R.color.c_b9));
            setBackgroundColor(Color.TRANSPARENT);
		default:
            break;
        }
        
        // These ids are assigned for every type, including unknown ones.
        getLeftIconView().setId(R.id.article_nav_left);
        getRightIconView1().setId(R.id.article_nav_right1);
        getRightIconView2().setId(R.id.article_nav_right2);
        getRightTextView1().setId(R.id.article_nav_right_text1);
    }
    
    /**
     * 向左平移3dp，补全左边空白
     */
    public void setLeftPadding() {
    	View lefeview = getLeftIconView();
        // Subtracts 3dp from the current left padding and keeps the other sides. Each call shifts
        // again, so two calls move the icon 6dp.
        lefeview.setPadding(lefeview.getPaddingLeft() - ScreenUtils.dpToPxInt(getContext(), 3.0F),
        		lefeview.getPaddingTop(), lefeview.getPaddingRight(), lefeview.getPaddingBottom());
    }
}
