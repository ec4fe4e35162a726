/*
 * Runs a task for the holder of a ticket string. postData stores the ticket and the task id, then
 * getData requests the task endpoint; getPostParams turns the stored values into signed form
 * fields, and parseData maps the reply onto ExecuteTaskEntity with Gson.
 */
package com.calbedor.heycar.servant;

import android.text.TextUtils;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 执行任务接口
 */
public class ExecuteTaskServant extends HCBaseServant<ExecuteTaskEntity> {

    /**
     * Sent as uc_ticket. postData overwrites this field and taskId on every call, before it calls
     * getData.
     */
    private String pcpoClub;
    private int taskId;

    public void postData(String pcpoClub, int taskId, ResponseListener<ExecuteTaskEntity> responseListener) {
        this.pcpoClub = pcpoClub;
        this.taskId = taskId;
        getData(UrlConstant.EXECUTE_TASK, responseListener);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("uc_ticket", pcpoClub));
        params.add(new BasicNameValuePair("taskId", String.valueOf(taskId)));
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        String stamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", stamp));
        // Computed over the four fields in their list order, so uc_ticket comes first and the sign
        // does not include itself.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));

        Map<String, String> postParams = new HashMap<String, String>();
        // A null or empty-named entry is skipped; a null ticket still goes in as a null value,
        // which HashMap accepts.
        if (!ListUtils.equalsNull(params)) {
            for (NameValuePair p : params) {
                if (p != null && !TextUtils.isEmpty(p.getName())) {
                    postParams.put(p.getName(), p.getValue());
                }
            }
        }
        return postParams;
    }

    @Override
    public ExecuteTaskEntity parseData(String data) throws Exception {
        Gson gson = new Gson();
        // Gson returns null for an empty body, so bean can be null here.
        ExecuteTaskEntity bean = gson.fromJson(data, ExecuteTaskEntity.class);
        return bean;
    }
}
