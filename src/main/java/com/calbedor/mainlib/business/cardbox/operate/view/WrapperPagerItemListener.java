package com.calbedor.mainlib.business.cardbox.operate.view;

/**
 * 包装过的 ViewPager 某一页被点击；position 为数据序号，currentRealPosition 为 ViewPager 当前页
 */
public interface WrapperPagerItemListener {
    void onWrapperItemClick(Object data, int position, int currentRealPosition);
}
