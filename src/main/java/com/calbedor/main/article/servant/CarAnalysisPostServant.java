/*
 * Builds a JSON envelope around a caller-supplied data string, posts it to a recognition service
 * and turns the reply into a CarSeriesResult of candidate series. setPostJson must run first,
 * because it stores the body in postJson and getPostJson returns that body to AbsBaseServant.
 * Every reply passes the data checker, so parseData alone decides success by mapping return_code.
 * Only the first recognised car is read, and each of its car_class entries becomes one list item
 * with a price text and a confidence percentage.
 */
package com.calbedor.main.article.servant;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calbedor.main.article.bean.CarSeriesInfoEntity;
import com.calbedor.main.article.bean.CarSeriesResult;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.util.NumberDigit;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarAnalysisPostServant extends AbsBaseServant<CarSeriesResult> {
	
	/**
	 * Serialized request body; it is null until setPostJson has run.
	 */
	private String postJson;
	
	public void setPostJson(String dataJson) {
		JSONObject params = new JSONObject();
		try {
			String timeStamp = TimeStampHelper.getTimeStamp();
			
			params.put("service_type", 3);
			params.put("product_info", 1);
			params.put("detect_type", 1);
			params.put("purpose", 3);
			params.put("device_id", DeviceHelper.getIMEI());
			// The time stamp string must parse as a long; a NumberFormatException is not caught by
			// the JSONException handler below.
			params.put("time", Long.valueOf(timeStamp));
			Log.i("xxc", "setPostJson: params=>"+params.toString());
			// This is put after the log line, so the logged envelope leaves out the payload;
			// dataJson goes in as an escaped JSON string value, not as a nested object.
			params.put("data", dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This runs even after a JSONException, so postJson then holds whatever fields were put
		// before the failure.
		this.postJson = params.toString();
	}
	
	/**
	 * buildUpon().build() adds no parameters, so the fixed URL is passed to requestData unchanged.
	 */
	public void postData() {
		String url = Uri.parse("https://openapi.carportal.example/carportal/carrecog/service/dl/data/cv/recog")
				.buildUpon().build().toString();
		Log.i("xxc", "CarAnalysisPostServant ----->请求地址: " + url);
		requestData(url);
	}
	
	/**
	 * Posts postJson straight through OkHttp to a separate endpoint, outside requestData and the
	 * headers from getHeaders; the media type sets the JSON content type on its own.
	 */
	private void testOkhttp() {
		MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		String url = "http://model-serving-3.service.dl.data.carportal.example/1/2";	
		OkHttpClient client = new OkHttpClient();
		RequestBody body = RequestBody.create(JSON, postJson );
		Request request = new Request.Builder()
				.url(url)
				.post(body)
				.build();
		client.newCall(request).enqueue(new Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final int code = response.code();
				// The body is read here on OkHttp's background thread, since string() blocks and
				// can be called only once; only the finished string is handed to the main thread.
				final String result = response.body().string();
				// parseData runs later on the main looper, so the log line below may print before
				// it does.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {
						parseData(result);
					}
				});
				Log.i("xxc", "onResponse: code=>" + code + ",result=>" + result);
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				Log.i("xxc", "onFailure: " + e.getMessage());
			}
		});
	}
	
	@Override
	public int getMethod() {
		return 1;
	}
	
	/**
	 * Returns the body built by setPostJson, or null if that was never called.
	 */
	@Override
	public String getPostJson() {
		Log.i("xxc", "CarAnalysisPostServant: postJson=>" + postJson);
		return postJson;
	}
	
	@Override
	public Map<String, String> getHeaders() {
		// Adds the JSON content type to the base headers; the map from super.getHeaders() must be
		// mutable, or put throws.
		Map<String,String> map = super.getHeaders();
		map.put("Content-Type", "application/json;charset=UTF-8");
		return map;
	}
	
	@Override
	public IDataChecker getDataChecker() {
		// Accepts every response with code 0, so failures reported in the body reach parseData,
		// which maps return_code itself.
		return new IDataChecker() {
			@Override
			public CheckerResult checkData(String data) {
				Log.i("xxc", "checkData: =>"+data);
				return new CheckerResult(true, 0, "");
			}
		};
	}

	@Override
	public CarSeriesResult parseData(String json) {
		try {
			json = new String(json.getBytes(),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.i("xxc", "CarAnalysisPostServant data: " + json);
		CarSeriesResult result = new CarSeriesResult();
		try {
			JSONObject data = new JSONObject(json);
			// A return_code of 200 sets result code 0 and any other value sets -1; when the key is
			// absent, the result keeps CarSeriesResult's default code.
			if (data.has("return_code")) {
				int code = data.optInt("return_code");
				result.setReturncode(code == 200 ? 0 : -1);
			}
			
			if (data.has("cars_recog")) {
				JSONArray cars_recog = data.optJSONArray("cars_recog");
				// Only the first element of cars_recog is read; an empty array leaves result.list
				// empty.
				if (cars_recog.length() > 0) {
					JSONObject jsonObject = cars_recog.getJSONObject(0);
					if (jsonObject.has("car_class")) {
						JSONArray car_class = jsonObject.optJSONArray("car_class");
						if (car_class.length() > 0) {
							for(int i = 0;i < car_class.length();i++) {
								JSONObject tmp = car_class.getJSONObject(i);
								CarSeriesInfoEntity seriesInfo = new CarSeriesInfoEntity();
								if (tmp.has("series_id")) {
									seriesInfo.id = tmp.optInt("series_id");
								}
								if (tmp.has("series_name")) {
									seriesInfo.name = tmp.optString("series_name");
								}
								if (tmp.has("picture_url")) {
									seriesInfo.imgurl = tmp.optString("picture_url");
								}
								if (tmp.has("max_price")) {
									seriesInfo.max_price = tmp.optInt("max_price");
								}
								if (tmp.has("min_price")) {
									seriesInfo.min_price = tmp.optInt("min_price");
								}
								
								// A price of 0, whether sent or missing, counts as no price. For
								// example, if min and max are both nonzero, the text is min-max
								// plus the unit; if only max is nonzero, it is max plus the unit;
								// if neither is, it is the no-quote text.
								String maxStaff = null, minStaff = null;
								if (seriesInfo.max_price != 0) {
									maxStaff = NumberDigit.numConvertFormat(seriesInfo.max_price, 2, "", 10000);
								}
								if (seriesInfo.min_price != 0) {
									minStaff = NumberDigit.numConvertFormat(seriesInfo.min_price, 2, "", 10000);
								}
								
								if (maxStaff != null && minStaff != null) {
									seriesInfo.price = minStaff + "-" + maxStaff + "万";
								} else if (maxStaff != null) {
									seriesInfo.price = maxStaff + "万";
								} else if (minStaff != null) {
									seriesInfo.price = minStaff + "万";
								} else {
									seriesInfo.price = "暂无报价";
								}
								if (tmp.has("confidence")) {
									// Confidence is scaled and truncated, not rounded: 0.876
									// becomes 87.6, then 87, and is shown as 87%.
									int confidence = (int) (tmp.optDouble("confidence") * 100);
									seriesInfo.tag1 = confidence + "%";
								}
								result.list.add(seriesInfo);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			// A JSON error ends parsing, and the entries already added stay in the returned
			// result.
			Log.e("CarAnalysisPostServant","----->JSONException: " + e.getMessage());
			e.printStackTrace();
		}
		return result;
	}
}
