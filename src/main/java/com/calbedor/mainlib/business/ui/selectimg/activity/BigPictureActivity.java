/*
 * Shows a swipeable full-size view of the images in the static mImageList and lets the user toggle
 * whether the image on the current page is selected, up to a maximum count. onCreate reads the
 * starting page, the limits and the two selection lists from the launching intent, then builds the
 * views, moves the pager to the starting page and refreshes the counter badge. Each toggle adds or
 * removes the current image path in both lists together. Leaving by the back key, the back button
 * or the finish button returns both lists with RESULT_OK and a flag telling which way the user
 * left.
 */
package com.calbedor.mainlib.business.ui.selectimg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.selectimg.bean.Image;
import com.calbedor.mainlib.business.ui.selectimg.view.AHSelectImagePager;
import com.calbedor.mainlib.common.util.NormalToastUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;

import java.util.ArrayList;

/**
 * 图片大图页面
 */

public class BigPictureActivity extends Activity implements View.OnClickListener{
	public static final String TAG = BigPictureActivity.class.getSimpleName();	

	private ImageView mBackBtn;
	private AHSelectImagePager pager;
	private RadioButton mSelectRadio;
	private TextView mSelectImageLayoutFinish;
	private TextView mSelectNum;	
	
	private int currentPage = 0;
	/**
	 * Static, and read by initView through pager.setList, so the caller has to assign it before
	 * starting this activity; it is not passed in the intent.
	 */
	public static ArrayList<Image> mImageList;
	/**
	 * Paths currently selected; its size drives the counter badge and is compared against
	 * maxSelectNum when adding.
	 */
	private ArrayList<String> mSelectImageList;		
	/**
	 * Paths used to decide the radio state of each page; setSelectImageList adds and removes the
	 * same path here as in mSelectImageList.
	 */
	private ArrayList<String> mRecordSelectedList;
	public static final int REQUEST_SELECT_BIG_PICTURE = 0x33;
	
	public static final String BUNDLE_SELECT_IMAGE_LIST = "bundle_selectImageList";
	public static final String BUNDLE_IMAGES_RECORDSELECT_LIST = "bundle_images__recordSelected_list";
	public static final String BUNDLE_IMAGES_SELECT_LIST = "bundle_images_select_list";
	public static final String BUNDLE_FLAG_FINISH = "bundle_flag_finish";
	/**
	 * When positive, it replaces maxSelectNum in the default over-limit toast text, so the number
	 * shown can differ from the real limit.
	 */
	private int maxSelectNum_ToastMessage = -1;
	public static final String MAX_SELECT_NUM_TOASTMESSAGE = "maxSelectNum_ToastMessage";
	
