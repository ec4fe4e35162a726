/*
 * Posts a new comment or a reply as a signed form and parses the server's reply into a
 * PublishCommentResult. getUpCommentData stores its arguments in fields before calling getData,
 * and the getPostParams override builds the form from those fields. parseData copies returncode
 * and message, and on returncode 0 also the reply's floor, id, time, content, author and any
 * quoted source comment.
 */
package com.calbedor.main.article.comment;

import android.text.TextUtils;
import android.util.Log;

import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.AppConfig;
import com.calbedor.main.article.ParamsConvertUtil;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishCommentServant extends BaseServant<PublishCommentResult> {
    /**
     * Starts empty, and an empty value leaves imgurl out of the form.
     */
    private String imgUrl="";
    private String objId;
    private String content;
    private String targetReplyId;
    private int appId;

    /**
     * The base class reads this value as the request method; 1 is marked as POST.
     */
    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    /**
     * Each call overwrites all five fields, so the form always reflects the latest call.
     */
    public void getUpCommentData(int appId,String objid, String content, String targetid,String imgUrl, ResponseListener<PublishCommentResult> ah) {
        this.appId = appId;
        this.objId = objid;
        this.content = content;
        this.targetReplyId = targetid;
        this.imgUrl = imgUrl;
        String url = "https://reply.carportal.example/api/createapp.json";
        getData(url, ah);
    }

    @Override
    public Map<String, String> getPostParams() {
        // Order matters: every pair, including _timestamp, is added before the signature is
        // computed from the list, and _sign comes last, so a pair added after the signature would
        // not be covered by it.
        List<NameValuePair> list = new LinkedList<NameValuePair>();
        list.add(new BasicNameValuePair("_appid", "YOUR_APP_ID"));
        list.add(new BasicNameValuePair("appid", "YOUR_REPLY_APP_ID"));
        list.add(new BasicNameValuePair("objid", objId));
        list.add(new BasicNameValuePair("txtcontent", content));
        // String concatenation turns a null targetid into the text "null".
        list.add(new BasicNameValuePair("TargetReplyId", targetReplyId + ""));
        list.add(new BasicNameValuePair("replyType", "0"));
        list.add(new BasicNameValuePair("phonetype", NetConstant.USER_AGENT));
        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();


        Log.d("CommentDebug","发送评论userID = " + (userInfo == null? 0 : userInfo.userid) + "，来源：" + appId);
        // With no logged-in user, the authorization sent is "0".
        list.add(new BasicNameValuePair("authorization", (userInfo == null ? "0" : userInfo.PcpopClub + "")));
        list.add(new BasicNameValuePair("encoding", "utf-8"));
        list.add(new BasicNameValuePair("datatype", "json"));
        list.add(new BasicNameValuePair("autohomeua", AppConfig.AUTOHOMEUA));
        if (!TextUtils.isEmpty(imgUrl)) {
            list.add(new BasicNameValuePair("imgurl", imgUrl));
        }

        // 时间戳与签名参数
        String timeStamp = TimeStampHelper.getTimeStamp();
        list.add(new BasicNameValuePair("_timestamp", timeStamp));
        String sign = StringUtil.getInterfaceSign(list);
        list.add(new BasicNameValuePair("_sign", sign));
        return ParamsConvertUtil.convertNameValuePairToMap(list);
    }

    @Override
    public String getPostParamEncoding() {
        return "utf-8";
    }

    @Override
    public PublishCommentResult parseData(String jsonTxt) throws ApiException {
        PublishCommentResult result = new PublishCommentResult();
        try {
            JSONObject root = new JSONObject(jsonTxt);
            // A missing returncode becomes -1, so it never reads as success.
            result.success = root.optInt("returncode", -1);
            result.message = root.optString("message");
            if (result.success == 0) {
                // On success, getJSONObject, getString and getInt throw on missing keys; the catch
                // below then returns a result whose success is already 0 but whose later fields
                // are unset.
                JSONObject resultObj = root.getJSONObject("result");
                result.floor = resultObj.optInt("RFloor");
                result.id = resultObj.optInt("ReplyId");
                result.replyTime = resultObj.getString("replydate");//评论时间
                result.replyContent = resultObj.getString("RContent");//评论内容
                result.userId = resultObj.getInt("RMemberId");//当前用户Id
                result.userName = resultObj.getString("RMemberName");//当前用户name
                // The source-comment fields are filled only when the reply carries a Quote object.
                if (resultObj.has("Quote")) {
                    JSONObject quoteJson = resultObj.getJSONObject("Quote");
                    if (quoteJson != null) {
                        result.sourceContent = quoteJson.getString("RContent");//源评论内容
                        //https 图片
                        if(HttpHttpsManager.getInstance().isCurAPIHostUseHttp("https://reply.carportal.example/api")){
                            result.smallPicUrl = quoteJson.getString("ImageUrl");
                        }else {
                            result.smallPicUrl = quoteJson.getString("HttpsImageUrl");
                        }
                        result.sourceName = quoteJson.getString("RMemberName");//源评论用户name
                    }
                }

            }
        } catch (JSONException e) {
            // JSONException is swallowed here, so parseData returns the partly filled result
            // instead of throwing.
            e.printStackTrace();
        }
        return result;
    }
}
