/*
 * Fetches the tags for a member id given as text. getLabel signs a one-field query through the
 * inherited helper, builds the GET_TAGS URL and calls getData. parseData reads the reply into a
 * NetModel that holds a list of RecommendTag.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.commonbase.model.NetModel;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.RecommendTag;
import com.calbedor.heycar.utils.GsonUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class GetLabelServant extends HCBaseServant<NetModel<ArrayList<RecommendTag>>> {

	/**
	 * 获取标签
	 * 
	 * @param id
	 * @param responseListener
	 */
	public void getLabel(String id, ResponseListener<NetModel<ArrayList<RecommendTag>>> responseListener) {
		List<NameValuePair> params = new LinkedList<>();
		// The id is passed on as the given string, with no conversion from int as in the other
		// servants.
		params.add(new BasicNameValuePair("memberid", id));
		addCommonParamsWithTimeStampAndSign(params);
		URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL,
				params, UrlConstant.GET_TAGS);
		getData(formatter.getFormatUrl(), responseListener);
	}

	@Override
	public NetModel<ArrayList<RecommendTag>> parseData(String jsonTxt) throws JSONException {
        // The TypeToken keeps both nested generic arguments, so each element is built as a
        // RecommendTag.
        NetModel<ArrayList<RecommendTag>> netModel = GsonUtil.parseJson(jsonTxt, new TypeToken<NetModel<ArrayList<RecommendTag>>>() {
        }.getType());
		return netModel;
	}

	@Override
	public int getMethod() {
		return 0;
	}
}
