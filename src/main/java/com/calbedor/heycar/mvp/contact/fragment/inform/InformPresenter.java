/*
 * Loads a paged inform list, checks whether a topic still exists, and checks whether the signed-in
 * user is forbidden; each outcome goes to an InformView. The list and topic servants are created
 * on first use, kept in fields and reused. cancelRequest cancels both and clears them, so the next
 * call builds new ones. The forbidden check uses a new servant on each call, and no field keeps
 * it. Callbacks pass caller-supplied values (isLoadMore, linkurl) back unchanged, so the view can
 * match each reply to its request.
 */
package com.calbedor.heycar.mvp.contact.fragment.inform;

import com.calbedor.heycar.beans.TopicDetailContentBean;
import com.calbedor.heycar.entity.IsForbiddenEntity;
import com.calbedor.heycar.mvp.base.presenter.AbstractPresenter;
import com.calbedor.heycar.servant.GetInformServant;
import com.calbedor.heycar.servant.InformEntity;
import com.calbedor.heycar.servant.IsForbiddenServant;
import com.calbedor.heycar.servant.TopicDetailServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

public class InformPresenter extends AbstractPresenter<InformView> {

    /**
     * Created by getListData on first use and reused for later pages; cancelRequest cancels it and
     * resets it to null.
     */
    private GetInformServant getInformServant;
    /**
     * Created by topicIsDelete on first use; cancelRequest cancels it and clears it the same way.
     */
    private TopicDetailServant topicDetailServant;

    public InformPresenter(InformView baseView) {
        super(baseView);
    }

    public void readInform(String ucTicket) {

    }

    /**
     * isLoadMore is final so that both callbacks can hand it back to the view unchanged, whether
     * the reply succeeds or fails.
     */
    public void getListData(String ucTicket, int pageIndex, int pageCount, final boolean isLoadMore) {
        if (getInformServant == null) {
            getInformServant = new GetInformServant();
        }
        getInformServant.get(ucTicket, pageIndex, pageCount, new ResponseListener<InformEntity>() {

            @Override
            public void onReceiveData(InformEntity informEntity, EDataFrom eDataFrom, Object o) {
                // A nonzero returncode or a null result reaches the view as a failure with no
                // error.
                if (informEntity.getReturncode() == 0 && informEntity.getResult() != null) {
                    getView().getSuccessfulData(informEntity, isLoadMore);
                } else {
                    getView().getFailureData(null, isLoadMore);
                }

            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                getView().getFailureData(error, isLoadMore);
            }
        });
    }

    /**
     * Fetches the topic's content only to learn whether the topic still exists. Any received data
     * means the topic is not deleted. A failure counts as deleted only when its errorcode is -1.
     */
    public void topicIsDelete(int topicid, final String linkurl) {
        if (topicDetailServant == null) {
            topicDetailServant = new TopicDetailServant();
        }
        // A signed-out user is sent as userId 0.
        int userId = 0;
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }
        topicDetailServant.getTopicContent(userId, topicid, new ResponseListener<TopicDetailContentBean>() {
            @Override
            public void onReceiveData(TopicDetailContentBean topicDetailContentBean, EDataFrom eDataFrom, Object o) {
                getView().topicIsDelete(false, linkurl);
            }

            @Override
            public void onFailure(AHError error, Object o) {
                super.onFailure(error, o);
                // Example: errorcode -1 gives topicIsDelete(true, linkurl); any other failure code
                // gives false, which is the same result as a successful reply.
                getView().topicIsDelete(error.errorcode == -1, linkurl);
            }
        });
    }


    /**
     * Does nothing when no user is signed in; otherwise it checks the user's PcpopClub value.
     */
    public void isForbidden() {
        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            IsForbiddenServant isForbiddenServant = new IsForbiddenServant();
            isForbiddenServant.get(userInfo.PcpopClub, new ResponseListener<IsForbiddenEntity>() {
                @Override
                public void onReceiveData(IsForbiddenEntity o, EDataFrom eDataFrom, Object o2) {
                    // The view is called only for a non-null reply with returncode 0 and a
                    // non-null result; other replies and failures leave it uncalled.
                    if (o != null && o.getReturncode() == 0) {
                        IsForbiddenEntity.ResultBean resultBean = o.getResult();
                        if (resultBean != null) {
                            // Type 1 passes true and any other type passes false; the message is
                            // forwarded in both cases.
                            if (resultBean.getType() == 1) {
                                getView().forbidden(resultBean.getMsg(), true);
                            } else {
                                getView().forbidden(resultBean.getMsg(), false);

                            }
                        }
                    }
                }

                @Override
                public void onFailure(AHError error, Object o2) {
                    super.onFailure(error, o2);
                }
            });
        }
    }

    /**
     * Cancels the list and topic servants and nulls them, so the next getListData or topicIsDelete
     * call creates a new servant.
     */
    public void cancelRequest() {
        if (getInformServant != null) {
            getInformServant.cancel();
            getInformServant = null;
        }
        if (topicDetailServant != null) {
            topicDetailServant.cancel();
            topicDetailServant = null;
        }
    }

}
