/*
 * Static helpers that open article, video, picture, user and login pages. There are three launch
 * styles: explicit Intents to activities in this module, ACTION_VIEW Intents built from the app's
 * scheme URIs and started through IntentHelper, and delegation to SchemaUtil. Shorter overloads
 * fill in defaults such as a null entryType, an empty pvid or a requestCode of -1, then forward to
 * the fullest form. Some methods check context or entity for null and return silently. Others use
 * their arguments without a check. The only state touched is the initial entity handed to
 * SmallVideoPlayFragment before the small-video page is launched.
 */
package com.calbedor.main.article.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.calbedor.main.article.activitys.ArticleMoreNavigationActivity;
import com.calbedor.main.article.activitys.ArticlePagerActivity;
import com.calbedor.main.article.activitys.ArticleSubListActivity;
import com.calbedor.main.article.bean.SmallVideoEntity;
import com.calbedor.main.article.bean.news.ArticleEntity;
import com.calbedor.main.article.bean.news.ArticlePictureEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.KouBeiEntity;
import com.calbedor.main.article.bean.news.KuaiBaoEntity;
import com.calbedor.main.article.bean.news.ShuoKeEntity;
import com.calbedor.main.article.bean.news.ThirdPartyEntity;
import com.calbedor.main.article.bean.news.TuWenEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.car.ArticleNewsEntity;
import com.calbedor.main.article.factory.FirstCardFactory;
import com.calbedor.main.article.smallvideo.SmallVideoPlayFragment;
import com.calbedor.main.article.type.MediaType;
import com.calbedor.main.article.video.ArticleVideoNavigationActivity;
import com.calbedor.main.article.video.immersive.ImmersiveVideoListActivity;
import com.calbedor.mainlib.common.util.IntentHelper;

public class ActivityUtils
{
    /**
     * Forwards with a null entryType.
     */
    public static void startSecondPageActivity(Context context , int position, String selectionTabTag)
    {
        startSecondPageActivity(context, position, selectionTabTag, null);
    }
    
    public static void startSecondPageActivity(Context context , int position, String selectionTabTag, String entryType)
    {
        // A null context makes this a silent no-op.
        if(context != null) {
            Intent intent = new Intent(context, ArticleSubListActivity.class);
            // The extras use the keys "type", "tag" and "entryType". The video navigation page
            // below uses different keys, so the two must not be swapped.
            intent.putExtra("type", position);
            intent.putExtra("tag", selectionTabTag);
            intent.putExtra("tag", selectionTabTag);
            intent.putExtra("entryType", entryType);
            context.startActivity(intent);
        }
    }
    
    /**
     * The result is delivered to this activity's onActivityResult with the given requestCode.
     */
    public static void startMoreNavigationActivityForResult(Activity context ,int requestCode)
    {
        if(context != null) {
            Intent intent = new Intent(context, ArticleMoreNavigationActivity.class);
            context.startActivityForResult(intent, requestCode);
        }
    }
    
    public static void startNavigationActivity(Context context , int position, String selectionTabTag)
    {
        startNavigationActivity(context, position, selectionTabTag, null);
    }
    
    public static void startNavigationActivity(Context context , int position, String selectionTabTag, String entryType)
    {
        if(context != null) {
            Intent intent = new Intent(context, ArticleVideoNavigationActivity.class);
            // Tab position and tag go under "KEY_TAB_TYPE" and "KEY_SELECTION_TAB_TAG", unlike
            // startSecondPageActivity.
            intent.putExtra("KEY_TAB_TYPE", position);
            intent.putExtra("KEY_SELECTION_TAB_TAG", selectionTabTag);
            intent.putExtra("entryType", entryType);
            context.startActivity(intent);
        }
    }
    
    
    public static void startArticlePageActivity(Context context, ArticleEntity item, String commentfrom) {
        startArticlePageActivity(context, item, commentfrom, null);
    }
    
