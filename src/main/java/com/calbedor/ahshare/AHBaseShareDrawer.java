/*
 * Builds a share panel inside an up-sliding drawer, listing share targets in a RecyclerView fed by
 * AHShareItemAdapter. Each constructor inflates the layout, creates the share backend (only when
 * the context is an Activity), fills a default platform list and binds it in a layout that suits
 * the orientation. openDrawer removes hidden entries from that list and sorts it before opening. A
 * click comes back through onItemClick, which copies the share info, lets an optional interceptor
 * edit the copy and sends it to the matching backend method. Each show flag lives on an enum
 * constant, so a change affects every drawer in the process.
 */
package com.calbedor.ahshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alipay.share.sdk.openapi.IAPApi;
import com.calbedor.ahshare.util.Util;
import com.calbedor.commonlib.view.drawer.AHUpDrawer;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 分享Diaog
 */
public class AHBaseShareDrawer extends AHUpDrawer implements AHShareItemAdapter.OnItemClickListener, AHUpDrawer.IUpDrawerListener {
    private static final String TAG = AHBaseShareDrawer.class.getSimpleName();

    /**
     * Used as the span count of the portrait GridLayoutManager, so it sets how many items share
     * one row, not how many rows there are.
     */
    public static final int MAX_ROW_COUNT = 4;

    private RecyclerView mRecyclerView;

    private ImageView mCancelView;

    /**
     * The adapter is given this same list object, and openDrawer, initData and setPlatforms change
     * it in place, so the adapter sees those edits without getting a new list.
     */
    private List<SharePlatform> mPlatforms = new ArrayList<SharePlatform>();

    private AHShareItemAdapter mAHShareItemAdapter;

    private int mBgColor09;

    /**
     * Stays null when the context is not an Activity; every use checks for null, so without it
     * clicks and lifecycle calls do nothing.
     */
    private AHBaseShare shareAPI;

    /**
     * Last orientation the layout was built for; refreshShareLayout reads it, and onDraw compares
     * against it to avoid needless rebuilds.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    private ShareInfoBean shareInfoBean;

    private ShareClickInteceptor clickInteceptor;

    private ShareCallback mShareCallback;

    private LinearLayout mOptionContainer;

    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Engine for the entrance springs; animateViewDirection creates one spring per item view.
     */
    private SpringSystem mSpringSystem = SpringSystem.create();
    private int mScreenHeight;

    private static final int MAL_POSITION = 30;
    /**
     * When true, each item's entrance starts 30 ms after the previous one; when false, all start
     * together.
     */
    private boolean mIsMalpositionAnimatOut = true;

    /**
     * Origami-style tension and friction handed to SpringConfig.fromOrigamiTensionAndFriction for
     * every entrance spring.
     */
    private static final int DEFAULT_TENSION = 6;
    private static final int DEFAULT_FRICTION = 5;

    private boolean isShowfs = true;
    public boolean isOpen = false;

    public AHBaseShareDrawer(Context context) {
        super(context);
        initView();
    }

    public AHBaseShareDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AHBaseShareDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * The callback is handed to the backend only if it already exists; without a backend it is
     * kept just for the onError report in onItemClick.
     */
    public void setShareInfo(ShareInfoBean entity, ShareClickInteceptor clickInteceptor, ShareCallback callback) {
        this.shareInfoBean = entity;
        this.clickInteceptor = clickInteceptor;
        this.mShareCallback = callback;
        if (shareAPI != null) {
            shareAPI.setShareCallback(callback);
        }
    }

    /**
     * Replaces only the share content; any interceptor and callback set earlier stay in place.
     */
    public void setShareInfo(ShareInfoBean entity) {
        this.shareInfoBean = entity;
    }

    public void setShareClickInteceptor(ShareClickInteceptor clickInteceptor) {
        this.clickInteceptor = clickInteceptor;
    }

    public void setShareCallback(ShareCallback callback) {
        this.mShareCallback = callback;
        if (shareAPI != null) {
            shareAPI.setShareCallback(callback);
        }
    }

