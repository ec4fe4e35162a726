/*
 * Fetches one page of replies for a member with a signed GET and parses them into
 * MyReplyListEntity. getMyReplyList reads an authorization value from the current user's info and
 * puts it, with the member and paging values, into a signed list. It passes that list to
 * URLFormatter as URL parameters before calling getData.
 */
package com.calbedor.heycar.servant.msg;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.my.MyReplyListEntity;
import com.calbedor.heycar.servant.HCBaseServant;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetMyReplyListServant extends HCBaseServant<MyReplyListEntity> {

	public void getMyReplyList(int mUserId, int mPageIndex, int mPageSize, ResponseListener<MyReplyListEntity> listener) {
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();
		// Falls back to an empty string when there is no helper instance or no user info, so the
		// request is still built and signed instead of failing on a null.
		String authorization = "";
		if(null != HeyCarUserHelper.getInstance() && null != HeyCarUserHelper.getInstance().getUserInfo()) {
			authorization = HeyCarUserHelper.getInstance().getUserInfo().PcpopClub;
		}
		pairs.add(new BasicNameValuePair("authorization", authorization));
		// Keys here use underscores (member_id, page_index, page_size), unlike the like-list
		// request, and all of them plus authorization are part of the signing input.
		pairs.add(new BasicNameValuePair("member_id", String.valueOf(mUserId)));
		pairs.add(new BasicNameValuePair("page_index", String.valueOf(mPageIndex)));
		pairs.add(new BasicNameValuePair("page_size", String.valueOf(mPageSize)));
		pairs.add(new BasicNameValuePair("_appid", "heicar.android"));
		String timestamp = TimeStampHelper.getTimeStamp();
		pairs.add(new BasicNameValuePair("_timestamp", timestamp));

		String sign = StringUtil.getInterfaceSign(pairs);
		pairs.add(new BasicNameValuePair("_sign", sign));
		URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL,
				pairs, UrlConstant.GET_MY_REPLY_LIST);

		getData(urlFormatter.getFormatUrl(), listener);
	}

	@Override
	public int getMethod() {
		// GET
		return 0;
	}

	@Override
	public MyReplyListEntity parseData(String jsonStr) throws Exception {

		Gson gson = new Gson();
		MyReplyListEntity bean = gson.fromJson(jsonStr, MyReplyListEntity.class);

		return bean;
	}

}
