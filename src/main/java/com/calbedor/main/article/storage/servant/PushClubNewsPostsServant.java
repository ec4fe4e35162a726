/*
 * Sends the favourites changed locally but not yet synced to the server in one POST.
 * isHaveLocalData reads the unsynced rows of one type from FavoritesDb into mParams and is called
 * once per type to send. pushClubNewsPosts then sets the user token and posts mParams as JSON in
 * the form field data. parseData turns a nonzero or missing returncode into an ApiException.
 */
package com.calbedor.main.article.storage.servant;

import com.calbedor.main.article.bean.DBFavoritesEntity;
import com.calbedor.main.article.constant.URLConstant;
import com.calbedor.main.article.storage.FavoritesDb;
import com.calbedor.main.article.storage.bean.FavoriteUpParamEntity;
import com.calbedor.main.article.storage.bean.PushClubNewsPostsParamEntity;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上报本地未同步的收藏: the favourites added or cancelled while the server did not know, as one
 * JSON body (article, video and persuader lists).
 */
public class PushClubNewsPostsServant extends BaseServant<Void> {

    /**
     * Shared by every call on the instance: each isHaveLocalData call replaces only the list of
     * its own type, so lists set by earlier calls are sent too.
     */
    private final PushClubNewsPostsParamEntity mParams = new PushClubNewsPostsParamEntity();

    /**
     * Collects the unsynced rows of the type; true when there is something to send.
     */
    public boolean isHaveLocalData(int type) {
        ArrayList<FavoriteUpParamEntity> list = new ArrayList<>();
        for (DBFavoritesEntity row : FavoritesDb.getInstance().unSyncedListData(type)) {
            FavoriteUpParamEntity item = new FavoriteUpParamEntity();
            item.objid = row.getContentId();
            item.action = row.getAction();
            item.time = row.getTimestamp();
            list.add(item);
        }
        if (type == DBTypeEnum.Video.value()) {
            mParams.setVideolist(list);
        } else if (type == DBTypeEnum.ShuoKe.value()) {
            mParams.setShuokelist(list);
        } else {
            // Any type other than video or ShuoKe fills the article list.
            mParams.setArticlelist(list);
        }
        // The list is stored even when empty, so calling again for a type with nothing to send
        // clears what an earlier call set for it.
        return !list.isEmpty();
    }

    public void pushClubNewsPosts(ResponseListener<Void> listener) {
        User user = UserHelper.getUser();
        // The token is read at send time, and it is empty when there is no user.
        mParams.setAuthorization(user != null ? user.getUserToken() : "");
        getData(URLConstant.URL_SYNC_COLLECTION, listener);
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("data", new Gson().toJson(mParams));
        return map;
    }

    @Override
    public Void parseData(String data) throws Exception {
        JSONObject root = new JSONObject(data);
        int code = root.optInt("returncode", -1);
        if (code != 0) {
            throw new ApiException(code, root.optString("message"));
        }
        // Success needs no body, so the listener receives null.
        return null;
    }
}