    /**
     * The order matters: the views must be found before refreshShareLayout binds the RecyclerView,
     * and initData must fill mPlatforms before the adapter is built on it.
     */
    private void initView() {
        setCancelButtonEnable(false);
        View view = View.inflate(context, R.layout.ah_base_share_drawer, null);
        addDrawerChildView(view);
        mOptionContainer = (LinearLayout) view.findViewById(R.id.option_container);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.ahshare_recyclerview);

        mCancelView = (ImageView) view.findViewById(R.id.canceloption);
        mBgColor09 = getResources().getColor(R.color.ahlib_color09);

        // Read once and used as the starting offset of every entrance spring, so items begin one
        // full screen height below their place.
        mScreenHeight = ScreenUtils.getScreenHeight(context);

        initShareSdk();
        initData();
        refreshShareLayout();
    }

    // 初始化分享SDK
    private void initShareSdk() {
        // Only an Activity context gets a backend; otherwise shareAPI stays null and onItemClick
        // returns before sharing.
        if (context instanceof Activity) {
            shareAPI = new AHBaseShare((Activity) context);
            shareAPI.init();
            Log.i(TAG, "initShareSdk");
        }
    }

    /**
     * Rebuilds the default list in place. CarFriend and Report are always forced hidden here,
     * while the other constants keep whatever show value they hold now, which may come from
     * earlier setShareItemShow or setPlatforms calls. Example without Alipay installed: seven
     * entries, CarFriend, Wechat, Wechatfriends, QQ, QQzone, Sina, Report. WechatFavorite is never
     * added here.
     */
    private void initData() {
        if (null == mPlatforms) {
            return;
        }
        mPlatforms.clear();
        // show is a field on the shared enum constant, so this write also resets CarFriend for any
        // other drawer instance.
        SharePlatform.CarFriend.show = false; // 配置设置默认车友圈不分享
        mPlatforms.add(SharePlatform.CarFriend);
        mPlatforms.add(SharePlatform.Wechat);
        mPlatforms.add(SharePlatform.Wechatfriends);

        mPlatforms.add(SharePlatform.QQ);
        mPlatforms.add(SharePlatform.QQzone);
        mPlatforms.add(SharePlatform.Sina);
        if (Util.isInstalled(context, SHARE_MEDIA.ALIPAY)) {
            mPlatforms.add(SharePlatform.Alipay);
        }
        SharePlatform.Report.show = false; // 配置设置弹窗默认不举报
        mPlatforms.add(SharePlatform.Report);
        Log.i(TAG, "initData " + mPlatforms.toString());
    }

    /**
     * Builds a new layout manager and adapter on each call, both over the same mPlatforms list.
     * The last adapter argument picks the item layout: 2 gives the portrait layout in the adapter,
     * 1 the landscape one. The click listener has to be attached again because the adapter is new.
     */
    private void refreshShareLayout() {
        if (null == mRecyclerView || context == null) {
            return;
        }
        Log.i(TAG, "refreshShareLayout");
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mLayoutManager = new GridLayoutManager(context, MAX_ROW_COUNT, GridLayoutManager.VERTICAL, false);
            mAHShareItemAdapter = new AHShareItemAdapter(context, mPlatforms, 2);
            Log.i(TAG, "user GridLayoutManager");
        } else {
            mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            mAHShareItemAdapter = new AHShareItemAdapter(context, mPlatforms, 1);
            Log.i(TAG, "user LinearLayoutManager");
        }
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAHShareItemAdapter);
        mAHShareItemAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged orientation:" + newConfig.orientation);
        mOrientation = newConfig.orientation;
        refreshShareLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Orientation is taken from this view's own size, not from the device. A 1080 by 600 view
        // counts as landscape, and a square view counts as portrait. The layout is rebuilt only
        // when this differs from mOrientation, so ordinary redraws keep the current adapter.
        int orientation = (getWidth() > getHeight()) ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        Log.i(TAG, "onDraw orientation:" + orientation);
        if (orientation != mOrientation) {
            mOrientation = orientation;
            refreshShareLayout();
        }

    }

    /**
     * Returns false for a null api as well as for a missing app.
     */
    public static boolean isAlipayInstalled(IAPApi mIAPApi) {
        if (mIAPApi != null && mIAPApi.isZFBAppInstalled()) {
            return true;
        }
        return false;
    }

    public LinearLayout getContainer() {
        return (LinearLayout) findViewById(R.id.container);
    }

    @Deprecated
    public void showAlipayView(boolean isAlipay) {
        // When Alipay is not installed this call changes nothing.
        if (Util.isInstalled(context, SHARE_MEDIA.ALIPAY)) {
            setShareItemShow(SharePlatform.Alipay, isAlipay);
        }

    }

    @Deprecated
    public void showReport(boolean report) {
        setShareItemShow(SharePlatform.Report, report);
    }

    @Deprecated
    public void setCarfriendShow(boolean isShow) {
        setShareItemShow(SharePlatform.CarFriend, isShow);
    }

    /**
     * Finds the constant in the current list by identity and flips its shared flag, which
     * openDrawer then applies. A platform that is absent from the list, for example one already
     * removed by openDrawer, is left unchanged, and an empty list changes nothing.
     */
    private void setShareItemShow(SharePlatform sharePlatform, boolean show) {
        if (null != sharePlatform && mPlatforms != null && mPlatforms.size() != 0) {
            LogUtil.i(TAG, "setShareItemShow " + sharePlatform + " show:" + show);
            for (SharePlatform platform : mPlatforms) {
                LogUtil.i(TAG, "platform " + platform);
                if (platform == sharePlatform) {
                    platform.setShow(show);
                    return;
                }
            }
        }
    }

    @Override
    public void openDrawer() {
        // Registers this drawer as its own listener, so endPvInDrawer runs and starts the entrance
        // animation.
        setOnDrawerListener(this);
        Log.i(TAG, "openDrawer platform size:" + mPlatforms.size());
        Iterator<SharePlatform> iterator = mPlatforms.iterator();
        while (iterator.hasNext()) {
            SharePlatform platform = iterator.next();
            // Keeps an entry only if its flag is on and, for Alipay, the app is installed.
            // Example: Report, with show false after initData, is removed, while Wechat, with show
            // true, stays. Removal is permanent for this list, so turning a flag back on takes
            // effect only after resetSharePlatform or setPlatforms rebuilds it.
            if (!(platform.isShow() && (platform != SharePlatform.Alipay || Util.isInstalled(context, SHARE_MEDIA.ALIPAY)))) {
                iterator.remove();
            }
        }
        // Sorted in place; the adapter holds this same list, so it shows the new order.
        Util.sort(mPlatforms);
        super.openDrawer();
        Log.i(TAG, "openDrawer " + mPlatforms.toString());
    }

    /**
     * Returns quietly if there is no share info, no backend or no platform. Otherwise it closes
     * the drawer first and then handles the click. Each of the nine enum constants has its own
     * branch below, and each branch runs the interceptor, if one is set, before the backend call.
     */
    @Override
    public void onItemClick(SharePlatform platform, int position) {
        Log.i(TAG, "onItemClick platform " + platform + " position:" + position);
        if (shareInfoBean == null || shareAPI == null || platform == null) {
            return;
        }
        if (isOpenDrawer()) {
            closeDrawer();
        }
        try {
            // Each click works on a fresh copy, so changes the interceptor makes for one platform
            // do not carry over to the stored info or to later clicks.
            ShareInfoBean entity = shareInfoBean.clone();
            if (platform == SharePlatform.CarFriend) {
                if (clickInteceptor != null) {
                    clickInteceptor.intercept(SharePlatform.CarFriend, entity);
                }
                shareAPI.shareToCarFriend(entity);
            } else if (platform == SharePlatform.Sina) {
                if (clickInteceptor != null) {
                    clickInteceptor.intercept(SharePlatform.Sina, entity);
                }
                shareAPI.shareToSina(entity);
            } else if (platform == SharePlatform.QQ) {
                if (clickInteceptor != null) {
                    clickInteceptor.intercept(SharePlatform.QQ, entity);
                }
                shareAPI.shareToQQ(entity);
            } else if (platform == SharePlatform.Wechat) {
                if (clickInteceptor != null) {
                    clickInteceptor.intercept(SharePlatform.Wechat, entity);
                }
                shareAPI.shareToWechat(entity);
            } else if (platform == SharePlatform.Wechatfriends) {
                if (clickInteceptor != null) {
                    clickInteceptor.intercept(SharePlatform.Wechatfriends, entity);
                }
                shareAPI.shareToWechatFriends(entity);
            } else if (platform == SharePlatform.WechatFavorite) {
                if (clickInteceptor != null) {
                    clickInteceptor.intercept(SharePlatform.WechatFavorite, entity);
                }
                shareAPI.shareToWechatFavorite(entity);
            } else if (platform == SharePlatform.QQzone) {
                if (clickInteceptor != null) {
                    clickInteceptor.intercept(SharePlatform.QQzone, entity);
                }
                shareAPI.shareToQzone(entity);
            } else if (platform == SharePlatform.Alipay) {
                if (clickInteceptor != null) {
                    clickInteceptor.intercept(SharePlatform.Alipay, entity);
                }
                shareAPI.shareToAlipay(entity);
            } else if (platform == SharePlatform.Report) {
                if (clickInteceptor != null) {
                    clickInteceptor.intercept(SharePlatform.Report, entity);
                }
                shareAPI.shareToReport(entity);
            }
        } catch (Exception e) {
            // Any exception from cloning, the interceptor or the backend ends up here and is
            // reported through onError when a callback is set.
            Log.w(TAG, "share error " + platform, e);
            if (mShareCallback != null) {
                mShareCallback.onError(platform, e);
            }
        }
    }

    /**
     * 夜间正常颜色对应
     */
    @Deprecated
    public void setColorMode(Context context) {
        mCancelView.setBackgroundColor(mBgColor09);
    }

    /**
     * 夜间正常颜色对应
     */
    @Deprecated
    public void changeColor() {
        mCancelView.setBackgroundColor(mBgColor09);
    }

    /**
     * Restores the default list, including entries removed by openDrawer, then has the adapter
     * sort it and redraw.
     */
    public void resetSharePlatform() {
        initData();
        if (mAHShareItemAdapter != null) {
            mAHShareItemAdapter.updatePlatform(mPlatforms);
        }
    }

    /**
     * Replaces the list contents with the given set and turns the shared show flag on for each
     * entry. A HashSet has no fixed order, so updatePlatform sorts the list. A null set is
     * ignored, and an empty set leaves the list empty.
     */
    public void setPlatforms(HashSet<SharePlatform> platforms) {
        if (null != platforms) {
            if (mPlatforms != null && !mPlatforms.isEmpty()) {
                mPlatforms.clear();
            }
            Log.i(TAG, "setPlatforms platforms size " + platforms.toString() + " <--> " + mPlatforms.toString());
            for (SharePlatform platform : platforms) {
                platform.setShow(true);
                Log.e(TAG, "add platform " + platform);
                mPlatforms.add(platform);
            }
            Log.d(TAG, "setPlatforms platforms " + mPlatforms.toString());
            mAHShareItemAdapter.updatePlatform(mPlatforms);
        }
    }

    /**
     * Works only on the item views currently attached to the group. Each one is hidden first, so
     * it is not seen in place before its delayed slide-in starts.
     */
    private void show(ViewGroup viewGroup) {
        if (null == viewGroup) {
            return;
        }
        int count = viewGroup.getChildCount();
        for (int idx = 0; idx < count; idx++) {
            final View v = viewGroup.getChildAt(idx);
            v.setVisibility(View.INVISIBLE);

            animationAction(idx, v);

        }
    }

    private void animationAction(int idx, final View v) {
        if (mIsMalpositionAnimatOut) {
            // The delay grows with the child index: item 0 starts at once and item 3 after 90 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setVisibility(View.VISIBLE);
                    animateViewDirection(v, mScreenHeight, 0, DEFAULT_TENSION, DEFAULT_FRICTION);
                }
            }, idx * 30);
        } else {
            v.setVisibility(View.VISIBLE);
            animateViewDirection(v, mScreenHeight, 0, DEFAULT_TENSION, DEFAULT_FRICTION);
        }
    }
    /**
     * Moves the view's translationY from from to to under a new spring. With from set to the
     * screen height and to set to 0, the item slides up from below the screen into place.
     */
    private void animateViewDirection(final View v, float from, float to, double tension, double friction) {
        Spring spring = mSpringSystem.createSpring();
        spring.setCurrentValue(from);
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(tension, friction));
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                v.setTranslationY((float) spring.getCurrentValue());

            }

            @Override
            public void onSpringAtRest(Spring spring) {
                // Destroys the spring once it settles, so the system does not keep every spring
                // ever created.
                spring.destroy();
            }
        });

        // Set after the listener is added, so the first update is already seen by the listener and
        // moves the view.
        spring.setEndValue(to);
    }
    /**
     * Called with the cloned share info just before it is sent; it may change that copy for the
     * chosen platform.
     */
    public interface ShareClickInteceptor {
        void intercept(SharePlatform platform, ShareInfoBean entity);
    }

    /**
     * This class itself only calls onError; the callback is also handed to shareAPI.
     */
    public interface ShareCallback {
        void onStart(SharePlatform platform);

        void onComplete(SharePlatform platform);

        void onError(SharePlatform platform, Throwable t);

        void onCancel(SharePlatform platform);
    }


    /**
     * icon and text hold resource ids read by the adapter, and value is a numeric code per
     * platform. show is mutable and stored on the constant, so it is shared by every user in the
     * process. WechatFavorite, Report and CarFriend start with show set to false.
     */
    public enum SharePlatform {
        Wechat(2, R.drawable.icon_share_wecat, R.string.share_wechat, true),
        Wechatfriends(3, R.drawable.icon_share_friend, R.string.share_wechatfriends, true),
        WechatFavorite(9, R.drawable.icon_share_friend, R.string.share_wechat_favorite, false),
        QQ(4, R.drawable.icon_share_qq, R.string.share_qq, true),
        QQzone(5, R.drawable.icon_share_star, R.string.share_qqzone, true),
        Sina(6, R.drawable.icon_share_wibo, R.string.share_sina, true),
        Alipay(7, R.drawable.icon_share_zfb, R.string.share_alipay, true),
        Report(8, R.drawable.icon_share_report, R.string.share_report, false),
        CarFriend(1, R.drawable.icon_share_carfriend, R.string.share_car_friend, false);

        private int value;
        private int icon;
        private int text;
        private boolean show;

        SharePlatform(int value, int icon, int text, boolean show) {
            this.value = value;
            this.icon = icon;
            this.text = text;
            this.show = show;
        }


        public int value() {
            return value;
        }

        public int icon() {
            return icon;
        }

        public int text() {
            return text;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }
    }


    /**
     * Drawer listener callback registered in openDrawer; starts the staggered slide-in of the
     * list's item views.
     */
    @Override
    public void endPvInDrawer() {
        Log.i(TAG, "endPvInDrawer");
		show(mRecyclerView);
    }

    @Override
    public void beginPvInDrawer() {
            Log.i(TAG, "beginPvInDrawer");
    }

    //-----------------------------  Activity生命周期相关 -------------------------------------------------//

    @Deprecated
    public void dismissLoadingDialog() {
        if (shareAPI != null) {
            shareAPI.dismissLoadingDialog();
        }
    }

    /**
     * This and the lifecycle methods below must be called by the host Activity so the backend sees
     * its events; without a backend they do nothing.
     */
    public void onNewIntent(Intent intent) {
        if (shareAPI != null) {
            shareAPI.onNewIntent(intent);
        }
    }

    public void onResume() {
        if (shareAPI != null) {
            shareAPI.onResume();
        }
    }

    public void onPause() {
        if (shareAPI != null) {
            shareAPI.onPause();
        }
    }

    public void onDestroy() {
        if (shareAPI != null) {
            shareAPI.onDestroy();
        }
    }

    public void onActivityResult(android.app.Activity context, int requestCode, int resultCode, Intent data) {
        if (shareAPI != null) {
            shareAPI.onActivityResult(context, requestCode, resultCode, data);
        }
    }

}
