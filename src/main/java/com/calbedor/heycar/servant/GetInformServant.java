/*
 * Requests one page of the MINE_INFORM list for a ticket string. get signs the app id, the ticket
 * and the paging values together with a timestamp, builds the URL and calls getData. parseData
 * maps the reply onto InformEntity with Gson.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.constant.UrlConstant;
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
 * 获取通知标签
 * 
 */
public class GetInformServant extends HCBaseServant<InformEntity> {

	/**
	 * 获取通知标签
	 * 
	 * @param ucTicket
	 * @param pageIndex
	 * @param pageSize
	 * @param responseListener
	 */
	public void get(String ucTicket, int pageIndex, int pageSize, ResponseListener<InformEntity> responseListener) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();

		params.add(new BasicNameValuePair("_appid", "heicar.android"));
		// The ticket is added as given, before signing, so its value is part of the input to the
		// sign.
		params.add(new BasicNameValuePair("uc_ticket", ucTicket));
		params.add(new BasicNameValuePair("pageIndex", String.valueOf(pageIndex)));
		params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
		String stamp = TimeStampHelper.getTimeStamp();
		params.add(new BasicNameValuePair("_timestamp", stamp));
		String _sign = StringUtil.getInterfaceSign(params);
		// Appended last, so it is not among the fields it was computed from.
		params.add(new BasicNameValuePair("_sign", _sign));

		URLFormatter mFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL,
				params, UrlConstant.MINE_INFORM);

		getData(mFormatter.getFormatUrl(), responseListener);
	}

	@Override
	public InformEntity parseData(String data) throws Exception {
		Gson gson = new Gson();
		// Gson returns null for an empty body.
		InformEntity bean = gson.fromJson(data, InformEntity.class);
		return bean;
	}
}
