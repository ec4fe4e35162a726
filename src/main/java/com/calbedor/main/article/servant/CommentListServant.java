/*
 * Builds the URL for one of several comment lists (article, topic, third-party, video, small
 * video, persuader and WeChat persuader) and parses the reply into titled comment groups. Each
 * init method stores its URL in mUrl, setResponseListener stores the callback, and requestData
 * sends a GET with both, so an init method and setResponseListener must run before requestData.
 * parseData splits the result into a hot group and a latest group, leaves out either one when it
 * is empty, and wraps any JSON error in an ApiException.
 */
package com.calbedor.main.article.servant;

import android.util.Log;

import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.main.article.bean.CommentEntity;
import com.calbedor.main.article.bean.result.CommentResult;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 站内 文章 图片 视频 评论列表接口
 */

public class CommentListServant extends BaseServant<CommentResult> {
    /**
     * Holds the URL from the most recent successful init call. An init method that returns early
     * leaves it unchanged, so requestData then reuses the previous URL, or null if none was built.
     */
    private String mUrl;
    /**
     * Set by setResponseListener and passed to getData as it is.
     */
    private ResponseListener<CommentResult> mResponseListener;

    // 文章评论
    public void initArticleCommentRequestUrl(int newsid, String lastid,
                                             int article_pageszie, int orderFlag) {
        // Only a negative id skips building the URL; zero and above are accepted.
        if (newsid < 0) {// 没有文章id时不请求
            return;
        }

        // Article comments use the short keys n, o and s for id, order and page size, add a fixed
        // t of "0", and are joined by getLineListsReqURL.
        List<NameValuePair> param = new LinkedList<NameValuePair>();
        param.add(new BasicNameValuePair("pm", "2"));
        param.add(new BasicNameValuePair("n", String.valueOf(newsid)));
        param.add(new BasicNameValuePair("o", String.valueOf(orderFlag)));
        param.add(new BasicNameValuePair("s", String.valueOf(article_pageszie)));
        param.add(new BasicNameValuePair("lastid", lastid));
        param.add(new BasicNameValuePair("t", "0"));
        String sendURL = URLFormatter.getLineListsReqURL("https://newsnc.app.example/reply_v7.9.0/news/comments", param);
        this.mUrl = HttpHttpsManager.getInstance().getCurrentUrl(sendURL);
    }

    // 车型话题的评论
    public void initTopicCommentRequestUrl(int newsid, String lastid,
                                           int article_pageszie, int orderFlag) {
        if (newsid < 0) {// 没有文章id时不请求
            return;
        }

        List<NameValuePair> param = new LinkedList<NameValuePair>();
        param.add(new BasicNameValuePair("pm", "2"));
        // Unlike the article request, topic comments spell out the keys as newsid, order and
        // pagesize and are joined by getEqualsListsReqURL.
        param.add(new BasicNameValuePair("newsid", String.valueOf(newsid)));
        param.add(new BasicNameValuePair("order", String.valueOf(orderFlag)));
        param.add(new BasicNameValuePair("pagesize", String
                .valueOf(article_pageszie)));
        param.add(new BasicNameValuePair("lastid", lastid));

        String sendURL = URLFormatter.getEqualsListsReqURL("https://news.app.example/reply_v7.9.0/news/newstopiccomments.ashx", param);

        this.mUrl = HttpHttpsManager.getInstance().getCurrentUrl(sendURL);
    }

    // 获取第三方栏目下的评论接口
    public void initThirdPartyCommentRequestUrl(int newsid, String lastid,
                                                int article_pageszie, int orderFlag) {
        if (newsid < 0) {// 没有文章id时不请求
            return;
        }

        // Uses the same short keys as the article request, but without the t parameter.
        List<NameValuePair> param = new LinkedList<NameValuePair>();
        param.add(new BasicNameValuePair("pm", "2"));
        param.add(new BasicNameValuePair("n", String.valueOf(newsid)));
        param.add(new BasicNameValuePair("o", String.valueOf(orderFlag)));
        param.add(new BasicNameValuePair("s", String.valueOf(article_pageszie)));
        param.add(new BasicNameValuePair("lastid", lastid));

        String sendURL = URLFormatter.getLineListsReqURL("https://news.app.example/reply_v7.9.0/news/thridcomments", param);
        this.mUrl = HttpHttpsManager.getInstance().getCurrentUrl(sendURL);
    }

