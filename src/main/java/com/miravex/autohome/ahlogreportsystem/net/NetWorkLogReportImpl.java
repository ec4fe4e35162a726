/*
 * Performs the actual log upload through a process-wide singleton. It posts a String payload
 * gzip-compressed with an AppVersion header. A send counts as successful only when the server
 * answers HTTP 200 with a JSON body whose returncode is 0. send returns 0 on success and -1
 * otherwise.
 */
package com.miravex.autohome.ahlogreportsystem.net;

import android.util.Log;

import com.miravex.autohome.ahlogreportsystem.appinfo.AppInfo;
import com.miravex.autohome.ahlogreportsystem.utils.PrintUtil;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkLogReportImpl implements NetWorkLogReportBase {

	public static class NetWorkLogReportImplHolder
	{
		static final NetWorkLogReportImpl netInstance = new NetWorkLogReportImpl();
	}
	
	private NetWorkLogReportImpl()
	{
		
	}
	
	public static NetWorkLogReportImpl getInstance()
	{
		return NetWorkLogReportImplHolder.netInstance;
	}
	
	@Override
	public int send(String url, Object data, long time) {
		int iRet = 0; // 0 成功 -1 失败

		// A missing URL returns 0, the success value, so callers treat the record as handled. The
		// log line says it will be removed from the database.
		if (url == null || url.isEmpty()) {
			PrintUtil.i("url为空，无效的上报数据，该数据将从数据库删除！");
			return iRet;
		}
		// Data that is null or not a String is never sent, and the method still returns 0.
		if(data != null && data instanceof String)
		{
			PrintUtil.i((String) data);
			HttpPost post = new HttpPost();
			// 传送AppVersion
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("AppVersion", AppInfo.getInstance().getAppVersion());

			post.setRequestHeaders(map);
			post.setUrl(url);
			post.setPostDataBytesByGZIP((String)data);

			HttpPost.HttpResponse response = post.post();
			// Requires exactly 200, which is stricter than HttpResponse.isSuccess. For example, a
			// 204, or a 200 carrying {"returncode":1}, gives -1.
			if (!(response.code == 200 && isSuccess(response
					.getStringResponseBody()))) {
				iRet = -1; // 失败
			}
			PrintUtil.i("response ret: " + iRet);
			if (iRet == -1) {
				PrintUtil.i(new StringBuilder().append("Send Message error ")
						.append(iRet).append(" ! --> URL: ").append(url)
						.toString());
			} else {
				PrintUtil.i("####Data##### --> URL: " + url + " Data: " + data);
				Log.i("LLL", "####Data##### -->"+ " Data: " + data);
			}
		}
		return iRet;
	}
	
	private boolean isSuccess(String strReceiveMessage) {
		boolean result = false;

		if (strReceiveMessage == null || strReceiveMessage.length() == 0) {
			return result;
		}

		try {
			JSONObject obj = new JSONObject(strReceiveMessage);
			// getInt throws JSONException when returncode is missing or not numeric. The catch
			// below turns that into false.
			if (obj.getInt("returncode") == 0) {
				return true;
			} else {
				return false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
