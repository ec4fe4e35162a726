/*
 * Builds a registry of cacheable channels, each an entry with a display name, key and value, keyed
 * by its key in a map held by a lazily created singleton. init() chooses the source of that
 * registry: the JSON list stored in shared preferences under CACHE_KEY, or the built-in default
 * list when nothing is stored or the new-key flag is set. When the default list is chosen it is
 * also written back to preferences and the flag is cleared, so later launches read the stored
 * copy. Both sources go through the same JSON parser. The map is empty until init() has run.
 */
package com.calbedor.main.article.cache;

import android.text.TextUtils;

import com.calbedor.main.article.util.SPUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可缓存频道
 */
public class CacheManager {

    /**
     * Every constant here has a matching entry in CACHEKEYSJSONSTRING, used there as both key and
     * value, so changing a constant's string also changes the key under which that channel is
     * looked up. The default list also holds "change" and "autoshowchannel", which have no
     * constant, and writes "shortvideochannel" as a literal rather than through SHORTVIDEOCHANNEL.
     */
    public static class CacheKey {

        //---首页,分频道
        public static final String HOME = "home" ;//首页编辑
        public static final String HOMERECOMMEND = "homerecommend" ;//首页智能流
        public static final String ATTENTION = "attentionhomelist" ;//关注
        public static final String NEWENERGY = "newenergy" ;//新能源
        public static final String ORIGINAL = "original" ;//原创频道
        public static final String NEWS = "news" ;//新闻
        public static final String EVALUATE = "evaluate" ;//评测
        public static final String GUIDE = "guide" ;//导购
        public static final String USECAR = "usecar" ;//用车
        public static final String TECH = "tech" ;//技术
        public static final String CULTURE = "culture" ;//文化

        public static final String PICTURE = "picture" ;//图片频道
        public static final String TOPIC = "topic" ;//话题频道
        public static final String PRICE = "price" ;//行情


        //---视频频道
        public static final String VIDEOHOME = "videohome";//视频智能流
        public static final String VIDEORECOMMEND = "videorecommend";//视频编辑流
        public static final String VIDEOORIG = "videoorig";//原创视频
        public static final String VIDEOCHANGE = "videochange";//改装性能
        public static final String VIDEOACCIDENT = "videoaccident";//事故车祸
        public static final String VIDEOTALKCAR = "videotalkcar";//聊车评车
        public static final String VIDEOLIVE = "videolive";//到店实拍
        public static final String VIDEONEW = "videonew";//新车
        public static final String VIDEOCOUNTRY = "videocountry";//越野
        public static final String VIDEOSTREET = "videostreet";//街拍
        public static final String VIDEOTEST = "videotest";//自测数据
        public static final String VIDEOCOLLISION = "videocollision";//碰撞测试
        public static final String VIDEOFINANCE = "videofinance";//汽车金融
        public static final String VIDEOELECTOR = "videoelector";//电动车
        public static final String VIDEOMOTOR = "videomotor";//摩托车
        public static final String VIDEOUSEDCAR = "videousedcar";//二手车
        public static final String VIDEOIMPRESS = "videoimpress";//正能量
        public static final String VIDEOCARSHOW = "videocarshow";//车展
        public static final String VIDEOTRAVEL = "videotravel";//游记
        public static final String VIDEOAD = "videoad";//广告
        public static final String VIDEOPRETTY = "videopretty";//美女
        public static final String VIDEO360 = "video360";//360全景
        public static final String VIDEOOTHER = "videoother";//其他

        public static final String PIC360 = "pic360";
        public static final String PICNEWCAR = "picnewcar";
        public static final String PICSUV = "picsuv";
        public static final String PICPHOTO = "picphoto";
        public static final String PICOFFICIAL = "picofficial";
        public static final String PICLUXURY = "picluxury";
        public static final String PICTEXT = "pictext";
        public static final String PICPHOTODETAIL = "picphotodetail";
        public static final String PICCONCEPT = "picconcept";
        public static final String PICPERFORMANCE = "picperformance";
        public static final String PICCLASSIC = "picclassic";
        public static final String PICCLASSICPHOTO = "picclassicphoto";
        public static final String PICSUPERCAR = "picsupercar";
        public static final String PICBIG = "picbig";
        public static final String PICCHANGE = "picchange";
        public static final String PICPICKUP = "picpickup";
        public static final String PICMUSCLE = "picmuscle";
        public static final String PICNORMAL = "picnormal";
        public static final String PICENVIR = "picenvir";
        public static final String PICCRAZE = "piccraze";

