/*
 * Sends a signed POST asking the server to make one user follow another, and turns the JSON reply
 * into a FollowMemberEntity. followMember stores both ids in fields and then calls getData with
 * the follow URL. getPostParams reads those fields back to build the form body, so the fields are
 * the only link between the two. A second call on the same instance overwrites the ids of the
 * first.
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

public class FollowMemberSeravnt extends HCBaseServant<FollowMemberEntity> {
	/**
	 * Caller's id, sent as userid; fmemberid holds the followed user's id, sent as otheruserid.
	 */
	private int memberid;
	private int fmemberid;

	public void followMember(int userId, int followId, ResponseListener<FollowMemberEntity> listener) {
		this.memberid = userId;
		this.fmemberid = followId;
		getData(UrlConstant.FOLLOW_MEMBER, listener);
	}

	@Override
	public Map<String, String> getPostParams() {
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();
		pairs.add(new BasicNameValuePair("_appid", "heicar.android"));
		pairs.add(new BasicNameValuePair("otheruserid", String.valueOf(fmemberid)));
		pairs.add(new BasicNameValuePair("userid", String.valueOf(memberid)));
		pairs.add(new BasicNameValuePair("autohomeua", AppConfig.AUTOHOMEUA));
		String timestamp = TimeStampHelper.getTimeStamp();
		pairs.add(new BasicNameValuePair("_timestamp", timestamp));
		// The sign is computed over the five pairs added so far, so a new parameter must be added
		// above this line to be part of its input; the _sign pair itself is never included.
		String _sign = StringUtil.getInterfaceSign(pairs);
		pairs.add(new BasicNameValuePair("_sign", _sign));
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
		FollowMemberEntity mFollowMemberEntity = gson.fromJson(jsonStr, FollowMemberEntity.class);
		return mFollowMemberEntity;
	}

	@Override
	public int getMethod() {
		// POST
		return 1;
	}

}
