/*
 * Requests one page of discovery topics for a member, starting after lastId. The query is signed
 * through the inherited helper, and the reply is mapped onto DiscoveryTopicEntity with Gson.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.topic.DiscoveryTopicEntity;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取话题列表--分页
 * 
 */
public class GetDiscoveryTopicListServant extends HCBaseServant<DiscoveryTopicEntity> {

	public void getDiscoveryTopicList(int lastId, int pageSize, int memberId,
			ResponseListener<DiscoveryTopicEntity> responseListener) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		// Paging is keyed by lastId plus pageSize, not by a page index.
		params.add(new BasicNameValuePair("lastId", String.valueOf(lastId)));
		params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
		params.add(new BasicNameValuePair("memberId", String.valueOf(memberId)));
		// The list returned by this helper is what goes to URLFormatter, not params; the other
		// servants pass params to addCommonParamsWithTimeStampAndSign instead.
		List<NameValuePair> signParams = returnCommonParamsWithTimeStampAndSign(params);
		URLFormatter mFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL,
				signParams, UrlConstant.GET_DISCOVERY_TOPIC_CONTENT_LIST_V260);

		getData(mFormatter.getFormatUrl(), responseListener);
	}

	@Override
	public DiscoveryTopicEntity parseData(String data) throws Exception {
		Gson gson = new Gson();
		// Gson returns null for an empty body.
		DiscoveryTopicEntity bean = gson.fromJson(data, DiscoveryTopicEntity.class);
		return bean;
	}
}