    public static void startArticlePageActivity(Context context, ArticleEntity item,
            String commentfrom, String entryType) {
        // Only context is checked; item must be non-null.
        if(context != null) {
            String newstype = "0";
            // The checks run in order. Quotation items (mediatype -1) or items with newstype 1 get
            // "1". Topic articles get "26". Everything else stays "0". An item with mediatype 26
            // and newstype 1 therefore gets "1", not "26".
            if (item.mediatype == MediaType.HANGQING) {
                newstype = "1";
            } else if(item.newstype==1){
                newstype = "1";
            } else if (item.mediatype == MediaType.TOPIC_ARTICLE){
                newstype = "" + MediaType.TOPIC_ARTICLE;
            }
            SchemaUtil.startArticlePageActivity(context, item.id + "", newstype, item.pvid,
                    item.updatetime, item.serializeOrders, commentfrom, entryType);
        }
    }

    /**
     * Opens an article by id alone, with newstype "0" and empty pvid, updatetime and serialize
     * orders. It calls the SchemaUtil overload that takes no entryType and does not check context.
     */
    public static void startArticlePageActivity(Context context, int id,String commentfrom) {
        String newstype = "0";
        String pvid = "";
        String updatetime = "";
        String SerializeOrders="";
        SchemaUtil.startArticlePageActivity(context, id + "", newstype, pvid, updatetime, SerializeOrders, commentfrom);

    }
    
    
    public static void startThirdPartyPageActivity(Context context, ThirdPartyEntity entity,
            String commentfrom) {
        if(context != null && entity != null) {
            // Numeric ids are turned into strings by concatenating them with "".
            SchemaUtil.startThirdPartyPageAcitivty(context,entity.id + "",entity.pvid,entity.updatetime,commentfrom);
        }
    }

    public static void startShuokePageAcitivty(Context context, ShuoKeEntity entity,
            String reomcommentfrom) {
        if(context != null && entity != null) {
            // Each Shuoke overload passes MediaType.SHUOKE (2); the WeChat variant below passes
            // WECHAT_SHUOKE (22) to the same SchemaUtil method.
            SchemaUtil.startShuokePageAcitivty(context, MediaType.SHUOKE, entity.id + "", entity.pvid, entity.updatetime, reomcommentfrom);
        }
    }
    
    
    public static void startShuokePageAcitivty(Context context, int newsid,
            String reomcommentfrom) {
        if(context != null) {
            // Only the id is known, so pvid and updatetime are sent empty.
            String pvid = "";
            String updatetime ="";
            SchemaUtil.startShuokePageAcitivty(context, MediaType.SHUOKE, newsid + "", pvid, updatetime, reomcommentfrom);
        }
    }
    
    public static void startShuokePageAcitivty(Context context, BaseNewsEntity entity,
            String reomcommentfrom) {
        if(context != null&&entity!=null) {
            SchemaUtil.startShuokePageAcitivty(context, MediaType.SHUOKE, entity.id + "", entity.pvid, entity.updatetime,  reomcommentfrom);
        }
    }
    
    public static void startWeChatShuokePageAcitivty(Context context, ShuoKeEntity entity,
            String reomcommentfrom) {
        if(context != null && entity != null) {
            SchemaUtil.startShuokePageAcitivty(context, MediaType.WECHAT_SHUOKE, entity.id + "", entity.pvid, entity.updatetime, reomcommentfrom);
        }
    }

    public static void startImmersiveVideoListForResult(Fragment fragment, BaseNewsEntity entity, int source, int requestCode)
    {
        // Only VideoEntity and UVideoEntity are handled; any other entity type, or a null fragment
        // or entity, launches nothing.
        if (fragment != null && entity != null &&(entity instanceof VideoEntity || entity instanceof UVideoEntity))
        {
            Intent intent = new Intent(fragment.getActivity(),ImmersiveVideoListActivity.class);
            // The list page gets the entity's raw JSON, its media type and the caller's source
            // code.
            intent.putExtra("key_entity_json", entity.jsonString);
            intent.putExtra("key_media_type", entity.mediatype);
            intent.putExtra("key_from",source);
            // A requestCode of -1 means a plain launch with no result. Any other value, including
            // other negatives, goes through startActivityForResult.
            if (requestCode == -1)
            {
                fragment.startActivity(intent);
            }
            else
            {
                fragment.startActivityForResult(intent, requestCode);
            }
        }
    }

    
    /**
     * 显示视频详情页
     */
    public static void startVideoPageActivity(Context context, VideoEntity entity, int videofrom,boolean isGoComment) {
        if(context != null && entity != null) {
            // This overload forwards the entity's sessionid, while the BaseNewsEntity overloads
            // below send an empty sessionid.
            SchemaUtil.startVideoPageActivity(context, entity.id + "", entity.sessionid, "",
                    videofrom + "", entity.pvid, isGoComment);
        }
    }
    
