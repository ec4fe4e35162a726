/*
 * Starts the author page's network requests through one servant per kind of request: detail,
 * follow state, follow and unfollow. Each call creates a fresh servant, attaches the listener,
 * starts the request and returns the servant's key. The key lets the caller match that request's
 * callbacks. A field holds only the latest servant of each kind, so onDestroy releases those four
 * and no earlier ones.
 */
package com.calbedor.main.article.author.mvp;

import com.calbedor.main.article.author.servant.AttentionAddServant;
import com.calbedor.main.article.author.servant.AttentionCancelServant;
import com.calbedor.main.article.author.servant.AttentionStateServant;
import com.calbedor.main.article.author.servant.AuthorDataServant;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.util.RequestUtil;

public class AuthorModelImpl implements AuthorContract.AuthorModel {

    /**
     * Each field is replaced on every call. It stays null until its first request, and onDestroy
     * then passes that null to releaseRequest.
     */
    private AuthorDataServant mAuthorServant;
    private AttentionStateServant mStateServant;
    private AttentionAddServant mAddServant;
    private AttentionCancelServant mCancelServant;

    public AuthorModelImpl() {
    }

    @Override
    public int loadDetailData(String uid, String lastid, int typeid, int autype, AbsBaseServant.NetResponseListener l) {
        mAuthorServant = new AuthorDataServant();
        mAuthorServant.setNetResponseListener(l);
        // Note the argument order: the servant takes typeid before lastid, while this method
        // receives them the other way round.
        mAuthorServant.loadDetailData(uid, typeid, lastid, autype);
        return mAuthorServant.getMojorKey();
    }

    @Override
    public int loadAttentionState(String authorUserId, AbsBaseServant.NetResponseListener l) {
        mStateServant = new AttentionStateServant();
        mStateServant.setNetResponseListener(l);
        mStateServant.getStatus(authorUserId);
        return mStateServant.getMojorKey();
    }

    @Override
    public int addAttention(String authorUserId, AbsBaseServant.NetResponseListener l) {
        mAddServant = new AttentionAddServant();
        mAddServant.setNetResponseListener(l);
        mAddServant.add(authorUserId);
        return mAddServant.getMojorKey();
    }

    @Override
    public int cancelAttention(String authorUserId, AbsBaseServant.NetResponseListener l) {
        mCancelServant = new AttentionCancelServant();
        mCancelServant.setNetResponseListener(l);
        mCancelServant.cancel(authorUserId);
        return mCancelServant.getMojorKey();
    }

    @Override
    public void onDestroy() {
        RequestUtil.releaseRequest(mAuthorServant);
        RequestUtil.releaseRequest(mStateServant);
        RequestUtil.releaseRequest(mAddServant);
        RequestUtil.releaseRequest(mCancelServant);
    }
}
