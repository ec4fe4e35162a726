/*
 * Sends a signed POST that makes one user stop following another, and parses the reply with Gson
 * into the same FollowMemberEntity type used for following. unsubscribe records both ids in fields
 * and then calls getData. getPostParams builds the body from those fields, adds a timestamp and a
 * sign over the other pairs, and flattens the list into a map.
 */
package com.calbedor.heycar.servant.follow;

import android.text.TextUtils;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.follow.FollowMemberEntity;
import com.calbedor.heycar.servant.HCBaseServant;
import com.calbedor.heycar.utils.AppConfig;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UnsubscribeMemberSeravnt extends HCBaseServant<FollowMemberEntity> {

	private int memberid;
	private int otheruserid;

	public void unsubscribe(int userId, int followUserId, ResponseListener<FollowMemberEntity> listener) {
		this.memberid = userId;
		this.otheruserid = followUserId;
		getData(UrlConstant.UNSUBSCRIBE_TOPIC_MEMBER, listener);
	}

	@Override
	public Map<String, String> getPostParams() {
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();
		pairs.add(new BasicNameValuePair("userid", String.valueOf(memberid)));
		pairs.add(new BasicNameValuePair("otheruserid", String.valueOf(otheruserid)));
		pairs.add(new BasicNameValuePair("autohomeua", AppConfig.AUTOHOMEUA));
		pairs.add(new BasicNameValuePair("_appid", "heicar.android"));
		String timestamp = TimeStampHelper.getTimeStamp();
		pairs.add(new BasicNameValuePair("_timestamp", timestamp));
		// The sign covers userid, otheruserid, autohomeua, _appid and _timestamp, in that order;
		// the _sign pair is added afterwards and is not part of its input.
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
	public FollowMemberEntity parseData(String jsonStr) throws Exception {
		Gson gson = new Gson();
		// Gson returns null for a null or empty string and throws on malformed JSON, which leaves
		// this method through its throws clause.
		FollowMemberEntity mFollowMemberEntity = gson.fromJson(jsonStr, FollowMemberEntity.class);
		return mFollowMemberEntity;
	}

	@Override
	public int getMethod() {
		// POST
		return 1;
	}

}
