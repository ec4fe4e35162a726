package com.calbedor.main.article.fragment;

/**
 * How a list load was started: the first load, a pull down (refresh) or a pull up (more).
 */
public enum RefreshOperationEnum {
    RefreshInit,
    RefreshPullDown,
    RefreshPullUp
}
