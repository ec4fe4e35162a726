/*
 * Posts a read-task record that carries no parameters of its own. getPostParams gets its whole
 * parameter list from the base helper returnCommonParamsWithTimeStampAndSign and flattens it into
 * a map. Parsing is delegated to the base class.
 */
package com.calbedor.heycar.servant.msg;

import android.text.TextUtils;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.servant.HCBaseServant;
import com.calbedor.net.core.ResponseListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class ReadTaskRecordServant extends HCBaseServant {
	public void read(ResponseListener<String> listener) {
		getData(UrlConstant.ADD_READ_TASK_RECORD, listener);
	}

	@Override
	public Map<String, String> getPostParams() {
		List<NameValuePair> pairs = new LinkedList<NameValuePair>();

		// The empty list is only the helper's input; the list the helper returns replaces the
		// local one.
		pairs = returnCommonParamsWithTimeStampAndSign(pairs);

		Map<String, String> map = new HashMap<String, String>();
		if (!ListUtils.equalsNull(pairs)) {
			for (NameValuePair pair : pairs) {
				if (pair == null || TextUtils.isEmpty(pair.getName())) {
					continue;
				}
				map.put(pair.getName(), pair.getValue());
			}
		}
		return map;
	}

	@Override
	public Object parseData(String jsonStr) throws Exception {
		return super.parseData(jsonStr);
	}

	@Override
	public int getMethod() {
		// POST
		return 1;
	}

}
