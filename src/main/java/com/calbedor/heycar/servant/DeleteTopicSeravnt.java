/*
 * Deletes a topic for a member: deleteTopic stores both ids on the instance before calling
 * getData, and the overridden hooks build signed form fields from those stored ids. The reply goes
 * to the inherited parser unchanged.
 */
package com.calbedor.heycar.servant;

import android.text.TextUtils;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/***
 * 
 * @ClassName: DeleteTopicSeravnt
 * 
 */
public class DeleteTopicSeravnt extends HCBaseServant {

	/**
	 * Read by getPostParams, so deleteTopic assigns both ids before calling getData; each call
	 * overwrites the ids a previous call on this instance left.
	 */
	private int memberid;
	private int topicid;

	/**
	 * 删除话题
	 * 
	 * @param memberid
	 * @param topicid
	 * @param responseListener
	 */
	public void deleteTopic(int memberid, int topicid, ResponseListener<String> responseListener) {
		this.memberid = memberid;
		this.topicid = topicid;
		getData(UrlConstant.DELETE_TOPIC, responseListener);
	}

	@Override
	public int getMethod() {
		return 1;
	}

	@Override
	public Map<String, String> getPostParams() {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("_appid", "heicar.android"));
		params.add(new BasicNameValuePair("topicId", String.valueOf(topicid)));
		params.add(new BasicNameValuePair("memberId", String.valueOf(memberid)));
		String stamp = TimeStampHelper.getTimeStamp();
		params.add(new BasicNameValuePair("_timestamp", stamp));
		// Computed over the list as it stands at this point: the app id, both ids and the
		// timestamp, but not the sign itself.
		String _sign = StringUtil.getInterfaceSign(params);
		params.add(new BasicNameValuePair("_sign", _sign));

		// Entries that are null or have an empty name are skipped, and a repeated name keeps its
		// last value.
		Map<String, String> postParams = new HashMap<String, String>();
		if (!ListUtils.equalsNull(params)) {
			for (NameValuePair p : params) {
				if (p != null && !TextUtils.isEmpty(p.getName())) {
					postParams.put(p.getName(), p.getValue());
				}
			}
		}
		return postParams;
	}

	@Override
	public Object parseData(String data) throws Exception {
		return super.parseData(data);
	}
}
