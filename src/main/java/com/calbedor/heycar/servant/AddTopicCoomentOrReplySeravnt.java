/*
 * Posts a comment on a topic, or a reply to a comment, and parses the reply with Gson into
 * ReplySuccessBean. addReply stores every argument in fields and then calls getData, and the base
 * class reads the fields back through getPostParams. A second addReply on the same instance
 * overwrites the values of the first.
 */
package com.calbedor.heycar.servant;

import android.text.TextUtils;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.heycar.beans.ReplySuccessBean;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.GsonUtil;
import com.calbedor.heycar.utils.NetUtil;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.main.article.util.SysUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddTopicCoomentOrReplySeravnt extends HCBaseServant<ReplySuccessBean> {

    private int memberid;
    private int topicid;
    private int ttype;
    private String nick_name;
    private String img_urls;
    private int target_reply_id;
    private int parent_reply_id;

    private String tcontent;

    public void addReply(int memberid, String nick_name, int topic_id, int ttype, int target_reply_id, int parent_reply_id, String content,
                         String img_urls, ResponseListener<ReplySuccessBean> responseListener) {
        this.memberid = memberid;
        topicid = topic_id;
        this.ttype = ttype;
        this.target_reply_id = target_reply_id;
        this.parent_reply_id = parent_reply_id;
        this.nick_name = nick_name;
        tcontent = content;
        this.img_urls = img_urls;
        getData(UrlConstant.ADD_TOPIC_OR_COMMENT_REPLY, responseListener);
    }


    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<>();

        // Falls back to an empty string when no user info is present, so uc_ticket is always part
        // of the signed set.
        String uc_ticket = "";
        if (HeyCarUserHelper.getInstance() != null && HeyCarUserHelper.getInstance().getUserInfo() != null) {
            uc_ticket = HeyCarUserHelper.getInstance().getUserInfo().PcpopClub;
        }

        params.add(new BasicNameValuePair("app_ver", SysUtil.getVersionName()));
        params.add(new BasicNameValuePair("uc_ticket", uc_ticket));

        params.add(new BasicNameValuePair("member_id", String.valueOf(this.memberid)));
        // The same topic id is sent under two names, topic_id here and topicid two lines below.
        params.add(new BasicNameValuePair("topic_id", String.valueOf(this.topicid)));
        params.add(new BasicNameValuePair("ttype", String.valueOf(this.ttype)));
        params.add(new BasicNameValuePair("topicid", String.valueOf(this.topicid)));
        params.add(new BasicNameValuePair("target_reply_id", String.valueOf(this.target_reply_id)));
        params.add(new BasicNameValuePair("parent_reply_id", String.valueOf(this.parent_reply_id)));

        params.add(new BasicNameValuePair("nick_name", this.nick_name));
        params.add(new BasicNameValuePair("tcontent", this.tcontent));
        params.add(new BasicNameValuePair("ip", NetUtil.getIPAddress(true)));

        // imgstrs is added only when img_urls is non-null. Escaped slashes are unescaped first, so
        // "a\/b.jpg" becomes "a/b.jpg".
        if (this.img_urls != null) {
            String imgUrls = this.img_urls.replace("\\/", "/");
            params.add(new BasicNameValuePair("imgstrs", imgUrls));
        }

        params.add(new BasicNameValuePair("_appid", "heicar.android"));

        String _timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", _timestamp));

        // The signature covers every parameter added before it, so _sign must be appended last.
        // Anything added after this point would not be covered.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));

        Map<String, String> map = new HashMap<>();

        // Converts the list to a HashMap. Entries with a null or empty name are dropped, a
        // repeated name keeps its last value, and insertion order is lost.
        if (!ListUtils.equalsNull(params)) {
            for (NameValuePair nameValuePair : params) {
                if (nameValuePair != null && !TextUtils.isEmpty(nameValuePair.getName())) {
                    map.put(nameValuePair.getName(), nameValuePair.getValue());
                }
            }
        }

        return map;
    }

    @Override
    public ReplySuccessBean parseData(String data) throws Exception {
        ReplySuccessBean netModel = GsonUtil.parseJson(data, new TypeToken<ReplySuccessBean>() {
        }.getType());
        return netModel;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