    public static void startVideoPageActivity(Context context,BaseNewsEntity newsEntity, int videofrom,boolean isGoComment) {
    	// Defaults requestCode to -1.
    	startVideoPageActivity(context, newsEntity, videofrom, isGoComment, -1);
    }
    
    public static void startVideoPageActivity(Context context,BaseNewsEntity newsEntity, int videofrom,boolean isGoComment, int requestCode) {
        if(context != null && newsEntity != null) {
            SchemaUtil.startVideoPageActivity(context, newsEntity.id + "", "", "",
                    videofrom + "", newsEntity.pvid, isGoComment, requestCode);
        }
    }
    

    /**
     * 显示视频详情页
     */
    public static void startVideoPageActivityWithVideo(Context context, VideoEntity entity, int videofrom,boolean isGoComment) {
        // Defaults requestCode to -1 and forwards.
        startVideoPageActivityWithVideo(context, entity, videofrom, isGoComment, -1);
    }
    
    public static void startVideoPageActivityWithVideo(Context context, VideoEntity entity, int videofrom,boolean isGoComment, int requestCode) {
        if(context != null && entity != null) {
            SchemaUtil.startVideoPageActivityWithVideo(context, entity.id + "", entity.sessionid,
                    "", videofrom + "", entity.pvid, isGoComment, requestCode);
        }
    }

    public static void startVideoPageActivityWithSmallVideo(Context mContext, VideoEntity entity, int fromVideoList, boolean isGoComment, int commentautoid, int footerIndex){
        if(mContext != null && entity != null) {
            // Also forwards the comment id and footer index to the small-video variant in
            // SchemaUtil.
            SchemaUtil.startVideoPageActivityWithVideoFromSmallVideo(mContext, entity.id + "", entity.sessionid,
                    "", fromVideoList + "", entity.pvid, isGoComment, commentautoid, footerIndex);
        }
    }

    /**
     * 显示视频详情页
     * @param context
     * @param newsId
     * @param videofrom
     */
    public static void startVideoPageActivity(Context context, int newsId, int videofrom) {
        if(context != null) {
            // Opens by news id only: sessionid and pvid are empty and the page does not jump to
            // comments.
            SchemaUtil.startVideoPageActivity(context, newsId + "", "", "", videofrom + "", "",
                    false);
        }
    }
    
    /**
     * Only context is checked; kuaibaoEntity must be non-null.
     */
    public static void startBulletinPageActivity(Context context, KuaiBaoEntity kuaibaoEntity) {
        if(context != null) {
            Intent intent = new Intent(context, ArticlePagerActivity.class);
            // Both bulletin overloads fill the same four extras, so the pager page gets the same
            // shape of Intent from either one.
            intent.putExtra("mediatype", MediaType.KUAIBAO);
            intent.putExtra("bulletinId", kuaibaoEntity.id);
            intent.putExtra("newsState", kuaibaoEntity.state);
            intent.putExtra("pvid", kuaibaoEntity.pvid);
            context.startActivity(intent);
        }
    }
    
    public static void startBulletinPageActivity(Context context, int newsid, int state ,String pvid) {
        if(context != null) {
            Intent intent = new Intent(context, ArticlePagerActivity.class);
            intent.putExtra("mediatype", MediaType.KUAIBAO);
            intent.putExtra("bulletinId", newsid);
            intent.putExtra("newsState", state);
            intent.putExtra("pvid", pvid);
            context.startActivity(intent);
        }
    }