        public static final String TOPICLIVE = "topiclive";
        public static final String TOPICCHOOSE = "topicchoose";
        public static final String TOPICARTICLE = "topicarticle";
        public static final String TOPICENERGY = "topicnewenergy";
        public static final String TOPICANECDOTE = "topicanecdote";
        //---独立模块
        public static final String SHORTVIDEOCHANNEL = "shortvideochannel";
    }
    /**
     * Preference name under which the channel list is saved as a JSON string. initCacheKey also
     * treats an empty value here as a first run.
     */
    public static final String CACHE_KEY = "cachekey";
    /**
     * Default channel list in the form {"cachelist":[{"name":...,"key":...,"value":...},...]},
     * with key equal to value in each entry. getCacheEntitys maps entries by key, so a duplicated
     * key keeps only its last entry. Devices that already store a list only pick up edits made
     * here after SPUtil's new-key flag reads true, because initCacheKey otherwise keeps the stored
     * copy.
     */
    private static final String CACHEKEYSJSONSTRING = "{\"cachelist\":"
            +"["
            +"{\"name\":\"首页编辑流\",\"key\":\""+CacheKey.HOME+"\",\"value\":\""+CacheKey.HOME+"\"},"
            +"{\"name\":\"首页智能流\",\"key\":\""+CacheKey.HOMERECOMMEND+"\",\"value\":\""+CacheKey.HOMERECOMMEND+"\"},"
            +"{\"name\":\"关注\",\"key\":\""+CacheKey.ATTENTION+"\",\"value\":\""+CacheKey.ATTENTION+"\"},"
            +"{\"name\":\"新能源\",\"key\":\""+CacheKey.NEWENERGY+"\",\"value\":\""+CacheKey.NEWENERGY+"\"},"
            +"{\"name\":\"原创频道\",\"key\":\""+CacheKey.ORIGINAL+"\",\"value\":\""+CacheKey.ORIGINAL+"\"},"
            +"{\"name\":\"新闻\",\"key\":\""+CacheKey.NEWS+"\",\"value\":\""+CacheKey.NEWS+"\"},"
            +"{\"name\":\"评测\",\"key\":\""+CacheKey.EVALUATE+"\",\"value\":\""+CacheKey.EVALUATE+"\"},"
            +"{\"name\":\"导购\",\"key\":\""+CacheKey.GUIDE+"\",\"value\":\""+CacheKey.GUIDE+"\"},"
            +"{\"name\":\"用车\",\"key\":\""+CacheKey.USECAR+"\",\"value\":\""+CacheKey.USECAR+"\"},"
            +"{\"name\":\"技术\",\"key\":\""+CacheKey.TECH+"\",\"value\":\""+CacheKey.TECH+"\"},"
            +"{\"name\":\"文化\",\"key\":\""+CacheKey.CULTURE+"\",\"value\":\""+CacheKey.CULTURE+"\"},"
            +"{\"name\":\"改装\",\"key\":\"change\",\"value\":\"change\"},"
            +"{\"name\":\"视频智能流\",\"key\":\""+CacheKey.VIDEOHOME+"\",\"value\":\""+CacheKey.VIDEOHOME+"\"},"
            +"{\"name\":\"视频编辑流\",\"key\":\""+CacheKey.VIDEORECOMMEND+"\",\"value\":\""+CacheKey.VIDEORECOMMEND+"\"},"
            +"{\"name\":\"图片频道\",\"key\":\""+CacheKey.PICTURE+"\",\"value\":\""+CacheKey.PICTURE+"\"},"
            +"{\"name\":\"话题频道\",\"key\":\""+CacheKey.TOPIC+"\",\"value\":\""+CacheKey.TOPIC+"\"},"
            +"{\"name\":\"行情\",\"key\":\""+CacheKey.PRICE+"\",\"value\":\""+CacheKey.PRICE+"\"},"
            +"{\"name\":\"原创视频\",\"key\":\""+CacheKey.VIDEOORIG+"\",\"value\":\""+CacheKey.VIDEOORIG+"\"},"
            +"{\"name\":\"改装性能\",\"key\":\""+CacheKey.VIDEOCHANGE+"\",\"value\":\""+CacheKey.VIDEOCHANGE+"\"},"
            +"{\"name\":\"事故车祸\",\"key\":\""+CacheKey.VIDEOACCIDENT+"\",\"value\":\""+CacheKey.VIDEOACCIDENT+"\"},"
            +"{\"name\":\"聊车评车\",\"key\":\""+CacheKey.VIDEOTALKCAR+"\",\"value\":\""+CacheKey.VIDEOTALKCAR+"\"},"
            +"{\"name\":\"到店实拍\",\"key\":\""+CacheKey.VIDEOLIVE+"\",\"value\":\""+CacheKey.VIDEOLIVE+"\"},"
            +"{\"name\":\"新车\",\"key\":\""+CacheKey.VIDEONEW+"\",\"value\":\""+CacheKey.VIDEONEW+"\"},"
            +"{\"name\":\"越野\",\"key\":\""+CacheKey.VIDEOCOUNTRY+"\",\"value\":\""+CacheKey.VIDEOCOUNTRY+"\"},"
            +"{\"name\":\"街拍\",\"key\":\""+CacheKey.VIDEOSTREET+"\",\"value\":\""+CacheKey.VIDEOSTREET+"\"},"
            +"{\"name\":\"自测数据\",\"key\":\""+CacheKey.VIDEOTEST+"\",\"value\":\""+CacheKey.VIDEOTEST+"\"},"
            +"{\"name\":\"碰撞测试\",\"key\":\""+CacheKey.VIDEOCOLLISION+"\",\"value\":\""+CacheKey.VIDEOCOLLISION+"\"},"
            +"{\"name\":\"汽车金融\",\"key\":\""+CacheKey.VIDEOFINANCE+"\",\"value\":\""+CacheKey.VIDEOFINANCE+"\"},"
            +"{\"name\":\"电动车\",\"key\":\""+CacheKey.VIDEOELECTOR+"\",\"value\":\""+CacheKey.VIDEOELECTOR+"\"},"
            +"{\"name\":\"摩托车\",\"key\":\""+CacheKey.VIDEOMOTOR+"\",\"value\":\""+CacheKey.VIDEOMOTOR+"\"},"
            +"{\"name\":\"二手车\",\"key\":\""+CacheKey.VIDEOUSEDCAR+"\",\"value\":\""+CacheKey.VIDEOUSEDCAR+"\"},"
            +"{\"name\":\"正能量\",\"key\":\""+CacheKey.VIDEOIMPRESS+"\",\"value\":\""+CacheKey.VIDEOIMPRESS+"\"},"
            +"{\"name\":\"车展\",\"key\":\""+CacheKey.VIDEOCARSHOW+"\",\"value\":\""+CacheKey.VIDEOCARSHOW+"\"},"
            +"{\"name\":\"游记\",\"key\":\""+CacheKey.VIDEOTRAVEL+"\",\"value\":\""+CacheKey.VIDEOTRAVEL+"\"},"
            +"{\"name\":\"广告\",\"key\":\""+CacheKey.VIDEOAD+"\",\"value\":\""+CacheKey.VIDEOAD+"\"},"
            +"{\"name\":\"美女\",\"key\":\""+CacheKey.VIDEOPRETTY+"\",\"value\":\""+CacheKey.VIDEOPRETTY+"\"},"
            +"{\"name\":\"360全景\",\"key\":\""+CacheKey.VIDEO360+"\",\"value\":\""+CacheKey.VIDEO360+"\"},"
            +"{\"name\":\"其他\",\"key\":\""+CacheKey.VIDEOOTHER+"\",\"value\":\""+CacheKey.VIDEOOTHER+"\"},"
            +"{\"name\":\"全景看车\",\"key\":\""+CacheKey.PIC360+"\",\"value\":\""+CacheKey.PIC360+"\"},"
            +"{\"name\":\"新车速递\",\"key\":\""+CacheKey.PICNEWCAR+"\",\"value\":\""+CacheKey.PICNEWCAR+"\"},"
            +"{\"name\":\"SUV矩阵\",\"key\":\""+CacheKey.PICSUV+"\",\"value\":\""+CacheKey.PICSUV+"\"},"
            +"{\"name\":\"精美实拍\",\"key\":\""+CacheKey.PICPHOTO+"\",\"value\":\""+CacheKey.PICPHOTO+"\"},"
            +"{\"name\":\"绝美官图\",\"key\":\""+CacheKey.PICOFFICIAL+"\",\"value\":\""+CacheKey.PICOFFICIAL+"\"},"
            +"{\"name\":\"豪车风采\",\"key\":\""+CacheKey.PICLUXURY+"\",\"value\":\""+CacheKey.PICLUXURY+"\"},"
            +"{\"name\":\"图说\",\"key\":\""+CacheKey.PICTEXT+"\",\"value\":\""+CacheKey.PICTEXT+"\"},"
            +"{\"name\":\"新车图解\",\"key\":\""+CacheKey.PICPHOTODETAIL+"\",\"value\":\""+CacheKey.PICPHOTODETAIL+"\"},"
            +"{\"name\":\"概念车实拍\",\"key\":\""+CacheKey.PICCONCEPT+"\",\"value\":\""+CacheKey.PICCONCEPT+"\"},"
            +"{\"name\":\"性能健将\",\"key\":\""+CacheKey.PICPERFORMANCE+"\",\"value\":\""+CacheKey.PICPERFORMANCE+"\"},"
            +"{\"name\":\"经典名车\",\"key\":\""+CacheKey.PICCLASSIC+"\",\"value\":\""+CacheKey.PICCLASSIC+"\"},"
            +"{\"name\":\"摄影作品\",\"key\":\""+CacheKey.PICCLASSICPHOTO+"\",\"value\":\""+CacheKey.PICCLASSICPHOTO+"\"},"
            +"{\"name\":\"超跑club\",\"key\":\""+CacheKey.PICSUPERCAR+"\",\"value\":\""+CacheKey.PICSUPERCAR+"\"},"
            +"{\"name\":\"巨无霸\",\"key\":\""+CacheKey.PICBIG+"\",\"value\":\""+CacheKey.PICBIG+"\"},"
            +"{\"name\":\"范儿改装\",\"key\":\""+CacheKey.PICCHANGE+"\",\"value\":\""+CacheKey.PICCHANGE+"\"},"
            +"{\"name\":\"皮卡特辑\",\"key\":\""+CacheKey.PICPICKUP+"\",\"value\":\""+CacheKey.PICPICKUP+"\"},"
            +"{\"name\":\"车展频道\",\"key\":\"autoshowchannel\",\"value\":\"autoshowchannel\"},"
            +"{\"name\":\"肌肉猛兽\",\"key\":\""+CacheKey.PICMUSCLE+"\",\"value\":\""+CacheKey.PICMUSCLE+"\"},"
            +"{\"name\":\"平民英雄\",\"key\":\""+CacheKey.PICNORMAL+"\",\"value\":\""+CacheKey.PICNORMAL+"\"},"
            +"{\"name\":\"环保先锋\",\"key\":\""+CacheKey.PICENVIR+"\",\"value\":\""+CacheKey.PICENVIR+"\"},"
            +"{\"name\":\"疯狂赛车\",\"key\":\""+CacheKey.PICCRAZE+"\",\"value\":\""+CacheKey.PICCRAZE+"\"},"
            +"{\"name\":\"汽车生活\",\"key\":\""+CacheKey.TOPICLIVE+"\",\"value\":\""+CacheKey.TOPICLIVE+"\"},"
            +"{\"name\":\"选车指南\",\"key\":\""+CacheKey.TOPICCHOOSE+"\",\"value\":\""+CacheKey.TOPICCHOOSE+"\"},"
            +"{\"name\":\"用车资讯\",\"key\":\""+CacheKey.TOPICARTICLE+"\",\"value\":\""+CacheKey.TOPICARTICLE+"\"},"
            +"{\"name\":\"话题新能源\",\"key\":\""+CacheKey.TOPICENERGY+"\",\"value\":\""+CacheKey.TOPICENERGY+"\"},"
            +"{\"name\":\"车闻轶事\",\"key\":\""+CacheKey.TOPICANECDOTE+"\",\"value\":\""+CacheKey.TOPICANECDOTE+"\"},"
            +"{\"name\":\"小视频频道\",\"key\":\"shortvideochannel\",\"value\":\"shortvideochannel\"}"
            +"]"+"}";

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread cannot
     * see the reference before construction has finished.
     */
    private static volatile CacheManager instance = null;

