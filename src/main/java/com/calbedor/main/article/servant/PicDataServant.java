/*
 * Fetches the image gallery of a news item and turns the JSON reply into a Result holding a
 * PictureResult. getNewsImages sends the news ID and href as query parameters and passes the
 * formatted URL and listener to the inherited getData. parseData then builds the result that the
 * listener receives.
 */
package com.calbedor.main.article.servant;

import com.calbedor.main.article.bean.ImageEntity;
import com.calbedor.main.article.bean.iterface.Result;
import com.calbedor.main.article.picture.bean.PictureResult;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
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
 * 图片的图集（H5图集）
 */
public class PicDataServant extends BaseServant<Result<PictureResult>> {


    /**
     * 获取H5图片图集
     *
     * @param newsId
     * @param href
     * @param listener
     */
    public void getNewsImages(int newsId, String href, ResponseListener<Result<PictureResult>> listener) {
        List<NameValuePair> plist = new LinkedList<NameValuePair>();
        plist.add(new BasicNameValuePair("n", String.valueOf(newsId)));
        plist.add(new BasicNameValuePair("h", href));
        URLFormatter formatter = new URLFormatter(
                URLFormatter.EParamType.HTML_PARAM,
                URLFormatter.EParamInfo.PM,
                plist,
                "https://news.app.example/news_v8.8.5/content/news/newsimgall");
        String url = formatter.getFormatUrl();
        url = HttpHttpsManager.getInstance().getCurrentUrl(url);
        getData(url, listener);
    }

    @Override
    public Result<PictureResult> parseData(String jsonTxt) throws ApiException {
        Result<PictureResult> result = new Result<>();

        try {
            JSONObject jsonObject = new JSONObject(jsonTxt);
            // optInt gives 0 for a missing returncode, so a body with only a "result" object is
            // still parsed as a success.
            result.returncode = jsonObject.optInt("returncode");
            result.message = jsonObject.optString("message");
            if (result.returncode == 0 && jsonObject.has("result")) {
                PictureResult pictureResult = new PictureResult();
                JSONObject jsonResult = jsonObject.optJSONObject("result");
                // canreply maps inverted onto notAllowComment: 1 gives 0, and any other value,
                // including a missing key read as -1, gives 1.
                boolean canreply = jsonResult.optInt("canreply", -1) == 1;
                pictureResult.notAllowComment = canreply ? 0 : 1;
                pictureResult.imgCount = jsonResult.optInt("rowcount");
                // A missing index gives -1, which keeps it apart from 0, the first image.
                pictureResult.initIndex = jsonResult.optInt("index",-1);
                pictureResult.shareUrl = jsonResult.optString("shareurl");
                pictureResult.serializeOrders = jsonResult.optInt("serializeorders");
                JSONArray jsonArray = jsonResult.optJSONArray("list");
                List<ImageEntity> picList = new ArrayList<>();
                // Each image keeps its small picture, reply count and base image URL; missing keys
                // fall back to "" or 0.
                for (int i = 0, length = jsonArray.length(); i < length; i++) {
                    ImageEntity picture = new ImageEntity();
                    JSONObject imgJson = jsonArray.getJSONObject(i);
                    picture.setSmallPic(imgJson.optString("img"));
                    picture.setReplyCount(imgJson.optInt("replycount"));
                    picture.setBaseImageUrl(imgJson.optString("baseimg"));
                    picList.add(picture);
                }
                pictureResult.originalPicList.addAll(picList);
                // The conversion runs only after originalPicList has been filled from the array
                // above.
                pictureResult.translatePictureEntityList();
                result.setResult(pictureResult);
            }
        } catch (JSONException e) {
            // JSON errors become ApiException -20002. A non-zero code is not an error: it returns
            // the code and message with no PictureResult set.
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return result;
    }
}
