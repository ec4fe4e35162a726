/*
 * Sends a signed POST that removes a member's subscription to a topic, mirroring the topic-follow
 * request with a different URL. unsubscribe stores the ids and then calls getData. getPostParams
 * reads them to build a map of _appid, tipickid, memberid, _timestamp and _sign. Parsing is
 * delegated to the base class unchanged.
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

public class UnsubscribeTopicSeravnt extends HCBaseServant {
	private int memberid;
	private int tipickid;

	/**
	 * memberId ends up under the key memberid and topicId under tipickid; a later call on the same
	 * instance replaces both.
	 */
	public void unsubscribe(int memberId, int topicId, ResponseListener<String> listener) {
		this.memberid = memberId;
		this.tipickid = topicId;
		getData(UrlConstant.UNSUBSCRIBE_TOPIC_SQUARE, listener);
	}

	@Override
	public Map<String, String> getPostParams() {
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();
		pairs.add(new BasicNameValuePair("_appid", "heicar.android"));
		pairs.add(new BasicNameValuePair("tipickid", String.valueOf(tipickid)));
		pairs.add(new BasicNameValuePair("memberid", String.valueOf(memberid)));
		String timestamp = TimeStampHelper.getTimeStamp();
		pairs.add(new BasicNameValuePair("_timestamp", timestamp));
		// Computed before _sign is added, so the signing input is the first four pairs only.
		String sign = StringUtil.getInterfaceSign(pairs);
		pairs.add(new BasicNameValuePair("_sign", sign));
		Map<String, String> map = new HashMap<String, String>();
		if (!ListUtils.equalsNull(pairs)) {
			for (NameValuePair pair : pairs) {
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
