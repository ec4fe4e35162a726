/*
 * Fetches a mixed picture-and-article item by news ID and type and parses it into a Result holding
 * a PictureResult with per-image entries and recommended items. getPictureText builds the query,
 * formats the URL and passes it with the listener to the inherited getData. parseData fills the
 * result that reaches the listener.
 */
package com.calbedor.main.article.servant;

import com.calbedor.main.article.bean.ImageEntity;
import com.calbedor.main.article.bean.iterface.Result;
import com.calbedor.main.article.picture.bean.PictureResult;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.RequestParams;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片图集
 */
public class PicTextDataServant extends BaseServant<Result<PictureResult>> {

    /**
     * 获取H5图文（图集与文章混排）
     *
     * @param listener
     */
    public void getPictureText(int newsId, int type, ResponseListener<Result<PictureResult>> listener) {
        List<NameValuePair> plist = new LinkedList<NameValuePair>();
        RequestParams params = new RequestParams(8);
        // nid and t carry the method's arguments as strings, while isvr is always "1".
        plist.add(new BasicNameValuePair("nid",  "" + newsId));
        plist.add(new BasicNameValuePair("t",  "" + type));
        plist.add(new BasicNameValuePair("isvr",  "1"));// 内容返回sku vr 车系的一个标识
        params.setParams(plist);

        URLFormatter formatter = new URLFormatter(
                URLFormatter.EParamType.HTML_PARAM,
                URLFormatter.EParamInfo.PM,
                plist,
                "https://cont.app.example/cont_v8.8.5/news/newsdetailpicarticle");
        String url = formatter.getFormatUrl();
        url = HttpHttpsManager.getInstance().getCurrentUrl(url);
        getData(url, listener);
    }

    @Override
    public Result<PictureResult> parseData(String jsonTxt) throws ApiException {
        Result<PictureResult> result = new Result<>();

        try {
            JSONObject jsonObject = new JSONObject(jsonTxt);
            // optInt and optString give 0 and "" for missing keys, so a reply without returncode
            // counts as a success here.
            result.returncode = jsonObject.optInt("returncode");
            result.message = jsonObject.optString("message");
            if(result.returncode == 0 && jsonObject.has("result")) {
                PictureResult pictureResult = new PictureResult();
                JSONObject jsonResult = jsonObject.optJSONObject("result");
                pictureResult.newsId = jsonResult.optInt("newsid");
                pictureResult.title = jsonResult.optString("title");
                //总评论数
                pictureResult.replyCount = jsonResult.optInt("replycount");
                //总图片数
                pictureResult.imgCount = jsonResult.optInt("imgsCount");
                pictureResult.logo = jsonResult.optString("logo");
                pictureResult.typeId = jsonResult.optInt("typeid");
                // Unlike the gallery parser, notallowcomment is copied as sent, without mapping.
                pictureResult.notAllowComment = jsonResult.optInt("notallowcomment");
                pictureResult.shareUrl = jsonResult.optString("shareurl");
                pictureResult.shareDesc = jsonResult.optString("sharedesc");
                pictureResult.newsPubTime = jsonResult.optString("newspubtime");
                pictureResult.viewCount = jsonResult.optString("viewcount");
                // Each image keeps its URL, description, title, image type, video address and
                // series ID, with "" or 0 for missing keys.
                JSONArray jsonArray = jsonResult.optJSONArray("images");
                List<ImageEntity> picList = new ArrayList<>();
                for (int i = 0, length = jsonArray.length(); i < length; i++) {
                    ImageEntity picture = new ImageEntity();
                    JSONObject imgJson = jsonArray.getJSONObject(i);
                    //小图
                    picture.setSmallPic(imgJson.optString("imgurl"));
                    //描述
                    picture.setImgDescription(imgJson.optString("description"));
                    //图片标题
                    picture.setImgTitle(imgJson.optString("imgtitle"));
                    //图片类型
                    picture.setImgType(imgJson.optInt("imgtype"));
                    //视频地址
                    picture.setVideoaddress(imgJson.optString("videoaddress"));
                    // The series ID is kept as a string, as received.
                    picture.setVrSeriesId(imgJson.optString("seriesid"));
                    picList.add(picture);
                }
                pictureResult.originalPicList.addAll(picList);

                // Recommended items are parsed separately from the images into recommendList, and
                // each keeps its id, title, image string, image URL, publish time and reply count.
                JSONArray recommendInfo = jsonResult.optJSONArray("recommendInfo");
                List<PictureResult.RecommendPic> recommendlist = new ArrayList<>();
                for (int i = 0, length = recommendInfo.length(); i < length; i++) {
                    PictureResult.RecommendPic recommendPic = new PictureResult.RecommendPic();
                    JSONObject recommend = recommendInfo.getJSONObject(i);
                    recommendPic.id = recommend.optInt("id");
                    recommendPic.title = recommend.optString("title");
                    recommendPic.indexDetail = recommend.optString("imgsstr");
                    recommendPic.smallPic = recommend.optString("imgurl");
                    recommendPic.time = recommend.optString("publishtime");
                    recommendPic.replyCount = recommend.optString("replycount");
                    recommendlist.add(recommendPic);
                }
                pictureResult.recommendList.addAll(recommendlist);

                // The conversion runs after both the image list and the recommended list are
                // filled.
                pictureResult.translatePictureEntityList();

                result.setResult(pictureResult);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }



}
