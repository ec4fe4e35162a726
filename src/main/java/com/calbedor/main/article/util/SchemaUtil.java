/*
 * Opens app screens by building URIs under the app's custom scheme. In most methods, the host and
 * path name a target screen and query parameters carry ids, names and tracking values. The URI is
 * set as an Intent's data and handed to IntentHelper, which starts it normally or, in a few
 * methods, for a result. No state is shared between calls; overloads only fill defaults and
 * delegate, and startTieziPageActivity can hand off to startLiveVideoPageActivity. Optional values
 * are appended only when non-empty, while the rest are always appended, so a receiving screen may
 * see either a missing key or an empty value depending on the method. handleSchemaInvoke takes
 * free-form strings, URL-decodes them through getUrlDecode and either opens CommBrowserActivity or
 * routes the decoded URI.
 */
package com.calbedor.main.article.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.main.article.bean.VRVideoEntity;
import com.calbedor.main.article.bean.news.RadioEntity;
import com.calbedor.main.article.bean.news.TieziEntity;
import com.calbedor.main.article.type.MediaType;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.view.branddrawer.bean.SpecEntity;
import com.calbedor.mainlib.common.util.IntentHelper;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Schema工具类
 */
public class SchemaUtil {

    /**
     * 跳转到调频模块
     */
    public static void startRadioActivity(Context context) {
        // The Intent carries only data, with no action or component set, so which screen opens
        // depends on how the URI is resolved when IntentHelper starts it.
        Intent mIntent = new Intent();
        // The query is part of the literal string, so the radio home always receives
        // autostartfm=true and takes no caller input.
        Uri uri = Uri.parse("autohome://radio/radiohome?autostartfm=true");
        mIntent.setData(uri);
        IntentHelper.startActivity(context, mIntent);
    }

    /**
     * 跳转到专辑节目列表
     */
    public static void startRadioProgramListActivity(Context context, RadioEntity radioEntity) {
        Intent mIntent = new Intent();
        // Numeric ids are turned into strings by concatenating them with an empty string.
        // Uri.Builder percent-encodes every appended value, so album names with spaces or
        // non-ASCII characters reach the target intact.
        Uri uri = Uri.parse("autohome://RadioProgList").buildUpon()
                .appendQueryParameter("sel_program_id", "" + radioEntity.id)
                .appendQueryParameter("album_id", "" + radioEntity.album_id)
                .appendQueryParameter("album_name", radioEntity.album_name)
                .build();
        mIntent.setData(uri);
        IntentHelper.startActivity(context, mIntent);
    }


    /**
     * 跳转到搜索
     */
    public static void startSearchActivity(Context context, int searchtype) {
        // A null context makes the call a silent no-op rather than an exception; the two other
        // context-checking search and article helpers follow the same pattern.
        if (context != null) {
            // Keyword and club parameters are sent with explicit empty values, so the keys exist
            // in the URI even though nothing is prefilled; only searchtype carries caller data.
            Uri uri = Uri.parse("autohome://search/").buildUpon()
                    .appendQueryParameter("searchtype", String.valueOf(searchtype))
                    .appendQueryParameter("searchkeyword", "")
                    .appendQueryParameter("searchclubid", "")
                    .appendQueryParameter("searchclubname", "")
                    .appendQueryParameter("searchclubsource", "")
                    .build();

            Intent mIntent = new Intent();
            mIntent.setData(uri);
            IntentHelper.startActivity(context, mIntent);
        }
    }

    /**
     * 跳转到文章
     *
     * @param newstype 为空时按 "0" 传递
     */
    public static void startArticlePageActivity(Context context, String newsid, String newstype, String pvid, String mUpdatetime,
                                                String serializeOrders, String articlefromtype) {
        // Delegates with entryType null, which the longer overload treats as empty and therefore
        // leaves out of the URI.
        startArticlePageActivity(context, newsid, newstype, pvid, mUpdatetime, serializeOrders, articlefromtype, null);
    }

