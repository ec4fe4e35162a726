/*
 * Loads one page of questions addressed to an author. loadQuestionData records anstype in a field
 * and builds a URL through URLFormatter. generateDatas, reached from parseDataMakeCache, reads
 * that field again when the reply arrives, so the two must run in that order on the same instance.
 * The parser fills a QuestionListResult with paging data, the new-question count, the server's
 * lastreqtime and one QuestionEntity per qalist item, and for anstype "2" it may save lastreqtime
 * to shared preferences.
 */
package com.calbedor.main.article.author.servant;

import android.text.TextUtils;
import android.util.Log;

import com.calbedor.main.article.author.bean.QuestionEntity;
import com.calbedor.main.article.author.bean.QuestionListResult;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.AHBaseServant;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 作者问题的接口
 */
public class AuthorQuestionServant extends AbsBaseServant<QuestionListResult> {
	private static final String TAG = "AuthorQuestionServant";
    /**
     * Set by loadQuestionData and read by generateDatas; a second load before the first reply is
     * parsed replaces it.
     */
    private String anstype;

    /** 请求问题 */
    public void loadQuestionData(String uid, String lastid, String anstype, String lrt){

        this.anstype = anstype;
        List<NameValuePair> postParamsMap = new LinkedList<NameValuePair>();

        postParamsMap.add(new BasicNameValuePair("uid", uid));
        postParamsMap.add(new BasicNameValuePair("pageid", TextUtils.isEmpty(lastid) ? "0" : lastid));
        // Fixed page size of 10.
        postParamsMap.add(new BasicNameValuePair("size", "10"));
        postParamsMap.add(new BasicNameValuePair("anstype", anstype));
        // lrt is sent only for anstype "2"; any other value, null included, leaves it out.
        if(anstype != null && anstype.equals("2")){
            postParamsMap.add(new BasicNameValuePair("lrt", lrt));
        }

        URLFormatter uf = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM, postParamsMap, "https://news.app.vendor.example/news_v8.8.5/news/authorquestion.ashx");
        String url = uf.getFormatUrl();

        requestData(url);
        LogUtil.i(TAG, "----->请求地址: " + url.toString());
    }

    @Override
    public AHBaseServant<QuestionListResult>.ParseResult<QuestionListResult> parseDataMakeCache(
            String data) throws Exception {
        LogUtil.i(TAG, "----->data: " + data);
        QuestionListResult ret = generateDatas(data);
        // generateDatas never returns null, so the second argument is always true.
        return new ParseResult<QuestionListResult>(ret, ret != null);

    }

    private QuestionListResult generateDatas(String content) throws Exception{

        QuestionListResult worklistResult = new QuestionListResult();

        if(!TextUtils.isEmpty(content)){
            JSONObject json_root = new JSONObject(content);
            // A numeric or numeric-string returncode both parse; a missing or non-numeric value
            // throws out of parseDataMakeCache.
            worklistResult.success = Integer.parseInt(json_root.get("returncode").toString());
            worklistResult.message = json_root.get("message").toString();
            if (worklistResult.success == 0) {
                // 没有错误
                // 获取请求加载时返回的lastid
                if(json_root.has("result")){
                    worklistResult.isLoadMore = json_root.getJSONObject("result").optBoolean("isloadmore");
                    worklistResult.lastid = json_root.getJSONObject("result").optString("pageid");
                    worklistResult.newquestionnum = json_root.getJSONObject("result").optInt("newquestionnum");
                    // optString gives an empty string, not null, when lastreqtime is missing.
                    worklistResult.lastreqtime = json_root.getJSONObject("result").optString("lastreqtime");
                    //本地保存回复时间
                    if(worklistResult.lastreqtime != null){
                        if(anstype != null && anstype.equals("2")){
                            // The preference is written only while it has no value, so the first
                            // lastreqtime seen for anstype "2" stays: if the first reply carries
                            // t1 and a later one t2, the stored value remains t1.
                            String time = SPUtil.getString("author_unreplay_response_time",null);
                            if(time == null){
                                SPUtil.commitString("author_unreplay_response_time",worklistResult.lastreqtime);
                            }
                        }
                    }

                    Log.i(TAG, "generateDatas: newquestionnum=>" + worklistResult.newquestionnum
                    + ",lastreqtime=>" + worklistResult.lastreqtime);


                    // qalist is required once result is present, and each element is handed whole
                    // to QuestionEntity.parseData.
                    JSONArray jsonArray_videoList = json_root.getJSONObject("result").getJSONArray("qalist");
                    for (int i_detailvideojson = 0; i_detailvideojson < jsonArray_videoList.length(); i_detailvideojson++) {
                        JSONObject object = jsonArray_videoList.getJSONObject(i_detailvideojson);
                        QuestionEntity questionEntity = new QuestionEntity();
                        questionEntity.parseData(object);
                        worklistResult.resourceList.add(questionEntity);
                    }
                }
            }
        }
        return worklistResult;
    }
}
