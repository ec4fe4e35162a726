/*
 * Fetches one page of chat messages between two users about an object and turns the JSON reply
 * into a ChatHistoryResult. getChatHistoryList builds the query and passes the URL through
 * URLFormatter and then HttpHttpsManager before handing it to getData. The base servant then gives
 * the reply body to parseData, and getDataChecker supplies MeDataChecker to check the reply's
 * returncode and message. The caller pages through history by passing the lastid from one result
 * into the next request.
 */
package com.calbedor.main.article.servant;

import com.calbedor.main.article.bean.ChatHistoryEntity;
import com.calbedor.main.article.bean.result.ChatHistoryResult;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatHistoryServant extends BaseServant<ChatHistoryResult> {
    /**
     * lastId, objId and tp go into the query as given, while the int arguments are turned into
     * strings, so appId 2 and pageSize 20 are sent as "2" and "20".
     */
    public void getChatHistoryList(int appId, String lastId, int pageSize, String objId, int usera, int userb, String tp, ResponseListener<ChatHistoryResult> callBack) {
        List<NameValuePair> param = new LinkedList<NameValuePair>();
        param.add(new BasicNameValuePair("appid", String.valueOf(appId)));
        param.add(new BasicNameValuePair("lastid", lastId));
        param.add(new BasicNameValuePair("pagesize", String.valueOf(pageSize)));
        param.add(new BasicNameValuePair("objid", objId));
        param.add(new BasicNameValuePair("usera", String.valueOf(usera)));
        param.add(new BasicNameValuePair("userb", String.valueOf(userb)));
        param.add(new BasicNameValuePair("tp", tp));
        // Clears the tag before every request, so a tag set by an earlier use of this servant is
        // not carried into this one.
        this.setTag(null);
        URLFormatter formater = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.A_PM_V, param, "https://newsnc.app.example/reply_v7.9.0/news/chatdetail.ashx");
        String sendURL = formater.getFormatUrl();
        // getData requests the string returned by HttpHttpsManager, not the string URLFormatter
        // produced.
        sendURL = HttpHttpsManager.getInstance().getCurrentUrl(sendURL);
        getData(sendURL, callBack);
    }

    @Override
    public ChatHistoryResult parseData(String response) throws Exception {
        // json处理成chatHistoryResult对象
        ChatHistoryResult mChatHistory = new ChatHistoryResult();
        // optInt yields 0 for a missing returncode, so here a reply without that key is read as
        // success; MeDataChecker rejects such a reply with code -1.
        JSONObject root = new JSONObject(response);
        int returncode = root.optInt("returncode");
        mChatHistory.setReturncode(returncode);
        mChatHistory.setMessage(root.optString("message"));
        if (returncode == 0) {
            JSONObject resultOb = root.optJSONObject("result");
            mChatHistory.setLoadMore(resultOb.optBoolean("isloadmore"));
            mChatHistory.setLastid(resultOb.optString("lastid"));
            // getJSONArray throws JSONException when commentlist is missing, and the exception
            // leaves parseData. An empty array leaves the result's comment list unset.
            JSONArray commentlist = resultOb.getJSONArray("commentlist");
            if (commentlist != null && commentlist.length() > 0) {
                int len = commentlist.length();
                ArrayList<ChatHistoryEntity> commentlistAll = new ArrayList<>(len);
                // The current user's id is read once, before the loop, and compared against every
                // message's nameid.
                int userid = UmsAnalytics.getUserId();
                for (int i = 0; i < len; i++) {
                    JSONObject commentlistJSON = commentlist.getJSONObject(i);
                    ChatHistoryEntity comment1 = new ChatHistoryEntity();
                    // 用户id
                    int userId = commentlistJSON.optInt("nameid");
                    // 评论id
                    comment1.setId(commentlistJSON.optInt("id"));
                    // 用户
                    comment1.setUserid(userId);
                    // 用户名
                    comment1.setName(commentlistJSON.optString("name"));
                    // 头像
                    comment1.setHeadPortrait(commentlistJSON.optString("namepic"));
                    // 车主
                    comment1.setIscarowner(commentlistJSON.optInt("iscarowner"));
                    // v商家
                    comment1.setIsbusinessauth(commentlistJSON.optInt("isbusinessauth"));
                    // 车主等级
                    comment1.setCarownerlevels(commentlistJSON.optInt("carownerlevels"));
                    // 评论时间
                    comment1.setCommentTime(commentlistJSON.optString("time"));
                    // 评论内容
                    comment1.setContent(commentlistJSON.optString("content"));
                    // 是否被删除
                    comment1.setIsdel(commentlistJSON.optBoolean("isdel"));

                    // A zero id never counts as a match. With a current id of 0 and a nameid of 0,
                    // source stays 0. With both ids 1234, source is 1.
                    if (userid == userId && userid != 0) {
                        // 当前登录用户发出的消息
                        comment1.setSource(1);
                    } else {
                        // 对方发出的消息
                        comment1.setSource(0);
                    }
                    commentlistAll.add(comment1);
                }
                mChatHistory.setCommentlist(commentlistAll);
            }
        }
        return mChatHistory;
    }

    /**
     * Checks the reply envelope. Both returncode and message must be present. A nonzero returncode
     * fails with that code and message, so {"returncode":3,"message":"x"} gives (false, 3, "x"). A
     * missing key or unparseable JSON gives code -1.
     */
    static class MeDataChecker implements IDataChecker {

        @Override
        public CheckerResult checkData(String result) {
            CheckerResult tCheckerResult;
            try {
                JSONObject dataJson = new JSONObject(result);
                if (!dataJson.has("returncode")) {
                    tCheckerResult = new CheckerResult(false, -1, "data has no 'returncode' param!");
                    return tCheckerResult;
                }
                // getInt also throws when returncode is present but not numeric, and the catch
                // then reports code -1.
                int retcode = dataJson.getInt("returncode");
                if (!dataJson.has("message")) {
                    tCheckerResult = new CheckerResult(false, -1, "data has no 'message' param!");
                    return tCheckerResult;
                }
                String msgStr = dataJson.getString("message");

                if (retcode != 0) {
                    tCheckerResult = new CheckerResult(false, retcode, msgStr);
                    return tCheckerResult;
                }
                tCheckerResult = new CheckerResult(true, 0, "");
            } catch (JSONException e) {
                e.printStackTrace();
                // The exception's own message becomes the failure message.
                tCheckerResult = new CheckerResult(false, -1, e.getMessage());
            }
            return tCheckerResult;

        }

    }

    @Override
    public IDataChecker getDataChecker() {
        return new MeDataChecker();
    }
}
