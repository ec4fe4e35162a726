/*
 * Hosts a web page in a CommonBrowserFragment under a native title bar that the page can restyle,
 * and routes sharing, city picking, back navigation and page-view statistics around it. Launch
 * data comes either from intent extras written by the static invoke methods or from the query of a
 * scheme URI. onCreate checks the URL, configures and commits the fragment, and then applies the
 * floating or town styling. The page drives the bar through public setters that run their view
 * work on the UI thread. Results from the share drawer, the city picker and JavaScript bridge
 * requests all come back through onActivityResult, where the stored callback names and
 * isOldSelCity decide how each result reaches the page.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.commonlib.tools.DES3Utils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.tools.PluginConstant;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.location.activity.LocationProvinceCityActivity;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.LocationEntity;
import com.calbedor.mainlib.business.ui.commonbrowser.bean.BlackWhitleListEntity;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.BrowserWebViewListener;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommJsCallJavaProtocolImplV1;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommJsCallJavaProtocolImplV2;
import com.calbedor.mainlib.business.ui.commonbrowser.request.BlackWhitleListServant;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2.JavaCallJsProtocolV2;
import com.calbedor.mainlib.business.view.share.AHShare;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.mainlib.common.bean.ShareEventEntity;
import com.calbedor.mainlib.common.helper.RefererHelper;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.util.ActivityHeightUtil;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.view.AHLoadProgressWebView;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.BuiltinBrowserActivityStack;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.webview.view.AHWebView;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks and receives title, share and area updates through the overridden
 * setTitle, setShare and setArea. Every view those methods touch is bound in initViews, which runs
 * only when onCreate accepts the URL, so a rejected launch leaves those fields null.
 */
public class CommBrowserActivity extends BaseFragmentActivity implements View.OnClickListener, CommonBrowserFragment.ExpandFunction, BrowserWebViewListener {
    public static final String TAG = CommBrowserActivity.class.getSimpleName();
    public static final String M_FROM_KEY = "M_FROM_KEY";

    public static final String M_URL_KEY = "url";
    public static final String M_REFERER_KEY = "Referer";
    private static final String M_SHARE_EVENT_ENTITY = "M_SHARE_EVENT_ENTITY";
    private static final String M_AD_ID = "advert_id";
    public static final String M_APK_NAME_KEY = "apkName";
    private static final String M_SERIES_ID_KEY = "series_id";
    private static final String M_AREA_ID_KEY = "area_id";
    public static final String M_BG_COLOR = "bg_color";
    public static final String M_BG_IMAGE = "bg_image";
    /**
     * 关闭页面时跳转的scheme
     */
    private static final String M_BACK_SCHEME_KEY = "backscheme";

    /**
     * 导航栏样式
     */
    private static final String M_NAVIGATION_BAR_STYLE_KEY = "navigationbarstyle";

    /**
     * Request code 0x101 (257), checked in onActivityResult. A RESULT_OK with this code carries a
     * SHARE_STATUS extra, which is reported to the page as the result of a weibo share.
     */
    public static final int COMM_BROWSER_REQ_CODE = 0x101;
    /**
     * Launch source. MY_ORDER and ADVERT_RECOMMEND begin page-view statistics in onResume and end
     * them in onPause. ADVERT_RECOMMEND also turns the right-hand button into an entry to the
     * series page.
     */
    public enum M_FROM {
        COMMON, MY_ORDER, LOGO, ADVERT_RECOMMEND
    }

    /**
     * Stays COMMON for scheme launches. Intent launches overwrite it with the extra, which is null
     * when the launcher wrote none (the ShareEventEntity invoke and invokeForResult paths), and a
     * null value matches no source branch.
     */
    private M_FROM m_from = M_FROM.COMMON;

    /**
     * Created and committed only in onCreate, and only when the URL passes the scheme check. Most
     * handlers dereference it without a null check.
     */
    CommonBrowserFragment mFragment;

    private ImageView mCloseView;
    private TextView mTitleTextView;
    private View mTitleLine;
    private TextView mShareTextView;
    private ImageView mTownHeadView;
    private ImageView mTownCloseView;
    private RelativeLayout mTownLayout;
    private LinearLayout mNavFucLayout;
    private FrameLayout mFullScreenLayout;
    private TextView mCityTextView;
    private RelativeLayout mTopbarLayout;
    /**
     * Close icon shown while the top bar is hidden. setCloseViewImage(boolean) loads it lazily, or
     * setCloseViewImage(Drawable) replaces it.
     */
    private Drawable mCloseDrawable;
    /**
     * The drawer bound in initViews shows the platform choices. mAHShare is a separate helper that
     * is handed to the fragment. Both receive the lifecycle, new-intent and activity-result
     * callbacks forwarded below.
     */
    private AHShareDrawer mShareDrawer;
    private AHShare mAHShare;

    /**
     * pv参数
     */
    private UmsParams mPvParams = null;

    /**
     * 打开页面需要的各种参数
     */
    private String mUrl, mApkName, mReferer;
    private ShareEventEntity mShareEventEntity = null;
    /**
     * Both default to 0 when the extras are absent. The advert id goes into the advert page-view
     * params, and the series id goes into the series page URI opened from the right-hand button.
     */
    private int mAdvertId, mSeriesId;
    /**
     * Name of a page JavaScript function that is called with {"result":1} or {"result":0} after a
     * share. An empty name means no call is made.
     */
    private String shareFinishedCallBackName = "";
    /**
     * Page function called with the chosen city's id and name on the old city path. When it is
     * empty, the page is reloaded instead.
     */
    private String citySelectedCallBackName = "";
    private String from = "";
    /**
     * True until setStableMenu("city") runs. While true, a city pick updates the bar and the
     * fragment and calls citySelectedCallBackName. Once false, the pick only goes to the JS
     * protocol's chooseCitySuccessNotify.
     */
    private boolean isOldSelCity = true;

    /**
     * 浏览器分享统计的来源类型
     */
    public final static int SHARE_FROM_BROWSER = 51;
    /**
     * Scheme that reopens this page, built in initSchemes and handed to the fragment.
     */
    private String mScheme;
    /**
     * URI that finishPage opens after closing. When it is null or empty, nothing is launched.
     */
    private String mBackScheme;
    /**
     * Set only inside the floating-style branch of onCreate. It decides which icons and background
     * colour the floating window uses and is cleared in onDestroy.
     */
    private boolean isTownTheme = false;
    /**
     * 导航栏样式
     */
    private int mNavigationBarStyle = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        defaultAnimationEnable = ActivityHeightUtil.showCreateAnimation(this);
        super.onCreate(savedInstanceState);
        // The page is kept in portrait. The check avoids requesting portrait again when it is
        // already set.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.ahlib_common_browser_main);

