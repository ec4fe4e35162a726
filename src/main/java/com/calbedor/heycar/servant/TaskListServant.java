/*
 * Fetches a task list by POST. getTaskList stores the ticket and the type in fields and calls the
 * inherited getData with the fixed endpoint. The overridden getPostParams reads those fields to
 * build a signed body map, and parseData maps the JSON reply onto a TaskListEntity with Gson.
 * Because the fields are shared state, getPostParams sees whichever values the latest getTaskList
 * call stored on this instance.
 */
package com.calbedor.heycar.servant;

import android.text.TextUtils;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.TaskListEntity;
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
 * <p/>
 * Summary:获取任务列表
 */
public class TaskListServant extends HCBaseServant<TaskListEntity> {

    private String pcpoClub;
    private int type;

    public void getTaskList(String pcpoClub, int type, ResponseListener<TaskListEntity> responseListener) {
        this.pcpoClub = pcpoClub;
        this.type = type;
        getData(UrlConstant.TASK_LIST, responseListener);
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // pcpoClub is sent unchanged as uc_ticket; a null ticket gives a pair with a null value,
        // which the map below keeps because only the name is checked.
        params.add(new BasicNameValuePair("uc_ticket", pcpoClub));
        params.add(new BasicNameValuePair("type", String.valueOf(type)));
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        String timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", timestamp));
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        // A HashMap keeps no order, and a repeated name keeps only its last value; pairs that are
        // null or have an empty name are dropped. The _sign string was already computed from the
        // list, so this copy does not change it.
        Map<String, String> postParams = new HashMap<>();
        if (!ListUtils.equalsNull(params)) {
            for (NameValuePair nameValuePair : params) {
                if (nameValuePair != null) {
                    if (!TextUtils.isEmpty(nameValuePair.getName())) {
                        postParams.put(nameValuePair.getName(), nameValuePair.getValue());
                    }
                }
            }
        }
        return postParams;
    }

    @Override
    public TaskListEntity parseData(String data) throws Exception {
        Gson gson = new Gson();
        TaskListEntity bean = gson.fromJson(data, TaskListEntity.class);
        return bean;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }
}
