/*
 * Handles two kinds of broadcast: login-state changes and favorites requests marked as coming from
 * "owner". On login it starts a first-page favorites sync for four fixed type ids. On logout it
 * deletes the locally synced favorites. A request asks for either a sync or a load-more for one
 * type id, and each outcome of a request is answered through sendBroadCast, which echoes the
 * request's type and typeId with an "ok" or "fail" status so the requester can match the reply.
 * After a successful sync, the database update runs on ArticleAsyncTask and success is reported
 * only once that task completes.
 */
package com.calbedor.main.article.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calbedor.main.article.storage.FavoritesDb;
import com.calbedor.main.article.storage.servant.FavoritiesServantManager;
import com.calbedor.main.article.storage.util.ArticleAsyncTask;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

public class ArticleBroadReceiver extends BroadcastReceiver {

    private static final String TAG = "ArticleBroadReceiver";

    /**
     * Action carried by every reply that sendBroadCast builds.
     */
    public static final String ACTION_COMMON_LOAD_DATA_FOR_COLLECT = "com.miravex.autohome.ACTION_COMMON_SYNC_LOAD_DATA";

    private static final String ACTION_LOGIN_STATE_CHANGE = "com.miravex.autohome.ACTION_LOGIN_STATE";
    private static final String BUNDLE_LOGIN_STATE = "bundle_login_state";

    /**
     * Request codes read from the "type" extra and echoed back in replies; a request with any
     * other value gets no reply.
     */
    private static final int SYNC_DATA = 1006;
    private static final int LOAD_MORE_DATA = 1007;
    private static final int DELETE_FAV_DATA = 1008;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_LOGIN_STATE_CHANGE.equals(intent.getAction())) {
            // A missing extra reads as false, so it is handled as a logout and deletes synced
            // favorites.
            boolean state = intent.getBooleanExtra(BUNDLE_LOGIN_STATE,
                    false);
            LogUtil.d(TAG, "onReceive:state:" + state);
            if (state) {// 登录
                // Each of the four type ids gets its own page-1 sync; these results are only
                // logged, and no reply broadcast is sent.
                initSyncFavorites(5);
                initSyncFavorites(10);
                initSyncFavorites(12);
                initSyncFavorites(14);
            } else {
                FavoritesDb.getInstance().deleteBySync();
            }

        } else {
            // Any action other than the login change is treated as a favorites request and
            // filtered further below.
            syncFavorites(context, intent);
        }
    }

    /**
     * 同步Favorites收藏
     *
     * @param context
     * @param intent
     */
    private void syncFavorites(final Context context, Intent intent) {
        boolean isLogin = UserHelper.isLogin();
        boolean isNetValiable = NetUtils.isAvailable();
        String from = intent.getStringExtra("from");
        // typeId and pagenum default to -1 when absent; typeId is passed on without a check.
        final int typeId = intent.getIntExtra("typeId", -1);
        int pageNumber = intent.getIntExtra("pagenum", -1);
        // Requests not from "owner" are dropped without a reply; replies built by sendBroadCast
        // carry from "article", so they also stop here.
        if (TextUtils.isEmpty(from)
                || !from.equalsIgnoreCase("owner")) {
            return;
        }
        final int type = intent.getIntExtra("type", -1);
        if (type == SYNC_DATA) {
            // Without login or network, the request fails at once with a "fail" reply instead of
            // being retried later.
            if (!isLogin || !isNetValiable) {
                sendBroadCast(context, SYNC_DATA, typeId, false);
                return;
            }
            // 同步收藏夹到数据库
            FavoritiesServantManager.getInstance().syncFavorites(typeId,
                    pageNumber, 50,
                    true, new ResponseListener<Object>() {

                        @Override
                        public void onReceiveData(Object data,
                                                  EDataFrom eDataFrom, Object tag) {
                            // The database update runs on ArticleAsyncTask, and the "ok" reply is
                            // sent only from onComplete, after that update has run.
                            ArticleAsyncTask.executeOnExecutor(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            FavoritesDb.getInstance()
                                                    .updateSyncedListData(
                                                            typeId);
                                        }
                                    },
                                    new ArticleAsyncTask.OnCompleteListener() {

                                        @Override
                                        public void onComplete() {
                                            sendBroadCast(context, SYNC_DATA, typeId, true);
                                        }
                                    });
                        }

                        @Override
                        public void onFailure(AHError error, Object tag) {
                            // A network failure during sync still sends a reply, so the requester
                            // is never left waiting on this path.
                            sendBroadCast(context, SYNC_DATA, typeId, false);

                        }
                    });
        } else if (type == LOAD_MORE_DATA) {
            // 无网或没有登录情况下发送 失败
            if (!isLogin || !isNetValiable) {
                // Same fail-fast rule as sync: a load-more request needs both login and network.
                sendBroadCast(context, LOAD_MORE_DATA, typeId, false);
                return;
            }

            // login!!
            if (pageNumber > 0) {
                // 加载收藏夹到数据库
                FavoritiesServantManager.getInstance().getNewsFavoritesList(
                        typeId, pageNumber,
                        50, false,
                        new ResponseListener<Object>() {

                            @Override
                            public void onReceiveData(Object data,
                                                      EDataFrom eDataFrom, Object tag) {
                                // The reply carries only the status; the loaded data is not placed
                                // in the broadcast.
                                sendBroadCast(context, LOAD_MORE_DATA, typeId, true);
                            }

                            @Override
                            public void onFailure(AHError error, Object tag) {
                                sendBroadCast(context, LOAD_MORE_DATA, typeId, false);
                            }
                        });
            }
        }
    }

    /**
     * 初始化同步收藏数据
     */
    private void initSyncFavorites(final int typeid) {
        // Always page 1 with 50 items; only onReceiveData is overridden, so a failure gets no
        // handling here.
        FavoritiesServantManager.getInstance().syncFavorites(typeid, 1,
                50, true,
                new ResponseListener<Object>() {

                    @Override
                    public void onReceiveData(Object data,
                                              EDataFrom eDataFrom, Object tag) {
                        LogUtil.d(TAG, "onReceiveData:登陆成功同步收藏");
                    }
                });

    }

    /**
     * For example, a failed load-more for typeId 5 sends type 1007, typeId 5, status "fail" and
     * from "article".
     */
    private void sendBroadCast(Context context, int type, int typeId, boolean success) {
        Intent intent = new Intent();
        intent.setAction(ACTION_COMMON_LOAD_DATA_FOR_COLLECT);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("from", "article");
        intent.putExtra("type", type);
        intent.putExtra("typeId", typeId);
        intent.putExtra("status", success ? "ok" : "fail");
        IntentHelper.sendBroadcast(context, intent);
    }

}