    public static void startPictureArticleActivity(Context context, ArticlePictureEntity pictuerentity,String pvid) {

        // Multi-image cards send picinfo as the detail index; any other card type sends imgurl.
        String indexDetail = pictuerentity.cardtype == FirstCardFactory.CART_MUTI_IMGE ? pictuerentity.picinfo : pictuerentity.imgurl;

        // Numbers are turned into strings for the query, and cardtype is included so the detail
        // page can tell card types apart.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("autohome://article/picarticledetail").buildUpon()
                        .appendQueryParameter("newsid", pictuerentity.id+"")
                        .appendQueryParameter("indexdetail", indexDetail)
                        .appendQueryParameter("title", pictuerentity.title)
                        .appendQueryParameter("publishtime", pictuerentity.time)
                        .appendQueryParameter("newstype", "0")
                        .appendQueryParameter("replycount", pictuerentity.replycount)
                        .appendQueryParameter("pvid", pvid)
                        .appendQueryParameter("cardtype",pictuerentity.cardtype+"").build());
        IntentHelper.startActivity(context, intent);
    }

    public static void startPictureArticleActivity(Context context,int newsId,String indexdetail,String title,String publishtime
            ,String replycount,String cardtype,String pvid) {

        // Same route and parameters as the entity overload, built from raw values; cardtype
        // arrives already as a string.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("autohome://article/picarticledetail").buildUpon()
                        .appendQueryParameter("newsid", newsId+"")
                        .appendQueryParameter("indexdetail", indexdetail)
                        .appendQueryParameter("title", title)
                        .appendQueryParameter("publishtime", publishtime)
                        .appendQueryParameter("newstype", "0")
                        .appendQueryParameter("replycount", replycount)
                        .appendQueryParameter("pvid", pvid)
                        .appendQueryParameter("cardtype", cardtype).build());
        IntentHelper.startActivity(context, intent);
    }


    public static void startPictureActivity(Context context, TuWenEntity tuWenEntity,String pvid) {
        // Uses the pictextdetail route rather than picarticledetail, with picinfo as the index and
        // no cardtype parameter.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("autohome://pictextdetail").buildUpon()
                        .appendQueryParameter("newsid", tuWenEntity.id+"")
                        .appendQueryParameter("indexdetail", tuWenEntity.picinfo)
                        .appendQueryParameter("title", tuWenEntity.title)
                        .appendQueryParameter("publishtime", tuWenEntity.time)
                        .appendQueryParameter("newstype", "0")
                        .appendQueryParameter("replycount", tuWenEntity.replycount)
                        .appendQueryParameter("pvid", pvid).build());
        IntentHelper.startActivity(context, intent);
    }

    public static void startPictureActivity(Context context, ArticleNewsEntity tuWenEntity) {

        // This entity type carries its own indexdetail; replycount is an int turned into a string,
        // and pvid is always empty.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("autohome://pictextdetail").buildUpon()
                        .appendQueryParameter("newsid", tuWenEntity.id+"")
                        .appendQueryParameter("indexdetail", tuWenEntity.indexdetail)
                        .appendQueryParameter("title", tuWenEntity.title)
                        .appendQueryParameter("publishtime", tuWenEntity.time)
                        .appendQueryParameter("newstype", "0")
                        .appendQueryParameter("replycount", tuWenEntity.replycount + "")
                        .appendQueryParameter("pvid", "").build());
        IntentHelper.startActivity(context, intent);
    }
    
    public static void startKoubeiDetailActivity(Context context, KouBeiEntity koubei)
    {
        // Forwards with an empty pvId.
        startKoubeiDetailActivity(context, koubei, "");
    }

    public static void startKoubeiDetailActivity(Context context, KouBeiEntity mKoubeiEntity, String pvId)
    {
        String evluateinfo = "";
        // A null or empty evluateinfo leaves strs null, so len is 0 and all four ids stay empty.
        if (!TextUtils.isEmpty(mKoubeiEntity.evluateinfo))
        {
            evluateinfo = mKoubeiEntity.evluateinfo;
        }
        String[] strs = null;
        if (!TextUtils.isEmpty(evluateinfo))
        {
            // String.split drops trailing empty parts, so a value of three fields followed by a
            // trailing separator yields 3 parts, not 4.
            strs = evluateinfo.split("\u32a3");
        }

        int len = strs == null ? 0 : strs.length;
        String seriesId = "";
        // The series and spec fields are read only when there are at least four parts. With three
        // parts, all four stay empty, rather than only the missing one.
        if (len > 3)
        {
            seriesId = strs[0] != null ? strs[0] : "";
        }

        String seriesName = "";
        if (len > 3)
        {
            seriesName = strs[1] != null ? strs[1] : "";
        }
        String specId = "";
        if (len > 3)
        {
            specId = strs[2] != null ? strs[2] : "";
        }
        String specName = "";
        if (len > 3)
        {
            specName = strs[3] != null ? strs[3] : "";
        }
         
        SchemaUtil.startKoubeiDetailActivity(context, seriesId, seriesName, specId, specName, String.valueOf(mKoubeiEntity.id), pvId, "8");
    }
    
    public static void startUchuangPageActivity(Context context, BaseNewsEntity itemvo, String entranceId,boolean shouldGoToComment){
        // Defaults continueType to 0.
        startUchuangPageActivity(context, itemvo, entranceId, shouldGoToComment, 0);
    }
    public static void startUchuangPageActivity(Context context, BaseNewsEntity itemvo, String entranceId,boolean shouldGoToComment, int continueType){
        // Defaults isQuote to false and requestCode to -1.
        startUchuangPageActivity(context, itemvo, entranceId, shouldGoToComment, continueType, false, -1);
    }
    
    public static void startUchuangPageActivity(Context context, BaseNewsEntity itemvo, String entranceId,boolean shouldGoToComment, int continueType, boolean isQuote, int requestCode){
        String mediaType = "";
        // Maps the feed media type to the code the U-chuang page takes: ULONG 12 to "1", USHORT 13
        // to "2", UVIDEO 14 to "3", UAUDIO 15 to "4", WECHAT_UCHUANG 23 to "5". Any other type
        // sends "". itemvo must be non-null.
        switch (itemvo.mediatype)
        {
        case MediaType.ULONG:
            mediaType = "1";
            break;
        case MediaType.USHORT:
            mediaType = "2";
            break;
        case MediaType.UVIDEO:
            mediaType = "3";
            break;
        case MediaType.UAUDIO:
            mediaType = "4";
            break;
        case MediaType.WECHAT_UCHUANG:
            mediaType = "5";
            break;
        default:
            break;
        }
        // shouldGoToComment is sent as "1" or "0", and the seventh argument is always empty.
        SchemaUtil.startUchuangPageActivity(context, String.valueOf(itemvo.id), itemvo.title, mediaType, shouldGoToComment ? "1" : "0", entranceId, "", itemvo.pvid, continueType, isQuote, requestCode);
    }
    
    public static void startUserInfoActivty(Context context, String userId, String userName, String from )
    {
        Uri uri = Uri.parse("autohome://otheruserinfo")
                    .buildUpon()
                    .appendQueryParameter("userid", userId)
                    .appendQueryParameter("username", userName)
                    .appendQueryParameter("from", from)
                    .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // setFlags replaces any flags with NEW_TASK only, which allows a launch from a
        // non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentHelper.startActivity(context,intent);
    }
    
    public static void startLoginActivityForResult(Activity context,int requestCode){
        
        // The Activity and Fragment versions build the same login Intent; the result goes back to
        // whichever caller was passed in.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("autohome://login/"));
        IntentHelper.startActivityForResult(context, intent, requestCode);
        
    }

 public static void startLoginActivityForResult(Fragment fragment,int requestCode){

        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("autohome://login/"));
        IntentHelper.startActivityForResult(fragment, intent, requestCode);
    }
    public static void startSmallVideoActivePage(Context context,String tagId,String source){
        // The tag id is sent under the query key "topicid".
        Uri uri = Uri.parse("autohome://article/shortvideoactivity")
                .buildUpon()
                .appendQueryParameter("topicid", tagId)
                .appendQueryParameter("source", source)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        IntentHelper.startActivity(context,intent);
    }
    public static void startSmallVideoPlayPage(Context context,int source,String cacheKey,int selectIndex){
        Uri uri = Uri.parse("autohome://article/shortvideolist")
                .buildUpon()
                .appendQueryParameter("source", String.valueOf(source))
                .appendQueryParameter("cachekey", cacheKey)
                .appendQueryParameter("index", selectIndex + "")
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        IntentHelper.startActivity(context,intent);
    }

    public static void startSmallVideoPlayPage(Context context,int source,SmallVideoEntity initSmallVideoEntity){
        // The entity cannot travel in the URI, so it is handed over through this static setter.
        // The setter must run before the launch, which then sends an empty cache key and index 0.
        SmallVideoPlayFragment.setInitVideoEntity(initSmallVideoEntity);
        startSmallVideoPlayPage(context,source,"",0);
    }
}
