/*
 * Renders advert rows for a WrapperAdapter built over a base adapter, with one holder class per
 * advert view style. getItemViewTypeEx maps each item's viewstyle to a view type and sends unknown
 * styles to 7. getViewEx reuses the holder tagged on a recycled view or builds a new one, binds
 * the item, and wraps the holder's root in a DividerItemView when a divider or top margin is set.
 * getViewEx reads the setters' values on every call, so a change affects rows bound after it.
 */
package com.calbedor.main.article.advert.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;
import com.calbedor.main.article.R;
import com.calbedor.main.article.advert.holder.AdvertBigPicExtInnerHolder;
import com.calbedor.main.article.advert.holder.AdvertBigPicFuncInnerHolder;
import com.calbedor.main.article.advert.holder.AdvertBigPicGifHolder;
import com.calbedor.main.article.advert.holder.AdvertBigPicNewExtInnerHolder;
import com.calbedor.main.article.advert.holder.AdvertMutilPicInnerHolder;
import com.calbedor.main.article.advert.holder.AdvertPallaxHolder;
import com.calbedor.main.article.advert.holder.AdvertPanoramaHolder;
import com.calbedor.main.article.advert.holder.AdvertSmallPicInnerHolder;
import com.calbedor.main.article.advert.holder.AdvertVideoCardHolder;
import com.calbedor.main.article.view.DividerItemView;
import com.calbedor.main.article.view.cardview.ParallaxImageCardView;
import com.calbedor.mainlib.common.adapter.WrapperAdapter;

/**
 * 信息流 sdk 广告列表适配器
 */
public class AdvertInfoStreamSDKAdapter extends WrapperAdapter<AdvertItemBean> {
    private Context mContext;
    private ParallaxViewCallBack mCallBack;
    /**
     * When true, each bound advert's pubtime is blanked before binding.
     */
    private boolean isIntelligent = false;
    /**
     * Together with topMargin this decides, through isShowMargin, whether rows are wrapped in
     * DividerItemView; it also selects the holder class in buildExtHolder.
     */
    private boolean isAddDivider = false;

    public AdvertInfoStreamSDKAdapter(BaseAdapter baseAdapter, Context context) {
        super(baseAdapter, context);
        this.mContext = context;
    }

    //页面来源，传给小图广告
    private int pageFrom = 0;
    public void setPageFrom(int pageFrom){
        this.pageFrom = pageFrom;
    }

    public void setIntelligent(boolean intelligent) {
        isIntelligent = intelligent;
    }

    public void setAddDivider(boolean addDivider) {
        isAddDivider = addDivider;
    }


