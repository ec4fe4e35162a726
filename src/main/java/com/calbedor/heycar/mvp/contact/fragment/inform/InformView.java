/*
 * Callbacks an InformPresenter drives: list success or failure, each tagged with isLoadMore; the
 * topic-deleted result with its link; and the forbidden message with its flag.
 */
package com.calbedor.heycar.mvp.contact.fragment.inform;

import com.calbedor.heycar.mvp.base.view.BaseFragmentView;
import com.calbedor.heycar.servant.InformEntity;
import com.calbedor.net.error.AHError;

public interface InformView extends BaseFragmentView {
    void readedInform();

    void getSuccessfulData(InformEntity informEntity,boolean isLoadMore);

    void getFailureData(AHError e,boolean isLoadMore);

    void topicIsDelete(boolean isDelete,String linkurl);

    void  forbidden(String content,boolean isForbidden);

}
