package com.calbedor.main.article.picture;

import android.content.Intent;

import com.calbedor.main.article.bean.ImageEntity;
import com.calbedor.main.article.picture.bean.PictureResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the picture pager's presenter from the extras its callers put on the page's intent:
 * key_page_type, title, shareUrl, shareSource, newId, imageUrl, key_pic_pv_label; page type 2
 * brings its pictures in key_pic_list (shown from key_pic_index), type 7 the one picture imageUrl,
 * types 4, 6 and 8 the article page's pictures in key_pic_json (a JSON array of {img, baseimg,
 * replycount}, shown from the one tapped, imageUrl). Page type 5, the big-picture article page,
 * gets PictureTextPresenterImpl, which loads its pictures and text by newId.
 */
public class PicturePresenterFactory {

    @SuppressWarnings("unchecked")
    public static PictureContract.PicturePresenter create(PictureContract.PictureView view, Intent intent) {
        if (intent.getIntExtra("key_page_type", 0) == 5) {
            PictureTextPresenterImpl.Params params = new PictureTextPresenterImpl.Params();
            params.pageType = 5;
            params.newsId = intent.getIntExtra("newId", 0);
            params.newsTitle = intent.getStringExtra("title");
            params.pvLabel = intent.getStringExtra("key_pic_pv_label");
            return new PictureTextPresenterImpl(view, params);
        }
        PicturePresenterImpl.Params params = new PicturePresenterImpl.Params();
        params.pageType = intent.getIntExtra("key_page_type", 0);
        params.newsTitle = intent.getStringExtra("title");
        params.shareUrl = intent.getStringExtra("shareUrl");
        params.shareSource = intent.getIntExtra("shareSource", params.shareSource);
        params.newsId = intent.getIntExtra("newId", 0);
        params.imageUrl = intent.getStringExtra("imageUrl");
        params.pvLabel = intent.getStringExtra("key_pic_pv_label");
        List<ImageEntity> pictures = null;
        int index = 0;
        if (params.pageType == 2) {
            pictures = (List<ImageEntity>) intent.getSerializableExtra("key_pic_list");
            index = intent.getIntExtra("key_pic_index", 0);
        } else if (params.pageType == 7 && params.imageUrl != null) {
            ImageEntity entity = new ImageEntity();
            entity.setSmallPic(params.imageUrl);
            entity.setBaseImageUrl(params.imageUrl);
            pictures = new ArrayList<>();
            pictures.add(entity);
        } else if (params.pageType == 4 || params.pageType == 6 || params.pageType == 8) {
            pictures = new ArrayList<>();
            try {
                String json = intent.getStringExtra("key_pic_json");
                JSONArray array = new JSONArray(json == null ? "[]" : json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject picture = array.getJSONObject(i);
                    ImageEntity entity = new ImageEntity();
                    entity.setSmallPic(picture.optString("img"));
                    entity.setBaseImageUrl(picture.optString("baseimg"));
                    entity.setReplyCount(picture.optInt("replycount"));
                    if (entity.getSmallPic().equals(params.imageUrl)) {
                        index = i;
                    }
                    pictures.add(entity);
                }
            } catch (JSONException e) {
                pictures.clear();
            }
        }
        if (pictures != null) {
            PictureResult result = new PictureResult();
            result.title = params.newsTitle;
            result.newsId = params.newsId;
            result.shareUrl = params.shareUrl;
            result.originalPicList = pictures;
            result.initIndex = index;
            result.translatePictureEntityList();
            params.result = result;
        }
        return new PicturePresenterImpl(view, params);
    }
}
