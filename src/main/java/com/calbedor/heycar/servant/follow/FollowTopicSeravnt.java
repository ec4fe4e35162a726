/*
 * Sends a signed POST that subscribes a member to a topic. followTopic stores the member and topic
 * ids in fields before calling getData, and getPostParams reads them back to build the form body.
 * Parsing is left entirely to the base class implementation.
 */
package com.calbedor.heycar.servant.follow;

import android.text.TextUtils;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.servant.HCBaseServant;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FollowTopicSeravnt extends HCBaseServant {
	private int memberid;
	private int tipickid;

	public void followTopic(int userId, int topickId, ResponseListener<String> listener) {

		this.memberid = userId;
		this.tipickid = topickId;
		getData(UrlConstant.FOLLOW_TOPIC_SQUARE, listener);
	}

	@Override
	public Map<String, String> getPostParams() {
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();
		pairs.add(new BasicNameValuePair("_appid", "heicar.android"));
		// The key is spelled tipickid; changing its spelling changes both the request and the
		// input to the sign.
		pairs.add(new BasicNameValuePair("tipickid", String.valueOf(tipickid)));
		pairs.add(new BasicNameValuePair("memberid", String.valueOf(memberid)));
		String timestamp = TimeStampHelper.getTimeStamp();
		pairs.add(new BasicNameValuePair("_timestamp", timestamp));
		String sign = StringUtil.getInterfaceSign(pairs);
		pairs.add(new BasicNameValuePair("_sign", sign));
		Map<String, String> map = new HashMap<String, String>();
		if (!ListUtils.equalsNull(pairs)) {
			for (NameValuePair pair : pairs) {
				// Null pairs and pairs with an empty name are skipped. Because keys go into a
				// HashMap, a repeated name would keep only its last value, and the list order is
				// not kept.
				if (pair == null || TextUtils.isEmpty(pair.getName())) {
					continue;
				}
				map.put(pair.getName(), pair.getValue());
			}
		}
		return map;
	}

	@Override
	public Object parseData(String jsonStr) throws Exception {
		return super.parseData(jsonStr);
	}

	@Override
	public int getMethod() {
		// POST
		return 1;
	}

}
