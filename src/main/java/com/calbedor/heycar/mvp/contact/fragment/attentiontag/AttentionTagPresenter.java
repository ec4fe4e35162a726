/*
 * Passes its AttentionTagView to the BaseFragmentPresenter constructor and adds no requests or
 * state of its own.
 */
package com.calbedor.heycar.mvp.contact.fragment.attentiontag;

import com.calbedor.heycar.mvp.base.presenter.BaseFragmentPresenter;

public class AttentionTagPresenter extends BaseFragmentPresenter<AttentionTagView> {

    public AttentionTagPresenter(AttentionTagView baseView) {
        super(baseView);
    }
}
