/*
 * Requests one page of the MINE_FANS list. get places the two member ids and the paging values in
 * a signed parameter list, builds the URL from it and calls getData. parseData maps the reply onto
 * FansEntity with Gson.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.topic.FansEntity;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/***
 * 获取粉丝列表Servant
 * 
 */
public class GetFansServant extends HCBaseServant<FansEntity> {

	/**
	 * 获取粉丝列表
	 * 
	 * @param hisMemberId
	 *            其他用户id
	 * @param myMemberId
	 * @param pageIndex
	 * @param pageSize
	 * @param responseListener
	 */
	public void get(int hisMemberId, int myMemberId, int pageIndex, int pageSize,
			ResponseListener<FansEntity> responseListener) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();

		params.add(new BasicNameValuePair("_appid", "heicar.android"));
		// GetConcernedServant sends this same pair of ids as hisMemberId and myMemberId; here they
		// go out as otherUid and userid.
		params.add(new BasicNameValuePair("otherUid", String.valueOf(hisMemberId)));
		params.add(new BasicNameValuePair("userid", String.valueOf(myMemberId)));
		params.add(new BasicNameValuePair("pageIndex", String.valueOf(pageIndex)));
		params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
		String stamp = TimeStampHelper.getTimeStamp();
		params.add(new BasicNameValuePair("_timestamp", stamp));
		// Covers every field added above, the timestamp included, but not _sign itself.
		String _sign = StringUtil.getInterfaceSign(params);
		params.add(new BasicNameValuePair("_sign", _sign));

		URLFormatter mFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL,
				params, UrlConstant.MINE_FANS);

		getData(mFormatter.getFormatUrl(), responseListener);
	}

	@Override
	public FansEntity parseData(String data) throws Exception {
		Gson gson = new Gson();
		FansEntity bean = gson.fromJson(data, FansEntity.class);
		return bean;
	}
}
