/*
 * Holds one author-bearing point inside an expandable news item and fills it from JSON. parseJSON
 * first lets the base class read its own fields, then copies the author name, avatar, id and role
 * list. The role and type predicates only read that parsed state, so they give meaningful answers
 * only after parseJSON has run.
 */
package com.calbedor.main.article.bean.news.expand;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TravelWriterInnerPoint extends BaseInnerPoint {
    /**
     * 普通成员角色
     */
    public static final int AUTHOR_ROLE_COMMON = 0;
    /**
     * 管理员角色
     */
    public static final int AUTHOR_ROLE_ADMIN = 1;
    /**
     * 编辑角色
     */
    public static final int AUTHOR_ROLE_EDIT = 2;
    /**
     * 小编角色
     */
    public static final int AUTHOR_ROLE_RED = 3;

    /**
     * 作者名称
     */
    public String authorName;
    /**
     * 作者头像
     */
    public String authorHeadImg;
    /**
     * 作者ID
     */
    public String authorid;
    /**
     * 作者角色
     */
    public List<Integer> roleList = new ArrayList<>();

    @Override
    public void parseJSON(JSONObject jsonObject) throws Exception {
        super.parseJSON(jsonObject);

        // Each author key is copied only when present, so a missing key keeps whatever value the
        // field held before.
        if (jsonObject.has("authorname")) {
            authorName = jsonObject.getString("authorname");
        }
        if (jsonObject.has("authorheadimg")) {
            authorHeadImg = jsonObject.getString("authorheadimg");
        }
        if (jsonObject.has("authorid")) {
            authorid = jsonObject.getString("authorid");
        }

        if (jsonObject.has("authorroles")) {
            // The list is cleared only when the key exists, so a payload without roles leaves
            // earlier roles in place; with [1, 3] the list becomes [1, 3].
            roleList.clear();
            JSONArray rolesArray = jsonObject.getJSONArray("authorroles");
            int length = rolesArray != null ? rolesArray.length() : 0;
            for (int i = 0; i < length; i++) {
                int role = rolesArray.getInt(i);
                roleList.add(role);
            }
        }
    }

    /**
     * 判断普通成员是否是管理员
     */
    public boolean isAdmin() {
        // A member can hold several roles at once: with roles [1, 3], isAdmin and isRed both
        // return true while isEdit returns false.
        return roleList != null && roleList.contains(AUTHOR_ROLE_ADMIN);
    }

    /**
     * 判断普通成员是否是编辑
     */
    public boolean isEdit() {
        return roleList != null && roleList.contains(AUTHOR_ROLE_EDIT);
    }

    /**
     * 判断普通成员是否是小编
     */
    public boolean isRed() {
        return roleList != null && roleList.contains(AUTHOR_ROLE_RED);
    }

    public boolean isRecommendType() {
        // Compares the inherited type field: 2 marks recommend, 1 marks wonderful, and any other
        // value matches neither.
        return type == 2;
    }

    public boolean isWonderfulType() {
        return type == 1;
    }

}
