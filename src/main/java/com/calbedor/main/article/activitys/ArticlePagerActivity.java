/*
 * Shows one news detail screen, choosing an article, video or bulletin fragment from the intent's
 * media type and placing it in the article_page_main container. When the activity is opened from a
 * URI, parseUrlSchema first turns the host, path and query parameters into the same intent extras
 * a plain launch would carry, so onCreate reads both kinds of launch the same way. entryType and
 * isFromAutoShowVR are set only during that parsing and are read while the fragment is built. If
 * no media type matches, the activity finishes. Afterwards, new intents, activity results, volume
 * keys and window focus are passed to the held fragment, according to its type.
 */
package com.calbedor.main.article.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.calbedor.commontools.java.StringUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bulletin.BulletinPageFragment;
import com.calbedor.main.article.fragment.ArticlePageFragment;
import com.calbedor.main.article.fragment.BaseArticleFragment;
import com.calbedor.main.article.fragment.VideoDetailFragment;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.NotificationsUtils;
import com.calbedor.main.article.util.StringUtil;

/**
 * 文章详情页
 */
public class ArticlePagerActivity extends BaseFinalFragmentActivity {
    /**
     * 主页底部气球
     **/
    public static final int FROM_HOME_BANNER = 1;
    /**
     * 主页入口
     **/
    public static final int FROM_HOMELIST = 2;
    /**
     * 车系入口
     **/
    public static final int FROM_CAR_SERI = 10;
    /**
     * 视频页
     **/
    public static final int FROM_VIDEOPAGE = 7;
    /**
     * 收藏页
     */
    public static final int FROM_COLLECT = 8;
    /**
     * 历史页
     */
    public static final int FROM_HISTORY = 9;
    /**
     * 评论列表楼层入口
     */
    public static final int UMENG_FROM_COMMENTLIST_FLOOR = 10;
    /**
     * 文章页入口
     */
    public static final int UMENG_FROM_ARTICLE_PAGE = 11;
    /**
     * 分组列表页入口Type
     */
    public static final int FROM_CAR_BRAND_LIST = 13;
    /**
     * 视频视频列表入口
     */
    public static final int FROM_VIDEO_LIST = 11;

    /**
     * 原创视频列表
     */
    public static final int FROM_VIDEO_ORI_LIST = 14;

    /**
     * 播放列表
     **/
    public static final int FROM_PLAY_LIST = 12;

    /**
     * 原创拍摄列表
     **/
    public static final int FROM_ORIGINAL_SHOOT_LIST = 13;
    private static final String TAG = "ArticlePagerActivity";
    /**
     * Extra key for the article's serialize orders; parseUrlSchema writes "0" when the URI has
     * none.
     */
    private static final String PARAM_PAGE_SERIALIZE = "pageserialize";
    /**
     * 沉浸式视频列表PV ID
     */
    public static final int FROM_VIDEO_IMMERSIVE_LIST = 15;
    /**
     * 发现页原创头部广告
     */
    public static final int FROM_ORIGINAL_BANNER = 16;
    /**
     * 自动首页VR列表
     */
    public static final int FORM_AUTO_SHOW_LIST = 18;
    /**
     * Extra keys shared by parseUrlSchema, which writes them, and onCreate, which reads them.
     */
    private static final String PARAM_FROM_TYPE = "articlefromtype";
    private static final String PARAM_COMMENT = "scrolltocomment";
    private static final String PARAM_ID = "newsid";
    private static final String PARAM_SESSION = "sessionid";
    public static final String PARAM_MEDIATYPE = "mediatype";
    private static final String PARAM_UPDATE_TIME = "updatetime";
    /**
     * 视频来源
     */
    private static final String PARAM_VIDEO_FROM = "videofrom";
    private static final String PARAM_SERIESID = "seriesid";
    public static final String PARAM_PVID = "pvid";

    private static final String PARAM_CONTINUE_TYPE = "continueType";
    /**
     * The only hosted fragment; it stays null when the media type matches no case, which makes
     * onCreate finish, and it is cleared again in onDestroy.
     */
    private BaseArticleFragment mFragment = null;

    /**
     * Filled only by parseUrlSchema for the articledetail and thirdpartydetail routes; it stays
     * null on a plain intent launch.
     */
    private String entryType;

