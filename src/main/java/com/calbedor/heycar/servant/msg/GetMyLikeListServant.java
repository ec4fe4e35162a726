/*
 * Fetches one page of the user's liked items with a signed GET and parses the JSON into
 * MyLikeListEntity. Unlike the POST servants, getMyLikeList builds and signs the parameters itself
 * and hands them to URLFormatter as URL parameters. As a result nothing is kept in fields and no
 * POST body is built.
 */
package com.calbedor.heycar.servant.msg;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.my.MyLikeListEntity;
import com.calbedor.heycar.servant.HCBaseServant;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetMyLikeListServant extends HCBaseServant<MyLikeListEntity> {
	public void getMyLikeList(int mUserId, int mPageIndex, int mPageSize, ResponseListener<MyLikeListEntity> listener) {
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();
		pairs.add(new BasicNameValuePair("memberId", String.valueOf(mUserId)));
		pairs.add(new BasicNameValuePair("pageindex", String.valueOf(mPageIndex)));
		pairs.add(new BasicNameValuePair("pagesize", String.valueOf(mPageSize)));
		pairs.add(new BasicNameValuePair("_appid", "heicar.android"));
		String timestamp = TimeStampHelper.getTimeStamp();
		pairs.add(new BasicNameValuePair("_timestamp", timestamp));
		// pageindex and pagesize are passed through as given, with no range check; the sign covers
		// memberId, pageindex, pagesize, _appid and _timestamp.
		String sign = StringUtil.getInterfaceSign(pairs);
		pairs.add(new BasicNameValuePair("_sign", sign));
		URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL,
				pairs, UrlConstant.GET_MY_LIKE_LIST);

		getData(urlFormatter.getFormatUrl(), listener);
	}

	@Override
	public int getMethod() {
		// GET
		return 0;
	}

	@Override
	public MyLikeListEntity parseData(String jsonStr) throws Exception {
		// A fresh Gson is made per call; a null or empty reply gives null.
		Gson gson = new Gson();
		MyLikeListEntity bean = gson.fromJson(jsonStr, MyLikeListEntity.class);
		return bean;
	}

}