    /**
     * 跳转到文章
     *
     * @param newstype 为空时按 "0" 传递
     */
    public static void startArticlePageActivity(Context context, String newsid, String newstype, String pvid, String mUpdatetime,
                                                String serializeOrders, String articlefromtype, String entryType) {
        if (context != null) {
            // newsid and articlefromtype are always appended, even when empty, whereas the
            // optional fields below are appended only when they have content.
            Uri.Builder builder = Uri.parse("autohome://articledetail/").buildUpon()
                    .appendQueryParameter("newsid", newsid)
                    .appendQueryParameter("articlefromtype", articlefromtype);
            // Missing newstype is normalized: null or "" becomes "0", while a value such as "3"
            // passes through unchanged.
            builder.appendQueryParameter("newstype", TextUtils.isEmpty(newstype) ? "0" : newstype);

            // Each optional field is added only when non-empty, so the article page sees an absent
            // key rather than an empty value; for example, a null pvid produces no pvid parameter
            // at all.
            if (!TextUtils.isEmpty(mUpdatetime)) {
                builder.appendQueryParameter("updatetime", mUpdatetime);
            }
            if (!TextUtils.isEmpty(pvid)) {
                builder.appendQueryParameter("pvid", pvid);
            }
            if (!TextUtils.isEmpty(serializeOrders)) {
                builder.appendQueryParameter("serializeorders", serializeOrders);
            }
            if (!TextUtils.isEmpty(entryType)) {
                builder.appendQueryParameter("entryType", entryType);
            }
            Uri uri = builder.build();
            Intent mIntent = new Intent();
            mIntent.setData(uri);

            IntentHelper.startActivity(context, mIntent);
        }
    }


    /**
     * 跳转到说客文章
     */
    public static void startShuokePageAcitivty(Context context, int mediatype, String newsid, String pvid, String mUpdatetime, String articlefromtype) {
        // The target path is picked from mediatype: MediaType.SHUOKE selects the shuoke detail
        // host, and MediaType.WECHAT_SHUOKE selects the wechat shuoke path under article.
        String uri = "";
        if (mediatype == MediaType.SHUOKE) {
            uri = "autohome://shuokedetail/";
        } else if (mediatype == MediaType.WECHAT_SHUOKE) {
            uri = "autohome://article/wechatshuokedetail";
        }
        // Unlike startArticlePageActivity, this method has no null-context guard and sends no
        // newstype; newsid and articlefromtype are always appended.
        Uri.Builder builder = Uri.parse(uri).buildUpon()
                .appendQueryParameter("newsid", newsid)
                .appendQueryParameter("articlefromtype", articlefromtype);

        if (!TextUtils.isEmpty(mUpdatetime)) {
            builder.appendQueryParameter("updatetime", mUpdatetime);
        }

        if (!TextUtils.isEmpty(pvid)) {
            builder.appendQueryParameter("pvid", pvid);
        }

        // updatetime and pvid, when present, follow newsid and articlefromtype in that order
        // because the builder appends in call order.
        Uri schemeUri = builder.build();
        Intent mIntent = new Intent();
        mIntent.setData(schemeUri);
        IntentHelper.startActivity(context, mIntent);
    }

    /**
     * Opens the per-series news list; both seriesid and seriesname are appended as given, and only
     * the context is checked.
     */
    public static void invokeArticlePage(Context context, String seriesid, String seriesname) {
        if (context != null) {
            Uri uri = Uri.parse("autohome://article/seriesnewslist").buildUpon()
                    .appendQueryParameter("seriesid", seriesid)
                    .appendQueryParameter("seriesname", seriesname)
                    .build();
            Intent mIntent = new Intent();
            mIntent.setData(uri);
            IntentHelper.startActivity(context, mIntent);
        }
    }

    /**
     * Targets the same series video list path as startSeriesVideoListActivity, but it takes the
     * series id as a String instead of an int.
     */
    public static void invokeSeriesVideoPage(Context context, String seriesid, String seriesname) {
        if (context != null) {
            Uri uri = Uri.parse("autohome://article/seriesvideolist").buildUpon()
                    .appendQueryParameter("seriesid", seriesid)
                    .appendQueryParameter("seriesname", seriesname)
                    .build();
            Intent mIntent = new Intent();
            mIntent.setData(uri);
            IntentHelper.startActivity(context, mIntent);
        }
    }


    /**
     * 跳转到第三方文章页
     */
    public static void startThirdPartyPageAcitivty(Context context, String newsid, String pvid, String mUpdatetime, String articlefromtype) {
        // Follows the same parameter rule as the other article detail helpers: newsid and
        // articlefromtype are always present, updatetime and pvid only when non-empty.
        Uri.Builder builder = Uri.parse("autohome://article/thirdpartydetail").buildUpon()
                .appendQueryParameter("newsid", newsid)
                .appendQueryParameter("articlefromtype", articlefromtype);

        if (!TextUtils.isEmpty(mUpdatetime)) {
            builder.appendQueryParameter("updatetime", mUpdatetime);
        }

        if (!TextUtils.isEmpty(pvid)) {
            builder.appendQueryParameter("pvid", pvid);
        }
        Uri uri = builder.build();
        Intent mIntent = new Intent();
        mIntent.setData(uri);
        IntentHelper.startActivity(context, mIntent);
    }

