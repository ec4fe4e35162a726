/*
 * Collects the string names the article module shares with other components: broadcast actions,
 * short state keys, parameter keys, and the collect and history action pairs. Only the exact
 * string value matters when matching, so renaming a constant is harmless, but editing a value
 * breaks any sender or receiver still using the old text.
 */
package com.calbedor.main.article.constant;

/**
 * 资讯Intent相关常量
 */
public class IntentAction {
    /**
     * The value's wording differs from the constant name and uses a different package prefix from
     * most actions here; anything matching must use the value.
     */
    public static final String ACTION_COMMON_LOAD_DATA_FOR_COLLECT = "com.miravex.autohome.ACTION_COMMON_SYNC_LOAD_DATA";

    public static final String ACTION_BROADCAST_COUNTER = "com.cublic.autohome.msgcount.action";
    public static final String USER_GROWTH = "com.calbedor.plugin.usergrowth.usergrowthinit";
    public static final String BULLETIN_LIST_REMINDER = "com.miravex.autohome.ACTION_BULLETIN_LIST_REMINDER";
    public static final String ACTION_UPDATE_LIST_READ = "com.calbedor.article.update.list.read";
    /**
     * 删除收藏、历史列表
     */
    public static final String DELETE_BROADCAST_ACTION = "com.calbedor.main.me.collectdelete";

    /**
     * Short camelCase keys with no package prefix, unlike the dotted action names around them, so
     * keep them distinct from one another when adding more.
     */
    public static final String SELECT_ALL_STATE = "selectAllState";
    public static final String EDIT_BUTTON_STATE = "editButtonState";
    public static final String LOAD_DATE_SUCCEED = "loadDateSucceed";
    public static final String NETWORK_ERROR = "networkError";
    public static final String PERFORMANCE_EDIT_STATE = "performanceEditState";
    public static final String SET_DELETE_BTN_TEXT = "setDeleteBtnText";
    public static final String SHOW_SNACKBAR = "showSnackbar";

    /**
     * Parameter keys share a key_ prefix, which sets them apart from the state keys above.
     */
    public static final String PARAM_NEWS_ID = "key_news_id";
    public static final String PARAM_PIC_COMMENT_URL = "key_pic_comment_url";
    public static final String PARAM_TUSHUO_COMMENT_CONTENT = "key_tushuo_comment_content";

    //追热点模块：亮度指示器动态转换进度
    public static final String ACTION_DYNAMIC_EXTENTION_BAR_STATE = "dynamic_extention_bar_state";
    //追热点模块：加载更多完成
    public static final String ACTION_LOAD_MORE_COMPLETE = "load_more_complete";
    //追热点模块：删除关注数据库缓存
    public static final String ACTION_DELETE_ATTENTION_DB_CACHE = "delete_attention_db_cache";
    //评论发布成功回调
    public static final String ACTION_COMMENT_SUCCESS = "com.calbedor.main.article.ACTION_COMMENT_SUCCESS";
    //收藏历史消息 plugin
    public static final String ACTION_PLUGIN_COMMUNICATION="com.calbedor.main.me.ACTION_PLUGIN_COMMUNICATION";
    /**
     * Collect actions for news, video and shuoke. Each mirrors a history action below that differs
     * only in COLLECT versus HISTORY, so add or rename them in pairs.
     */
    public static final String ACTION_PLUGIN_COLLECT_ARTICLE_NEWS = "com.calbedor.main.article.ACTION_PLUGIN_COLLECT_ARTICLE_NEWS";
    public static final String ACTION_PLUGIN_COLLECT_ARTICLE_VIDEO="com.calbedor.main.article.ACTION_PLUGIN_COLLECT_ARTICLE_VIDEO";
    public static final String ACTION_PLUGIN_COLLECT_ARTICLE_SHUOKE="com.calbedor.main.article.ACTION_PLUGIN_COLLECT_ARTICLE_SHUOKE";

    /**
     * Paired with the collect actions above, in the same news, video, shuoke order.
     */
    public static final String ACTION_PLUGIN_HISTORY_ARTICLE_NEWS = "com.calbedor.main.article.ACTION_PLUGIN_HISTORY_ARTICLE_NEWS";
    public static final String ACTION_PLUGIN_HISTORY_ARTICLE_VIDEO="com.calbedor.main.article.ACTION_PLUGIN_HISTORY_ARTICLE_VIDEO";
    public static final String ACTION_PLUGIN_HISTORY_ARTICLE_SHUOKE="com.calbedor.main.article.ACTION_PLUGIN_HISTORY_ARTICLE_SHUOKE";

    //下拉关注tab刷新
    public static final String ACTION_SCROLL_TAB = "com.calbedor.main.article.ACTION_SCROLL_TAB";
}
