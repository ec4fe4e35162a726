/*
 * Static helpers that report page-view begin/end pairs and click events for the auto show screens
 * through UmsAnalytics. Each event puts the current user id as parameter 1 and numbers any further
 * fields after it. Page-view methods use isStart: true calls pvBegin with parameters, and false
 * calls pvEnd with only the event name, so the start and end calls need matching arguments to pick
 * the same name. obtainTypeId maps a news entity's mediatype to the typeid number sent in these
 * events.
 */
package com.calbedor.main.article.autoshow;

import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

/**
 * 车展统计Util
 */

public class PVAutoShowUtil {
    /**
     * 车展首页PV
     */
    public static void pvAutoShowFragmentPV(boolean isStart){
        if (isStart){
            ArticleUmsParam umsParams = new ArticleUmsParam();
            umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()),1);
            UmsAnalytics.pvBegin("article_car_show_list",umsParams);
        }else{
            UmsAnalytics.pvEnd("article_car_show_list");
        }
    }
    /**
     * 车展二级频道PV
     */
    public static void pvAutoShowSubFragmentPV(boolean isStart,boolean isFromInterViewSource,String tid){
        // The interview source keeps the exinter name. Any other source uses the more-page name
        // and only then adds tid as parameter 2. The same isFromInterViewSource must be passed to
        // start and end, or pvEnd closes a name that was never begun.
        String target = "article_car_show_list_exinter";
        if (!isFromInterViewSource){
            target = "article_car_show_list_more_page";
        }
        if (isStart){
            ArticleUmsParam umsParams = new ArticleUmsParam();
            umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()),1);
            if (!isFromInterViewSource){
                umsParams.put("typeid",tid,2);
            }
            UmsAnalytics.pvBegin(target,umsParams);
        }else{
            UmsAnalytics.pvEnd(target);
        }
    }

    /**
     * 车展焦点图
     */
    public static void pvAutoShowBannerClick(int typeId,String objId,int postion){
        UmsParams umsParams = new ArticleUmsParam();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()),1);
        // The int values are turned into strings by joining them with "", so 7 is sent as "7".
        umsParams.put("typeid",typeId+"",2);
        umsParams.put("objectid",objId,3);
        umsParams.put("position",postion+"",4);
        UmsAnalytics.postEventWithParams("article_car_show_focu_pic",umsParams);
    }

    /**
     * 列表项
     */
    public static void pvAutoShowListItemClick(int typeId,String objId,String postion){
        UmsParams umsParams = new ArticleUmsParam();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()),1);
        umsParams.put("typeid",typeId+"",2);
        umsParams.put("objectid",objId,3);
        // The position arrives as a String here and is sent unchanged, while the banner click
        // takes an int.
        umsParams.put("position",postion,4);
        UmsAnalytics.postEventWithParams("article_car_show_list",umsParams);
    }

    /**
     * 车展不同频道Fragment切换
     */
    public static void pvAutoShowListNavClick(int typeId){
        UmsParams umsParams = new ArticleUmsParam();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()),1);
        umsParams.put("typeid",typeId+"",2);
        UmsAnalytics.postEventWithParams("article_car_show_list_nav",umsParams);
    }

    /**
     * 推荐作者点击
     */
    public static void PVAutoShowListRecommendEditorClick(int typeId, int classId){
        UmsParams umsParams = new ArticleUmsParam();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()),1);
        umsParams.put("typeid",typeId+"",2);
        umsParams.put("classid",classId+"",3);
        UmsAnalytics.postEventWithParams("article_car_show_list_rec_user",umsParams);
    }

    /**
     * 车展更多页导航切换
     */
    public static void PVAutoShowArticleCarShowListMoreNav(String typeId){
        UmsParams umsParams = new ArticleUmsParam();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()),1);
        // typeId is already a String, so joining it with "" changes nothing except that a null
        // becomes "null".
        umsParams.put("typeid",typeId+"",2);
        UmsAnalytics.postEventWithParams("article_car_show_list_more_nav",umsParams);
    }



    /**
     * Returns 1 for a null entity and for any mediatype not listed. Examples: 1 gives 1, 20 or 21
     * gives 3, 67 gives 17, 34 gives 34, and 99 falls through to 1.
     */
    public static int obtainTypeId(BaseNewsEntity mNewsEntity){
        int entityId = 1;
        if (mNewsEntity==null){
            return entityId;
        }
        switch (mNewsEntity.mediatype){
            case 1:
                entityId = 1;
                break;
            case 3:
                entityId = 2;
                break;
            case 20:
            case 21:
                entityId = 3;
                break;
            case 67:
                entityId = 17;
                break;
            case 6:
                entityId = 4;
                break;
            case 13:
                entityId = 5;
                break;
            case 12:
                entityId = 6;
                break;
            case 14:
                entityId = 7;
                break;
            case 15:
                entityId = 8;
                break;
            case 5:
                entityId = 9;
                break;
            case 26:
                entityId = 16;
                break;
            case 10:
                entityId = 13;
                break;
            case 7:
                entityId = 14;
                break;
            case 35:
                entityId = 18;
                break;
            case 34:
                entityId = 34;
                break;

        }
        return entityId;
    }

}