	private int maxSelectNum;
	private String maxSelectLimitTip;
	private AHErrorLayout errorlayout;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ahlib_bigpicture_content);
		this.overridePendingTransition(R.anim.ahlib_slide_in, R.anim.ahlib_stack_push);
		Intent intent = getIntent();
		currentPage = intent.getIntExtra("currentPage", 0);	
		// Defaults to 10 selectable images when the caller passes no limit.
		maxSelectNum = intent.getIntExtra("maxSelectNum", 10);	
		maxSelectLimitTip = intent.getStringExtra("maxSelectTip");
		mRecordSelectedList = (ArrayList<String>) intent.getSerializableExtra(BUNDLE_IMAGES_RECORDSELECT_LIST);	
		mSelectImageList = (ArrayList<String>)intent.getSerializableExtra(BUNDLE_SELECT_IMAGE_LIST);
		maxSelectNum_ToastMessage =  intent.getIntExtra(MAX_SELECT_NUM_TOASTMESSAGE, -1);
		initView();
		updateUIData();
		setSelectCount();
	}
	/**
	 * Shows the number of selected paths in the badge and enables the finish button only when at
	 * least one path is selected; with a null or empty list the badge is hidden and the button is
	 * greyed and disabled.
	 */
	private void setSelectCount()
	{	
		
		if(mSelectImageList != null && mSelectImageList.size()>0)
		{
			mSelectNum.setVisibility(View.VISIBLE);
			mSelectNum.setText(String.valueOf(mSelectImageList.size()));
			// 两位数时使用椭圆背景
			if(mSelectImageList.size()>=10)
			{
				mSelectNum.setBackgroundResource(R.drawable.ahlib_select_picture_count_ellipse);
			}else{
				mSelectNum.setBackgroundResource(R.drawable.ahlib_select_picture_count);
			}
			mSelectImageLayoutFinish.setTextColor(
					this.getResources().getColor(R.color.ahlib_color01));
			mSelectImageLayoutFinish.setEnabled(true);
		}else{
			mSelectNum.setVisibility(View.GONE);
			mSelectImageLayoutFinish.setTextColor(
					this.getResources().getColor(R.color.ahlib_color04));
			mSelectImageLayoutFinish.setEnabled(false);
		}
	}


	private void initView() {
		// A NullPointerException anywhere in this setup is caught and printed, and the remaining
		// steps after it are skipped.
		try {
			mSelectImageLayoutFinish = (TextView) this.findViewById(R.id.select_image_layout_finish);
			mSelectNum = (TextView) this.findViewById(R.id.selectNum);
		
			mSelectImageLayoutFinish.setOnClickListener(this);
			mSelectImageLayoutFinish.setEnabled(false);

			pager = (AHSelectImagePager) this.findViewById(R.id.pager);
			mBackBtn = (ImageView) this.findViewById(R.id.bigpicture_back);
			mSelectRadio = (RadioButton) this.findViewById(R.id.bigpicture_radio_select);
			mSelectRadio.setButtonDrawable(this.getResources().getDrawable(R.drawable.ahlib_radio_bigpic_selector));
			mSelectRadio.setOnClickListener(this);
			errorlayout = (AHErrorLayout) this.findViewById(R.id.loadingLayout);
			errorlayout.setPhoto(true);
			errorlayout.setOnLayoutClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			mBackBtn.setOnClickListener(this);
			
			pager.setOnSingleTapListener(new AHSelectImagePager.onSingleTapListener() {
				
				@Override
				public void onSingleTap() {
					
				}
			});
			
			// The pager's list is the one later indexed by position in setRadiobuttonState and
			// setSelectImageList.
			pager.setList(mImageList);
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					Log.d("TAG", "onPageSelected position = " + position);
					pageChanged(position);
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});	
			initFirstPage();       
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Refreshes the adapter and jumps without animation to currentPage, doing nothing if the pager
	 * has no adapter yet; a start page other than 0 fires onPageSelected, which sets the radio
	 * state.
	 */
	public void updateUIData() {
		if (pager != null && pager.getAdapter()!= null) {
			pager.getAdapter().notifyDataSetChanged();
			pager.setCurrentItem(currentPage,false);
		}
	}


	/**
	 * Records the visible page so that a later radio click toggles that page's image.
	 */
	private void pageChanged(int position) {
		Log.e("TAG", "pageChanged=" + position);
		currentPage = position;
		//设置按钮状态
		if (pager != null) {					
				setRadiobuttonState(position);				
		}
	}

	/**
	 * Checks the radio only when the page's image path is in mRecordSelectedList; an out-of-range
	 * position leaves the radio unchanged.
	 */
	private void setRadiobuttonState(int position) {
		if(position>=0 && position<pager.getList().size())
		{
			String path = pager.getList().get(position).getPath();
			boolean flag = mRecordSelectedList.contains(path);
			if(flag)
			{
				mSelectRadio.setChecked(true);
			}else{
				mSelectRadio.setChecked(false);
				
			}
		}
		
		

	}

	/**
	 * A ViewPager does not fire onPageSelected for the page it already shows, so when starting at
	 * page 0 the radio state is set here directly; other start pages get it from the
	 * setCurrentItem call in updateUIData.
	 */
	private void initFirstPage()
	{
		if(currentPage==0)
		{
			pageChanged(0);
		}
			

	}
	/**
	 * Toggles the current page's image: a recorded path is removed from both lists and the radio
	 * is unchecked; otherwise the path is added to both only if fewer than maxSelectNum are
	 * selected. For example, with maxSelectNum 3 and three paths selected, a click on an
	 * unselected image unchecks the radio and shows a toast instead.
	 */
	private void setSelectImageList() {
		if(currentPage < pager.getList().size())
		{
			Image imageBean = pager.getList().get(currentPage);
			boolean flag = mRecordSelectedList.contains(imageBean.getPath());
			if (flag) {
				mSelectImageList.remove(imageBean.getPath());
				mRecordSelectedList.remove(imageBean.getPath());
				if(mSelectRadio != null)
				{
					mSelectRadio.setChecked(false);
				}
			} else {
				if (mSelectImageList.size() < maxSelectNum) {
					mSelectImageList.add(imageBean.getPath());
					mRecordSelectedList.add(imageBean.getPath());
					if(mSelectRadio != null)
					{
						mSelectRadio.setChecked(true);
					}
				} else {
					if(mSelectRadio != null)
					{
						mSelectRadio.setChecked(false);
					}
					// A non-empty maxSelectLimitTip is shown as is; otherwise the default text
					// uses maxSelectNum_ToastMessage when positive, else maxSelectNum.
					int select_imageSize = maxSelectNum;
					if(maxSelectNum_ToastMessage>0)
					{
						select_imageSize = maxSelectNum_ToastMessage;
					}
					if(!TextUtils.isEmpty(maxSelectLimitTip))
					{
						NormalToastUtil.showInCenter(getApplicationContext(), maxSelectLimitTip);
					}else{
						NormalToastUtil.showInCenter(getApplicationContext(),"最多只能选择"+ select_imageSize +"张照片");
					}
					
				}
			}
			// The badge and finish button are refreshed after every toggle, including a rejected
			// one.
			setSelectCount();
		}
		
	}
	@Override
	public void onClick(View v) {
		int mid = v.getId();
		// Both buttons return the lists; only the finish button sets BUNDLE_FLAG_FINISH to true.
		if (mid == R.id.select_image_layout_finish || mid == R.id.bigpicture_back) {
			this.goSelectDirectory(mid == R.id.select_image_layout_finish);
		}else if (mid == R.id.bigpicture_radio_select) {
			setSelectImageList();
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns the lists with the flag false before the default key handling runs.
		if(keyCode\u003d\u003dKeyEvent.KEYCODE_BACK){
			this.goSelectDirectory(false);
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * The intent names SelectDirectoryActivity but is only passed to setResult as result data, so
	 * nothing is started; the caller receives the two lists and BUNDLE_FLAG_FINISH.
	 */
	private void goSelectDirectory(boolean flag)
	{
		Intent intent = new Intent(BigPictureActivity.this,SelectDirectoryActivity.class);
		intent.putExtra(BigPictureActivity.BUNDLE_IMAGES_RECORDSELECT_LIST, mRecordSelectedList);
		intent.putExtra(BigPictureActivity.BUNDLE_SELECT_IMAGE_LIST, mSelectImageList);	
		intent.putExtra(BigPictureActivity.BUNDLE_FLAG_FINISH, flag);
		this.setResult(Activity.RESULT_OK, intent);
		this.finish();
	}
	
	/**
	 * Plays the reverse of the opening transition set in onCreate on every exit path.
	 */
	@Override
	public void finish()
	{
		super.finish();
		this.overridePendingTransition(R.anim.ahlib_stack_pop, R.anim.ahlib_slide_out);
	}
	
}
