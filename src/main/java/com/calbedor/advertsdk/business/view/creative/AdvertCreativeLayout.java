/*
 * Shows an expandable advert. bindData normalises the item, builds a header view chosen by
 * viewstyle and a content view chosen by jumptype, and places them in the inherited header and
 * content slots. A click on the header sends the report links once. Depending on jumptype, it then
 * toggles the content (4), shows a popup (7) or passes the landing URL to a global click listener.
 * Closing hides the layout, notifies the outer listener, stops any countdown and reports the close
 * URL. Holder references stay in fields so that click, close and unbind can reach them.
 */
package com.calbedor.advertsdk.business.view.creative;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.calbedor.advertsdk.R;
import com.calbedor.advertsdk.business.view.common.AbsExpandableLayout;
import com.calbedor.advertsdk.business.view.creative.subholder.AbsVideoViewHolder;
import com.calbedor.advertsdk.business.view.creative.subholder.ExpContentViewHolder;
import com.calbedor.advertsdk.business.view.creative.subholder.HeaderCountDownLayoutHolder;
import com.calbedor.advertsdk.business.view.creative.subholder.HeaderImageLayoutHolder;
import com.calbedor.advertsdk.business.view.creative.subholder.PopupWindowHolder;
import com.calbedor.advertsdk.business.view.interfaces.OnAdvertCloseListener;
import com.calbedor.advertsdk.common.bean.AdvertAddInfoBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertUIBean;
import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.L;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;

import java.util.List;

public class AdvertCreativeLayout extends AbsExpandableLayout implements View.OnClickListener, OnAdvertCloseListener {

    /**
     * Serves as the header view's id, which onClick matches, and as the tag key under which the
     * header's landing URL is stored.
     */
    public static final int ID_BANNER_IMAGE_VIEW = 1997012993;
    /**
     * Header height as a fraction of screen width; see getLayoutHeight.
     */
    public static final float ADVERT_HEADER_RADIO = 0.167f;

    private OnAdvertCloseListener onCloseListener;
    private AbsVideoViewHolder advertVideoViewHolder;
    private ExpContentViewHolder extContentHolder;
    private PopupWindowHolder popupWindowHolder;
    private HeaderImageLayoutHolder headerImageHolder;
    private HeaderCountDownLayoutHolder headerCountDownHolder;
    /**
     * 广告实体
     */
    private AdvertItemBean advertBean;

    public AdvertCreativeLayout(Context context) {
        super(context);
    }

    public AdvertCreativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(AdvertItemBean bean) {
        // Normalised before anything else. Making the layout visible undoes an earlier onClose.
        this.advertBean = compatServerErrorData(bean);
        setVisibility(VISIBLE);
        // An open layout snaps back to closed so the new content starts closed.
        if (super.isOpened()) {
            super.reset();
        }

        //generate child View
        View headerView = createAdvertBannerView(bean);

        //set child View to Layout
        setHeaderView(headerView);

        //generate child View
        View contentView = createAdvertClickActionView(bean);

        //set child View to Layout
        setContentView(contentView);
    }

