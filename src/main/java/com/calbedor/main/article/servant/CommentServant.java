/*
 * Builds the request URL for one of several comment feeds, then fetches and parses the comment
 * list into a CommentListResult. Callers first call one init method, which stores the finished URL
 * in mUrl and the paging cursor in mLastId. They then set a listener and call requestData, which
 * hands both to the inherited getData. parseData reads the state the init methods left behind:
 * mLastId decides whether section labels are built, and the picture fields drive floor numbering.
 * A new init call replaces what the previous one set, except the picture flag and the page fields,
 * which only initPictureRequestUrl writes.
 */
package com.calbedor.main.article.servant;

import android.text.TextUtils;

import com.calbedor.main.article.bean.CommentEntity;
import com.calbedor.main.article.bean.result.CommentListResult;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentServant extends BaseServant<CommentListResult> {
    /**
     * Only initPictureRequestUrl sets this, and no method clears it. Once a picture request has
     * been built on this instance, parseData keeps applying the page-count and floor logic.
     */
    private boolean isPictureRquest = false;
    private int mPageIndex;
    private int mPageSize;
    /**
     * Cursor sent as lastid. parseData treats exactly "0" as the first page and only then builds
     * the section labels.
     */
    private String mLastId;
    private String mUrl;
    private ResponseListener<CommentListResult> mResponseListener;

    public void inintArticleCommentRequestUrl(int id, String lastId, int size, int order,
            int from) {
        mLastId = lastId;
        List<NameValuePair> paramList = new LinkedList<>();
        paramList.add(new BasicNameValuePair("n", String.valueOf(id)));
        paramList.add(new BasicNameValuePair("o", String.valueOf(order)));
        paramList.add(new BasicNameValuePair("s", String.valueOf(size)));
        paramList.add(new BasicNameValuePair("lastid", mLastId));

        String Url = null;
        // Only the values 1 and 7 select an endpoint, and 1 also adds t=0. Any other value leaves
        // Url null when it reaches URLFormatter.
        switch (from) {
            case 1:
                paramList.add(new BasicNameValuePair("t", "0"));
                Url = "https://newsnc.app.example/reply_v7.9.0/news/comments";
                break;
            case 7:
                Url = "https://newsnc.app.example/reply_v7.9.0/news/shuokecomments";
                break;

            default:
                break;
        }
        // HTML_PARAM with PM tells URLFormatter how to put paramList onto the base URL; the topic
        // request uses URL_PARAM instead.
        URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.HTML_PARAM, URLFormatter.EParamInfo.PM,
                paramList, Url);
        String getUrl = urlFormatter.getFormatUrl();
        // The formatted URL passes through HttpHttpsManager before it is stored, and this stored
        // value is what requestData fetches.
        mUrl = HttpHttpsManager.getInstance().getCurrentUrl(getUrl);
    }

    /**
     * Same pattern as the article request but with no order parameter, against the koubei
     * endpoint.
     */
    public void initKoubeiRequestUrl(int id, String lastId, int size) {
        mLastId = lastId;
        List<NameValuePair> paramList = new LinkedList<>();
        paramList.add(new BasicNameValuePair("n", String.valueOf(id)));
        paramList.add(new BasicNameValuePair("s", String.valueOf(size)));
        paramList.add(new BasicNameValuePair("lastid", lastId));
        String Url = "https://newsnc.app.example/reply_v7.9.0/news/koubeicomments";
        URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.HTML_PARAM, URLFormatter.EParamInfo.PM,
                paramList, Url);
        String getUrl = urlFormatter.getFormatUrl();
        mUrl = HttpHttpsManager.getInstance().getCurrentUrl(getUrl);
    }

    /**
     * 初始化图片评论数据请求URL
     * 
     * @param id
     */
    public void initPictureRequestUrl(String picurl, int pageIndex, int pageSize, int id) {
        isPictureRquest = true;
        mPageIndex = pageIndex;
        // A lastId of "0" marks the first page, which makes parseData add the section labels.
        // Later pages clear mLastId.
        if (pageIndex == 1) {
            mLastId = "0";
        } else {
            mLastId = null;
        }
        mPageSize = pageSize;
        List<NameValuePair> paramList = new LinkedList<NameValuePair>();
        paramList.add(new BasicNameValuePair("pm", "2"));
        paramList.add(new BasicNameValuePair("pageindex", String.valueOf(pageIndex)));
        paramList.add(new BasicNameValuePair("pagesize", String.valueOf(pageSize)));
        paramList.add(new BasicNameValuePair("imgurl", picurl));
        paramList.add(new BasicNameValuePair("objid", String.valueOf(id)));
        // Here the parameters are joined by getEqualsListsReqURL, and paging uses
        // pageindex/pagesize instead of a lastid cursor.
        String uri = URLFormatter.getEqualsListsReqURL(
                "https://newsnc.app.example/reply_v7.9.0/news/NewsImgReplyList.ashx", paramList);
        mUrl = HttpHttpsManager.getInstance().getCurrentUrl(uri);
    }

    /**
     * The only builder that also returns the URL. Its parameters are joined by getLineListsReqURL,
     * with pm=2 added explicitly to the list.
     */
    public String initThirdPartRequestUrl(int id, String lastId, int size, int order) {
        mLastId = lastId;
        List<NameValuePair> paramList = new LinkedList<>();
        paramList.add(new BasicNameValuePair("pm", "2"));
        paramList.add(new BasicNameValuePair("n", String.valueOf(id)));
        paramList.add(new BasicNameValuePair("o", String.valueOf(order)));
        paramList.add(new BasicNameValuePair("s", String.valueOf(size)));
        paramList.add(new BasicNameValuePair("lastid", mLastId));

        String uri = URLFormatter.getLineListsReqURL(
                "https://news.app.example/reply_v7.9.0/news/thridcomments", paramList);
        mUrl = HttpHttpsManager.getInstance().getCurrentUrl(uri);
        return mUrl;
    }

    /**
     * Uses the parameter names newsid/order/pagesize and URL_PARAM encoding, unlike the HTML_PARAM
     * article feeds.
     */
    public void initTopicRequestUrl(int topicid, String lastId, int size, int order) {
        mLastId = lastId;
        List<NameValuePair> paramList = new LinkedList<>();
        paramList.add(new BasicNameValuePair("newsid", String.valueOf(topicid)));
        paramList.add(new BasicNameValuePair("order", String.valueOf(order)));
        paramList.add(new BasicNameValuePair("pagesize", String.valueOf(size)));
        paramList.add(new BasicNameValuePair("lastid", lastId));
        String Url = "https://news.app.example/reply_v7.9.0/news/newstopiccomments.ashx";
        URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM,
                paramList, Url);
        String getUrl = urlFormatter.getFormatUrl();
        mUrl = HttpHttpsManager.getInstance().getCurrentUrl(getUrl);
    }

    public void initVideoCommentRequestUrl(int id, String lastId, int size, int order) {
        mLastId = lastId;
        List<NameValuePair> paramList = new LinkedList<>();
        paramList.add(new BasicNameValuePair("vi", String.valueOf(id)));
        paramList.add(new BasicNameValuePair("o", String.valueOf(order)));
        paramList.add(new BasicNameValuePair("s", String.valueOf(size)));
        paramList.add(new BasicNameValuePair("lastid", lastId));
        String Url = "https://newsnc.app.example/reply_v7.9.0/news/videocomments";
        URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.HTML_PARAM, URLFormatter.EParamInfo.PM,
                paramList, Url);
        String getUrl = urlFormatter.getFormatUrl();
        mUrl = HttpHttpsManager.getInstance().getCurrentUrl(getUrl);
    }
    
    /**
     * Builds the same parameters as initThirdPartRequestUrl against the wechat endpoint, but
     * returns nothing.
     */
    public void initWeChatShuokeRequestUrl(int id, String lastId, int size, int order) {
        mLastId = lastId;
        List<NameValuePair> paramList = new LinkedList<>();
        paramList.add(new BasicNameValuePair("pm", "2"));
        paramList.add(new BasicNameValuePair("n", String.valueOf(id)));
        paramList.add(new BasicNameValuePair("o", String.valueOf(order)));
        paramList.add(new BasicNameValuePair("s", String.valueOf(size)));
        paramList.add(new BasicNameValuePair("lastid", mLastId));
        
        String uri = URLFormatter.getLineListsReqURL(
                "https://news.app.example/reply_v7.9.0/news/wechatcomments", paramList);
        mUrl = HttpHttpsManager.getInstance().getCurrentUrl(uri);
    }

    public void setResponseListener(ResponseListener<CommentListResult> listener) {
        mResponseListener = listener;
    }

    /**
     * Does nothing unless an init method has produced a non-empty URL and a listener is set, so
     * the call order is init, setResponseListener, then requestData.
     */
    public void requestData() {
        if (TextUtils.isEmpty(mUrl) || mResponseListener == null) {
            return;
        }
        getData(mUrl, mResponseListener);
    }

    @Override
    public CommentListResult parseData(String jsonText) throws JSONException {
        CommentListResult result = new CommentListResult();

        JSONObject rootObject = new JSONObject(jsonText);
        // returncode arrives as a string and is parsed to an int. A non-numeric value throws
        // NumberFormatException rather than JSONException.
        result.success = Integer.parseInt(rootObject.getString("returncode"));
        result.message = rootObject.getString("message");

        // An error code with no result body returns early with only success and message set. A
        // zero code without result falls through, and getJSONObject then throws JSONException.
        if (result.success != 0 && !rootObject.has("result")) {
            return result;
        }

        JSONObject resultObject = rootObject.getJSONObject("result");
        // pageid becomes the cursor for the next page and defaults to "0" when it is absent.
        result.lastid = resultObject.has("pageid") ? resultObject.getString("pageid") : "0";
        result.isloadmore = resultObject.optBoolean("isloadmore");
        result.totalCount = resultObject.optString("totalcount");
        int tempPos = 0;
        // Hot comments are read only on the first page. Their count is kept in tempPos so the
        // second label can start right after them.
        if (!TextUtils.isEmpty(mLastId) && mLastId.equals("0") && resultObject.has("hotlist")) {
            JSONArray jsonarray = resultObject.getJSONArray("hotlist");
            if (jsonarray != null && jsonarray.length() > 0) {
                tempPos = jsonarray.length();
                result.labelTextList.add("精彩评论");
                result.labelPositionList.add(0);
                for (int i = 0; i < jsonarray.length(); i++) {
                    CommentEntity comment = new CommentEntity();
                    comment.parseCommentJSON(jsonarray.getJSONObject(i));
                    result.hotCommentEntityList.add(comment);
                }
                result.displayList.addAll(result.hotCommentEntityList);
            }
        }
        // rowcount is read before the list loop because the floor numbers below are computed from
        // recentCount.
        if (isPictureRquest) {
            if (resultObject.has("rowcount"))
                result.recentCount = resultObject.getInt("rowcount"); // 最大条数
            if (resultObject.has("pagecount"))
                result.pageCount = resultObject.getInt("pagecount"); // 最大页数
            result.pageIndex = resultObject.optInt("pageindex");
        }

        if (resultObject.has("list")) {
            JSONArray jsonarray = resultObject.getJSONArray("list");
            if (jsonarray != null && jsonarray.length() > 0) {
                if (!TextUtils.isEmpty(mLastId) && mLastId.equals("0")) {
                    result.labelTextList.add("最新评论");
                    // The second label sits after the hot block: with 3 hot comments its position
                    // is 3, and with none it is 0.
                    result.labelPositionList.add(tempPos > 0 ? tempPos : 0);
                }

                for (int i = 0; i < jsonarray.length(); i++) {
                    CommentEntity comment = new CommentEntity();
                    comment.parseCommentJSON(jsonarray.getJSONObject(i));
                    if (isPictureRquest) {
                        // floor counts down from the total across pages
                        int count = result.recentCount - i
                                - (mPageIndex - 1) * mPageSize;
                        // Example: recentCount 45, page 2, size 20. The first item, i=0, gets
                        // floor 45-0-20 = 25 and the next gets 24.
                        comment.setFloor(count);
                    }
                    result.recentCommentEntityList.add(comment);
                }
                // displayList holds the hot comments first, then the recent ones, which matches
                // the label positions recorded above.
                result.displayList.addAll(result.recentCommentEntityList);
            }
        }
        return result;
    }
}
