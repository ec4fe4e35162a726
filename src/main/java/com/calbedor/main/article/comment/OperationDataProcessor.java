package com.calbedor.main.article.comment;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.main.article.bean.CommentOperationInfoEntity;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.error.AHError;

/**
 * Loads the operation card of the comment bar (an icon and the page it opens) and opens that
 * page. Only the latest request is kept.
 */
public class OperationDataProcessor {

    public interface LoadOperationDataCallBack {
        void onSuccess(CommentOperationInfoEntity entity);

        void onFail();
    }

    private final Context mContext;
    private CommentBarOperationServant mServant;

    public OperationDataProcessor(Context context) {
        mContext = context;
    }

    /**
     * onSuccess only for a card with a picture; any other answer or a failure gives onFail.
     */
    public void requestOperationInfo(final LoadOperationDataCallBack callBack) {
        if (mServant != null) {
            mServant.cancel();
        }
        mServant = new CommentBarOperationServant();
        mServant.setNetResponseListener(new AbsBaseServant.NetResponseListener<CommentOperationInfoEntity>() {
            @Override
            public void onResponse(int majorKey, CommentOperationInfoEntity data, EDataFrom from, Object tag) {
                if (callBack == null) {
                    return;
                }
                if (data != null && !TextUtils.isEmpty(data.imageurl)) {
                    callBack.onSuccess(data);
                } else {
                    callBack.onFail();
                }
            }

            @Override
            public void onFailed(int majorKey, AHError error, Object tag) {
                if (callBack != null) {
                    callBack.onFail();
                }
            }
        });
        mServant.obtainCommentBarOperationInfo();
    }

    /**
     * Opens the card's link (a scheme or an insidebrowser: link).
     */
    public void invokeOperationPage(String link) {
        if (mContext != null && !TextUtils.isEmpty(link)) {
            SchemaUtil.handleSchemaInvoke(mContext, link);
        }
    }
}
