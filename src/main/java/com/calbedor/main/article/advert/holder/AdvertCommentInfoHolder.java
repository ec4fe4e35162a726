/*
 * Renders an advert styled like a reply in a comment list: an avatar, brand and series lines, an
 * advert label and a delivery-source line. Under them sits an inner advert holder, chosen by the
 * view style passed at construction. initView creates that inner holder and adds its root to the
 * container. bindData fills the header from the item's info bean, binds the inner holder to the
 * same item and position, and attaches the title's listener to the root and to each header view.
 */
package com.calbedor.main.article.advert.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.advertsdk.common.bean.AdvertAddInfoBean;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;
import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.main.article.R;
import com.calbedor.main.article.advert.holder.common.AdvertSinglePicHolder;
import com.calbedor.main.article.advert.holder.common.AdvertThreePicHolder;

/**
 * 描述：回复模板的holder
 * 包含内容：模板图片
 *
 */
public class AdvertCommentInfoHolder extends AdvertItemLayoutBaseHolder
{
    private TextView vText;
    private TextView vText2;
    private TextView vTag;
    private AHCircularImageView vImageView;
    private TextView  vDsp;
    /**
     * The text written into the tag view on every bind that has an info bean.
     */
    private String mADPref = "广告";
    private int mViewStyle;
    /**
     * Stays null for any view style other than the two handled in initHolder, and bindData then
     * stops right after the base call.
     */
    private AdvertItemLayoutBaseHolder mHolder;

    public AdvertCommentInfoHolder(Context context,int viewStyle)
    {
        super(context);
        mViewStyle = viewStyle;
    }

    public int getViewStyle()
    {
        return mViewStyle;
    }

    @Override
    public void initView()
    {
        super.initView();
        // The inner holder is built here, once per view, rather than on each bind.
        initHolder();
    }

    private void initHolder()
    {
        FrameLayout container = (FrameLayout) findView(R.id.advert_holder_container);
        View vVipImageView = findView(R.id.imgVip);
        // The VIP badge from the comment layout is always hidden for adverts.
        vVipImageView.setVisibility(View.GONE);
        vText = (TextView) findView(R.id.advert_comment_item_text1);
        vText2 = (TextView) findView(R.id.advert_comment_item_text2);
        vTag = (TextView) findView(R.id.advert_comment_item_tag);
        vDsp = (TextView) findView(R.id.advert_comment_item_dsp);
        vImageView = (AHCircularImageView) findView(R.id.article_comment_item_user_img);
        // The default advert avatar stays until a non-empty headimg replaces it.
        vImageView.setImageResource(R.drawable.advert_avatar);
        // 按样式创建内嵌的广告holder：25为单图，26为三图
        switch (mViewStyle)
        {
            case 25:
            {
                AdvertSinglePicHolder singlePicHolder = new AdvertSinglePicHolder(mContext);
                singlePicHolder.initView();
                // The inner holder's initView runs before its root is added, so its views exist
                // when the container takes it.
                container.addView(singlePicHolder.getRootView());
                mHolder = singlePicHolder;
                break;
            }
            case 26:
            {
                AdvertThreePicHolder threePicHolder = new AdvertThreePicHolder(mContext);
                threePicHolder.initView();
                container.addView(threePicHolder.getRootView());
                mHolder = threePicHolder;
                break;
            }
        }

    }

    @Override
    public void bindData(AdvertItemBean advertItemBean, int position)
    {
        // The rest of this method reads mAdvertItemBean rather than the parameter, so the base
        // call must come first.
        super.bindData(advertItemBean, position);
        if(mHolder==null)
            return;
        if (mAdvertItemBean.addata != null)
        {
            AdvertAddInfoBean info = mAdvertItemBean.addata.info;
            if (info != null)
            {
                vTag.setText(mADPref);
                if (!TextUtils.isEmpty(info.headimg))
                {
                	vImageView.setImageUrl(info.headimg);
                }
                // Empty brand, series or head image values are skipped, so a reused view keeps the
                // earlier text or picture for them; only the dsp line is hidden when empty.
                if (!TextUtils.isEmpty(info.brandname))
                {
                    vText.setText(info.brandname);
                }
                if (!TextUtils.isEmpty(info.seriesname))
                {
                    vText2.setText(info.seriesname);
                }
                if (!TextUtils.isEmpty(info.dspname))
                {
                    vDsp.setText(info.dspname);
                    vDsp.setVisibility(View.VISIBLE);
                }
                else
                {
                    vDsp.setVisibility(View.GONE);
                }

            }
            // Runs whenever addata exists, even when its info bean is null.
            mHolder.bindData(advertItemBean,position);

            AdvertCommonPartBean title = mAdvertItemBean.addata.title;
            // Every header view gets the same title bean, so a tap on the avatar, texts or label
            // goes to the same listener as the root view.
            addListener(mRootView, title, true);
            addListener(vText, title, true);
            addListener(vText2, title, true);
            addListener(vTag, title, true);
            addListener(vImageView, title, true);
        }
    }


    @Override
    protected Integer getLayoutID()
    {
        return R.layout.advert_comment_item;
    }

}
