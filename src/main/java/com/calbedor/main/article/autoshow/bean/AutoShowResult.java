/*
 * Parses the auto show list response. returncode and message are required, and only a code of 0
 * goes on to read result. From result it fills banners, navigation items, an optional pinned item,
 * the news list and an optional interview entry. Banners, news and the pinned item are built by
 * NewsEntityFactory from each element's data.mediatype. The pinned item is then placed first in
 * newsList, and a non-empty interview title produces a made-up entity with cardtype 18000.
 */
package com.calbedor.main.article.autoshow.bean;

import android.text.TextUtils;

import com.calbedor.main.article.bean.iterface.IEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.VRCarEntity;
import com.calbedor.main.article.factory.NewsEntityFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoShowResult implements IEntity {
    public int returnCode;
    public String message;

    /**
     * Stays "0" unless the result has a pageid key.
     */
    public String pageId = "0";

    /**
     * Stays 0 when isloadmore is missing or is not a number.
     */
    public int isLoadMore = 0;// 是否加载更多数据

    public BaseNewsEntity topInfo;

    public ArrayList<BaseNewsEntity> bannerList = new ArrayList<>();

    public List<NavigationItem> navigationList = new ArrayList<>();

    public List<BaseNewsEntity> newsList = new ArrayList<>();
    public BaseNewsEntity interViewEntity;
    public String mInterViewTitle;
    public boolean showIntentView;//控制是否显示访谈

    @Override
    public void parseJSON(JSONObject json) throws Exception {
        returnCode = json.getInt("returncode");
        message = json.getString("message");
        if (returnCode == 0) {
            // parseResult reads from the object straight away, so it expects result to be present
            // whenever the code is 0.
            parseResult(json.optJSONObject("result"));
        }
    }

    private void parseResult(JSONObject jsonObj) throws Exception {
        if (jsonObj.has("pageid")) {
            pageId  = jsonObj.getString("pageid");
        }

        if (jsonObj.has("isloadmore")) {
            isLoadMore = jsonObj.optInt("isloadmore", 0);
        }

        JSONArray bannerArray = jsonObj.optJSONArray("focusimglist");
        int bannerLength = (bannerArray != null) ? bannerArray.length() : 0;
        for (int i = 0; i < bannerLength; i++) {
            JSONObject jsonObj1 = bannerArray.getJSONObject(i);
            int mediatype= jsonObj1.getJSONObject("data").getInt("mediatype");
            BaseNewsEntity newsInfo = NewsEntityFactory.parseNewsJson(mediatype,jsonObj1);
            bannerList.add(newsInfo);
        }

        JSONArray navigationArray = jsonObj.optJSONArray("navigationlist");
        int navigationLength = (navigationArray != null) ? navigationArray.length() : 0;
        for (int i = 0; i < navigationLength; i++) {
            JSONObject jsonObj1 = navigationArray.getJSONObject(i);
            NavigationItem navigationItem = new NavigationItem();
            navigationItem.parseJSON(jsonObj1);
            navigationList.add(navigationItem);
        }

        JSONObject topInfoObj = jsonObj.optJSONObject("topinfo");
        // A topinfo object without a data key is skipped, and topInfo stays null.
        if (topInfoObj != null && topInfoObj.has("data")) {
            int mediatype = topInfoObj.getJSONObject("data").getInt("mediatype");
            topInfo = NewsEntityFactory.parseNewsJson(mediatype,topInfoObj);
            //置顶信息
            topInfo.isTopInfo = true;
        }

        JSONArray newsArray = jsonObj.optJSONArray("newslist");
        int newsLength = (newsArray != null) ? newsArray.length() : 0;
        for (int i = 0; i < newsLength; i++) {
            JSONObject jsonObj1 = newsArray.getJSONObject(i);
            int mediatype = jsonObj1.getJSONObject("data").getInt("mediatype");
            BaseNewsEntity newsInfo = NewsEntityFactory.parseNewsJson(mediatype,jsonObj1);
            // 标记车展进来的VR数据
            if (newsInfo.mediatype ==35){  //VR
                ((VRCarEntity) newsInfo).isFromAutoShow = true;
            }
            newsList.add(newsInfo);
        }

        //置顶信息放在列表首位
        if (topInfo!=null){
            // Inserting after the loop puts the pinned item first whatever the newslist order.
            // Example: 5 news items plus topinfo give 6 entries, with topInfo at index 0.
            newsList.add(0, topInfo);
        }

        JSONObject interViewObj = jsonObj.optJSONObject("interviewinfo");
        if (interViewObj!=null){
            mInterViewTitle = interViewObj.optString("title");
            // True only when isshow equals 1; a missing isshow reads as 0, which gives false.
            showIntentView = interViewObj.optInt("isshow")==1;
        }
        // The interview entity depends only on the title, not on showIntentView, so callers must
        // check that flag separately.
        if (!TextUtils.isEmpty(mInterViewTitle)){
            interViewEntity = new BaseNewsEntity();
            interViewEntity.title = mInterViewTitle;
            interViewEntity.cardtype = 18000;
            interViewEntity.title = mInterViewTitle;
        }

    }

}