    /**
     * Starts empty and is replaced as a whole by initCacheKey, not merged. Entries from an earlier
     * load do not survive a reload.
     */
    private HashMap<String,CacheEntity> cacheEntityHashMap = new HashMap<>();

    private CacheManager(){
    }

    /**
     * Returns the live field rather than a copy, so a caller that changes this map changes the
     * shared registry. A later init() swaps in a new map, and a reference taken earlier keeps the
     * old one.
     */
    public HashMap<String,CacheEntity> getCacheKeyEntitys(){
        return cacheEntityHashMap;
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check handles two
     * threads that both saw null: the second to take the lock finds the instance already built and
     * does not create another.
     */
    public static CacheManager getInstance(){
        if(instance == null){
            synchronized (CacheManager.class){
                if(instance == null){
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    public static void init(){
         // Must run before getCacheKeyEntitys returns anything useful. Calling it again reloads
         // the registry from preferences, or from the defaults if the flag has been set again.
         CacheManager.getInstance().initCacheKey();
    }

    /**
     * 处理缓存的key info==》CacheEntity
     */
    private void initCacheKey(){
        // The stored list is used only when the string is non-empty and the flag is false.
        // Example: on first launch the stored string is empty, so the defaults are parsed and
        // saved. On a later launch with the flag false the saved copy is read. If the flag has
        // been set to true, the defaults are parsed again and overwrite whatever was saved.
        if(!TextUtils.isEmpty(SPUtil.getString(CACHE_KEY)) && !this.isNewKeyAdd()){
            //获取本地缓存key和 info=》CacheEntity
            cacheEntityHashMap = getLocalCacheKeys();
        }else{
            //获取第一次初始化列表 默认值
            cacheEntityHashMap = getInitCacheKeys();
            //初始化保存缓存key列表 默认值
            SPUtil.commitString(CACHE_KEY, CACHEKEYSJSONSTRING);

            // Clearing the flag after saving the defaults makes the next init() take the
            // stored-list branch instead of rewriting the defaults every time.
            SPUtil.setIsNewKeyAdd(false);
        }
    }

    /**
     * Reads SPUtil's flag, which forces initCacheKey back to the built-in list.
     */
    private boolean isNewKeyAdd() {
        return SPUtil.getIsNewKeyAdd();
    }

    /**
     * Public, so callers can reread the stored list without replacing the singleton's map. Returns
     * an empty map, not null, when nothing is stored, because the empty map is created before the
     * check.
     */
    public HashMap<String,CacheEntity> getLocalCacheKeys(){
        HashMap<String,CacheEntity> entityHashMap = new HashMap<>();
        String json_string = SPUtil.getString(CACHE_KEY);
        if(!TextUtils.isEmpty(json_string))
            entityHashMap = getCacheEntitys(json_string);
        return entityHashMap;
    }

    /**
     * 初始化列表
     */
    private HashMap<String,CacheEntity> getInitCacheKeys(){
        // Parses the constant on each call and returns a new map, so changes to one result never
        // reach another.
        return getCacheEntitys(CACHEKEYSJSONSTRING);
    }

    /**
     * 获取缓存集合
     */
    private HashMap<String,CacheEntity> getCacheEntitys(String json_string){
        // The result is built locally and returned even when parsing fails part-way, so callers
        // always get a map, possibly partial or empty.
        HashMap<String,CacheEntity> cacheKeyHashMap = new HashMap<>();
        JSONArray jsonArray;
        CacheEntity entity;
        try {
            JSONObject jro = new JSONObject(json_string);
            jsonArray = jro.getJSONArray("cachelist");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                entity = new CacheEntity();
                // optString returns an empty string for a missing field instead of throwing, so an
                // entry without a "key" is still stored, under "".
                entity.setName(object.optString("name"));
                entity.setKey(object.optString("key"));
                entity.setValue(object.optString("value"));
                // A later entry with the same key replaces the earlier one. Example: two entries
                // keyed "news" leave one map entry holding the second entry's name and value.
                cacheKeyHashMap.put(entity.getKey(), entity);
            }
        } catch (JSONException e) {
            // The exception is only printed. Entries added before the failing element stay in the
            // returned map, and nothing tells the caller the list was cut short.
            e.printStackTrace();
        }
        return cacheKeyHashMap;
    }
}
