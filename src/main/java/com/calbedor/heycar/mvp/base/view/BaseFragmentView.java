package com.calbedor.heycar.mvp.base.view;

import com.calbedor.heycar.base.HCBaseFragment;

/**
 * @Description Fragment视图层，继承该类可以方便地做一些Fragment需要做的基本事，供Presenter层调用
 */

public interface BaseFragmentView extends BaseView {

    /**
     *  返回当前fragment实例
     */
    HCBaseFragment getFragment();

}