    public View createAdvertBannerView(AdvertItemBean advertBean) {
        AdvertItemLayoutBaseHolder headerHolder = null;
        // Only viewstyle 18 and 17 produce a header. Any other value returns null, and
        // setHeaderView then ignores it, keeping the previous header.
        switch (advertBean.viewstyle) {
            case 18:
                headerImageHolder = new HeaderImageLayoutHolder(getContext());
                headerImageHolder.initView();
                headerImageHolder.setOnAdvertCloseListener(this);
                headerHolder = headerImageHolder;
                break;
            case 17:
                // Cancels the countdown of the holder about to be replaced.
                if (headerCountDownHolder != null) {
                    headerCountDownHolder.cancelCountDownTime();
                }
                headerCountDownHolder = new HeaderCountDownLayoutHolder(getContext());
                headerCountDownHolder.initView();
                headerCountDownHolder.setOnAdvertCloseListener(this);
                headerHolder = headerCountDownHolder;
                break;
        }
        View headerImageView = null;
        if (headerHolder != null) {
            headerHolder.bindData(advertBean, 0);
            headerImageView = headerHolder.getRootView();
            headerImageView.setOnClickListener(this);
            headerImageView.setId(ID_BANNER_IMAGE_VIEW);
            // The image's own landing URL wins, and an empty or null one falls back to the
            // item-level land. It is stored as a tag and read back in onClick.
            String land = TextUtils.isEmpty(advertBean.addata.img.land) ? advertBean.land : advertBean.addata.img.land;
            headerImageView.setTag(ID_BANNER_IMAGE_VIEW, land);
        }
        if (headerImageView != null) {
            //设置广告的布局比例
            ViewGroup.LayoutParams headerImageLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getLayoutHeight());
            headerImageView.setLayoutParams(headerImageLayoutParams);
        }
        return headerImageView;
    }

    /**
     * 获取广告头部的显示高度
     */
    private int getLayoutHeight() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        // On a 1080 px wide screen: 1080 * 0.167 = 180.36, plus 0.5 and truncation gives 180 px.
        return (int) (width * ADVERT_HEADER_RADIO + 0.5);
    }

    public View createAdvertClickActionView(AdvertItemBean bean) {
        View advertContentView = null;
        // The content holder is also registered as the expand listener. The video holder must be
        // set through setAdvertVideoView before bindData to reach it.
        if (bean.jumptype == 4) {
            //点击放大得view
            extContentHolder = new ExpContentViewHolder(getContext());
            extContentHolder.setOnClickOuterListener(this);
            extContentHolder.setAdvertVideoView(advertVideoViewHolder);
            setExpandListener(extContentHolder);
            //make sub layout view
            extContentHolder.initView();
            //fill data to view
            extContentHolder.bindData(bean, 0);
            advertContentView = extContentHolder.getRootView();
        } else if (bean.jumptype == 7) {
            //点击弹层显示大图
            popupWindowHolder = new PopupWindowHolder(getContext());
            popupWindowHolder.initView();
            popupWindowHolder.bindData(bean, 0);
        } else if (bean.jumptype == 1) {
        }
        return advertContentView;
    }

    /**
     * 服务器数据出错处理
     * 1.兼容服务器动静态判断字段值不对
     */
    private AdvertItemBean compatServerErrorData(AdvertItemBean bean) {
        // Only the first combine entry is checked; a missing info is created with contentstype 1.
        if (bean.addata.combines != null && !bean.addata.combines.isEmpty()) {
            AdvertUIBean advertUIBean = bean.addata.combines.get(0);
            if (advertUIBean.info == null) {
                advertUIBean.info = new AdvertAddInfoBean();
                advertUIBean.info.contentstype = 1;
            }
            if (advertUIBean.info.contentstype == 1) {
                String imgOrGif = advertUIBean.img.src;
                if (!TextUtils.isEmpty(imgOrGif)) {
                    // Takes the text after the last dot: "a/b.GIF" gives "GIF", which matches
                    // case-insensitively and turns type 1 into 101. With no dot, lastIndexOf
                    // returns -1 and the whole string becomes the suffix.
                    String suffix = imgOrGif.substring(imgOrGif.lastIndexOf(".") + 1);
                    if (suffix.equalsIgnoreCase("gif")) {
                        advertUIBean.info.contentstype = 101;
                    }
                }
            }
        }
        return bean;
    }

    @Override
    protected int getDuration() {
        // Expand and collapse animations last 300 ms.
        return 300;
    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // 16 dp at density 2.75 gives 44.0, and adding 0.5 then truncating yields 44 px.
        int px = (int) (dp * (displayMetrics.density) + 0.5);
        return px;
    }

    @Override
    public void onClick(View v) {
        // Any exception in the click path is logged and swallowed instead of reaching the view
        // system.
        try {
            int id = v.getId();
            if (id == ID_BANNER_IMAGE_VIEW) {
                //ping
                List<String> reportUrls;
                // Image-level links take priority; item-level links are used only when the image
                // has none.
                if (advertBean.addata.img.links == null) {
                    reportUrls = advertBean.links;
                } else {
                    reportUrls = advertBean.addata.img.links;
                }
                AdvertReporter.sendReportOnce(reportUrls);

                //跳转的动作
                int jumpType = advertBean.jumptype;

                if (jumpType == 4) {
                    toggleAction();
                } else if (jumpType == 7) {
                    // popupWindowHolder is only set when the last bindData ran with jumptype 7.
                    popupWindowHolder.show(this);
                } else {
                    String landUrl = (String) v.getTag(ID_BANNER_IMAGE_VIEW);
                    // Other jump types pass the landing URL stored on the header tag to the
                    // globally configured listener, if one is set.
                    if (AdvertSDKConfig.sAdvertViewClickListener != null) {
                        AdvertSDKConfig.sAdvertViewClickListener.onClick(v, landUrl);
                    }
                }
            }
            // Clicks from the content's fold button also arrive here and close the content with
            // animation.
            if (id == R.id.advert_creative_bottom_center_upward_fold_btn) {
                collapse();
            }
        } catch (Exception e) {
            L.e(e);
        }
    }


    public void setOnCloseListener(OnAdvertCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public void setAdvertVideoView(AbsVideoViewHolder advertVideoViewHolder) {
        this.advertVideoViewHolder = advertVideoViewHolder;
    }

    /**
     * Called by the header holders. The order is: hide, notify the outer listener, stop the
     * countdown, then report the close URL from the bound item.
     */
    @Override
    public void onClose(View parent) {
        setVisibility(GONE);
        if (onCloseListener != null) {
            onCloseListener.onClose(parent);
        }

        if (headerCountDownHolder != null) {
            headerCountDownHolder.cancelCountDownTime();
        }

        AdvertReporter.sendReportOnce(advertBean.addata.info.closepvurl);
    }

    /**
     * Drops the holder references and stops the countdown; advertBean and the attached views stay
     * as they are.
     */
    public void onUnbindData() {
        headerImageHolder = null;
        if (headerCountDownHolder != null) {
            headerCountDownHolder.cancelCountDownTime();
        }
        headerCountDownHolder = null;
        extContentHolder = null;
        popupWindowHolder = null;
    }
}
