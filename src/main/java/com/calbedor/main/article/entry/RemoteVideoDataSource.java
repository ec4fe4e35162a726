/*
 * Fetches video lists over the network and passes them to a LoadVideosCallback, while the
 * local-cache methods do nothing and report zero cached items. Each getRemoteVideos call builds a
 * fresh servant that reads only from the network, attaches a listener, and then starts the
 * request. The listener has to be attached before obtainIntelligentVideos runs. The servant lives
 * in a field shared by every call, so each response is checked against whichever servant was
 * created last.
 */
package com.calbedor.main.article.entry;

import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.servant.IntelligentVideoServant;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.error.AHError;

import java.util.List;

/**
 * 视频（小视频）远程仓库
 */

public class RemoteVideoDataSource implements VideoDataSource {

    private static RemoteVideoDataSource INSTANCE;

    private IntelligentVideoServant mServant;

    private RemoteVideoDataSource() {
    }

    /**
     * Creates the single instance on the first call; every later call returns that same object.
     */
    public static RemoteVideoDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RemoteVideoDataSource();
        }
        return INSTANCE;
    }

    @Override
    public void getLocalVideos(final LoadVideosCallback callback) {
    }

    @Override
    public void getRemoteVideos(final int operate, final LoadVideosCallback callback, int pageIndex, String tagIds) {
        // Replacing the field here means a response from an earlier request whose key differs from
        // the new servant's key matches neither branch and is dropped.
        mServant = new IntelligentVideoServant();
        mServant.setReadCachePolicy(AHBaseServant.ReadCachePolicy.ReadNetOnly, true);
        mServant.setNetResponseListener(new AbsBaseServant.NetResponseListener() {
            @Override
            public void onResponse(int majorKey, Object resultobj, EDataFrom eDataFrom, Object tag) {
                // mServant is read when the response arrives, so the key is compared with the
                // latest servant's key. A null result reports a load error.
                if (majorKey == mServant.getMojorKey()
                        && resultobj != null) {
                    callback.onTasksLoaded((NewsDataResult) resultobj, operate, tagIds);
                } else if (majorKey == mServant.getMojorKey()) {
                    callback.onTaskLoadError();
                }
            }

            @Override
            public void onFailed(int majorKey, AHError error, Object tag) {
                callback.onTaskLoadError();
            }
        });
        mServant.obtainIntelligentVideos(pageIndex, operate, tagIds);
    }

    @Override
    public int getCacheVideosCount() {
        // Saving and clearing do nothing in this source, so the count is always zero.
        return 0;
    }

    @Override
    public void clearCacheVideos() {

    }

    @Override
    public void saveVideos(List<BaseNewsEntity> baseNewsEntity, int operate) {

    }

}