    /**
     * Set by parseUrlSchema when an article URI has fromtype "30001" or a video URI has from "19";
     * articles receive the flag and videos get their source forced to 19.
     */
    private boolean isFromAutoShowVR = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.article_page_main_layout);

        Intent intent = getIntent();
        // parseUrlSchema puts its extras onto this same intent, so it must run before the reads
        // below.
        if (intent.getData() != null) {
            parseUrlSchema();
        }
        // With no mediatype extra the default is 1, so an article fragment is built.
        int mediatype = intent.getIntExtra(PARAM_MEDIATYPE, 1);
        String newsID = intent.getStringExtra(PARAM_ID);
        String pvid = intent.getStringExtra(PARAM_PVID);
        String serializeOrders = intent.getStringExtra(PARAM_PAGE_SERIALIZE);
        String fromtype = intent.getStringExtra(PARAM_FROM_TYPE);

        // Types -1, 1, 2, 16, 22, 26 and 64 build an article fragment, 3 builds a video fragment
        // and 7 a bulletin fragment; any other value leaves mFragment null. Example:
        // articledetail?newstype=26 gives mediatype 26, an article fragment with serialize orders.
        switch (mediatype) {
            case -1:
            case 1:
            case 2:
            case 16:
            case 22:
            case 26:
            case 64:
                String update_time = intent.getStringExtra(PARAM_UPDATE_TIME);
                ArticlePageFragment articleFragment = new ArticlePageFragment();
                articleFragment
                        .setNewsid(newsID)
                        .setMediaType(mediatype)
                        .setUpdateTime(update_time)
                        .setPvid(pvid)
                        .setEntryType(entryType)
                        .setFromType(fromtype);
                articleFragment.setFromAutoShowVR(isFromAutoShowVR);
                // Only these three types receive serialize orders; an articledetail URI with
                // newstype 64 still stores the extra, but it is not passed on.
                if (mediatype == 1 || mediatype == 26 || mediatype == -1) {
                    articleFragment.setSerializeOrders(serializeOrders);
                }
                mFragment = articleFragment;
                break;
            case 3:
                boolean isComment = intent.getBooleanExtra(PARAM_COMMENT, false);
                int videofrom = intent.getIntExtra(PARAM_VIDEO_FROM, 0);
                // Coming from the auto-show VR list replaces whatever video source the intent
                // carried.
                if(isFromAutoShowVR){
                    videofrom = 19;
                }
                int seriesid = intent.getIntExtra(PARAM_SERIESID, 0);
                String sessionId = intent.getStringExtra(PARAM_SESSION);

                String continueType = intent.getStringExtra(PARAM_CONTINUE_TYPE);

                VideoDetailFragment videofragment = new VideoDetailFragment();
                mFragment = videofragment.setNewsid(newsID).
                        setFromAndSeriesid(videofrom, seriesid).
                        setSessionId(sessionId).
                        setScrollToComment(isComment).
                        setContinue(continueType).
                        setPvid(pvid);

                // continueType "1" passes the start point (x and y extras, each 0 when missing),
                // marks the fragment as coming from a small video, turns the default animation off
                // and makes the content background fully transparent (ARGB 0x00000000).
                if ("1".equals(continueType)) {
                    int y = intent.getIntExtra("y", 0);
                    int x = intent.getIntExtra("x", 0);
                    videofragment.setSatrtX(x);
                    videofragment.setStartY(y);
                    videofragment.setFromSmallVideo(true);
                    defaultAnimationEnable = false;
                    getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(0x00000000);

                }
                break;
            case 7:
                BulletinPageFragment bulletinFragment = new BulletinPageFragment();
                // Only the pvid is given to the bulletin fragment here; the case then runs into
                // default, which just breaks.
                mFragment = bulletinFragment.setPvid(pvid);

            default:
                break;
        }
        // mFragment and defaultAnimationEnable have already been set by the time the base onCreate
        // runs.
        super.onCreate(savedInstanceState);
        if (mFragment == null) {
            finish();
        } else {
            if (mFragment instanceof ArticlePageFragment) {
                // Page-view recording is turned off only for article fragments; video and bulletin
                // fragments keep their own setting.
                mFragment.setPvEnabled(false);
            }
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            ft.replace(R.id.article_page_main,
                    mFragment);
            // commitAllowingStateLoss lets the transaction go through even after state has been
            // saved, a case in which commit() would throw.
            ft.commitAllowingStateLoss();
            LogUtil.d("pushArticlePagerActivity-----oncreat");
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is passed to the existing fragment rather than rebuilding the screen; the
        // null check covers the time after onDestroy.
        if (mFragment != null) {
            mFragment.onNewIntent(intent);
        }
    }

    @Override
    public void onResume() {
        LogUtil.d("pushArticlePagerActivity-----oncreat");
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtil.d("pushArticlePagerActivity-----onPause");
        super.onPause();
    }

    @Override
    protected void onStart() {
        LogUtil.d("pushArticlePagerActivity-----onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        LogUtil.d("pushArticlePagerActivity-----onStop");
        super.onStop();
    }

    /**
     * Maps routes to media types: articledetail to 1, -1, 26 or 64 by newstype; shuokedetail to 2;
     * thirdpartydetail to 16; wechatshuokedetail to 22; videodetail to 3; bulletindetail to 7.
     * Each route matches either as the host or as the path under host "article". Any other route
     * keeps 1. Slashes are stripped from the path, so "/videodetail" becomes "videodetail".
     */
    private void parseUrlSchema() {
        int mediaType = 1;
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri == null || uri.getHost() == null) {
            return;
        }

        String host = uri.getHost();
        String path = uri.getPath();
        path = path.replace("/", "");
        String newsID = uri.getQueryParameter(PARAM_ID);
        // newsid is copied for every route, even when it is null.
        intent.putExtra(PARAM_ID, newsID);

        if (host.equals("articledetail")
                || (host.equals("article") && path.equals("articledetail"))) {
            String newsType = uri.getQueryParameter("newstype");
            // newstype "1" maps to -1 rather than 1; a missing or other newstype keeps 1.
            if ("1".equals(newsType)) {
                mediaType = -1;
            } else if ("26".equals(newsType)) {
                mediaType = 26;
            } else if ("64".equals(newsType)) {
                mediaType = 64;
            }

            //文章连载
            String pageserialize = uri.getQueryParameter("serializeorders");
            //第三方文章入口
            entryType = uri.getQueryParameter("entryType");
            String from = uri.getQueryParameter(PARAM_FROM_TYPE);

            if (!TextUtils.isEmpty(from) && from.equals("30001")) {
                isFromAutoShowVR = true;  //来自自动首页vr列表
            }
            if (StringUtils.isEmpty(pageserialize)) {
                pageserialize = "0";
            }
            intent.putExtra(PARAM_PAGE_SERIALIZE, pageserialize);
        } else if (host.equals("shuokedetail")
                || (host.equals("article") && path.equals("shuokedetail"))) {
            mediaType = 2;
        } else if (host.equals("article") && path.equals("thirdpartydetail")) {
            mediaType = 16;
            entryType = uri.getQueryParameter("entryType");
        } else if (host.equals("article") && path.equals("wechatshuokedetail")) {//微信说客.
            mediaType = 22;
        } else if (host.equals("videodetail")
                || (host.equals("article") && path.equals("videodetail"))) {
            mediaType = 3;
            String videofrom = uri.getQueryParameter(PARAM_VIDEO_FROM);
            String from = uri.getQueryParameter("from");
            if (!TextUtils.isEmpty(from) && from.equals("19")) {
                isFromAutoShowVR = true;  //来自沉浸式vr视频列表
            }
            // An empty videofrom gives 0; anything else goes to StringUtil.getInt with 0 as the
            // fallback. seriesid is treated the same way, and sessionid becomes "" when empty.
            intent.putExtra(
                    PARAM_VIDEO_FROM,
                    TextUtils.isEmpty(videofrom) ? 0 : StringUtil.getInt(videofrom, 0));
            String seriesid = uri.getQueryParameter(PARAM_SERIESID);
            String sessionid = uri.getQueryParameter(PARAM_SESSION);
            intent.putExtra(
                    PARAM_SERIESID,
                    TextUtils.isEmpty(seriesid) ? 0 : StringUtil.getInt(seriesid, 0));
            intent.putExtra(
                    PARAM_SESSION,
                    TextUtils.isEmpty(sessionid) ? "" : sessionid);

            String continueType = uri.getQueryParameter(PARAM_CONTINUE_TYPE);
            intent.putExtra(
                    PARAM_CONTINUE_TYPE, continueType);

            // Start coordinates are copied only for continueType "1", which is the only case
            // onCreate reads them in.
            if ("1".equals(continueType)) {
                String x = uri.getQueryParameter("x");
                if (TextUtils.isEmpty(x)) {
                    intent.putExtra("x", 0);
                } else {
                    intent.putExtra("x", StringUtil.getInt(x, 0));
                }
                String y = uri.getQueryParameter("y");
                if (TextUtils.isEmpty(y)) {
                    intent.putExtra("y", 0);
                } else {
                    intent.putExtra("y", StringUtil.getInt(y, 0));
                }
            }
        } else if (host.equals("bulletindetail") || (host.equals("article") && path.equals("bulletindetail"))) {
            mediaType = 7;
            String bulletinstate = uri.getQueryParameter("newsstate");
            // If newsID is not numeric, parseInt throws before either put, so neither bulletinId
            // nor newsState is written and the failure is only logged.
            try {
                intent.putExtra("bulletinId", TextUtils.isEmpty(newsID) ? 0 : Integer.parseInt(newsID));
                intent.putExtra("newsState", TextUtils.isEmpty(bulletinstate) ? 0 : Integer.valueOf(bulletinstate));
            } catch (Exception e) {
                LogUtil.d(TAG, "newsID Format error!");
            }

        }

        // Written for every URI, replacing any mediatype extra the intent already held.
        intent.putExtra(PARAM_MEDIATYPE, mediaType);
        // PVID参数传递
        String pvid = uri.getQueryParameter("pvid");
        // Android's getBooleanQueryParameter returns false for a missing value, "false" or "0",
        // and true for any other value.
        Boolean isComment = uri.getBooleanQueryParameter("scrollToComment",
                false);
        intent.putExtra(PARAM_COMMENT, isComment);

        intent.putExtra(PARAM_PVID, TextUtils.isEmpty(pvid) ? "" : pvid);
        String updatetime = uri.getQueryParameter(PARAM_UPDATE_TIME);
        // A missing or empty updatetime is stored as "0".
        if (StringUtils.isEmpty(updatetime)) {
            updatetime = "0";
        }
        intent.putExtra(
                PARAM_UPDATE_TIME,
                TextUtils.isEmpty(updatetime) ? "0" : updatetime);

        // A missing fromtype is stored as "0", whereas the article branch above compared its raw
        // value with "30001".
        String sourceFrom = uri.getQueryParameter(PARAM_FROM_TYPE);
        intent.putExtra(
                PARAM_FROM_TYPE,
                TextUtils.isEmpty(sourceFrom) ? "0" : sourceFrom);

    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Each time the window gains focus, a bulletin fragment's list bounds are set to 1.0,
            // provided the list exists.
            if (mFragment instanceof BulletinPageFragment) {
                BulletinPageFragment mBulletinPageFragment = (BulletinPageFragment) mFragment;
                if (mBulletinPageFragment.getExListView() != null) {
                    mBulletinPageFragment.getExListView().setViewsBounds(1.0);
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 257 records the push-notification status page view with 3 and is not passed on;
        // every other result goes to the fragment.
        if (requestCode == 257) {
            NotificationsUtils.recordPushInformStatusPV(3);
        } else {
            if (mFragment != null) {
                mFragment.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    protected void onDestroy() {
        LogUtil.d("pushArticlePagerActivity-----onDestroy");
        super.onDestroy();
        // Cleared so that onNewIntent and onActivityResult skip the fragment after destruction.
        mFragment = null;
    }

    //按下物理返回键
    @Override
    public void onBackPressed() {
        //如果当前的Fragment 没有处理 此事件 则交给父类处理
        if (mOnBackPressedListener == null || !mOnBackPressedListener.onBackPressed()) {
            // Reached only when no back listener exists or the listener returns false; any
            // exception from the base back handling is printed instead of thrown.
            try {
                super.onBackPressed();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //增加音量键处理视频声音效果
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Volume keys are also passed to a video fragment, but its return value is ignored and
            // super.onKeyDown still runs for every key.
            if (mFragment instanceof VideoDetailFragment) {
                VideoDetailFragment videoFragment = (VideoDetailFragment) mFragment;
                videoFragment.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
