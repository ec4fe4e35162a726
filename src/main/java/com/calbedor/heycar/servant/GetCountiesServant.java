/*
 * Loads the country list with no request parameters and no sign, and parses the JSON by hand. A
 * non-zero returncode keeps only the server message, while a returncode of zero fills the result
 * list with one CountryEntity per element.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.CountryEntity;
import com.calbedor.heycar.entity.GetCountriesResultEntity;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCountiesServant extends HCBaseServant<GetCountriesResultEntity> {

	public void getCounties(ResponseListener<GetCountriesResultEntity> responseListener) {
		// Left empty. URLFormatter receives EParamInfo.A_PM_V here, where the other servants pass
		// NULL.
		List<NameValuePair> params = new LinkedList<>();
		URLFormatter mFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.A_PM_V,
				params, UrlConstant.COUNTRY_LIST);
		getData(mFormatter.getFormatUrl(), responseListener);
	}

	@Override
	public GetCountriesResultEntity parseData(String jsonTxt) throws ApiException {
		GetCountriesResultEntity resultEntity = new GetCountriesResultEntity();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			// returncode is read as a string and then parsed; a non-numeric value throws
			// NumberFormatException, which the catch below does not turn into an ApiException.
			int returncode = Integer.parseInt(root.getString("returncode"));
			resultEntity.setReturnCode(returncode);
			if (returncode != 0) {
				resultEntity.setMessage(root.getString("message"));
			} else {
				JSONArray jsonlist = root.getJSONObject("result").getJSONArray("list");
				for (int i = 0; i < jsonlist.length(); i++) {
					CountryEntity countryEntity = new CountryEntity();
					JSONObject obj = jsonlist.getJSONObject(i);
					countryEntity.setCode(obj.getInt("countrycode"));
					countryEntity.setName(obj.getString("name"));
					countryEntity.setPhoneLength(obj.getInt("phonelength"));
					resultEntity.getList().add(countryEntity);
				}
			}
		} catch (JSONException e) {
			// A missing key or a wrong type anywhere, including inside a list element, ends up
			// here as ApiException -20002.
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return resultEntity;
	}
}
