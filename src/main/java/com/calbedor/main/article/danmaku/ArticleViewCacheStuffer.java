/*
 * Renders each danmaku as an inflated view with text and an avatar, loading the avatar
 * asynchronously through the shared ImageLoader. prepare swaps a danmaku's String tag (the avatar
 * URL) for an AvatarImageWare and starts the load. When the bitmap arrives, the ware stores it and
 * asks the AHDanmakuView to redraw that danmaku, and onBindViewHolder then shows it instead of the
 * default picture. releaseResource cancels a pending load and puts the URL back in the tag, so a
 * released danmaku can be prepared again.
 */
package com.calbedor.main.article.danmaku;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.danmaku.AHDanmakuView;
import com.calbedor.main.article.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;

import java.lang.ref.WeakReference;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.ViewCacheStuffer;

/**
 * 弹幕条目视图：文字加用户头像，头像加载完成后刷新对应弹幕
 */
class ArticleViewCacheStuffer extends ViewCacheStuffer<ArticleViewCacheStuffer.DanmakuViewHolder> {

    private Context mContext;
    /**
     * Passed to each AvatarImageWare so that a finished avatar load can invalidate the matching
     * danmaku.
     */
    private AHDanmakuView vDanmakuView;

    ArticleViewCacheStuffer(Context context, AHDanmakuView vDanmakuView) {
        mContext = context;
        this.vDanmakuView = vDanmakuView;
    }

    /**
     * Each holder gets its own inflated danmaku_item layout; no parent is given, so layout params
     * from the XML root are not applied.
     */
    @Override
    public DanmakuViewHolder onCreateViewHolder(int viewType) {
        View view = View.inflate(mContext, R.layout.danmaku_item, null);
        return new DanmakuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(int position, DanmakuViewHolder holder,
                                 BaseDanmaku danmaku, AndroidDisplayer.DisplayerConfig displayerConfig, TextPaint textPaint) {
        // When a paint is supplied, its settings are copied into the TextView's paint; otherwise
        // the holder keeps the paint it already has.
        if (textPaint != null) {
            holder.mText.getPaint().set(textPaint);
        }
        holder.mText.setText(danmaku.text);
        holder.mText.setTextColor(danmaku.textColor);
        // textSize is used as raw pixels, not sp, so no extra scaling is applied to it.
        holder.mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, danmaku.textSize);
        // The default background is set on every bind, so the blue one below applies only to the
        // danmaku now being bound.
        holder.mContainer.setBackground(mContext.getResources().getDrawable(R.drawable.shape_danmaku_item_bg));

        // 用户自己发送的弹幕使用蓝色背景
        if (danmaku.userId == Integer.MAX_VALUE) {
            // Integer.MAX_VALUE is the id DanmakuController.addDanmaku gives the danmaku it
            // creates from user input.
            holder.mContainer.setBackground(mContext.getResources().getDrawable(R.drawable.shape_danmaku_item_bg_blue));
        }

        // The tag is an AvatarImageWare only after prepare; until that load has delivered a
        // bitmap, or if prepare never ran, the default avatar is shown.
        AvatarImageWare ware = danmaku.tag instanceof AvatarImageWare ? (AvatarImageWare) danmaku.tag : null;
        Bitmap bitmap = ware != null ? ware.bitmap : null;
        if (bitmap != null) {
            holder.mImage.setImageBitmap(bitmap);
        } else {
            holder.mImage.setImageResource(R.drawable.userpic_man_default);
        }
    }

    @Override
    public void releaseResource(BaseDanmaku danmaku) {
        // Any pending avatar load is cancelled before the tag is set back to the avatar URL, so a
        // late result does not touch a released danmaku.
        AvatarImageWare ware = danmaku.tag instanceof AvatarImageWare ? (AvatarImageWare) danmaku.tag : null;
        if (ware != null) {
            ImageLoader.getInstance().cancelDisplayTask(ware);
        }
        // If the tag was never a ware, for example because prepare returned early, it is left
        // unchanged.
        danmaku.setTag(ware != null ? ware.getImageUri() : danmaku.tag);
    }

    @Override
    public void prepare(BaseDanmaku danmaku, boolean fromWorkerThread) {
        // Timed-out danmaku get no avatar load; a tag that is not a String, such as a ware from an
        // earlier prepare or null, means there is nothing to start.
        if (danmaku.isTimeOut() || !(danmaku.tag instanceof String)) {
            return;
        }
        Resources resources = mContext.getResources();
        // 30 dp converted to pixels for the square avatar target; at a density of 2.0 this gives
        // 60 px for both width and height.
        int iconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, resources.getDisplayMetrics());
        String picUrl= (String) danmaku.tag;
        AvatarImageWare ware = new AvatarImageWare(picUrl, danmaku, iconWidth, iconWidth, vDanmakuView);

        // The tag is replaced before the load starts, so a second prepare call for the same
        // danmaku returns early instead of starting another load.
        danmaku.setTag(ware);
        ImageLoader.getInstance().displayImage(ware.getImageUri(), ware);
    }

    class DanmakuViewHolder extends ViewCacheStuffer.ViewHolder {

        private final ImageView mImage;
        private final TextView mText;
        private final LinearLayout mContainer;

        DanmakuViewHolder(View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.image);
            mText = (TextView) itemView.findViewById(R.id.text);
            mContainer = (LinearLayout) itemView.findViewById(R.id.danmaku_item_container);
        }
    }

    /**
     * Image target with no view behind it: it keeps the loaded bitmap for its danmaku and triggers
     * a redraw when the bitmap arrives.
     */
    private static class AvatarImageWare extends NonViewAware {

        private int id;
        private BaseDanmaku danmaku;
        private Bitmap bitmap;
        private WeakReference<AHDanmakuView> danmakuViewRef;

        private AvatarImageWare(String imageUri, BaseDanmaku danmaku, int width, int height,
                                AHDanmakuView danmakuView) {
            // The requested size is the square icon size, and FIT_INSIDE lets ImageLoader scale
            // the image to fit within it.
            this(imageUri, new ImageSize(width, height), ViewScaleType.FIT_INSIDE);
            if (danmaku == null)
                throw new IllegalArgumentException("danmaku may not be null");
            this.danmaku = danmaku;
            // ImageLoader identifies display tasks by getId, so keying it on the danmaku's hash
            // code lets cancelDisplayTask in releaseResource reach this danmaku's load.
            this.id = danmaku.hashCode();
            // Held weakly so a pending image load does not keep the danmaku view reachable after
            // it is gone.
            this.danmakuViewRef = new WeakReference<AHDanmakuView>(danmakuView);
        }

        @Override
        public int getId() {
            return id;
        }

        String getImageUri() {
            return imageUri;
        }

        private AvatarImageWare(String imageUri, ImageSize imageSize, ViewScaleType viewScaleType) {
            super(imageUri, imageSize, viewScaleType);
        }

        @Override
        public boolean setImageDrawable(Drawable drawable) {
            return super.setImageDrawable(drawable);
        }

        /**
         * Called by ImageLoader with the decoded bitmap; returning true reports the image as
         * accepted, and the redraw lets onBindViewHolder pick up the stored bitmap.
         */
        @Override
        public boolean setImageBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            AHDanmakuView danmakuView = danmakuViewRef.get();
            if (danmakuView != null)
                danmakuView.invalidateDanmaku(danmaku, true);
            return true;
        }
    }

}