    /**
     * 视频评论
     */
    public void initVideoCommentRequestUrl(int videoId, String lastid, int article_pageszie, int orderFlag) {
        if (videoId < 0) {
            return;
        }
        List<NameValuePair> param = new LinkedList<NameValuePair>();
        param.add(new BasicNameValuePair("pm", "2"));
        // Video comments pass the video id under vi instead of n.
        param.add(new BasicNameValuePair("vi", String.valueOf(videoId)));
        param.add(new BasicNameValuePair("o", String.valueOf(orderFlag)));
        param.add(new BasicNameValuePair("s", String.valueOf(article_pageszie)));
        param.add(new BasicNameValuePair("lastid", lastid));
        String sendURL = URLFormatter.getLineListsReqURL("https://newsnc.app.example/reply_v7.9.0/news/videocomments", param);
        mUrl = HttpHttpsManager.getInstance().getCurrentUrl(sendURL);
    }

    // 小视频评论列表接口
    public void initSmallVideoCommentRequestUrl(int videoId, int videoType, String lastid, int articleSize, int orderFlag) {
        if (videoId < 0) {// 没有文章id时不请求
            return;
        }
        List<NameValuePair> param = new LinkedList<>();
        param.add(new BasicNameValuePair("_appid", "your_app_id"));
        param.add(new BasicNameValuePair("pm", "2"));
        param.add(new BasicNameValuePair("vi", String.valueOf(videoId)));
        // Here t carries the caller's videoType rather than a fixed "0".
        param.add(new BasicNameValuePair("t", String.valueOf(videoType)));
        param.add(new BasicNameValuePair("o", String.valueOf(orderFlag)));
        param.add(new BasicNameValuePair("s", String.valueOf(articleSize)));
        param.add(new BasicNameValuePair("lastid", lastid));
        // 时间戳与签名
        String nowtimestamp = TimeStampHelper.getTimeStamp();
        param.add(new BasicNameValuePair("_timestamp", nowtimestamp));
        // The signature covers every pair added so far, including _timestamp, so a parameter added
        // after this line would not be covered by _sign. _sign itself is appended last.
        String sign = StringUtil.getInterfaceSign(param);
        param.add(new BasicNameValuePair("_sign", sign));
        String sendURL = URLFormatter.getEqualsListsReqURL("https://video.api.example/api/Young/getsmallvideocommentlist", param);
        this.mUrl = HttpHttpsManager.getInstance().getCurrentUrl(sendURL);
    }

    // 说客评论
    public void initPersuaderCommentRequestUrl(int newsid, String lastid, int article_pageszie, int orderFlag) {

        if (newsid < 0) {// 没有文章id时不请求
            return;
        }

        // Built exactly like the third-party request; only the endpoint differs.
        List<NameValuePair> param = new LinkedList<NameValuePair>();
        param.add(new BasicNameValuePair("pm", "2"));
        param.add(new BasicNameValuePair("n", String.valueOf(newsid)));
        param.add(new BasicNameValuePair("o", String.valueOf(orderFlag)));
        param.add(new BasicNameValuePair("s", String.valueOf(article_pageszie)));
        param.add(new BasicNameValuePair("lastid", lastid));

        String sendURL = URLFormatter.getLineListsReqURL("https://newsnc.app.example/reply_v7.9.0/news/shuokecomments", param);

        this.mUrl = HttpHttpsManager.getInstance().getCurrentUrl(sendURL);
    }

