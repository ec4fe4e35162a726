/*
 * Lays a CropImageView over the whole layout and draws a square crop frame on top of it: dimmed
 * bands on all four sides and a stroked border. The padding, stroke width and both colours come
 * from styled attributes read once in the constructor. The side of the frame is the width minus
 * twice the horizontal padding, and the frame is centred vertically. Clipping and image setting
 * are delegated to the inner view, which receives the same horizontal padding.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.calbedor.mainlib.R;

public class CropImageLayout extends RelativeLayout
{

	/**
	 * 图片裁剪工具类
	 */
	private CropImageView mCropImageView;
	/**
	 * 取灰色外边背景色
	 */
	private int mBorderOutsizeColor = 0xAA000000;
	/**
	 * 裁剪框的surface的颜色
	 */
	private int mBorderColor = 0xFFFFFFFF;
	/**
	 * 裁剪框的水平偏移量
	 */
	private int mHorizontalPadding;
	/**
	 * 裁剪框的垂直偏移量
	 */
	private int mVerticalPadding;
	/**
	 * 默认裁剪边框宽度
	 */
	private int mDefaultBotderWidth = 1;
	/**
	 * 裁剪边框宽度
	 */
	private int mBorderStrokeWidth;
	/**
	 * 画笔
	 */
	private Paint mBotderPaint;
	/**
	 * 边框长度
	 */
	private int mBorderWidth;

	
	
	public CropImageLayout(Context context)
	{
		this(context, null);
	}

	public CropImageLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public CropImageLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		// Converts the 1dp default into pixels, truncated by the int cast, e.g. 3 px at density
		// 3.0; it is only a fallback if the attribute is absent.
		mBorderStrokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mDefaultBotderWidth, metrics);

		/**
		 * 获得我们所定义的自定义样式属性
		 */
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ahlib_ClipImageView);
		// 默认内边距的大小
		mHorizontalPadding = a.getDimensionPixelSize(R.styleable.ahlib_ClipImageView_ahlib_cp_horizontalPadding, mHorizontalPadding);
		// 边框厚度
		mBorderStrokeWidth = a.getDimensionPixelSize(R.styleable.ahlib_ClipImageView_ahlib_cp_botderWidth, mBorderStrokeWidth);
		// 边框颜色
		mBorderColor = a.getColor(R.styleable.ahlib_ClipImageView_ahlib_cp_borderColor, mBorderColor);
		// 边框以外区域颜色
		mBorderOutsizeColor = a.getColor(R.styleable.ahlib_ClipImageView_ahlib_cp_borderOutsizeColor, mBorderOutsizeColor);
		// The TypedArray is recycled only after every attribute has been read.
		a.recycle();

		mCropImageView = new CropImageView(context);
		LayoutParams cropImgViewlp = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		this.addView(mCropImageView, cropImgViewlp);
		// Without the attribute the padding stays 0, and the frame then spans the whole width.
		mCropImageView.setHorizontalPadding(mHorizontalPadding);
		// 绘制边框
		mBotderPaint = new Paint();
		mBotderPaint.setAntiAlias(true);

	}

	/**
	 * 裁剪图片
	 * @return 裁剪后的Bitmap
	 */
	public Bitmap clip()
	{
		return mCropImageView.clip();
	}

	
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// Drawing after the children puts the bands and the border above the image.
		super.dispatchDraw(canvas);
		drawTrimBox(canvas);
	}

	/**
	 * 绘制裁剪框及其周边阴影
	 * @param canvas
	 */
	private void drawTrimBox(Canvas canvas)
	{
		
		// E.g. width 1080 and padding 40 give a side of 1000; with height 1600 the vertical
		// padding is (1600 - 1000) / 2 = 300.
		mBorderWidth = getWidth()-(mHorizontalPadding*2);
		mVerticalPadding = (getHeight()-mBorderWidth)/2;
		/**
		 * 绘制裁切区域周边阴影
		 */
		mBotderPaint.setColor(mBorderOutsizeColor);
		// The side bands run the full height while the top and bottom bands stay between them, so
		// translucent fills never overlap and darken the corners twice.
		mBotderPaint.setStyle(Paint.Style.FILL);
		// 绘制左侧的暗色区域
		canvas.drawRect(0, 0, mHorizontalPadding, getHeight(), mBotderPaint);
		// 绘制右侧的暗色区域
		canvas.drawRect(getWidth() - mHorizontalPadding, 0, getWidth(), getHeight(), mBotderPaint);
		// 绘制上侧的暗色区域
		canvas.drawRect(mHorizontalPadding, 0, getWidth() - mHorizontalPadding, mVerticalPadding, mBotderPaint);
		// 绘制下侧的暗色区域
		canvas.drawRect(mHorizontalPadding, getHeight() - mVerticalPadding, getWidth() - mHorizontalPadding, getHeight(), mBotderPaint);

		/**
		 * 绘制裁剪区域边框
		 */
		
		// 绘制边框
		mBotderPaint.setColor(mBorderColor);
		mBotderPaint.setStrokeWidth(mBorderStrokeWidth);
		mBotderPaint.setStyle(Paint.Style.STROKE);
		// The stroke is centred on the frame edge, so half its width falls inside the crop area.
		canvas.drawRect(mHorizontalPadding, mVerticalPadding, getWidth() - mHorizontalPadding, getHeight() - mVerticalPadding, mBotderPaint);
	}
	
	/**
	 * 设置要裁剪的图片Uri
	 * @param mImageUri
	 */
	public void setImageURI(Uri mImageUri) {
		mCropImageView.setImageURI(mImageUri);
	}

	/**
	 * 设置要裁剪的Bitmap
	 */
	public void setImageBitMap(Bitmap bitmap) {
		mCropImageView.setImageBitmap(bitmap);
	}
	
}