    //添加间距
    public int topMargin = 0;
    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }
    /**
     * true 全尺寸视频播放
     */
    private boolean isSupportFullVideoSize = false;
    public void setSupportFullVideoSize(boolean isSupportFullVideoSize) {
        this.isSupportFullVideoSize = isSupportFullVideoSize;
    }


    /**
     * Tag key for the parallax and multi-picture holders; the other holders use the plain tag, so
     * each lookup must use the same form as its store.
     */
    private final int ADVERT_TAG = R.id.advert_holder;

    @Override
    public View getViewEx(AdvertItemBean entity, View convertView, ViewGroup parent) {
        int viewType = getItemViewTypeEx(entity);
        View v = convertView;

        AdvertItemLayoutBaseHolder holder = null;

        /**
         * 根据margin所在位置，获取真实的convertView;
         * 若margin 不在布局上, convertview不变
         */
        View realConvertView = null;
        // With margins on, the recycled view is the DividerItemView and the holder's root is its
        // base view; any other recycled class leaves realConvertView null and a new holder is
        // built. With margins off, the recycled view is the root itself.
        if (v != null) {
            if (isShowMargin()) {
                if (v instanceof DividerItemView) {
                    realConvertView = ((DividerItemView) v).getBaseView();
                }
            } else {
                realConvertView = v;
            }
        }

        // Each value getItemViewTypeEx can return has a case here.
        switch (viewType) {
            case 7:/* 常规图片*/
                holder = inflateCommonAdvertView(realConvertView);
                if (holder instanceof AdvertSmallPicInnerHolder) {
                    ((AdvertSmallPicInnerHolder) holder).setPageFrom(pageFrom);
                }
                break;

            case 4:/*大图模式*/
                holder = inflateBigImgFuncAdvertView(realConvertView);
                break;

            case 3: /*带落地页的三联图*/
            case 19:/* 带落地页的大图模式*/
            case 23:/* 升级的图集*/
                holder = inflateBigImgExtAdvertView(realConvertView, viewType);
                break;

            case 22:/*多图式样*/
                holder = inflateMutilPicAdvertView(realConvertView);
                break;

            case 5:/* 无文章+视频式样*/
                holder = inflateVideoAdvertView(realConvertView, isSupportFullVideoSize);
                break;

            case 31://大图功能列表和头条合并版
                holder = inflateBigImgGifFuncAdvertView(realConvertView);
                break;

            case 32://视差模式
                holder = inflateParallaxAdvertView(realConvertView);
                // The callback gets the card view on every bind, so it ends up holding the most
                // recently bound parallax card; the holder also gets the whole callback for
                // clicks.
                if (null != mCallBack && holder != null) {
                    ((AdvertPallaxHolder) holder).setParallaxClickCallBack(mCallBack);
                    mCallBack.setParallaxImageCardViewHolder(((AdvertPallaxHolder) holder).vParallaxCardView);
                }
                break;
            case 34://全景式样
                holder = inflateAdvertPanorama(realConvertView);
                break;

        }

        // With no holder the recycled view is returned as it is.
        if (null == holder) {
            return v;
        }

        View rootview = holder.getRootView();
        rootview.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.article_list_item_selector));

        // pubtime is blanked on the item itself, so the change stays on the entity after this
        // call.
        if (isIntelligent && entity != null && entity.addata != null && entity.addata.info != null) {
            entity.addata.info.pubtime = "";
        }
        holder.bindData(entity, 0);

        if (holder instanceof AdvertSmallPicInnerHolder) {
            ((AdvertSmallPicInnerHolder) holder).invalidateCardView();
        }


        // Three cases: a fresh root gets a new wrapper, a root under some other parent is moved
        // into a new wrapper, and a root already in a DividerItemView reuses it.
        if (isShowMargin()) {
            /**
             *  设置 margin
             */
            DividerItemView dividerItemView;
            boolean isNeedReset = false;

            //情形1，margin刚开始被加到view上
            if (rootview.getParent() == null) {
                dividerItemView = new DividerItemView(mContext);
                v = dividerItemView;

                setItemViewMargin(dividerItemView, rootview);
            }
            //margin曾经加过，即如果cell view的parent已经存在，但不是margin对象
            else if (!(rootview.getParent() instanceof DividerItemView)) {

                // The root must leave its old parent before it can be added to the new wrapper,
                // since a view has one parent at a time.
                ViewGroup tempView = (ViewGroup) rootview.getParent();
                tempView.removeView(rootview);
                //实例化dividerView
                dividerItemView = new DividerItemView(mContext);
                v = dividerItemView;

                setItemViewMargin(dividerItemView, rootview);

            }
            // parent 已是 dividerItemView，直接复用
            else {
                dividerItemView = (DividerItemView) rootview.getParent();
                v = dividerItemView;
            }

            // Only the video style (type 5) gets setRealPosCall, and it receives the wrapper
            // rather than the root.
            switch (viewType) {
                case 5:/* 无文章+视频式样*/
                    isNeedReset = true;
                    break;
                default:
                    isNeedReset = false;
                    break;
            }

            if (isNeedReset) {
                if (holder instanceof AdvertVideoCardHolder) {
                    ((AdvertVideoCardHolder) holder).setRealPosCall(v);
                }
            }
        } else {
            // Without margins the root is returned directly, which matches the reuse path where
            // the recycled view is the root.
            v = rootview;
        }


        return v;

    }

    //判断 margin交由 dividerItemView 显示
    private boolean isShowMargin() {
        // Example: no divider and topMargin 0 gives false; no divider and topMargin 8 gives true.
        return isAddDivider || topMargin > 0;
    }

    //设置ROOTVIew到 dividerItemView上
    private void setItemViewMargin(DividerItemView dividerItemView, View convertRootView) {
        //设置顶部间隔
        if (topMargin > 0) {
            // The top margin is set only when positive and the base view only when the divider
            // flag is on.
            dividerItemView.setTopMargin(convertRootView, topMargin, R.color.bgcolor01);
        }
        //设置内容View
        if (isAddDivider) {
            dividerItemView.setBaseView(convertRootView);
        }
    }


    private AdvertItemLayoutBaseHolder inflateVideoAdvertView(View convertView, boolean isSupportFullVideoSize) {
        AdvertVideoCardHolder holder;
        if (convertView != null) {
            holder = (AdvertVideoCardHolder) convertView.getTag();
        } else {
            holder = new AdvertVideoCardHolder(mContext, isSupportFullVideoSize);
            holder.initView();
            holder.getRootView().setTag(holder);
        }

        return holder;
    }


    private AdvertItemLayoutBaseHolder inflateParallaxAdvertView(View convertView) {
        AdvertPallaxHolder holder;
        if (convertView != null) {
            holder = (AdvertPallaxHolder) convertView.getTag(ADVERT_TAG);
        } else {
            final float RATIO = 0.3333333333333333f;
            holder = new AdvertPallaxHolder(mContext, RATIO);
            holder.initView();
            holder.getRootView().setTag(ADVERT_TAG, holder);
        }

        return holder;
    }

    private AdvertItemLayoutBaseHolder inflateCommonAdvertView(View convertView) {
        AdvertSmallPicInnerHolder holder;
        if (convertView != null) {
            holder = (AdvertSmallPicInnerHolder) convertView.getTag();
            // A reused small-picture holder is reset before it is bound to the new item.
            holder.resetAllViewState();
        } else {
            holder = new AdvertSmallPicInnerHolder(mContext);
            holder.initView();
            holder.getRootView().setTag(holder);
        }

        return holder;
    }

    private AdvertItemLayoutBaseHolder inflateBigImgExtAdvertView(View convertView, int type) {
        AdvertItemLayoutBaseHolder holder;
        if (convertView != null) {
            // A reused holder keeps the ratio chosen when it was built.
            holder = (AdvertItemLayoutBaseHolder) convertView.getTag();
        } else {
            // The ratios are 3 → 0.33, 19 → 0.5 and 23 → 0.5625; getViewEx passes only these three
            // types, so the 0.0 default is not reached from it.
            switch (type) {
                case 3:/* 带落地页的三联图*/
                    holder =  buildExtHolder(0.33f);
                    break;
                case 19:/* 带落地页的大图模式*/
                    holder =  buildExtHolder(0.5f);
                    break;
                case 23:/* 升级的图集*/
                    holder =  buildExtHolder(0.5625f);
                    break;
                default:
                    holder = buildExtHolder(0.0f);
            }
        }
        return holder;
    }



    private AdvertItemLayoutBaseHolder buildExtHolder(float holderRatio){
        // Both classes are stored under the plain tag and read back as the base type, so either
        // can be reused whatever the current flag.
        if(isAddDivider){
            AdvertBigPicNewExtInnerHolder bigHolder = new AdvertBigPicNewExtInnerHolder(mContext, holderRatio);
            bigHolder.initView();
            bigHolder.getRootView().setTag(bigHolder);
            return bigHolder;
        }else{
            AdvertBigPicExtInnerHolder bigPicExtInnerHolder = new AdvertBigPicExtInnerHolder(mContext, holderRatio);
            bigPicExtInnerHolder.initView();
            bigPicExtInnerHolder.getRootView().setTag(bigPicExtInnerHolder);

            return bigPicExtInnerHolder;
        }
    }


    private AdvertItemLayoutBaseHolder inflateMutilPicAdvertView(View convertView) {
        AdvertMutilPicInnerHolder holder;
        if (convertView != null) {
            holder = (AdvertMutilPicInnerHolder) convertView.getTag(ADVERT_TAG);
        } else {
            holder = new AdvertMutilPicInnerHolder(mContext);
            holder.initView();
            holder.getRootView().setTag(ADVERT_TAG, holder);
        }
        return holder;
    }

    private AdvertItemLayoutBaseHolder inflateBigImgFuncAdvertView(View convertView) {
        AdvertBigPicFuncInnerHolder holder;
        if (convertView != null) {
            holder = (AdvertBigPicFuncInnerHolder) convertView.getTag();
        } else {
            holder = new AdvertBigPicFuncInnerHolder(mContext);
            holder.initView();
            holder.getRootView().setTag(holder);
        }

        return holder;
    }


    private AdvertItemLayoutBaseHolder inflateBigImgGifFuncAdvertView(View convertView) {
        AdvertBigPicGifHolder holder;
        if (convertView != null) {
            holder = (AdvertBigPicGifHolder) convertView.getTag();
        } else {
            holder = new AdvertBigPicGifHolder(mContext);
            holder.initView();
            holder.getRootView().setTag(holder);
        }

        return holder;
    }

    /**
     * 全景视频/图片广告
     */
    private AdvertItemLayoutBaseHolder inflateAdvertPanorama(View convertView) {
        AdvertPanoramaHolder holder;
        if (convertView != null) {
            holder = (AdvertPanoramaHolder) convertView.getTag();
        } else {
            holder = new AdvertPanoramaHolder(mContext);
            holder.initView();
            holder.getRootView().setTag(holder);
        }

        return holder;
    }


    @Override
    public int getViewTypeCountEx() {
        // 35 makes every view type from 0 to 34, the largest style mapped, a valid index below the
        // count.
        return 35;
    }


    @Override
    public int getItemViewTypeEx(AdvertItemBean item) {
        int viewType;
        // Known styles are passed through as the view type; any other style becomes 7 and is drawn
        // as a small-picture advert.
        switch (item.viewstyle) {
            case 7:/* 常规图片*/
            case 3: /*带落地页的三联图*/
            case 19:/* 带落地页的大图模式*/
            case 22:/*多图式样*/
            case 23:/* 升级的图集*/
            case 5:/* 无文章+视频式样*/
            case 32:/*视差大图:特展*/
            case 4:/*大图模式*/
            case 31://大图功能列表和头条合并版
            case 34://全景式样
                viewType = item.viewstyle;
                break;
            default:/* 常规图片*/
                viewType = 7;
        }
        return viewType;
    }

    public void setParallaxCallBack(ParallaxViewCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Only setParallaxImageCardViewHolder is called here; the holder receives the whole callback
     * through setParallaxClickCallBack.
     */
    public interface ParallaxViewCallBack {
        void setParallaxImageCardViewHolder(ParallaxImageCardView holder);

        void onParallaxImageViewLoadFaild(AdvertItemBean advertInfo);

        void onParallaxImageClick(String advertId);

    }


}