    // 微信说客评论
    public void initWeChatShuoKeCommentRequestUrl(int newsid, String lastid, int article_pageszie, int orderFlag) {

        if (newsid < 0) {// 没有文章id时不请求
            return;
        }

        // Same parameters again, sent to the WeChat endpoint.
        List<NameValuePair> param = new LinkedList<NameValuePair>();
        param.add(new BasicNameValuePair("pm", "2"));
        param.add(new BasicNameValuePair("n", String.valueOf(newsid)));
        param.add(new BasicNameValuePair("o", String.valueOf(orderFlag)));
        param.add(new BasicNameValuePair("s", String.valueOf(article_pageszie)));
        param.add(new BasicNameValuePair("lastid", lastid));

        String sendURL = URLFormatter.getLineListsReqURL("https://news.app.example/reply_v7.9.0/news/wechatcomments", param);

        this.mUrl = HttpHttpsManager.getInstance().getCurrentUrl(sendURL);
    }

    public void setResponseListener(ResponseListener<CommentResult> mResponseListener) {
        this.mResponseListener = mResponseListener;
    }

    /**
     * Sends whatever mUrl and mResponseListener hold at that moment, so calling it twice without a
     * new init call repeats the same request.
     */
    public void requestData() {
        getData(this.mUrl, this.mResponseListener);
    }

    // 0 = GET
    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public CommentResult parseData(String response) throws ApiException {
        Log.d("CommentDebug", "评论列表json:" + response + "");
        CommentResult ret = new CommentResult();

        try {
            JSONObject root = new JSONObject(response);
            // getInt and getString throw when returncode or message is missing, and the catch
            // turns that into ApiException -20002. pageid, isloadmore and totalcount use opt
            // getters and fall back to "", false and "" instead. The comment count is kept as a
            // string.
            ret.setReturncode(root.getInt("returncode"));
            ret.setMessage(root.getString("message"));
            // A nonzero returncode returns the result with only the code and message filled and no
            // groups added.
            if (ret.getReturncode() == 0) {
                JSONObject resultjson = root.getJSONObject("result");
                ret.setPageid(resultjson.optString("pageid"));
                ret.setIsloadmore(resultjson.optBoolean("isloadmore"));
                ret.setCommentCount(resultjson.optString("totalcount"));
                // 热门评论列表
                JSONArray hotjson = resultjson.optJSONArray("hotlist");
                if (hotjson != null) {
                    CommentResult.CommentGroup group = new CommentResult.CommentGroup();
                    for (int i = 0; i < hotjson.length(); i++) {
                        CommentEntity comment = new CommentEntity();
                        // CommentEntity parses each comment object itself. A non-object entry
                        // makes getJSONObject throw and stops the whole parse.
                        comment.parseCommentJSON(hotjson.getJSONObject(i));
                        group.getCommentList().add(comment);
                    }
                    // A group is added only when it holds at least one comment, so the list ends
                    // with zero, one or two groups, and the hot group comes first when both exist.
                    // For example, an empty hotlist and a list of 3 give a single 最新评论 group of 3.
                    if (group.getCommentList().size() > 0) {
                        group.setTitle("精彩评论");
                        ret.getGroupList().add(group);
                    }
                }
                // 最新评论列表
                JSONArray latestJson = resultjson.optJSONArray("list");
                if (latestJson != null) {
                    CommentResult.CommentGroup group = new CommentResult.CommentGroup();
                    for (int i = 0; i < latestJson.length(); i++) {
                        CommentEntity comment = new CommentEntity();
                        comment.parseCommentJSON(latestJson.getJSONObject(i));
                        group.getCommentList().add(comment);
                    }
                    if (group.getCommentList().size() > 0) {
                        group.setTitle("最新评论");
                        ret.getGroupList().add(group);
                    }
                }
            }

        } catch (JSONException e) {
            // Any JSONException above, including one from a body that is not JSON, reaches the
            // caller as ApiException code -20002, with the original exception passed along.
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return ret;
    }

}
