/*
 * Requests one page from the MINE_CONCERNED endpoint. get puts the viewed member id, the caller's
 * own id and the page index and size into a signed parameter list, builds the URL from that list
 * and passes it to getData. parseData maps the reply onto ConcernedEntity with Gson.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.ConcernedEntity;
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
 * 获取关注列表Servant
 * 
 */
public class GetConcernedServant extends HCBaseServant<ConcernedEntity> {

	/**
	 * 获取关注列表
	 * 
	 * @param hisMemberId
	 *            其他用户id
	 * @param myMemberId
	 * @param pageIndex
	 * @param pageSize
	 * @param responseListener
	 */
	public void get(int hisMemberId, int myMemberId, int pageIndex, int pageSize,
			ResponseListener<ConcernedEntity> responseListener) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();

		params.add(new BasicNameValuePair("_appid", "heicar.android"));
		// Both ids go out under the same names as the parameters: hisMemberId and myMemberId.
		// GetFansServant sends the same pair under other names.
		params.add(new BasicNameValuePair("hisMemberId", String.valueOf(hisMemberId)));
		params.add(new BasicNameValuePair("myMemberId", String.valueOf(myMemberId)));
		params.add(new BasicNameValuePair("pageIndex", String.valueOf(pageIndex)));
		params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
		String stamp = TimeStampHelper.getTimeStamp();
		params.add(new BasicNameValuePair("_timestamp", stamp));
		// The sign covers the five fields and the timestamp in list order, but not itself.
		String _sign = StringUtil.getInterfaceSign(params);
		params.add(new BasicNameValuePair("_sign", _sign));

		URLFormatter mFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL,
				params, UrlConstant.MINE_CONCERNED);

		getData(mFormatter.getFormatUrl(), responseListener);
	}

	@Override
	public ConcernedEntity parseData(String data) throws Exception {
		Gson gson = new Gson();
		ConcernedEntity bean = gson.fromJson(data, ConcernedEntity.class);
		return bean;
	}
}