        Intent mIntent = getIntent();
        // Without an intent there is nothing to load, so the activity closes. finish() does not
        // stop execution, so the else block is what keeps the rest from running.
        if (mIntent == null) {
            finish();
        } else {
            Uri mUri = mIntent.getData();
            // No data URI means the launcher used one of the static invoke methods and passed
            // everything as extras.
            if (mUri == null) {
                /**
                 * 通过intent参数打开此页面
                 */
                m_from = (M_FROM) mIntent.getSerializableExtra(M_FROM_KEY);
                mShareEventEntity = (ShareEventEntity) getIntent().getSerializableExtra(M_SHARE_EVENT_ENTITY);
                mUrl = getIntent().getStringExtra(M_URL_KEY);
                mSeriesId = getIntent().getIntExtra(M_SERIES_ID_KEY, 0);
                mAdvertId = getIntent().getIntExtra(M_AD_ID, 0);
                from = getIntent().getStringExtra("from");
                mApkName = getIntent().getStringExtra(M_APK_NAME_KEY);
                mReferer = getIntent().getStringExtra(M_REFERER_KEY);
                mNavigationBarStyle = getIntent().getIntExtra(M_NAVIGATION_BAR_STYLE_KEY, 0);
                try {
                    // An explicit nonzero style extra wins. Only when the extra is 0 is the style
                    // read from the URL's own query: with extra 0 and a URL ending in
                    // ?navigationbarstyle=2, the style becomes 2. A non-numeric value throws
                    // NumberFormatException, which is caught and leaves the style unchanged.
                    if(!TextUtils.isEmpty(mUrl) && mNavigationBarStyle == 0) {
                        Uri url = Uri.parse(mUrl);
                        String style = url.getQueryParameter(M_NAVIGATION_BAR_STYLE_KEY);
                        if(!TextUtils.isEmpty(style)) {
                            mNavigationBarStyle = Integer.parseInt(style);
                        }
                        LogUtil.i(TAG, "url : " + url + " navigationBarStyle : " + mNavigationBarStyle);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                /**
                 * 通过scheme打开此页面
                 */
                mUrl = mUri.getQueryParameter(M_URL_KEY);
                // Uri.getQueryParameter returns values already percent-decoded, so url and Referer
                // arrive in readable form. A missing parameter gives null.
                mReferer = mUri.getQueryParameter(M_REFERER_KEY);
                try {
                    // There is no extra here to take priority, so any numeric style in the
                    // launching URI applies.
                    String style = mUri.getQueryParameter(M_NAVIGATION_BAR_STYLE_KEY);
                    if(!TextUtils.isEmpty(style)) {
                        mNavigationBarStyle= Integer.parseInt(style);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            try {
                // Runs after mUrl is read, because intent launches encode mUrl into mScheme. It
                // also runs before the decode below, so mScheme carries the URL exactly as it was
                // received.
                initSchemes(mUri);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            /**
             * 非http(s)开头的地址先做URL解码
             */
            if (mUrl != null && !mUrl.startsWith("http://") && !mUrl.startsWith("https://")) {
                mUrl = URLDecoder.decode(mUrl);
            }

            if (URLUtil.isHttpUrl(mUrl) || URLUtil.isHttpsUrl(mUrl)||(!TextUtils.isEmpty(mUrl)&&mUrl.startsWith("file:///android_asset/")&&!Uri.parse(mUrl).getPath().contains(".."))) {
                // Views are bound before the fragment is configured, because mFullScreenLayout is
                // handed to it below and the floating styling afterwards touches the bar views.
                initViews();
                mFragment = new CommonBrowserFragment();
                mFragment.setBrowserWebViewListener(this);
                mFragment.setFrom(from);
                mFragment.setApkName(mApkName);
                mFragment.setScheme(mScheme);
                mFragment.setBrowserActivity(this);
                mFragment.setNavigationBarStyle(mNavigationBarStyle);
                mFragment.setHideShowNavigationBar(getResources().getConfiguration());
                // The same AHShare instance is kept here for lifecycle forwarding and is also
                // given to the fragment.
                mAHShare = new AHShare(this);
                mFragment.setAHShare(mAHShare);
                String tCityId = null, tProvinceId = null, tCityName = null;
                try {
                    // java.net.URI is used only to extract the raw query. The pairs are then split
                    // by hand and never decoded, so a percent-encoded city name stays encoded. A
                    // pair without = or with a second = (kv length not 2) gives a null value and
                    // is skipped. A URL that URI cannot parse is logged and leaves all three
                    // values null.
                    String query = new URI(mUrl).getQuery();
                    if (!TextUtils.isEmpty(query)) {
                        for (String queryParam : query.split("&")) {
                            String[] kv = queryParam.split("=");
                            String key = kv[0];
                            String value = null;
                            if (kv.length == 2) {
                                value = kv[1];
                            }
                            if (!TextUtils.isEmpty(value)) {
                                switch (key) {
                                    case "tcityid":
                                        tCityId = value;
                                        break;
                                    case "tprovinceid":
                                        tProvinceId = value;
                                        break;
                                    case "tcityname":
                                        tCityName = value;
                                        break;
                                    // tprovincename is matched but ignored, and no province name
                                    // is passed to the fragment.
                                    case "tprovincename":
                                        break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, null, e);
                }
                mFragment.setLoadUrl(mUrl);
                // The url argument is only logged. What reaches the fragment is the mReferer read
                // above, and only when it is non-empty.
                checkReferer(mUrl);
                // Each location value taken from the URL overrides the app's current location. A
                // missing or empty one falls back to LocationHelper, so ?tcityid=5 with no
                // tprovinceid gives city 5 with the current province. The setters chain because
                // each returns the fragment.
                mFragment.setmCurrentCityId((TextUtils.isEmpty(tCityId)) ? LocationHelper.getInstance().getCurrentCityId() : tCityId).setmCurrentProvinceId((TextUtils.isEmpty(tProvinceId)) ? LocationHelper.getInstance().getCurrentProvinceId() : tProvinceId)
                    .setmCurrentCityName((TextUtils.isEmpty(tCityName)) ? LocationHelper.getInstance().getCurrentCityName() : tCityName).setmExpandFunction(this);

                // SecretImpl holds no state, so a new instance per activity is enough.
                SecretImpl mSecretImpl = new SecretImpl();
                mFragment.setSecretImpl(mSecretImpl);
                mFragment.setFullScreenLayout(mFullScreenLayout);
                // replace keeps only this fragment in the container. commit is asynchronous, so
                // the fragment's views do not exist yet when the code below runs.
                getSupportFragmentManager().beginTransaction().replace(R.id.ahlib_common_browser_root_layout, mFragment).commit();
                /**
                 * 夜间适配日间属性
                 */
                onSkinChangedFragmentActivity();
                // Registers this activity in the built-in browser stack that finishPage pops from.
                BuiltinBrowserActivityStack.getInstance().pushActivity(this);
                final CommBrowserActivity activity = this;
                /**
                 * 黑白名单尚未加载时先请求
                 */
                BlackWhitleListEntity mEntity = AHBaseApplication.getInstance().getmBlackWhiteEntity();
                if (mEntity == null) {
                    BlackWhitleListServant mBlackWhiteListsTask = new BlackWhitleListServant();
                    mBlackWhiteListsTask.getRequestParams(new ResponseListener<BlackWhitleListEntity>() {

                        @Override
                        public void onReceiveData(BlackWhitleListEntity data, EDataFrom dataFrom, Object tag) {
                            if (data != null) {
                                AHBaseApplication.getInstance().setmBlackWhiteEntity(data);
                                activity.mFragment.setBlackWhiteLists();
                            }
                        }
                    });
                }

                /**
                 * 悬浮样式处理
                 */
                ActivityHeightUtil.initActivityHeight(activity);
                // A positive configured height means floating style: a transparent or rounded
                // window with a down-arrow close icon instead of the normal close button.
                if (ActivityHeightUtil.getConfigHeight(activity) > 0) {

                    isTownTheme = ActivityHeightUtil.isFormTown(activity);
                    // Town variant: the decor and top bar become transparent over the town title
                    // background, and the close arrow gets a 43dp top margin. The title turns
                    // 18sp, bold and white with 12dp bottom padding, the town share icon and close
                    // button appear, and the divider line is removed.
                    if (isTownTheme) {
                        getWindow().getDecorView().setBackgroundColor(0);
                        mCloseView.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_arrow_down_town));
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCloseView.getLayoutParams();
                        lp.setMargins(0, ScreenUtils.dpToPxInt(activity, 43f), 0, 0);
                        mCloseView.setLayoutParams(lp);
                        mTopbarLayout.setBackgroundColor(0);
                        mTownLayout.setBackgroundResource(R.drawable.ahlib_topbar_bg);
                        mTownHeadView.setVisibility(View.VISIBLE);
                        mTownCloseView.setVisibility(View.VISIBLE);
                        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        mTitleTextView.setTextColor(Color.WHITE);
                        mTitleTextView.getPaint().setFakeBoldText(true);
                        mShareTextView.setBackgroundResource(R.drawable.ahlib_browser_icon_town_share_black);
                        mTitleTextView.setPadding(0, 0, 0, ScreenUtils.dpToPxInt(activity, 12f));
                        mTitleLine.setVisibility(View.GONE);
                    } else {
                        // Plain floating style puts the white rounded background on both the
                        // window and the top bar.
                        mCloseView.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_arrow_down_big));
                        getWindow().getDecorView().setBackgroundResource(R.drawable.ahlib_round_white);
                        mTopbarLayout.setBackgroundResource(R.drawable.ahlib_round_white);
                    }

                }

            } else {
                // For a rejected URL nothing has been bound or committed yet, so the activity just
                // closes.
                finish();
            }
        }
    }

    /**
     * Mirrors the floating check in onCreate. A floating window gets the town layer colour or full
     * transparency, and anything else gets the normal page colour. isTownTheme is false until
     * onCreate sets it.
     */
    @Override
    protected int getRootViewBackgroundColor() {
        if(ActivityHeightUtil.getConfigHeight(this) > 0) {
            return isTownTheme ? ResUtil.getColor(this,"ahlib_town_layer_background") : ResUtil.getColor(this, "ahlib_transparent_full");
        }
        return ResUtil.getColor(this,"ahlib_bgcolor01");
    }

    /**
     * For intent launches it builds a scheme URI from the encoded URL and the backscheme extra.
     * For scheme launches it reuses the launching URI unchanged and reads backscheme from its
     * query. Java guarantees UTF-8 support, so the declared exception should not occur with this
     * charset.
     */
    private void initSchemes(Uri uri) throws UnsupportedEncodingException {
        if(uri == null) {
            mBackScheme = getIntent().getStringExtra(M_BACK_SCHEME_KEY);
            String url = "";
            String backScheme = "";
            if(!TextUtils.isEmpty(mUrl)) {
                url = URLEncoder.encode(mUrl, "utf-8");
            }
            if(!TextUtils.isEmpty(mBackScheme)) {
                backScheme = URLEncoder.encode(mBackScheme, "utf-8");
            }
            mScheme = "autohome://insidebrowser?url=" + url + "&"
                    + M_BACK_SCHEME_KEY + "=" + backScheme;
        }else{
            mBackScheme = uri.getQueryParameter(M_BACK_SCHEME_KEY);
            mScheme = uri.toString();
        }

    }

    /**
     * The new intent goes only to the two share helpers. The URL, launch source and styling set up
     * in onCreate are kept as they are.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mShareDrawer != null) {
            mShareDrawer.onNewIntent(intent);
        }
        if (mAHShare != null) {
            mAHShare.onNewIntent(intent);
        }

    }

    /**
     * Page views for the two tracked sources begin on every resume and end in onPause, so each
     * visible period is counted separately. The share helpers receive their resume callbacks
     * afterwards.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (m_from == M_FROM.MY_ORDER) {
            createPv();
        } else if (m_from == M_FROM.ADVERT_RECOMMEND) {
            createPvAdvert();
        }
        if (mShareDrawer != null) {
            mShareDrawer.onResume();
        }
        if(mAHShare != null) {
            mAHShare.onResume();
        }
    }

    /**
     * Both tracked sources end their page view the same way. The branch split only mirrors
     * onResume.
     */
    protected void onPause() {

        super.onPause();
        if (m_from == M_FROM.MY_ORDER) {
            endPv();
        } else if (m_from == M_FROM.ADVERT_RECOMMEND) {
            endPv();
        }
        if (mShareDrawer != null) {
            mShareDrawer.onPause();
        }
        if(mAHShare != null) {
            mAHShare.onPause();
        }
    }

    /**
     * The referer is cleared and both share helpers are torn down before super.onDestroy.
     * isTownTheme is reset here as well.
     */
    protected void onDestroy() {
        RefererHelper.instance().checkAndClearReferer();
        isTownTheme = false;
        if (mShareDrawer != null) {
            mShareDrawer.onDestroy();
        }
        if(mAHShare != null) {
            mAHShare.onDestroy();
        }
        super.onDestroy();
    }

    private void checkReferer(String url) {
        if (url != null && mFragment != null) {
            LogUtil.d(TAG, "onCreate >> url:" + url + " referer:" + mReferer);
            if (!TextUtils.isEmpty(mReferer)) {
                mFragment.setReferrer(mReferer);
            }
        }
    }

    /**
     * Binds the title bar views and wires their clicks. The share and city buttons start hidden
     * and appear when the page or the launch source asks for them.
     */
    private void initViews() {
        mTopbarLayout = (RelativeLayout) findViewById(R.id.ahlib_common_topbar_layout);
        mTopbarLayout.setOnClickListener(this);

        mCloseView = (ImageView) findViewById(R.id.ahlib_close_activity);
        mCloseView.setOnClickListener(this);
        mTitleTextView = (TextView) findViewById(R.id.ahlib_navigation_title_TextView);
        mTitleLine = findViewById(R.id.title_line);
        mShareTextView = (TextView) findViewById(R.id.ahlib_right_function_TextView);
        mShareTextView.setOnClickListener(this);
        mShareTextView.setVisibility(View.GONE);
        mCityTextView = (TextView) findViewById(R.id.ahlib_right_two_function_TextView);
        mCityTextView.setText(LocationHelper.getInstance().getCurrentCityName());
        mCityTextView.setOnClickListener(this);
        mCityTextView.setVisibility(View.GONE);
        mTownLayout = (RelativeLayout) findViewById(R.id.common_browser_tile_bar);
        mTownHeadView = (ImageView) findViewById(R.id.title_head_bar);
        mTownCloseView = (ImageView) findViewById(R.id.icon_close_activity);
        mTownCloseView.setOnClickListener(this);
        mNavFucLayout = (LinearLayout) findViewById(R.id.nav_fuc_layout);
        mFullScreenLayout = (FrameLayout) findViewById(R.id.ahlib_full_screen_layout);
        mShareDrawer = (AHShareDrawer)findViewById(R.id.share_drawer);

        // Advert launches reuse the city button as a fixed-text entry to the series page, which
        // onClick handles.
        if (m_from == M_FROM.ADVERT_RECOMMEND) {
            mShareTextView.setVisibility(View.GONE);
            mCityTextView.setText("进入车系页");
            mCityTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public entry for the page: true hides the top bar together with the system bars, and false
     * shows them again.
     */
    public void setHideNavigationBar(boolean hide) {
        fullScreen(hide);
    }

    private void fullScreen(boolean isFull) {
        // Does nothing until initViews has bound the top bar.
        if(mTopbarLayout != null) {
            mTopbarLayout.setVisibility(isFull ? View.GONE : View.VISIBLE);
            ActivityHeightUtil.showStatusBar(this, !isFull);
            if(isFull) {
                // API 12 to 18 hide the navigation and status bars, and the next touch brings them
                // back. From KitKat, IMMERSIVE_STICKY keeps them hidden and only reveals them
                // briefly after a swipe. API 11 and lower get no flags.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                }
            }else {
                // View.VISIBLE is 0, the same value as SYSTEM_UI_FLAG_VISIBLE, so this clears
                // every system UI flag.
                getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
            }
            // Keeps the night-mode overlay matched to the new full-screen state.
            if(mNightMaskViewHelper != null) {
                mNightMaskViewHelper.fullScreen(isFull);
            }
        }
    }

    /**
     * For share, style 1 picks the black icon and any other value picks white. For close, 1 picks
     * black, 0 picks white, and other values keep the current icon. In town style the town icons
     * are applied afterwards and win.
     */
    public void setNavigationBarIconImage(int shareIconStyle, int closeIconStyle) {
        if(mShareTextView != null) {
            if(shareIconStyle == 1) {
                mShareTextView.setBackgroundResource(R.drawable.ahlib_browser_icon_share_black);
            }else {
                mShareTextView.setBackgroundResource(R.drawable.ahlib_browser_icon_share_white);
            }
        }
        if(mCloseView != null) {
            if(closeIconStyle == 1) {
                mCloseView.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_browser_icon_close_black));
            }else if(closeIconStyle == 0) {
                mCloseView.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_browser_icon_close_white));
            }
        }
        if (ActivityHeightUtil.getConfigHeight(this) > 0) {
            if(isTownTheme) {
                mShareTextView.setBackgroundResource(R.drawable.ahlib_browser_icon_town_share_black);
                mCloseView.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_arrow_down_town));
            }
        }
    }