    /**
     * 跳转到视频详情
     */
    public static void startVideoPageActivityWithVideo(Context context, String specialEntityid, String specialEntitySeriesId, String specialEntityVideofrom, String pvid, boolean scrollToComment) {
        // Fills sessionId with "" and requestCode with -1, so this overload always uses a plain
        // start and never waits for a result.
        startVideoPageActivityWithVideo(context, specialEntityid, "", specialEntitySeriesId, specialEntityVideofrom, pvid, scrollToComment, -1);
    }

    /**
     * 跳转到视频详情
     */
    public static void startVideoPageActivityWithVideo(Context context, String entityid, String sessionId, String entitySeriesId, String entityVideofrom, String pvid, boolean scrollToComment, int requestCode) {
        // The four identity parameters are always appended, even when empty, so the detail page
        // can read them without checking for absent keys.
        if (context != null) {
            Uri.Builder builder = Uri.parse("autohome://videodetail/").buildUpon()
                    .appendQueryParameter("newsid", entityid)
                    .appendQueryParameter("seriesid", entitySeriesId)
                    .appendQueryParameter("videofrom", entityVideofrom)
                    .appendQueryParameter("sessionid", sessionId);
            // The boolean is sent as text, "1" for true and "0" for false, which matches how the
            // other video helpers encode it.
            builder.appendQueryParameter("scrollToComment", scrollToComment ? "1" : "0");
            if (!TextUtils.isEmpty(pvid)) {
                builder.appendQueryParameter("pvid", pvid);
            }
            // continueType "0" marks a normal entry; startVideoPageActivityWithVideoFromSmallVideo
            // sends "1" on the same path.
            builder.appendQueryParameter("continueType", "0");
            Uri uri = builder.build();
            Intent mIntent = new Intent();
            mIntent.setData(uri);
            //如果是application为参数进入强制设成新栈
            if (context instanceof Application) {
                //新的页面需要另开一个任务栈存放
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // A result is requested only when requestCode is not -1 and the context is an
            // Activity. For example, requestCode 100 with an Application context falls back to a
            // plain start, so no result ever comes back.
            if (requestCode != -1 && context instanceof Activity) {
                IntentHelper.startActivityForResult((Activity) context, mIntent, requestCode);
            } else {
                IntentHelper.startActivity(context, mIntent);
            }
        }
    }

    /**
     * 跳转到视频详情
     */
    public static void startVideoPageActivityWithVideoFromSmallVideo(Context context, String entityid, String sessionId,
                                                                     String entitySeriesId, String entityVideofrom, String pvid,
                                                                     boolean scrollToComment, int x, int y) {
        if (context != null) {
            Uri.Builder builder = Uri.parse("autohome://videodetail/").buildUpon()
                    .appendQueryParameter("newsid", entityid)
                    .appendQueryParameter("seriesid", entitySeriesId)
                    .appendQueryParameter("videofrom", entityVideofrom)
                    .appendQueryParameter("sessionid", sessionId);
            // Same encoding as the other video helpers: scrollToComment becomes "1" or "0", and
            // pvid is added only when non-empty.
            builder.appendQueryParameter("scrollToComment", scrollToComment ? "1" : "0");
            if (!TextUtils.isEmpty(pvid)) {
                builder.appendQueryParameter("pvid", pvid);
            }
            // The screen coordinates are sent as decimal strings; for example, x = 120 and y = -40
            // become "120" and "-40".
            builder.appendQueryParameter("x", x + "");
            builder.appendQueryParameter("y", y + "");
            // continueType "1" tells the shared video detail path that the entry came from the
            // small-video flow, as opposed to "0" in startVideoPageActivityWithVideo.
            builder.appendQueryParameter("continueType", "1");
            Uri uri = builder.build();
            Intent mIntent = new Intent();
            mIntent.setData(uri);
            //如果是application为参数进入强制设成新栈
            if (context instanceof Application) {
                //新的页面需要另开一个任务栈存放
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // This variant has no requestCode and always uses a plain start.
            IntentHelper.startActivity(context, mIntent);
        }
    }

    /**
     * 根据视频id跳转到视频详情
     */
    public static void startVideoPageActivity(Context context, String specialEntityid, String specialEntitySesssionId, String specialEntitySeriesId, String specialEntityVideofrom, String pvid, boolean scrollToComment) {
        // Passes requestCode -1, which makes the longer overload use a plain start instead of
        // starting for a result.
        startVideoPageActivity(context, specialEntityid, specialEntitySesssionId, specialEntitySeriesId, specialEntityVideofrom, pvid, scrollToComment, -1);
    }

    /**
     * 根据视频id跳转到视频详情
     */
    public static void startVideoPageActivity(Context context, String specialEntityid, String specialEntitySesssionId, String specialEntitySeriesId, String specialEntityVideofrom, String pvid, boolean scrollToComment, int requestCode) {
        // Differs from startVideoPageActivityWithVideo in that it sends no continueType and never
        // adds FLAG_ACTIVITY_NEW_TASK, even for an Application context.
        if (context != null) {
            Uri.Builder builder = Uri.parse("autohome://videodetail/").buildUpon()
                    .appendQueryParameter("newsid", specialEntityid)
                    .appendQueryParameter("seriesid", specialEntitySeriesId)
                    .appendQueryParameter("videofrom", specialEntityVideofrom)
                    .appendQueryParameter("sessionid", specialEntitySesssionId);
            builder.appendQueryParameter("scrollToComment", scrollToComment ? "1" : "0");
            if (!TextUtils.isEmpty(pvid)) {
                builder.appendQueryParameter("pvid", pvid);
            }
            Uri uri = builder.build();
            Intent mIntent = new Intent();
            mIntent.setData(uri);
            // The start goes through startActivityForResult only for an Activity context with a
            // requestCode other than -1; any other combination uses a plain start.
            if (requestCode != -1 && context instanceof Activity) {
                IntentHelper.startActivityForResult((Activity) context, mIntent, requestCode);
            } else {
                IntentHelper.startActivity(context, mIntent);
            }
        }
    }

    /**
     * 跳转到图文详情
     */
    public static void startPictureTextPageActivity(Context context, int newsid, String indexdetail, String title, String publishtime, int newstype, String replycount) {
        // This Intent sets ACTION_VIEW explicitly along with the data. The int arguments are
        // converted by string concatenation; for example, newsid 12 and newstype 1 become "12" and
        // "1".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://pictextdetail").buildUpon()
                .appendQueryParameter("newsid", newsid + "")
                .appendQueryParameter("indexdetail", indexdetail)
                .appendQueryParameter("title", title)
                .appendQueryParameter("publishtime", publishtime)
                .appendQueryParameter("newstype", newstype + "")
                .appendQueryParameter("replycount", replycount)
                .build());
        IntentHelper.startActivity(context, intent);
    }


    /**
     * 跳转到u创页面
     */
    public static void startUchuangPageActivity(Context context, String newsid, String title, String type, String showcommentlist, String fromsource, String pageindex, String pvid, int continueType, boolean isquite, int requestCode) {
        // A null or empty pvid becomes "", so the pvid key is always present, possibly with an
        // empty value.
        String strPvid = TextUtils.isEmpty(pvid) ? "" : pvid;
        // The int continueType becomes its decimal string, and isquite is sent under the key
        // isquiet as "1" or "0".
        Uri uri = Uri.parse("autohome://article/platform").buildUpon()
                .appendQueryParameter("newsid", newsid)
                .appendQueryParameter("title", title)
                .appendQueryParameter("type", type)
                .appendQueryParameter("showcommentlist", showcommentlist)
                .appendQueryParameter("fromsource", fromsource)
                .appendQueryParameter("pageindex", pageindex)
                .appendQueryParameter("pvid", strPvid)
                .appendQueryParameter("continueType", String.valueOf(continueType))
                .appendQueryParameter("isquiet", isquite ? "1" : "0")
                .build();
        Intent mIntent = new Intent();
        mIntent.setData(uri);
        // Starting from an Application context has no task to join, so Android requires
        // FLAG_ACTIVITY_NEW_TASK; Activity contexts keep the default task.
        if (context instanceof Application) {
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // As with the video helpers, a result is awaited only for an Activity context with a
        // requestCode other than -1.
        if (requestCode != -1 && context instanceof Activity) {
            IntentHelper.startActivityForResult((Activity) context, mIntent, requestCode);
        } else {
            IntentHelper.startActivity(context, mIntent);
        }
    }


    /**
     * Reads entity.id and entity.vid directly, with no null check on the entity or the context.
     * The type parameter is the fixed literal 5, sent as "5".
     */
    public static void startVRVideoActivity(VRVideoEntity entity, Context context) {

        // entity.id is converted to text by concatenation; for example, id 345 becomes "345".
        Uri uri = Uri.parse("autohome://articleplatform/detail/vrrecordvideo").buildUpon()
                .appendQueryParameter("newsid", entity.id + "")
                .appendQueryParameter("type", 5 + "")
                .appendQueryParameter("videoid", entity.vid)
                .build();

        Intent mIntent = new Intent();
        mIntent.setData(uri);
        // Adds FLAG_ACTIVITY_NEW_TASK only for an Application context, the same rule the platform
        // and video helpers use.
        if (context instanceof Application) {
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        IntentHelper.startActivity(context, mIntent);
    }


    /**
     * 根据帖子Id跳转到帖子详情
     */
    public static void startTieziPageActivity(Context context, TieziEntity tiezi, String from) {

        // Nothing starts unless the context is non-null and bbsid is positive. A positive liveid
        // then takes priority over the topic page: bbsid 10 with liveid 7 opens the live room "7"
        // instead of the topic.
        if (context != null && tiezi.bbsid > 0) {
            if (tiezi.liveid > 0) {
                startLiveVideoPageActivity(context, String.valueOf(tiezi.liveid));
            } else {
                // floor is fixed at "0", and jumpurl and replyid are sent as empty values. title
                // and pvid come straight from the entity, and from comes from the caller.
                Uri uri = Uri.parse("autohome://topicdetail/").buildUpon()
                        .appendQueryParameter("bbsid", tiezi.bbsid + "")
                        .appendQueryParameter("bbstype", tiezi.bbstype + "")
                        .appendQueryParameter("topicid", tiezi.id + "")
                        .appendQueryParameter("title", tiezi.title)
                        .appendQueryParameter("floor", "0")
                        .appendQueryParameter("jumpurl", "")
                        .appendQueryParameter("replyid", "")
                        .appendQueryParameter("from", from)
                        .appendQueryParameter("pvid", tiezi.pvid)
                        .build();
                Intent mIntent = new Intent();
                mIntent.setData(uri);
                IntentHelper.startActivity(context, mIntent);
            }
        }
    }

    /**
     * 根据直播id跳转到直播首页
     */
    public static void startLiveVideoPageActivity(Context context, String roomid) {

        // Both a null context and an empty roomid turn the call into a no-op, which also covers
        // the liveid hand-off from startTieziPageActivity.
        if (context != null && !TextUtils.isEmpty(roomid)) {
            Uri uri = Uri.parse("autohome://liveshow/liveshowdetail").buildUpon()
                    .appendQueryParameter("roomid", roomid)
                    .build();
            Intent mIntent = new Intent();
            mIntent.setData(uri);
            IntentHelper.startActivity(context, mIntent);
        }
    }

    /**
     * 跳转到搜索页
     */
    public static void startSearchActivity(Context context, int animationtype, String recommendword, int searchtype) {

        // Unlike the two-argument startSearchActivity, this overload sends animationtype and
        // recommendword and omits the keyword and club keys entirely.
        if (context != null) {
            Uri uri = Uri.parse("autohome://search/").buildUpon()
                    .appendQueryParameter("animationtype", animationtype + "")
                    .appendQueryParameter("recommendword", recommendword)
                    .appendQueryParameter("searchtype", searchtype + "")
                    .build();
            Intent mIntent = new Intent();
            mIntent.setData(uri);
            IntentHelper.startActivity(context, mIntent);
        }
    }

    /**
     * Requires a non-null context and a non-empty id; otherwise nothing is started.
     */
    public static void startPlatformTopicPageActivity(Context context, String id) {

        if (context != null && !TextUtils.isEmpty(id)) {
            Uri uri = Uri.parse("autohome://articlePlatform/topiclist").buildUpon()
                    .appendQueryParameter("id", id)
                    .build();
            Intent mIntent = new Intent();
            mIntent.setData(uri);
            IntentHelper.startActivity(context, mIntent);
        }
    }

    /**
     * 口碑详情
     *
     * @param context      上下文
     * @param seriesId     车系Id
     * @param seriesName   车系名字
     * @param specId       车型id
     * @param specName     车型名字
     * @param koubeiid     口碑id
     * @param pvId         pvid
     * @param from         来源
     */
    public static void startKoubeiDetailActivity(Context context, String seriesId, String seriesName, String specId, String specName, String koubeiid, String pvId, String from) {
        // pvId is normalized to "", so the key is always present, while the other values are
        // appended exactly as passed.
        Uri uri = Uri.parse("autohome://koubeidetail").buildUpon()
                .appendQueryParameter("seriesid", seriesId)
                .appendQueryParameter("seriesname", seriesName)
                .appendQueryParameter("specid", specId)
                .appendQueryParameter("specname", specName)
                .appendQueryParameter("koubeiid", koubeiid)
                .appendQueryParameter("pvid", TextUtils.isEmpty(pvId) ? "" : pvId)
                .appendQueryParameter("from", from)
                .build();
        // Passing ACTION_VIEW and the URI to the constructor sets both in one step, which is
        // equivalent to new Intent() followed by setData plus an action.
        Intent koubeiIntent = new Intent(Intent.ACTION_VIEW, uri);
        IntentHelper.startActivity(context, koubeiIntent);
    }

    /**
     * This method does no checks; every argument is appended as given, and the call proceeds even
     * with a null context.
     */
    public static void startTieziListActivity(Context context, String bbsid, String bbsname, String bbstype, String from, String pvid) {

        Uri uri = Uri.parse("autohome://topiclist/").buildUpon()
                .appendQueryParameter("bbsid", bbsid)
                .appendQueryParameter("bbsname", bbsname)
                .appendQueryParameter("bbstype", bbstype)
                .appendQueryParameter("from", from)
                .appendQueryParameter("pvid", pvid)
                .build();
        Intent mIntent = new Intent();
        mIntent.setData(uri);
        IntentHelper.startActivity(context, mIntent);
    }

    /**
     * 车系主页面
     */
    public static void startSeriesDetailActivity(Context context, String seriesid, String seriesname) {
        // A non-empty seriesid is required, because the series main page is keyed by it;
        // seriesname is optional and is appended as passed.
        if (context != null && !TextUtils.isEmpty(seriesid)) {
            Uri uri = Uri.parse("autohome://seriesmain/").buildUpon()
                    .appendQueryParameter("seriesid", seriesid)
                    .appendQueryParameter("seriesname", seriesname)
                    .build();
            Intent mIntent = new Intent();
            mIntent.setData(uri);
            IntentHelper.startActivity(context, mIntent);
        }
    }

    /**
     * 车系图库列表页
     */
    public static void startSeriesImageListActivity(Context context, String seriesid) {
        // Sends only seriesid, and does so only when both the context and the id are present.
        if (context != null && !TextUtils.isEmpty(seriesid)) {
            Uri uri = Uri.parse("autohome://seriespicture/").buildUpon()
                    .appendQueryParameter("seriesid", seriesid)
                    .build();
            Intent mIntent = new Intent();
            mIntent.setData(uri);
            IntentHelper.startActivity(context, mIntent);
        }
    }

    /**
     * 车型详情页
     */
    public static void startSpecMainActivity(Context context, String seriesid, String seriesname, String specid, String specname) {
        // Unguarded: all four values are appended as passed, whatever they contain.
        Uri uri = Uri.parse("autohome://specmain").buildUpon()
                .appendQueryParameter("seriesid", seriesid)
                .appendQueryParameter("seriesname", seriesname)
                .appendQueryParameter("specid", specid)
                .appendQueryParameter("specname", specname)
                .build();
        Intent carSourceIntent = new Intent(Intent.ACTION_VIEW, uri);
        IntentHelper.startActivity(context, carSourceIntent);
    }

    /**
     * 配置页
     *
     * @param context    上下文
     * @param seriesid   车系Id
     * @param seriesname 车系名字
     * @param specid     车型id
     * @param specname   车型名字
     * @param from       来源
     */
    public static void startSpecConfigActivity(Context context, String seriesid, String seriesname, String specid, String specname, String from) {
        // Same shape as startSpecMainActivity, but it also appends the from value and targets the
        // config path.
        Uri uri = Uri.parse("autohome://specconfig").buildUpon()
                .appendQueryParameter("seriesid", seriesid)
                .appendQueryParameter("seriesname", seriesname)
                .appendQueryParameter("specid", specid)
                .appendQueryParameter("specname", specname)
                .appendQueryParameter("from", from)
                .build();
        Intent carSourceIntent = new Intent(Intent.ACTION_VIEW, uri);
        IntentHelper.startActivity(context, carSourceIntent);
    }

    /**
     * 车款对比页
     *
     * @param context     上下文
     * @param speclist 车型列表
     */
    public static void startCarsContrastActivity(Context context, List<SpecEntity> speclist) {
        // Each SpecEntity becomes a JSON object with specid, specname and seriesname. Because the
        // put into the array comes last in the try block, a JSONException drops that whole entry
        // rather than adding a partial one. An empty list produces "[]".
        JSONArray mJsonArray = new JSONArray();
        for (SpecEntity cartype : speclist) {
            try {
                JSONObject mJsonSpec = new JSONObject();
                mJsonSpec.put("specid", cartype.getId());
                mJsonSpec.put("specname", cartype.getName());
                mJsonSpec.put("seriesname", cartype.getSeriesName());
                mJsonArray.put(mJsonSpec);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Uri.Builder builder = Uri.parse("autohome://carscontrastdetail").buildUpon();
        // The whole array travels as one percent-encoded query value; for example, two specs
        // produce a speclist value such as [{"specid":1,...},{"specid":2,...}].
        builder.appendQueryParameter("speclist", mJsonArray.toString());
        Intent carSourceIntent = new Intent(Intent.ACTION_VIEW, builder.build());
        IntentHelper.startActivity(context, carSourceIntent);
    }


    /**
     * 车系视频列表页
     */
    public static void startSeriesVideoListActivity(Context context, int seriesid, String seriesname) {
        // The int seriesid is converted with String.valueOf; for example, 66 becomes "66". The
        // null-context guard matches invokeSeriesVideoPage.
        if (context != null) {
            Uri uri = Uri.parse("autohome://article/seriesvideolist").buildUpon()
                    .appendQueryParameter("seriesid", String.valueOf(seriesid))
                    .appendQueryParameter("seriesname", seriesname)
                    .build();
            Intent mIntent = new Intent();
            mIntent.setData(uri);
            IntentHelper.startActivity(context, mIntent);
        }
    }

    /**
     * 车型图片页
     */
    public static void startCarPictureViewActivity(Context context, String title, String seriesid, String specid, String picid) {
        // carType is the fixed value "4", and the picture id is sent under the key picimgid.
        Intent carPicIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://carpicturepage").buildUpon()
                .appendQueryParameter("title", title)
                .appendQueryParameter("seriesid", seriesid)
                .appendQueryParameter("specid", specid)
                .appendQueryParameter("picimgid", picid)
                .appendQueryParameter("carType", "4")
                .build());
        IntentHelper.startActivity(context, carPicIntent);
    }

    /**
     * 询底价页
     *
     * @param seriesid      车系id
     * @param seriesname    车系名称
     * @param specid        车型id
     * @param specname      车型名称
     * @param dealerid      经销商id
     * @param inquirytype   类型
     */
    public static void startSaleInquiryActivity(Context context, String seriesid, String seriesname, String specid, String specname, String dealerid, String inquirytype, String inquiryfrom) {
        // Only seriesid is required; the spec, dealer and inquiry values are appended as passed,
        // even when empty.
        if (context != null && !TextUtils.isEmpty(seriesid)) {
            Uri uri = Uri.parse("autohome://saleinquiry/").buildUpon()
                    .appendQueryParameter("seriesid", seriesid)
                    .appendQueryParameter("seriesname", seriesname)
                    .appendQueryParameter("specid", specid)
                    .appendQueryParameter("specname", specname)
                    .appendQueryParameter("dealerid", dealerid)
                    .appendQueryParameter("inquirytype", inquirytype)
                    .appendQueryParameter("inquiryfrom", inquiryfrom)
                    .build();
            Intent mIntent = new Intent();
            mIntent.setData(uri);
            IntentHelper.startActivity(context, mIntent);
        }
    }

    /**
     * 跳转到作者主页
     * @param authorEditId      作者编辑id
     * @param authorUserId      作者userId
     * @param fromType          来源类型
     */
    public static void startAuthorDetailActivity(Context context, String authorEditId, String authorUserId, int fromType) {
        // The call proceeds when at least one of the two author ids is non-empty. Both keys are
        // still appended, so the missing one arrives with whatever value was passed.
        if(context!=null && (!TextUtils.isEmpty(authorEditId) || !TextUtils.isEmpty(authorUserId))){
            Uri uri = Uri.parse("autohome://article/authordetail").buildUpon()
                    .appendQueryParameter("uid", authorEditId)
                    .appendQueryParameter("authoruserid", authorUserId)
                    .appendQueryParameter("fromtype", fromType + "")
                    .build();
            Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
            IntentHelper.startActivity(context, mIntent);
        }
    }

    /**
     * 跳转到H5页
     * @param url       页面链接
     * @param showShareBtn   是否显示分享按钮
     */
    public static void startInsideBrowserActivity(Context context, String url, Boolean showShareBtn){
        // String.valueOf on the Boolean yields "true" or "false", and "null" when showShareBtn is
        // null.
        Uri uri = Uri.parse("autohome://insidebrowser/").buildUpon()
                .appendQueryParameter("url", url)
                .appendQueryParameter("showsharebtn", String.valueOf(showShareBtn))
                .build();
        Intent mIntent = new Intent();
        mIntent.setData(uri);
        IntentHelper.startActivity(context, mIntent);
    }
    
     /**
     * 对外点击跳转
     */
    public static void handleSchemaInvoke(Context context, String invoke){
    		// Strings that start with insidebrowser open the built-in browser. String.replace
    		// strips every occurrence of "insidebrowser:", and the remainder is then decoded; for
    		// example, "insidebrowser:a%20b" becomes "a%20b" and then "a b".
    		if(invoke.startsWith("insidebrowser")){
    			invoke=invoke.replace("insidebrowser:", "");
    			invoke=getUrlDecode(invoke);
    			// A failed decode returns "", and that empty result stops the browser from
    			// opening.
    			if(!TextUtils.isEmpty(invoke)){
    				// Opens CommBrowserActivity directly with the decoded text instead of going
    				// through an Intent URI.
    				CommBrowserActivity.invoke(context, invoke);
    			}
    		}else{
	    		  // Any other invoke is URL-decoded as a whole before parsing, so it may arrive
	    		  // fully escaped. If decoding fails it becomes "", and nothing is started.
	    		  String decoded = getUrlDecode(invoke);
	    		  if(!TextUtils.isEmpty(decoded)){
	    		  // Unlike the screen-specific helpers, this sets ACTION_VIEW with the entire
	    		  // decoded string as data, so whatever scheme and path it names are routed as
	    		  // given.
	    		  Intent intent = new Intent(Intent.ACTION_VIEW);
	    		  intent.setData(Uri.parse(decoded));
                IntentHelper.startActivity(context, intent);
	    		  }
    		}
    }
    /**
     * Parses the string exactly as received, with no decoding, no insidebrowser handling and no
     * empty check, and starts it with ACTION_VIEW.
     */
    public static void handleSchemaInvoke2(Context context, String invoke){
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(invoke));
      IntentHelper.startActivity(context, intent);
    }

    /**
     * 链接解码，失败时返回空串
     */
    private static String getUrlDecode(String urlFrom) {
        // The result starts as "" and is replaced only by a successful decode. For example,
        // "a+b%21" decodes to "a b!" because URLDecoder turns '+' into a space, while "%zz" throws
        // and leaves "".
        String urlResult ="";
        try {
            urlResult = URLDecoder.decode(urlFrom, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlResult;
    }

    /**
     * 登录页
     */
    public static void invokeLogin(Context context) {
        // The login URI takes no parameters and has no null-context check.
        Uri uri = Uri.parse("autohome://login");
        Intent intent = new Intent();
        intent.setData(uri);
        IntentHelper.startActivity(context, intent);
    }

    /**
     * 跳转到平台V用户主页
     * @param userId    用户id
     */
    public static void startPlatFormVUserActivity(Context context, String userId) {
        // userinfotype is fixed at "0"; only userid comes from the caller.
        Uri uri = Uri.parse("autohome://platformuserinfo/").buildUpon()
                .appendQueryParameter("userid", userId)
                .appendQueryParameter("userinfotype", "0")
                .build();
        Intent mIntent = new Intent();
        mIntent.setData(uri);
        IntentHelper.startActivity(context, mIntent);
    }

    /**
     * 跳转到标签下的文章列表
     * @param labelId         标签ID
     * @param labelName       标签名称
     */
    public static void startPlatFormLabelListActivity(Context context, String labelId, String labelName) {
        // The label id and name are appended as passed, with no check on either one.
        Uri uri = Uri.parse("autohome://platformlabel/").buildUpon()
                .appendQueryParameter("labelid", labelId)
                .appendQueryParameter("labelname", labelName)
                .build();
        Intent mIntent = new Intent();
        mIntent.setData(uri);
        IntentHelper.startActivity(context, mIntent);
    }

    /**
     * 跳转到游记首页
     */
    public static void startTravelListActivity(Context context) {
        // buildUpon().build() leaves the parsed URI unchanged, so the travel home is opened with
        // no parameters.
        Uri uri = Uri.parse("autohome://travel").buildUpon().build();
        Intent mIntent = new Intent();
        mIntent.setData(uri);
        IntentHelper.startActivity(context, mIntent);
    }

    /**
     * 根据传入的schema跳转
     */
    public static void startActivity(Context context, String scheme) {
        // Requires a non-null context and a non-empty string. Unlike handleSchemaInvoke, the
        // scheme is parsed and rebuilt without decoding, so any percent-escapes stay as written.
        if(context!=null && !TextUtils.isEmpty(scheme)){
            Uri uri = Uri.parse(scheme).buildUpon().build();
            Intent mIntent = new Intent();
            mIntent.setData(uri);
            IntentHelper.startActivity(context, mIntent);
        }
    }
}
