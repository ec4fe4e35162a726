package com.calbedor.mainlib.business.bar.bean;

/**
 * 业务模块的顶栏配置：顶栏换肤、图标主题、搜索框底色、助手图标和滑动 tab 栏的颜色
 */
public class BusinessModuleBean {

    /**
     * 顶栏是否换了皮肤
     */
    public boolean isChangedBarSkin;

    /**
     * 图标主题：0 为深色图标，其他为白色图标
     */
    public int iconTheme;

    /**
     * 搜索框底色，如 "#FFFFFF"
     */
    public String searchAreaBgColor;

    /**
     * 助手图标地址
     */
    public String assistantIconUrl;

    /**
     * 滑动 tab 栏的颜色，没有配置时为 null
     */
    public ScrollTopBarBean scrollTopBarBean;

    /**
     * 滑动 tab 栏的颜色，如 "#FF3E3E"
     */
    public static class ScrollTopBarBean {
        public String selectedColor;
        public String unselectedColor;
        public String indicatorColor;
    }
}
