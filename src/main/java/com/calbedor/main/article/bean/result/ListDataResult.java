/*
 * Generic page of list data returned by a request. It carries status, message, total, page count
 * and the lastid cursor, together with the items in resourceList. It also has slots for a hot
 * topic, editor recommendations and entities keyed by integer in position8Map.
 */
package com.calbedor.main.article.bean.result;

import com.calbedor.main.article.bean.EditorRecommendsEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 公共新闻结果对象
 */
public class ListDataResult<T> implements Serializable {

    // 返回结果，按照最后侧信息取得后面的数据
    public String lastid;

    public int Total;

    public String message;

    public int success; // 成功1 失败0

    public int pageCount;

    public BaseNewsEntity hotTopic;

    public Map<Integer, BaseNewsEntity> position8Map = new HashMap<>();

    public EditorRecommendsEntity recommendEditors;

    /**
     * getResourceList hands out this same LinkedList, so callers append items to it directly;
     * serializing the result needs every element to be Serializable, or a NotSerializableException
     * is thrown.
     */
    public LinkedList<T> resourceList = new LinkedList<T>();

    public boolean isLoadMore;

    public ListDataResult() {
    }

    public String getLastid() {
        return lastid;
    }

    public void setLastid(String lastid) {
        this.lastid = lastid;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        this.Total = total;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public List<T> getResourceList() {
        return resourceList;
    }

}