    /**
     * With the top bar hidden, the close button shows the custom or lazily loaded hide-bar
     * drawable; with the bar visible, it shows the black close icon. A floating window then
     * overrides both with its down arrow.
     */
    public void setCloseViewImage(boolean hideNavigationBar) {
        if(hideNavigationBar) {
            if(mCloseDrawable == null) {
                mCloseDrawable = getResources().getDrawable(R.drawable.ahlib_title_close_hide_navigationbar);
            }
            mCloseView.setImageDrawable(mCloseDrawable);
        }else {
            mCloseView.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_browser_icon_close_black));
        }
        if (ActivityHeightUtil.getConfigHeight(this) > 0) {
            if(isTownTheme) {
                mCloseView.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_arrow_down_town));
            } else {
                mCloseView.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_arrow_down_big));
            }
        }
    }
    /**
     * Stores the drawable and reapplies the icon. The drawable only shows while the top bar is
     * hidden, and mTopbarLayout must already be bound.
     */
    public void setCloseViewImage(Drawable imageDrawable) {
        mCloseDrawable = imageDrawable;
        setCloseViewImage(mTopbarLayout.getVisibility() != View.VISIBLE);
    }
    /**
     * INVISIBLE rather than GONE, so the button keeps its space in the layout.
     */
    public void setCloseImageVisibility(boolean isVisible) {
        if(mCloseView != null) {
            mCloseView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }
    /**
     * 进车系pv统计
     */
    private void createPvAdvert() {
        // Params are numbered 1 to 5 in insertion order. The url is the extra exactly as passed,
        // before any decode in onCreate, and lat and lot come from the stored location.
        UmsParams params = new UmsParams();
        params.put("materialid", String.valueOf(mAdvertId), 1);
        params.put("url", getIntent().getStringExtra(M_URL_KEY), 2);
        params.put("lat", SpHelper.getLocalLa(), 3);
        params.put("lot", SpHelper.getLocalLo(), 4);
        params.put("cityid", LocationHelper.getInstance().getCurrentCityId(), 5);
        // mPvParams holds the params only for the endCurrentDataBeginPv call and is cleared right
        // after.
        mPvParams = params;
        setPvLabel("car_advert");
        endCurrentDataBeginPv(mPvParams);
        mPvParams = null;
    }

    /**
     * 夜间适配日间属性
     */
    @Override
    public void onSkinChangedFragmentActivity() {
    }

    /**
     * Null when onCreate rejected the URL.
     */
    public CommonBrowserFragment getBrowserFragment() {
        return mFragment;
    }

    /**
     * Common launch with no navigation style, back scheme or apk name.
     */
    public static void invoke(Context mContext, String mUrl) {
        invoke(mContext, mUrl, M_FROM.COMMON);

    }

    /**
     *
     * @param navigationBarStyle 导航栏样式
     * */
    public static void invoke(Context context, String url, int navigationBarStyle) {
        // Like every invoke, it returns silently on a null context or an empty URL. The style
        // extra only overrides the URL's own style when it is nonzero.
        if(context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent mIntent = new Intent(context, CommBrowserActivity.class);
        mIntent.putExtra(M_URL_KEY, url);
        mIntent.putExtra(M_FROM_KEY, M_FROM.COMMON);
        mIntent.putExtra(M_REFERER_KEY, RefererHelper.instance().getReferer());
        mIntent.putExtra(M_NAVIGATION_BAR_STYLE_KEY, navigationBarStyle);
        context.startActivity(mIntent);
    }

    public static void invoke(Context context, String url, Uri backScheme) {
        // Needs an Activity context and returns otherwise. The back scheme string is opened by
        // finishPage when the browser closes.
        if(context == null || !(context instanceof Activity) || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, CommBrowserActivity.class);
        intent.putExtra(M_URL_KEY, url);
        intent.putExtra(M_FROM_KEY, M_FROM.COMMON);
        intent.putExtra(M_REFERER_KEY, RefererHelper.instance().getReferer());
        if(backScheme != null) {
            String backSchemeString = backScheme.toString();
            intent.putExtra(M_BACK_SCHEME_KEY, backSchemeString);
        }
        context.startActivity(intent);
    }
    /**
     * @param mFrom 当前页面的来源
     */
    public static void invoke(Context mContext, String mUrl, M_FROM mFrom) {
        // Passing ADVERT_RECOMMEND here gives the advert button and advert page views but no
        // advert or series id, so both read as 0.
        if (mContext == null || TextUtils.isEmpty(mUrl)) {
            return;
        }
        Intent mIntent = new Intent(mContext, CommBrowserActivity.class);
        mIntent.putExtra(M_URL_KEY, mUrl);
        mIntent.putExtra(M_FROM_KEY, mFrom);
        mIntent.putExtra(M_REFERER_KEY, RefererHelper.instance().getReferer());
        mContext.startActivity(mIntent);

    }

    public static void invoke(Context mContext, String mUrl, ShareEventEntity shareEventEntity) {
        // No M_FROM extra is written, so m_from reads null in onCreate and no source-specific
        // behaviour runs.
        if (mContext == null || TextUtils.isEmpty(mUrl)) {
            return;
        }
        Intent mIntent = new Intent(mContext, CommBrowserActivity.class);
        mIntent.putExtra(M_URL_KEY, mUrl);
        mIntent.putExtra(M_SHARE_EVENT_ENTITY, shareEventEntity);
        mIntent.putExtra(M_REFERER_KEY, RefererHelper.instance().getReferer());
        mContext.startActivity(mIntent);
    }

    public static void invoke(Context mContext, String mUrl, int adId, int seriesId, int areaId) {
        // Advert launch: onCreate reads the advert and series ids into mAdvertId and mSeriesId.
        if (mContext == null || TextUtils.isEmpty(mUrl)) {
            return;
        }
        Intent mIntent = new Intent(mContext, CommBrowserActivity.class);
        mIntent.putExtra(M_URL_KEY, mUrl);
        mIntent.putExtra(M_FROM_KEY, M_FROM.ADVERT_RECOMMEND);
        mIntent.putExtra(M_AD_ID, adId);
        mIntent.putExtra(M_SERIES_ID_KEY, seriesId);
        mIntent.putExtra(M_AREA_ID_KEY, areaId);
        mIntent.putExtra(M_REFERER_KEY, RefererHelper.instance().getReferer());
        mContext.startActivity(mIntent);

    }

    public static void invoke(Context mContext, String mUrl, String apkName) {
        // apkName is passed through to the fragment with setApkName.
        if (mContext == null || TextUtils.isEmpty(mUrl)) {
            return;
        }
        Intent mIntent = new Intent(mContext, CommBrowserActivity.class);
        mIntent.putExtra(M_URL_KEY, mUrl);
        mIntent.putExtra(M_APK_NAME_KEY, apkName);
        mIntent.putExtra(M_FROM_KEY, M_FROM.COMMON);
        mIntent.putExtra(M_REFERER_KEY, RefererHelper.instance().getReferer());
        mContext.startActivity(mIntent);
    }

    private void createPv() {
        // Starts the my-order page view with the current user id as its only param, then drops the
        // params reference.
        UmsParams params = new UmsParams();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        mPvParams = params;
        setPvLabel("discovery_myorder_page");
        endCurrentDataBeginPv(mPvParams);
        mPvParams = null;
    }

    public static void invokeForResult(Context mContext, String mUrl, int requestCode) {
        // The context must be an Activity because it is cast to start for a result. Only the URL
        // extra is set, so no referer or source is passed and m_from reads null.
        if (mContext == null || TextUtils.isEmpty(mUrl)) {
            return;
        }
        Intent mIntent = new Intent(mContext, CommBrowserActivity.class);
        mIntent.putExtra(M_URL_KEY, mUrl);
        Activity mActivity = (Activity) mContext;
        mActivity.startActivityForResult(mIntent, requestCode);
    }

    /**
     * Both close buttons go through finishPage. Share first resets the drawer's platform set, then
     * uses the fragment's share info. When the page supplied none, it asks the page through the JS
     * protocol and hands the answer back to the fragment tagged NATIVE. The city button opens the
     * series page for advert launches and the city picker otherwise, whose result returns in
     * onActivityResult. Tapping the top bar scrolls the page up.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ahlib_close_activity || v.getId() == R.id.icon_close_activity) {
            finishPage();
        } else if (v == mShareTextView) {
            resetSharePlate();
            CommonBrowserFragment.ShareInfo mShareInfo = mFragment.getShareInfo();
            if (mShareInfo != null) {
                // The share title fills both the title and the description.
                ShareInfoBean shareInfoBean = new ShareInfoBean(mShareInfo.getSharetitle(), mShareInfo.getSharetitle(),
                        mShareInfo.getShareurl(), mShareInfo.getShareicon());
                setShareInfo(shareInfoBean);
            } else {
                // 页面未提供分享信息时，通过js获取
                mFragment.getBrowserWebView().getJavaCallJsProtocol().getShareInfo(new JavaCallJsProtocolV2.GetShareInfoCallback() {
                    @Override
                    public void onCallback(JavaCallJsProtocolV2.ShareInfo nativeShareInfo) {
                        if (nativeShareInfo != null) {
                            //NativeShareInfo转为ShareInfoBean
                            ShareInfoBean mNativeShareInfo = new ShareInfoBean(nativeShareInfo.getTitle(), nativeShareInfo.getContent(),
                                    nativeShareInfo.getUrl(), nativeShareInfo.getImgUrl());
                            mFragment.setShareInfo(CommJsCallJavaProtocolImplV1.ShareFrom.NATIVE, nativeShareInfo.getPlatform(), mNativeShareInfo);
                        }
                    }
                });
            }
        } else if (v == mCityTextView) {
            if (m_from == M_FROM.ADVERT_RECOMMEND) {
                // seriesname is sent empty, and the series id comes from the advert launch (0 when
                // it was missing).
                Uri uri = Uri.parse("autohome://seriesmain").buildUpon().appendQueryParameter("seriesid", "" + mSeriesId).appendQueryParameter("seriesname", "").build();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                IntentHelper.startActivity(this, intent);
                UMengHelper.addUMengCount("v530_main_car_adver_to_car_series", "找车-主打车详情页-进车系综述");
            } else {
                LocationProvinceCityActivity.invoke(this, LocationHelper.getInstance().getCurrentCityName());
            }
        } else if (v == mTopbarLayout) {
            mFragment.getBrowserWebView().pageUp(true);
        }
    }

    /**
     * Records the share click for the page and for analytics. It then configures the drawer with
     * an interceptor that tags the URL per platform and a callback that reports the outcome to the
     * page, and opens the drawer. Setup errors are logged and the drawer still opens.
     */
    public void setShareInfo(ShareInfoBean entity) {
        mFragment.postWebSharePV(entity.contentUrl);
        RecordShareClickPV(SHARE_FROM_BROWSER, entity.contentUrl, "", "");
        try {
            final String shareUrl = entity.contentUrl;
            AHBaseShareDrawer.ShareCallback callback = new AHBaseShareDrawer.ShareCallback() {
                @Override
                public void onStart(AHBaseShareDrawer.SharePlatform media) {

                }

                @Override
                public void onError(AHBaseShareDrawer.SharePlatform media, Throwable throwable) {
                    // Posted 500 ms later on the fragment's handler. Error and cancel both report
                    // result 0 to shareFinishedCallBackName when a name is set.
                    mFragment.getHander().postDelayed(new Runnable() {
                        public void run() {
                            if (!TextUtils.isEmpty(shareFinishedCallBackName)) {
                                JSONObject jsonResult = null;
                                try {
                                    jsonResult = new JSONObject("{\"result\":0}");
                                } catch (JSONException e) {
                                    LogUtil.e(TAG, null, e);
                                }
                                mFragment.getBrowserWebView().invokeMethod(shareFinishedCallBackName, jsonResult, null);
                            }
                        }
                    }, 500);
                }

                @Override
                public void onComplete(AHBaseShareDrawer.SharePlatform media) {
                    // Completion records success twice: in analytics with the share type, and in
                    // the fragment's page statistics with its platform number. Both use shareUrl,
                    // the URL captured before the interceptor rewrote it.
                    int platform = CommonBrowserFragment.getPlatformInt(media);
                    RecordShareSuccessPV(SHARE_FROM_BROWSER, shareUrl, "", "", getShareType(media));
                    mFragment.postWebShareSuccessPV(shareUrl, String.valueOf(platform));
                    mFragment.getHander().postDelayed(new Runnable() {
                        public void run() {
                            if (!TextUtils.isEmpty(shareFinishedCallBackName)) {
                                JSONObject jsonResult = null;
                                try {
                                    jsonResult = new JSONObject("{\"result\":1}");
                                } catch (JSONException e) {
                                    LogUtil.e(TAG, null, e);
                                }
                                mFragment.getBrowserWebView().invokeMethod(shareFinishedCallBackName, jsonResult, null);
                                // autoRefresh runs here only when a callback name is set.
                                // shareToAllPlatform refreshes in both cases.
                                mFragment.getBrowserWebView().autoRefresh();
                            }
                        }
                    }, 500);
                }

                @Override
                public void onCancel(AHBaseShareDrawer.SharePlatform media) {
                    mFragment.getHander().postDelayed(new Runnable() {
                        public void run() {
                            if (!TextUtils.isEmpty(shareFinishedCallBackName)) {
                                JSONObject jsonResult = null;
                                try {
                                    jsonResult = new JSONObject("{\"result\":0}");
                                } catch (JSONException e) {
                                    LogUtil.e(TAG, null, e);
                                }
                                mFragment.getBrowserWebView().invokeMethod(shareFinishedCallBackName, jsonResult, null);
                            }
                        }
                    }, 500);
                }
            };
            // Runs when a platform is tapped. It builds go set to the platform's value and cont
            // set to 51, lets generateUrl build a new URL from them, and writes that URL back into
            // the entity, so the shared link differs per platform while shareUrl keeps the
            // original.
            AHBaseShareDrawer.ShareClickInteceptor inteceptor = new AHBaseShareDrawer.ShareClickInteceptor() {
                @Override
                public void intercept(AHBaseShareDrawer.SharePlatform platform, ShareInfoBean entity) {
                    HashMap<String, String> map = new HashMap<>();
                    switch (platform) {
                        case QQ:
                            map.put("go", ""+AHBaseShareDrawer.SharePlatform.QQ.value());
                            break;
                        case QQzone:
                            map.put("go", ""+AHBaseShareDrawer.SharePlatform.QQzone.value());
                            break;
                        case Wechat:
                            map.put("go", ""+AHBaseShareDrawer.SharePlatform.Wechat.value());
                            break;
                        case Wechatfriends:
                            map.put("go", ""+AHBaseShareDrawer.SharePlatform.Wechatfriends.value());
                            break;
                        case Sina:
                            map.put("go", ""+AHBaseShareDrawer.SharePlatform.Sina.value());
                            break;
                        case Alipay:
                            map.put("go", ""+AHBaseShareDrawer.SharePlatform.Alipay.value());
                            break;
                        default:
                            break;
                    }
                    // Recorded with the entity URL before it is rewritten below.
                    RecordShareSelectedPV(SHARE_FROM_BROWSER, entity.contentUrl, "", "", getShareType(platform));
                    map.put("cont", String.valueOf(SHARE_FROM_BROWSER));
                    AHShare share =  new AHShare(CommBrowserActivity.this);
                    if ( entity != null ) {
                        String url = share.generateUrl(entity.contentUrl, map);
                        entity.contentUrl = url;
                        LogUtil.i("860share", "shareurl:"+url);
                    }
                    // For the Sina platform, a non-empty description lacking the fixed tag text is
                    // replaced by one generated from the title, and the title is cleared.
                    if(AHBaseShareDrawer.SharePlatform.Sina.equals(platform) && entity != null &&
                            !TextUtils.isEmpty(entity.desc) && !entity.desc.contains("分享自@示例车讯")) {
                        entity.setDesc(AHShare.generateSinaWBDesc(entity.title));
                        entity.setTitle(null);
                    }
                    int platformInt = CommonBrowserFragment.getPlatformInt(platform);
                    mFragment.postWebSharePlatformPV(shareUrl, String.valueOf(platformInt));
                }
            };
            // Any exception during this setup is logged, and the drawer is opened afterwards
            // either way.
            mShareDrawer.setShareInfo(entity, inteceptor, callback);
        }catch (Exception e) {
            LogUtil.e(TAG,null,e);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShareDrawer.openDrawer();
            }
        });
    }
    /**
     * Selected-platform event: the same numbered params as the success event, posted through the
     * select-event call under share_type.
     */
    private void RecordShareSelectedPV(int objecttypeid, String objectid, String seriesid, String specid, int sharetype) {
        LogUtil.d(TAG, "RecordShareSelectedPV.objecttypeid:" + objecttypeid);
        LogUtil.d(TAG, "RecordShareSelectedPV.objectid:" + objectid);
        LogUtil.d(TAG, "RecordShareSelectedPV.sharetype:" + sharetype);
        UmsParams params = new UmsParams();
        params.put("objecttypeid", ""+objecttypeid, 1);
        params.put("objectid", ""+objectid, 2);
        params.put("seriesid", seriesid, 3);
        params.put("specid", specid, 4);
        params.put("share_type", ""+sharetype, 5);
        UmsAnalytics.postEventSelectWithParams("share_type",params);
    }

    /**
     * Success event posted under share_return_state. seriesid and specid are passed as given,
     * which is empty from both callers.
     */
    private void RecordShareSuccessPV(int objecttypeid, String objectid, String seriesid, String specid, int sharetype) {
        LogUtil.d(TAG, "RecordShareSuccessPV.objecttypeid:" + objecttypeid);
        LogUtil.d(TAG, "RecordShareSuccessPV.objectid:" + objectid);
        LogUtil.d(TAG, "RecordShareSuccessPV.sharetype:" + sharetype);
        UmsParams params = new UmsParams();
        params.put("objecttypeid",""+objecttypeid, 1);
        params.put("objectid", ""+objectid, 2);
        params.put("seriesid", seriesid, 3);
        params.put("specid", specid, 4);
        params.put("share_type", ""+sharetype, 5);
        UmsAnalytics.postEventWithSuccessParams("share_return_state",params);
    }

    /**
     * Maps platforms to analytics codes: QQ 1, Wechat 2, Wechatfriends 3, QQzone 5 and Alipay 8.
     * Sina and CarFriend both give 0, the same as any unlisted platform.
     */
    private int getShareType(AHBaseShareDrawer.SharePlatform media) {
        int sharetype = 0;
        switch (media) {
            case QQ:
                sharetype = 1;
                break;
            case QQzone:
                sharetype = 5;
                break;
            case Wechat:
                sharetype = 2;
                break;
            case Wechatfriends:
                sharetype = 3;
                break;
            case Sina:
                sharetype = 0;
                break;
            case Alipay:
                sharetype = 8;
                break;
            case CarFriend:
            default:
                break;
        }
        return sharetype;
    }
    /**
     * 关闭当前页面
     */
    private void finishPage() {
        // Cashier and payment-success pages pop the stack's top entry and count a back event. Any
        // other page pops this activity specifically. No finish call appears in this method. The
        // back scheme, when set, is opened afterwards.
        switch (mFragment.getCurrentPageIdenty()) {
            case MALL_CASHIER: //收银台页面
                BuiltinBrowserActivityStack.getInstance().popActivity();
                UMengHelper.addUMengCount("v500_checkout", "收银台-返回");
                break;
            case PAY_SUCCESS: //支付成功页面
                BuiltinBrowserActivityStack.getInstance().popActivity();
                UMengHelper.addUMengCount("v500_checkout_pay_success", "支付成功-返回");
                break;
            default :
                BuiltinBrowserActivityStack.getInstance().popActivity(this);
                break;
        }
        if(!TextUtils.isEmpty(mBackScheme)) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(mBackScheme));
            IntentHelper.startActivity(this, intent);
        }
    }

    /**
     * The exit animation is applied right after super.finish, so every close path, including
     * rejected launches, uses it.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityHeightUtil.showFinishAnimation(this);
    }

    /**
     * Runs the view work on the UI thread so it can be called from any thread. A null or empty
     * title keeps the current one.
     */
    @Override
    public void setTitle(String txt) {
        LogUtil.d(TAG, "标题  ：  " + txt);
        final String title = txt;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(title)) {
                    mTitleTextView.setText(title);
                }
            }
        });
    }

    /**
     * The visibility change runs on the UI thread. A later setStableMenu("share") or
     * clearStableMenu can override it.
     */
    @Override
    public void setShare(boolean isShow) {
        LogUtil.d(TAG, "是否显示分享  :  " + isShow);
        final boolean show = isShow;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShareTextView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Color.parseColor accepts #RRGGBB, #AARRGGBB or a few colour names. Anything else, including
     * null, throws, is logged, and leaves the bar unchanged. The divider line gets the same colour
     * as the bar.
     */
    public void setNavigationBarColor(String color) {
        if(mTopbarLayout != null) {
            try{
                mTopbarLayout.setBackgroundColor(Color.parseColor(color));
                mTitleLine.setBackgroundColor(Color.parseColor(color));
            }catch(Exception e) {
                LogUtil.e("870navigatorBar", "setNavigationBarColor error:" + color);
            }
        }
    }

    /**
     * Same parsing rules as the bar colour. An invalid value is logged and leaves the title colour
     * unchanged.
     */
    public void setNavigationBarTitleColor(String navigationBarTitleColor) {
        if(mTitleTextView != null) {
            try{
                mTitleTextView.setTextColor(Color.parseColor(navigationBarTitleColor));
            }catch(Exception e) {
                LogUtil.e("870navigatorBar", "setNavigationBarTitleColor error:" + navigationBarTitleColor);
            }
        }
    }

    /**
     * Empty text leaves both the text and the visibility untouched, so isShow alone cannot hide
     * the button. Names longer than 6 characters keep the first 4 plus an ellipsis: a 7-character
     * name becomes 4 characters followed by ..., while a 6-character name is shown whole.
     */
    @Override
    public void setArea(boolean isShow, String txt) {
        LogUtil.d(TAG, "是否显示地区选择 ：  " + isShow + "  地区 ： " + txt);
        final String title = txt;
        final boolean show = isShow;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(title)) {
                    String mTitle= title;
                    if(title.length() > 6){
                        mTitle = title.substring(0, 4) + "...";
                    }
                    mCityTextView.setText(mTitle);
                    mCityTextView.setVisibility(show ? View.VISIBLE : View.GONE);
                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the web history first and hides any error overlay so it does not
        // cover the previous page. With no history left, it closes through finishPage. Back is
        // always consumed here, so super only sees other keys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AHWebView mWebView = mFragment.getBrowserWebView();
            if (mWebView != null && mWebView.canGoBack()) {
                if (mFragment.getErrorLayout() != null) {
                    mFragment.getErrorLayout().setVisibility(View.GONE);
                }
                mWebView.goBack();
                return true;
            } else {
                finishPage();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The share helpers see every result first. Then the share-activity code is handled, or, on
     * RESULT_OK when the fragment does not claim the code as a login result, the city picker
     * result. The JS bridge handlers run last.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mShareDrawer != null) {
            mShareDrawer.onActivityResult(this, requestCode, resultCode, data);
        }
        if(mAHShare != null) {
            mAHShare.onActivityResult(this, requestCode, resultCode, data);
        }
        // Result of a share activity started with COMM_BROWSER_REQ_CODE. SHARE_STATUS 1 is a
        // success, and anything else (0 when missing) is a failure. The result goes to the JS
        // protocol and, when set, to shareFinishedCallBackName with the raw status.
        if(resultCode == RESULT_OK && requestCode == COMM_BROWSER_REQ_CODE) {
            int shareStatus = data.getIntExtra("SHARE_STATUS", 0);
            if(shareStatus == 1) {
                mFragment.getBrowserWebView().getJavaCallJsProtocol().shareSuccessNotify("weibo");
            }else {
                mFragment.getBrowserWebView().getJavaCallJsProtocol().shareFailureNotify("weibo share error");
            }

            if (TextUtils.isEmpty(shareFinishedCallBackName)) {
                // Returning here also skips the two handleAsyncResult calls at the end of the
                // method.
                return;
            } else {
                JSONObject jsonResult = null;
                try {
                    jsonResult = new JSONObject("{\"result\":" + shareStatus + "}");
                } catch (JSONException e) {
                    LogUtil.e(TAG, null, e);
                }
                mFragment.getBrowserWebView().invokeMethod(shareFinishedCallBackName, jsonResult, null);
            }
        }
        else if (resultCode == RESULT_OK && !mFragment.loginActivityResult(requestCode)) {
            // Reached only on RESULT_OK for codes the fragment did not take as a login result.
            // CODE_LOACTION is the only code handled.
            switch (requestCode) {
                case LocationProvinceCityActivity.CODE_LOACTION:
                    LocationEntity locationEntity = (LocationEntity) data.getExtras().getParcelable(LocationProvinceCityActivity.INTENT_LOCATION_ENTITY);
                    CityEntity cityEntity = (CityEntity) data.getExtras().getParcelable(LocationProvinceCityActivity.INTENT_CITY_ENTITY);

                    // A city is applied only when both entities are present and the location type
                    // is not china. Everything else counts as nationwide.
                    if (locationEntity != null && !TextUtils.equals(locationEntity.getType(), "china") && cityEntity != null) {
                        // 原选择城市
                        if (isOldSelCity) {
                            // Old path: update the bar and the fragment's location, then call the
                            // page's city callback with the id and name. For example, id 12 and
                            // name X give {"cityid":12,"cityname":"X"}.
                            String currentProvinceId = "" + cityEntity.getProvinceId();
                            String currentCityId = cityEntity.getId();
                            String currentCityName = cityEntity.getName();
                            mCityTextView.setText(currentCityName);
                            mFragment.setmCurrentProvinceId(currentProvinceId);
                            mFragment.setmCurrentCityId(currentCityId);
                            mFragment.setmCurrentCityName(currentCityName);

                            JSONObject jsonResult = null;
                            try {
                                jsonResult = new JSONObject("{\"cityid\":" + currentCityId + ",\"cityname\":" + "\"" + currentCityName + "\"}");
                            } catch (JSONException e) {
                                LogUtil.e(TAG, null, e);
                            }
                            mFragment.getBrowserWebView().invokeMethod(citySelectedCallBackName, jsonResult, null);
                            // Reloads when the page gave no callback name, or when the loaded URL
                            // contains the fixed host fragment.
                            if (TextUtils.isEmpty(citySelectedCallBackName) || mFragment.getLoadUrl().contains(".internal-host.example")) {
                                mFragment.reloadPage();
                            }
                        } else {
                            // New path: only numeric ids are passed on. A failed parse is logged
                            // and leaves 0 for that id and any after it, so province "5" with city
                            // "x" sends 5 and 0.
                            int pid = 0;
                            int cid = 0;
                            try {
                                pid = Integer.parseInt(cityEntity.getProvinceId());
                                cid = Integer.parseInt(cityEntity.getId());
                            } catch (NumberFormatException e) {
                                LogUtil.e(TAG, null, e);
                            }
                            mFragment.getBrowserWebView().getJavaCallJsProtocol().chooseCitySuccessNotify(pid, cid);
                        }
                    } else {// 选择全国
                        // Nationwide: the new path sends 0 and 0. The old path applies id 0 with
                        // the nationwide name, then follows the same callback and reload rule as a
                        // single city.
                        if(!isOldSelCity) {
                            mFragment.getBrowserWebView().getJavaCallJsProtocol().chooseCitySuccessNotify(0, 0);
                        } else {
                            String currentProvinceId = "0";
                            String currentCityId = "0";
                            String currentCityName = "全国";
                            mCityTextView.setText(currentCityName);
                            mFragment.setmCurrentProvinceId(currentProvinceId);
                            mFragment.setmCurrentCityId(currentCityId);
                            mFragment.setmCurrentCityName(currentCityName);

                            JSONObject jsonResult = null;
                            try {
                                jsonResult = new JSONObject("{\"cityid\":" + currentCityId + ",\"cityname\":" + "\"" + currentCityName + "\"}");
                            } catch (JSONException e) {
                                LogUtil.e(TAG, null, e);
                            }
                            mFragment.getBrowserWebView().invokeMethod(citySelectedCallBackName, jsonResult, null);
                            if (TextUtils.isEmpty(citySelectedCallBackName) || mFragment.getLoadUrl().contains(".internal-host.example")) {
                                mFragment.reloadPage();
                            }
                        }
                    }
                    break;
            }
        }
        // Both bridge protocol versions receive every result that gets this far, whatever its code
        // or result.
        CommJsCallJavaProtocolImplV1.handleAsyncResult(requestCode, resultCode, data);
        CommJsCallJavaProtocolImplV2.handleAsyncResult(this, requestCode, resultCode, data);
    }

    /**
     * Unlike the selected and success events, this one has no share type. seriesid and specid are
     * concatenated with an empty string, so a null value becomes the text null.
     */
    private void RecordShareClickPV(int objecttypeid, String objectid, String seriesid, String specid) {
        LogUtil.d(TAG, "RecordShareClickPV.objecttypeid:" + objecttypeid);
        LogUtil.d(TAG, "RecordShareClickPV.objectid:" + objectid);

        UmsParams params = new UmsParams();
        params.put("objecttypeid", ""+objecttypeid, 1);
        params.put("objectid", ""+objectid, 2);
        params.put("seriesid", ""+seriesid, 3);
        params.put("specid", ""+specid, 4);
        UmsAnalytics.postEventWithParams("share_event",params);
    }

    /**
     * Title of a button added by setAddMenu and the scheme it opens when tapped.
     */
    public static class ActionBarItem {
        public String title;
        public String scheme;
    }

    /*
     * 加密方式
     */
    public final static class SecretImpl implements CommonBrowserFragment.SecretInterface {
        /**
         * Encrypts the string's default-charset bytes with DES3Utils.encryptMode and
         * Base64-encodes them without line breaks. It then makes the text URL-safe: + becomes -, /
         * becomes _, and padding = is dropped, so ab+c/d== becomes ab-c_d. A null encryption
         * result gives an empty string.
         */
        @Override
        public String secret(String originValue) {
            byte[] originValuebt = DES3Utils.encryptMode(originValue.getBytes());
            String mSecretStr = "";
            if (originValuebt != null) {
                mSecretStr = Base64.encodeToString(originValuebt, Base64.NO_WRAP);
                if (!TextUtils.isEmpty(mSecretStr)) {
                    mSecretStr = mSecretStr.replace("+", "-").replace("/", "_").replace("=", "");

                }
            }
            return mSecretStr;
        }
    }

    /**
     * Set by the page. An empty name turns off the share-finished JavaScript call.
     */
    public void setshareFinishedCallBackName(String sharefinishedcallbackname) {
        shareFinishedCallBackName = sharefinishedcallbackname;
    }

    /**
     * Set by the page. An empty name makes a city pick on the old path reload the page instead.
     */
    public void setcitySelectedCallBackName(String cityselectedcallbackname) {
        citySelectedCallBackName = cityselectedcallbackname;
    }

    /**
     * Only the share drawer is told of configuration changes. The page orientation stays portrait
     * from onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mShareDrawer != null) {
            mShareDrawer.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Wraps the raw fields into a ShareInfoBean and shares it with the same origin tag.
     */
    public void shareToAllPlatform(CommJsCallJavaProtocolImplV1.ShareFrom shareFrom, String title, String desc, String shareUrl, String shareIcon) {
        ShareInfoBean entity = new ShareInfoBean(title, desc, shareUrl, shareIcon);
        shareToAllPlatform(shareFrom, entity);
    }

    /**
     * Works like setShareInfo but reports outcomes by origin: H5 shares go to the static H5
     * callbacks of both protocol versions, and other shares go to the web view's JS protocol. No
     * click statistic is recorded, and the drawer setup is not wrapped in a try block.
     */
    public void shareToAllPlatform(final CommJsCallJavaProtocolImplV1.ShareFrom shareFrom, ShareInfoBean entity) {
        Log.i("sharelib", "shareToAllPlatform");
        final CommJsCallJavaProtocolImplV1.ShareFrom currentShareFrom = shareFrom;
        final String currentUrl = entity.contentUrl;
        AHBaseShareDrawer.ShareCallback callback = new AHBaseShareDrawer.ShareCallback() {
            @Override
            public void onStart(AHBaseShareDrawer.SharePlatform media) {

            }

            @Override
            public void onError(AHBaseShareDrawer.SharePlatform media, Throwable throwable) {
                // Error and cancel both post after 500 ms with a message such as "<platform> share
                // error" or "<platform> share cancel". They then send result 0 to
                // shareFinishedCallBackName when a name is set.
                mFragment.getHander().postDelayed(new Runnable() {
                    public void run() {
                        String platform = CommonBrowserFragment.getPlatformStr(media);
                        String message = platform + " share error";
                        if (currentShareFrom == CommJsCallJavaProtocolImplV1.ShareFrom.H5) {
                            CommJsCallJavaProtocolImplV1.h5ShareFailureCallback(message);
                            CommJsCallJavaProtocolImplV2.h5ShareFailureCallback(message);
                        } else {
                            mFragment.getBrowserWebView().getJavaCallJsProtocol().shareFailureNotify(message);
                        }
                        if (!TextUtils.isEmpty(shareFinishedCallBackName)) {
                            JSONObject jsonResult = null;
                            try {
                                jsonResult = new JSONObject("{\"result\":0}");
                            } catch (JSONException e) {
                                LogUtil.e(TAG, null, e);
                            }
                            mFragment.getBrowserWebView().invokeMethod(shareFinishedCallBackName, jsonResult, null);
                        }
                    }
                }, 500);
            }

            @Override
            public void onCancel(AHBaseShareDrawer.SharePlatform media) {
                mFragment.getHander().postDelayed(new Runnable() {
                    public void run() {
                        String platform = CommonBrowserFragment.getPlatformStr(media);
                        String message = platform + " share cancel";
                        if (currentShareFrom == CommJsCallJavaProtocolImplV1.ShareFrom.H5) {
                            CommJsCallJavaProtocolImplV1.h5ShareFailureCallback(message);
                            CommJsCallJavaProtocolImplV2.h5ShareFailureCallback(message);
                        } else {
                            mFragment.getBrowserWebView().getJavaCallJsProtocol().shareFailureNotify(message);
                        }
                        if (!TextUtils.isEmpty(shareFinishedCallBackName)) {
                            JSONObject jsonResult = null;
                            try {
                                jsonResult = new JSONObject("{\"result\":0}");
                            } catch (JSONException e) {
                                LogUtil.e(TAG, null, e);
                            }
                            mFragment.getBrowserWebView().invokeMethod(shareFinishedCallBackName, jsonResult, null);
                        }
                    }
                }, 500);
            }

            @Override
            public void onComplete(AHBaseShareDrawer.SharePlatform media) {
                // Completion runs at once rather than delayed and always refreshes the page. When
                // a finished callback name is set, it is called first.
                RecordShareSuccessPV(SHARE_FROM_BROWSER, currentUrl, "", "", getShareType(media));
                String platform = CommonBrowserFragment.getPlatformStr(media);
                int platformInt = CommonBrowserFragment.getPlatformInt(media);
                mFragment.postWebShareSuccessPV(currentUrl, String.valueOf(platformInt));
                if (currentShareFrom == CommJsCallJavaProtocolImplV1.ShareFrom.H5) {
                    CommJsCallJavaProtocolImplV1.h5ShareSuccessCallback(platform);
                    CommJsCallJavaProtocolImplV2.h5ShareSuccessCallback(platform);
                } else {
                    mFragment.getBrowserWebView().getJavaCallJsProtocol().shareSuccessNotify(platform);
                }
                if (TextUtils.isEmpty(shareFinishedCallBackName)) {
                    mFragment.getBrowserWebView().autoRefresh();
                } else {
                    JSONObject jsonResult = null;
                    try {
                        jsonResult = new JSONObject("{\"result\":1}");
                    } catch (JSONException e) {
                        LogUtil.e(TAG, null, e);
                    }
                    mFragment.getBrowserWebView().invokeMethod(shareFinishedCallBackName, jsonResult, null);
                    mFragment.getBrowserWebView().autoRefresh();
                }
            }
        };
        // Tags the URL per platform the same way setShareInfo does, but both statistics use
        // currentUrl, the URL from before any rewrite.
        AHBaseShareDrawer.ShareClickInteceptor inteceptor = new AHBaseShareDrawer.ShareClickInteceptor() {
            @Override
            public void intercept(AHBaseShareDrawer.SharePlatform platform, ShareInfoBean entity) {
                HashMap<String, String> map = new HashMap<>();
                switch (platform) {
                    case QQ:
                        map.put("go", ""+AHBaseShareDrawer.SharePlatform.QQ.value());
                        break;
                    case QQzone:
                        map.put("go", ""+AHBaseShareDrawer.SharePlatform.QQzone.value());
                        break;
                    case Wechat:
                        map.put("go", ""+AHBaseShareDrawer.SharePlatform.Wechat.value());
                        break;
                    case Wechatfriends:
                        map.put("go", ""+AHBaseShareDrawer.SharePlatform.Wechatfriends.value());
                        break;
                    case Sina:
                        map.put("go", ""+AHBaseShareDrawer.SharePlatform.Sina.value());
                        break;
                    case Alipay:
                        map.put("go", ""+AHBaseShareDrawer.SharePlatform.Alipay.value());
                        break;
                    default:
                        break;
                }
                map.put("cont", String.valueOf(SHARE_FROM_BROWSER));
                AHShare share =  new AHShare(CommBrowserActivity.this);
                if ( entity != null ) {
                    String url = share.generateUrl(entity.contentUrl, map);
                    entity.contentUrl = url;
                    LogUtil.i("860share", "shareurl:"+url);
                }
                if(AHBaseShareDrawer.SharePlatform.Sina.equals(platform) && entity != null &&
                        !TextUtils.isEmpty(entity.desc) && !entity.desc.contains("分享自@示例车讯")) {
                    entity.setDesc(AHShare.generateSinaWBDesc(entity.title));
                    entity.setTitle(null);
                }
                RecordShareSelectedPV(SHARE_FROM_BROWSER, currentUrl, "", "", getShareType(platform));
                int platformInt = CommonBrowserFragment.getPlatformInt(platform);
                mFragment.postWebSharePlatformPV(currentUrl, String.valueOf(platformInt));
            }
        };
        // The drawer is configured on the calling thread, and only opening it goes through
        // runOnUiThread.
        mShareDrawer.setShareInfo(entity, inteceptor, callback);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShareDrawer.openDrawer();
            }
        });
    }


    /**
     * 清空添加的按钮
     */
    public void clearAddMenus() {
        // Walks from the last child down so removing a view never shifts a child not yet visited.
        // The share and city buttons stay.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int addMenuCount = mNavFucLayout.getChildCount();
                for (int i = addMenuCount - 1; i >= 0; i--) {
                    View addMenu = mNavFucLayout.getChildAt(i);
                    if (addMenu.getId() != R.id.ahlib_right_function_TextView && addMenu.getId() != R.id.ahlib_right_two_function_TextView) {
                        mNavFucLayout.removeView(addMenu);
                    }

                }
            }
        });

    }

    /**
     * 设置添加的按钮
     */
    public void setAddMenu(final ActionBarItem addMenu) {
        // Each call appends a new text button after the existing ones. Repeated calls add repeated
        // buttons until clearAddMenus removes them.
        final ActionBarItem currentAddMenu = addMenu;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView addMenuView = new TextView(CommBrowserActivity.this);
                addMenuView.setText(currentAddMenu.title);
                addMenuView.setTextColor(ResUtil.getColor(CommBrowserActivity.this, "ahlib_textcolor02"));
                addMenuView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                addMenuView.setGravity(Gravity.CENTER_VERTICAL);
                addMenuView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(currentAddMenu.scheme)) {
                            // The scheme opens only outside plugin mode or once plugins are
                            // initialised. Otherwise, and when the scheme is empty, the tap does
                            // nothing.
                            if (!PluginConstant.isPlugin() || PluginsInfo.getInstance().isInited()) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentAddMenu.scheme));
                                IntentHelper.startActivity(CommBrowserActivity.this, intent);
                            }
                        }
                    }
                });
                LinearLayout.LayoutParams addMenuLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Only a left margin from the nav padding dimension separates the button from the
                // one before it.
                addMenuLayoutParams.setMargins(CommBrowserActivity.this.getResources().getDimensionPixelOffset(R.dimen.ahlib_common_browser_nav_fuc_padding), 0, 0, 0);
                mNavFucLayout.addView(addMenuView, addMenuLayoutParams);
            }
        });

    }

    /**
     * 清空默认按钮
     */
    public void clearStableMenu() {
        // Hides the two fixed buttons. Their listeners stay, so setStableMenu can show them again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCityTextView.setVisibility(View.GONE);
                mShareTextView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onInitWebView(AHLoadProgressWebView webView) {

    }

    /**
     * 设置默认按钮
     */
    public void setStableMenu(String stableMenu) {
        // city and share are checked independently. "city" also switches city results to the new
        // chooseCitySuccessNotify path, and the flag changes only when its runnable runs.
        if ("city".equals(stableMenu)) {
            // 使用新的城市选择回调
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isOldSelCity = false;
                    mCityTextView.setVisibility(View.VISIBLE);
                }
            });
        }
        if ("share".equals(stableMenu)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mShareTextView.setVisibility(View.VISIBLE);
                }
            });
        }
    }
    /**
     * Translates the page's platform names into drawer platforms and restricts the drawer to that
     * set. A null array leaves the drawer unchanged.
     */
    public void setSharePlateform(final String[] plateforms) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(plateforms != null) {
                    HashSet<AHBaseShareDrawer.SharePlatform> platforms = new HashSet<>();
                    for(int i = 0 ; i < plateforms.length ; i++) {
                        String name = plateforms[i];
                        AHBaseShareDrawer.SharePlatform platform = null;
                        if(name.equals("weixin")) {
                            platform = AHBaseShareDrawer.SharePlatform.Wechat;
                        }else if(name.equals("weixincircle")) {
                            platform = AHBaseShareDrawer.SharePlatform.Wechatfriends;
                        }else if(name.equals("qq")) {
                            platform = AHBaseShareDrawer.SharePlatform.QQ;
                        }else if(name.equals("qqzone")) {
                            platform = AHBaseShareDrawer.SharePlatform.QQzone;
                        }else if(name.equals("weibo")) {
                            platform = AHBaseShareDrawer.SharePlatform.Sina;
                        }else if(name.equals("zhifubao")) {
                            platform = AHBaseShareDrawer.SharePlatform.Alipay;
                        }else if(name.equals("carfriend")) {
                            platform = AHBaseShareDrawer.SharePlatform.CarFriend;
                        }
                        platforms.add(platform);
                    }
                    mShareDrawer.setPlatforms(platforms);
                }
            }
        });
    }
    /**
     * runOnUiThread runs the action at once when already on the UI thread, as from onClick, so the
     * reset finishes before the share info is read there. From other threads it is posted.
     */
    public void resetSharePlate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShareDrawer.resetSharePlatform();
            }
        });
    }
}
