/*
 * Sends the configuration request as a POST through the network core's servant, turns the answer's
 * "result" array into TestItems, and hands them to the ApiListener. A null parsed list or a
 * network error both end in failure().
 */
package com.calbedor.abtest;

import com.calbedor.abtest.entity.TestItem;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The configuration request when the app gives no client of its own: a POST of the parameters
 * through the network core. The answer's "result" holds the tests, each with its "variable" and
 * "version".
 */
public class ABNetworkClientDefault implements IABNetworkClient {

    @Override
    public void getABTestApi(String url, final Map params, final ApiListener listener) {
        AHBaseServant<ArrayList<TestItem>> servant = new AHBaseServant<ArrayList<TestItem>>() {
            @Override
            public int getMethod() {
                return METHOD_POST;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Map<String, String> getPostParams() {
                // Each key and value is turned into text with String.valueOf, so a null becomes
                // "null"; a null params map sends an empty form.
                Map<String, String> form = new HashMap<String, String>();
                if (params != null) {
                    for (Object e : params.entrySet()) {
                        Map.Entry<Object, Object> entry = (Map.Entry<Object, Object>) e;
                        form.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                    }
                }
                return form;
            }

            @Override
            public ReadCachePolicy getReadPolicy() {
                // Reads from the network only, per the ReadNetOnly policy, not from a cached
                // answer.
                return ReadCachePolicy.ReadNetOnly;
            }

            @Override
            public ArrayList<TestItem> parseData(String data) throws Exception {
                return parseTests(data);
            }
        };
        servant.getData(url, new ResponseListener<ArrayList<TestItem>>() {
            @Override
            public void onReceiveData(ArrayList<TestItem> data, EDataFrom from, Object tag) {
                // A null list counts as a failure, so success always receives a list, though it
                // may be empty.
                if (data == null) {
                    listener.failure();
                } else {
                    listener.success(data);
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                listener.failure();
            }
        });
    }

    /**
     * Example: {"result":[{"variable":"color","version":"B"}]} gives one TestItem("color","B"). A
     * missing "variable" or "version" becomes "" through optString, but a missing "result" array
     * makes getJSONArray throw.
     */
    static ArrayList<TestItem> parseTests(String data) throws Exception {
        JSONArray result = new JSONObject(data).getJSONArray("result");
        ArrayList<TestItem> items = new ArrayList<TestItem>();
        for (int i = 0; i < result.length(); i++) {
            JSONObject o = result.getJSONObject(i);
            items.add(new TestItem(o.optString("variable"), o.optString("version")));
        }
        return items;
    }
}
