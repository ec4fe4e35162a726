/*
 * Declares three setup callbacks, each given a ViewGroup, for the header, body and footer
 * sections.
 */
package com.calbedor.heycar.tamplate;

import android.view.ViewGroup;

/**
 * 模板接口：头部、主体、底部
 */
public interface IBaseTemplate {

    void initHeaderView(ViewGroup viewGroup);

    void initBodyView(ViewGroup viewGroup);

    void initFooterView(ViewGroup viewGroup);
}
