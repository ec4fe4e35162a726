/*
 * View interface that extends BaseFragmentView and declares no methods of its own.
 */
package com.calbedor.heycar.mvp.contact.fragment.attentiontag;

import com.calbedor.heycar.mvp.base.view.BaseFragmentView;

public interface AttentionTagView extends BaseFragmentView {
}
