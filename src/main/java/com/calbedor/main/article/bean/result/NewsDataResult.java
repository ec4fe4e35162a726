/*
 * News feed response layered on CommonResultEntity, holding banners, top items, operate items and
 * the main list in newlist. It also carries the display mode, the mixing ratio and assorted flags.
 */
package com.calbedor.main.article.bean.result;

import com.calbedor.main.article.bean.OperateItem;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.BuEntity;
import com.calbedor.main.article.bean.news.expand.CommonExpandableNewsEntity;
import com.calbedor.mainlib.common.bean.CommonResultEntity;

import java.util.ArrayList;

/**
 * 公共新闻结果对象
 */
public class NewsDataResult extends CommonResultEntity {

    // 是否为推荐数据
    public boolean isrecommenddata;

    // 关键词TAG
    public String bsdata;

    // 是否有车系视频
    public int isexitseriesvideo;

    // 包车包团合并广告
    public BuEntity buEntity;

    //搜索热词
    public String searchhotword;

    //更新提示toast
    public String toastmsg;
    //更新条目提示
    public int newslistupcount;

    //bu_pk
    public CommonExpandableNewsEntity buPkEntity;

    // Banner
    public ArrayList<BaseNewsEntity> bannerList = new ArrayList<>();

    // 新闻列表
    public ListDataResult<BaseNewsEntity> newlist = new ListDataResult<>();

    // 展示样式 0 为双图展示；1为单图展示;2为混合展示
    public int mode;

    // 混排时显示图片的比例：表示单图与双图出现的比例；例：ratio为2：1数据应该为2+2+1 = 单 + 单 + 双
    public int ratio;

    public ArrayList<OperateItem> operateItems = new ArrayList<>();

    public ArrayList<BaseNewsEntity> topList = new ArrayList<>();

    /**
     * Private cursor reached only through getLastId and setLastId; it starts at "0" and is
     * separate from newlist.lastid, which stays null until set, so setting one does not change the
     * other.
     */
    private String lastid = "0";

    /**
     * Public field with a setter, so both paths write the same flag.
     */
    public boolean isLoadMore = false;

    public void setLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    // 返回结果，按照最后侧信息取得后面的数据
    public String getLastId() {
        return lastid;
    }

    public void setLastId(String lastid) {
        this.lastid = lastid;
    }

    public String newslistpvid;

}
