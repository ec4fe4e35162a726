/*
 * Builds GET URLs for the recommended home news feed and parses the JSON reply into a
 * NewsDataResult. There are two request variants: a full one with device, user, location and
 * network parameters, and a reduced one that pages by a last-time marker. Both send their URL
 * through HttpHttpsManager and the inherited getData. The parser assembles several things:
 * banners, a pinned headline shown once per id, a questionnaire under key 38, a car-show card of
 * at most three items, the feed of legacy news entities and card entities, and optional business
 * cards. Two pieces of state persist across calls: the preferences file holding the last shown
 * headline id, which each parse reads and rewrites, and the cache policy and flag from
 * setReadCachePoliy, which leave getReadPolicy returning null until it is called.
 */
package com.calbedor.main.article.servant;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.main.article.bean.CarShowEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.BuEntity;
import com.calbedor.main.article.bean.news.CardEntity;
import com.calbedor.main.article.bean.news.VRCarEntity;
import com.calbedor.main.article.bean.news.expand.CommonExpandableNewsEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.factory.FirstCardFactory;
import com.calbedor.main.article.factory.NewsEntityFactory;
import com.calbedor.main.article.homepage.IntellDataProcessUtils;
import com.calbedor.main.article.type.MediaType;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.mainlib.business.cardbox.operate.factory.CardFactory;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirstIntellNewsServant extends BaseServant<NewsDataResult> {

    /**
     * Name of the private preferences file, and the key under which the id of the last shown
     * headline is stored.
     */
    public static final String INTELLARTICLE = "IntellArticle";
    public static final String INTELLHEADLINEID = "IntellHeadLineId";

    private static final String TAG = FirstIntellNewsServant.class.getSimpleName();

    /**
     * Passed as the cache flag of every successful parse; stays true until setReadCachePoliy
     * changes it.
     */
    private boolean mAddCache = true;

    private AHBaseServant.ReadCachePolicy mReadCache;

    /**
     * Refreshed from preferences at the start of each parse's headline step, so it holds the id
     * stored by the previous response, or 0 if none was ever stored.
     */
    private int mIntellHeadLineId = 0;

    /**
     * Opened once from the application context; the parser both reads and commits the headline id
     * through it.
     */
    private SharedPreferences mPreferences;

    public FirstIntellNewsServant() {
        super();
        mPreferences = AHBaseApplication.getContext().getSharedPreferences(INTELLARTICLE, Context.MODE_PRIVATE);
    }

    @Override
    public AHBaseServant.ReadCachePolicy getReadPolicy() {
        return mReadCache;
    }

    /**
     * A null policy falls back to ReadNetOnly; this must run before a request for getReadPolicy to
     * return anything but null.
     */
    public void setReadCachePoliy(AHBaseServant.ReadCachePolicy readPolicy, boolean addCache) {
        this.mReadCache = readPolicy == null ? AHBaseServant.ReadCachePolicy.ReadNetOnly : readPolicy;
        this.mAddCache = addCache;
    }

    @Override
    public String getCacheKey() {
        // The same fixed key is returned whichever request method built the URL.
        return "homerecommend";
    }


    /**
     * 智能推荐文章列表请求
     *
     * @param subjectId            subjectids参数
     * @param responseListener     请求返回监听器
     * @param showFocusImg         是否显示banner
     * @param pageSize             每页条数
     * @param bsdata               服务端返回的附加字段
     * @param ratio                ratio参数
     */
    public void requestListData(int op, int restart, String subjectId, ResponseListener<NewsDataResult> responseListener, int
            showFocusImg, int pageSize, String bsdata, int ratio) {
        // Numeric arguments are sent as decimal strings, and idfa and gaid are always sent empty;
        // the finished URL is passed through HttpHttpsManager.getCurrentUrl before getData.
        String url = "https://news.app.calbedor.com.cn/shouye_v8.9.0/news/shouye.ashx";

        String URL = Uri.parse(url).buildUpon()
                .appendQueryParameter("pm", "2")
                .appendQueryParameter("cityid", obtainCityId())
                .appendQueryParameter("newstype", "0")
                .appendQueryParameter("subjectids", subjectId)
                .appendQueryParameter("bi", "1")
                .appendQueryParameter("showfocusimg", "" + showFocusImg)
                .appendQueryParameter("bsdata", bsdata)
                .appendQueryParameter("ratio", String.valueOf(ratio))
                .appendQueryParameter("uid", obtainUserId())
                .appendQueryParameter("devid", DeviceHelper.getIMEI())
                .appendQueryParameter("op", "" + op)
                .appendQueryParameter("net", "" + NetUtils.getNetWorkType())
                .appendQueryParameter("gps", obtainGPS())
                .appendQueryParameter("isonline", "" + SpHelper.getOperatorCardState())
                .appendQueryParameter("version", AHClientConfig.getInstance().getAhClientVersion())
                .appendQueryParameter("restart", "" + restart)
                .appendQueryParameter("channel", AHBaseApplication.getInstance().getUMSChannelValue())
                .appendQueryParameter("pagesize", String.valueOf(pageSize))
                .appendQueryParameter("idfa", "")
                .appendQueryParameter("os_version", DeviceHelper.getOSVersion())
                .appendQueryParameter("gaid", "")
                .build().toString();
        url = HttpHttpsManager.getInstance().getCurrentUrl(URL);
        LogUtil.d(TAG, "智能推荐文章列表请求地址：" + url);
        getData(url, responseListener);
    }

    /**
     * An empty or null city id from LocationHelper is sent as "0".
     */
    private String obtainCityId() {
        String cityId = LocationHelper.getInstance().getCurrentCityId(false);
        if (TextUtils.isEmpty(cityId)) {
            cityId = "0";
        }
        return cityId;
    }

    /**
     * A logged-out user is sent as an empty uid.
     */
    private String obtainUserId() {
        return (UserHelper.getUser() != null) ? ("" + UserHelper.getUser().getUserId()) : "";
    }

    /**
     * Longitude comes first, then latitude, for example "116.4,39.9"; String.format writes a null
     * part as "null".
     */
    private String obtainGPS() {
        String lon = LocationHelper.getInstance().getCurrentLongitude();
        String lat = LocationHelper.getInstance().getCurrentLatitude();
        return String.format("%s,%s", lon, lat);
    }

    /**
     * This reduced variant omits device, user, network and location parameters and the bsdata
     * field, but adds lasttime as the paging marker.
     */
    public void requestCompatibilityListData(int op, int restart, String subjectId, ResponseListener<NewsDataResult> responseListener, int showFocusImg, int pageSize, int ratio, String lastTime) {
        String key = "https://news.app.calbedor.com.cn/default_v8.9.0/news/shouye.ashx";

        String URL = Uri.parse(key).buildUpon()
                .appendQueryParameter("pm", "2")
                .appendQueryParameter("cityid", obtainCityId())
                .appendQueryParameter("subjectids", subjectId)
                .appendQueryParameter("bi", "1")
                .appendQueryParameter("showfocusimg", "" + showFocusImg)
                .appendQueryParameter("op", "" + op)
                .appendQueryParameter("isonline", "" + SpHelper.getOperatorCardState())
                .appendQueryParameter("version", AHClientConfig.getInstance().getAhClientVersion())
                .appendQueryParameter("restart", "" + restart)
                .appendQueryParameter("ratio", String.valueOf(ratio))
                .appendQueryParameter("pagesize", String.valueOf(pageSize))
                .appendQueryParameter("lasttime", lastTime)
                .build().toString();

        String url = HttpHttpsManager.getInstance().getCurrentUrl(URL);
        LogUtil.d(TAG, "容错模式列表请求地址：" + url);
        getData(url, responseListener);
    }

    /**
     * A non-zero returncode or a missing "result" gives an empty result that is not cached. A
     * missing returncode, rowcount or newslist throws a JSONException.
     */
    @Override
    public AHBaseServant<NewsDataResult>.ParseResult<NewsDataResult> parseDataMakeCache(
            String result) throws Exception {
        LogUtil.d("FirstIntellNewsServant", "智能推荐文章列表请求结果：" + result);
        // Created before any checks so that the early return still hands back an empty, non-null
        // result.
        NewsDataResult ret = new NewsDataResult();
        JSONObject jsonObject = new JSONObject(result);
        if (((0 != jsonObject.getInt("returncode")) || !jsonObject.has("result"))) {
            ParseResult<NewsDataResult> ta = new ParseResult<NewsDataResult>(ret,
                    false);
            return ta;

        }
        JSONObject resultobj = jsonObject.getJSONObject("result");
        // rowcount is mandatory; the optional fields below keep the defaults of NewsDataResult
        // when their keys are absent.
        ret.newlist.Total = resultobj.getInt("rowcount");
        if (resultobj.has("pagecount")) {
            ret.newlist.pageCount = resultobj.getInt("pagecount");
        }
        if (resultobj.has("searchhotword")) {
            ret.searchhotword = resultobj.getString("searchhotword");
        }
        // optBoolean and optInt give false and 0 when the key is missing.
        ret.setLoadMore(resultobj.optBoolean("isloadmore"));

        ret.newslistpvid = resultobj.optString("newslistpvid");

        ret.newslistupcount = resultobj.optInt("newslistupcount");
        if (resultobj.has("mode")) {
            ret.mode = resultobj.optInt("mode");
        }
        if (resultobj.has("bsdata")) {
            ret.bsdata = resultobj.optString("bsdata");
        }
        if (resultobj.has("ratio")) {
            ret.ratio = resultobj.optInt("ratio");
        }
        if (resultobj.has("toastmsg")) {
            ret.toastmsg = resultobj.optString("toastmsg");
        }
        if (resultobj.has("isrecommenddata")) {
            ret.isrecommenddata = resultobj.optBoolean("isrecommenddata");
        }
        if (resultobj.has("focusimg")) {
            // Each banner must carry data.mediatype or a JSONException aborts the parse; entries
            // the factory cannot build are dropped, and banners get no pvid here.
            JSONArray bannerList = resultobj.getJSONArray("focusimg");
            for (int i = 0; i < bannerList.length(); i++) {
                JSONObject object = bannerList.getJSONObject(i);
                int mediaType = object.getJSONObject("data").getInt("mediatype");
                BaseNewsEntity entity = NewsEntityFactory.parseNewsJson(mediaType, object);
                if (entity != null) {
                    ret.bannerList.add(entity);
                }
            }

        }



        // Re-read on every parse so that a headline committed by the previous response suppresses
        // it now; tempHeadLineId stays Integer.MIN_VALUE unless this response brings a new
        // headline.
        mIntellHeadLineId = mPreferences.getInt(INTELLHEADLINEID, 0);
        int tempHeadLineId = Integer.MIN_VALUE;
        // 置顶
        if (resultobj.has("headlineinfo")) {
            JSONObject headlineInfo = resultobj.getJSONObject("headlineinfo");
            if (headlineInfo.has("data")) {
                int newsType = headlineInfo.getJSONObject("data").getInt("mediatype");
                BaseNewsEntity newsEntity = NewsEntityFactory.parseNewsJson(newsType, headlineInfo);

                // A headline is inserted only when its id differs from the stored one, and the new
                // id is committed synchronously. Example: stored 0, headline 500, so it goes to
                // index 0 and 500 is saved. On the next response with headline 500 it is skipped,
                // and feed items with id 500 are filtered out by the check further down.
                if (null != newsEntity && mIntellHeadLineId != newsEntity.id) {
                    newsEntity.pvid = ret.newslistpvid;
                    tempHeadLineId = newsEntity.id;
                    SharedPreferences.Editor editor = mPreferences.edit();
					editor.putInt(INTELLHEADLINEID, newsEntity.id);
                    editor.commit();
                    ret.newlist.resourceList.add(0, newsEntity);
                }
            }
        }

        if (resultobj.has("questionnaire")) {
            JSONObject questionnaire = resultobj.getJSONObject("questionnaire");
            if (questionnaire.has("data")) {
                int questionnaireNo = questionnaire.getJSONObject("data").getInt("mediatype");
                BaseNewsEntity baseNewsEntity = NewsEntityFactory.parseNewsJson(questionnaireNo, questionnaire);
                baseNewsEntity.pvid = ret.newslistpvid;
                // The questionnaire goes into position8Map under key 38 rather than into
                // resourceList.
                ret.newlist.position8Map.put(38,baseNewsEntity);
                LogUtil.i("7830","------>有调查问卷下发");
            }
        }

        CarShowEntity carShowEntity = null;
        JSONObject topMarket = null;
        // Only the first element of topmarketlist is used; an empty array leaves topMarket null
        // and no car-show card is made.
        if (resultobj.has("topmarketlist")) {
            JSONArray topmarketlist = resultobj.optJSONArray("topmarketlist");
            if (topmarketlist.length() > 0) {
                topMarket = topmarketlist.optJSONObject(0);
            }
        }

        if (topMarket != null) {
            carShowEntity = new CarShowEntity();
            carShowEntity.cardtype = FirstCardFactory.CARD_CAR_SHOW;
            carShowEntity.pvid = ret.newslistpvid;
            if(topMarket.has("id")){
                carShowEntity.id = topMarket.optInt("id");
            }
            if(topMarket.has("title")){
                carShowEntity.title = topMarket.optString("title");
            }
            if(topMarket.has("subtitle")){
                carShowEntity.subtitle = topMarket.optString("subtitle");
            }
            if(topMarket.has("imgurl")){
                carShowEntity.imgurl = topMarket.optString("imgurl");
            }
            if(topMarket.has("scheme")){
                carShowEntity.scheme = topMarket.optString("scheme");
            }
            if(topMarket.has("url")){
                carShowEntity.url = topMarket.optString("url");
            }

            if(topMarket.has("marketlist")){
                JSONArray marketList = topMarket.getJSONArray("marketlist");
                for (int i = 0; i < marketList.length(); i++) {
                    JSONObject object = marketList.getJSONObject(i);
                    int mediaType = object.getJSONObject("data").getInt("mediatype");
                    BaseNewsEntity newsEntity = NewsEntityFactory.parseNewsJson(mediaType, object);
                    if (newsEntity == null) {
                        continue;
                    }
                    newsEntity.pvid = ret.newslistpvid;
                    // VR car entries are cast to VRCarEntity to set their display flag; the cast
                    // relies on these media types producing that class.
                    if(newsEntity.mediatype == MediaType.VR_CAR
                            || newsEntity.mediatype == MediaType.VR_OUTSIDE){
                        ((VRCarEntity)newsEntity).showMediaNameNoComment = true;
                    }

                    // Caps the card at three items. Later valid entries are still parsed but
                    // discarded.
                    if(carShowEntity.list.size() < 3){
                        carShowEntity.list.add(newsEntity);
                    }
                }
            }
        }

        // newslist is mandatory. Each cardtype is a string parsed with Integer.parseInt, so a
        // non-numeric value throws NumberFormatException.
        JSONArray newslist = resultobj.getJSONArray("newslist");
        for (int i = 0; i < newslist.length(); i++) {
            JSONObject object = newslist.getJSONObject(i);
            int cardtype = Integer.parseInt(object.getString("cardtype"));
            // Types above CardFactory.getCardTypeCount are treated as legacy news JSON; all other
            // types are parsed as cards.
            if (cardtype > CardFactory.getCardTypeCount()) {//原来的信息流结构
                JSONObject data = object.getJSONObject("data");
                // The pvid is written into the data JSON before the factory reads it, and is set
                // on the entity again afterwards.
                data.put("newslistpvid", ret.newslistpvid);
                int mediaType = object.getJSONObject("data").getInt("mediatype");
                BaseNewsEntity newsEntity = NewsEntityFactory.parseNewsJson(mediaType, object);
                if (newsEntity == null) {
                    continue;
                }
                newsEntity.pvid = ret.newslistpvid;
                // 获取列表页最后一条数据的请求时间，用于下次分页请求的分页标识
                if (i == (newslist.length() - 1)) {
                    ret.setLastId(TextUtils.isEmpty(newsEntity.lasttime) ? "0" : newsEntity.lasttime);
                }

                // Drops feed copies of both the headline inserted by this response and the one
                // stored by the previous response.
                if (tempHeadLineId != newsEntity.id && mIntellHeadLineId != newsEntity.id) {
                    ret.newlist.resourceList.add(newsEntity);
                }

            } else {//新的信息流结构
                BaseCardEntity baseCardEntity = CardFactory.getInstance().parseJsonNode(object.toString());
                if(baseCardEntity != null) {
                    CardEntity card = new CardEntity(baseCardEntity);
                    card.jsonString = object.toString();
                    card.pvid = ret.newslistpvid;
                    // 跳过重复头条后列表可能比i短
                    ret.newlist.resourceList.add(Math.min(i, ret.newlist.resourceList.size()),card);
                }
            }
        }

        if (resultobj.has("bucard")) {
            JSONObject buCardObject = resultobj.getJSONObject("bucard");
            // A business card is kept only if it has componentname and at least one item group; a
            // native fragment type switches its cardtype to CARD_BU_NATIVE.
            if (buCardObject != null && buCardObject.has("componentname")) {
                BuEntity buEntity = new BuEntity();
                buEntity.parseJSON(buCardObject);
                if (buEntity.fragmentType == BaseNewsEntity.FRAGMENT_TYPE_NATIVE) {
                    buEntity.cardtype = FirstCardFactory.CARD_BU_NATIVE;
                }
                boolean isNotData = CollectionUtils.isEmpty(buEntity.itemGroupEntities);
                if (!isNotData) {
                    ret.buEntity = buEntity;
                }
            }
        }

        if (resultobj.has("bupkcard")) {
            JSONObject buPkCardObject = resultobj.getJSONObject("bupkcard");
            // The PK card needs a data key and at least two points, otherwise buPkEntity stays
            // unset.
            if (buPkCardObject != null && buPkCardObject.has("data")) {
                CommonExpandableNewsEntity commonExpandableNewsEntity = new CommonExpandableNewsEntity();
                commonExpandableNewsEntity.parseJSON(buPkCardObject);
                if (commonExpandableNewsEntity.pointList != null && commonExpandableNewsEntity.pointList.size() >= 2) {
                    commonExpandableNewsEntity.cardtype = FirstCardFactory.CARD_BU_PK;
                    ret.buPkEntity = commonExpandableNewsEntity;
                }
            }
        }

        // Inserted last so that the car-show card sits at index 0, ahead of any headline.
        if (carShowEntity != null) {
            ret.newlist.resourceList.add(0, carShowEntity);
        }

        // Runs on the finished list, after every insertion including the car-show card.
        IntellDataProcessUtils.findRepeatItemAndReport(ret.newlist.resourceList);

        // Unlike the early-return path, this result is cached according to mAddCache.
        return new ParseResult<NewsDataResult>(ret,
                mAddCache);
    }
}
