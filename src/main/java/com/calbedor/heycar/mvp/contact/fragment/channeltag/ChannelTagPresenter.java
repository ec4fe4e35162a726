/*
 * Passes its ChannelTagView to the BaseFragmentPresenter constructor and adds no requests or state
 * of its own.
 */
package com.calbedor.heycar.mvp.contact.fragment.channeltag;

import com.calbedor.heycar.mvp.base.presenter.BaseFragmentPresenter;

public class ChannelTagPresenter extends BaseFragmentPresenter<ChannelTagView> {

    public ChannelTagPresenter(ChannelTagView baseView) {
        super(baseView);
    }
}
