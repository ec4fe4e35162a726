/*
 * React Native module, exposed as AHRNCookieModule, that reads and writes cookies in the Android
 * WebView CookieManager for a given URL. getCookie returns the whole cookie string for the URL.
 * setCookie writes each entry of a JavaScript map as its own key=value cookie, converting the
 * value to text according to its type.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AHRNCookieModule extends ReactContextBaseJavaModule {


    private ReactApplicationContext reactContext;

    public AHRNCookieModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void getCookie(String url, Promise promise){
        // An empty or null url is rejected with code -1 before CookieManager is touched.
        if (TextUtils.isEmpty(url)){
            promise.reject("-1","非法参数");
        }else {
            CookieManager cookieManager = CookieManager.getInstance();
            String cookieStr = cookieManager.getCookie(url);
            // A URL with no cookies rejects with -1 instead of resolving an empty string.
            if (!TextUtils.isEmpty(cookieStr)) {
                promise.resolve(cookieStr);
            } else {
                promise.reject("-1","获取不到对应的cookies信息");
            }
        }

    }

    @ReactMethod
    public void setCookie(String url, ReadableMap value, Promise promise){
        if (TextUtils.isEmpty(url)){
            promise.reject("-1","非法 url 参数");
        }else
        if (value == null){
            promise.reject("-1","请设置cookies的值");
        }else {

            try{
                if (value != null){
                    CookieManager cookieManager = CookieManager.getInstance();

                    ReadableMapKeySetIterator it = value.keySetIterator();
                    // Each key becomes a separate setCookie call, so a map {a: true, b: 'x'}
                    // writes a=true and b=x; keys holding null match no branch and are skipped.
                    while (it.hasNextKey()) {

                        String key = it.nextKey();
                        Log.i("ahrncookiemodule"," key : " + key);

                        ReadableType type = value.getType(key);
                        if (type == ReadableType.Boolean){
                            cookieManager.setCookie(url,key + "=" + value.getBoolean(key));
                        }else
                        if (type == ReadableType.String){
                            cookieManager.setCookie(url,key + "=" + value.getString(key));
                        }else
                        if (type == ReadableType.Number){
                            // Whole numbers are written without a fraction, e.g. 2 gives "n=2",
                            // and 2.9 gives "n=2.9".
                            double number = value.getDouble(key);
                            cookieManager.setCookie(url,key + "=" + (number == (long) number ? String.valueOf((long) number) : String.valueOf(number)));
                        }else
                        if (type == ReadableType.Map){
                            // Nested maps are stored as JSON text, e.g. {c: {d: 'e'}} writes
                            // c={"d":"e"}.
                            HashMap<String, Object> temp = value.getMap(key).toHashMap();
                            JSONObject object = new JSONObject(temp);
                            cookieManager.setCookie(url,key + "=" + object.toString());
                        }else
                        if (type == ReadableType.Array){
                            // Arrays are written with ArrayList.toString, e.g. ['a', 'b'] under
                            // key k writes k=[a, b].
                            ArrayList<Object> l = value.getArray(key).toArrayList();
                            if (l != null) {
                                cookieManager.setCookie(url, key + "=" + l.toString());
                            }
                        }
                    }
                }
                // Resolves only after every key is written; an exception part way through rejects
                // with -1 but leaves the cookies already written in place.
                promise.resolve("设置成功");
            }catch (Exception e){
                e.printStackTrace();
                promise.reject("-1","设置失败");
            }

        }
    }

    @Override
    public String getName() {
        return "AHRNCookieModule";
    }
}
