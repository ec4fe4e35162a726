/*
 * Renders a big-picture advert from a layout file, with a dealer name, phone number and call
 * button under the image. setAddInfoView fills the dealer fields and stores the info bean as the
 * call button's tag, with this holder as its click listener. A tap reads the bean back and shows a
 * confirm dialog with the number. It also sends the bean's click-phone report address, when one is
 * present.
 */
package com.calbedor.main.article.advert.holder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calbedor.advertsdk.common.bean.AdvertAddInfoBean;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.main.article.R;
import com.calbedor.mainlib.common.view.AHCustomRatioImageView;

/**
 * 大图广告holder，带经销商电话
 *
 */
public class AdvertBigPicFuncInnerHolder extends AdvertItemLayoutBaseHolder implements View.OnClickListener
{
	
	public AdvertBigPicFuncInnerHolder(Context context)
	{
		super(context);
	}
	
	@Override
	public void initView()
	{
		super.initView();
	}
	
	@Override
	protected Integer getLayoutID()
	{
		return R.layout.advert_big_pic_func_item;
	}
	
	@Override
	protected View getTitleView(AdvertCommonPartBean advertTitleBean)
	{
		TextView vTitle = (TextView) findView(R.id.advert_big_pic_func_item_title);
		if (advertTitleBean != null)
		{
			vTitle.setText(advertTitleBean.src);
		}
		return vTitle;
	}
	
	@Override
	protected View getImgView(AdvertCommonPartBean advertImgBean)
	{
		AHCustomRatioImageView ivImg = (AHCustomRatioImageView) findView(R.id.advert_big_pic_func_item_pic);
		if(ivImg!=null)
		{
			if (advertImgBean != null)
			{
				
				// The default logo shows while the image at src loads, and the image is fixed at a
				// 0.33 ratio.
				ivImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.logo_default_big));
				ivImg.setRatio(0.33f);
				ivImg.setImageUrl(advertImgBean.src);
			}
			
		}
		return ivImg;
	}
	
	/**
	 * 获取背景区域
	 * @param advertBackgroundBean 背景元素
	 * @return 返回背景区域
	 */
	@Override
	protected View getBackgroundView(AdvertCommonPartBean advertBackgroundBean)
	{
		return findView(R.id.advert_big_pic_func_item_root_layout);
		
	}
	
	@Override
	protected void setAddInfoView(AdvertAddInfoBean advertAddInfoBean)
	{
		TextView dealerName = (TextView) findView(R.id.advert_big_pic_func_item_dealer);
		TextView dealerTel = (TextView) findView(R.id.advert_big_pic_func_item_tel);
		TextView callBtn = (TextView) findView(R.id.advert_big_pic_func_item_call);
		if (advertAddInfoBean != null)
		{
			if(TextUtils.isEmpty(advertAddInfoBean.dealername)){
				// INVISIBLE keeps the field's space, so the row does not shift when a dealer has
				// no name or number.
				dealerName.setVisibility(View.INVISIBLE);
			}else{
				dealerName.setVisibility(View.VISIBLE);
				dealerName.setText(advertAddInfoBean.dealername);
			}
			if(TextUtils.isEmpty(advertAddInfoBean.dealertel)){
				dealerTel.setVisibility(View.INVISIBLE);
			}else{
				dealerTel.setVisibility(View.VISIBLE);
				dealerTel.setText("电话："+advertAddInfoBean.dealertel);
			}
			// The listener and tag are set only when the bean is non-null; a null bean leaves any
			// listener and tag from an earlier bind in place.
			callBtn.setOnClickListener(this);
			callBtn.setTag(advertAddInfoBean);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.advert_big_pic_func_item_call){
			// The bean comes from the tag set in setAddInfoView, so a tap always acts on the
			// advert bound most recently.
			AdvertAddInfoBean advertAddInfoBean = (AdvertAddInfoBean) v.getTag();
			final String photoNumber= advertAddInfoBean.dealertel;
			// An empty number returns at once, with no dialog and no report.
			if(TextUtils.isEmpty(photoNumber)){
				return;
			}
			// For example, dealertel "12345" becomes "tel:12345", the URI that both the call and
			// dial intents are built from.
			final String callNumber = "tel:"+photoNumber;
			AHCustomDialog.showOKAndCancelDialog(mContext, "", photoNumber, "呼叫", new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// ACTION_CALL needs the CALL_PHONE permission. If startActivity fails, such as
					// with a SecurityException, the dialer is opened with the number instead.
					try {
						Intent call = new Intent(Intent.ACTION_CALL);
						call.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						call.setData(Uri.parse(callNumber));
						mContext.startActivity(call);
					} catch (Exception e) {
						e.printStackTrace();
						try {
							Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse(callNumber));
							mContext.startActivity(dial);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
				}
			}, "取消",null);

			// The report runs as soon as the dialog is shown, whether the user then taps call or
			// cancel.
			if(!TextUtils.isEmpty(advertAddInfoBean.clickphone)){
				AdvertReporter.sendReportOnce(advertAddInfoBean.clickphone);
			}
		}


	}
}
