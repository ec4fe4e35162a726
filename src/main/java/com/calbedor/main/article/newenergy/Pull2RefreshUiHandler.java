package com.calbedor.main.article.newenergy;

/**
 * Implemented by views that follow the refresh state. Pull2RefreshRingHeader only reacts to status
 * values 2 and 3 in onUIPositionChange.
 */
public interface Pull2RefreshUiHandler {

	/** 重置 **/
	public void onUIReset(Pull2RefreshFrameLayout frame);

	/** 准备刷新 **/
	public void onUIRefreshPrepare(Pull2RefreshFrameLayout frame);

	/** 开始刷新 **/
	public void onUIRefreshBegin(Pull2RefreshFrameLayout frame);

	/** 刷新完成 **/
	public void onUIRefreshComplete(Pull2RefreshFrameLayout frame);

	/**
	 * 刷新位置更改
	 * 
	 * @param frame
	 * @param isUnderTouch
	 *            是否是触摸状态
	 * @param status
	 *            状态值，2 或 3
	 * @param ptrIndicator
	 */
	public void onUIPositionChange(Pull2RefreshFrameLayout frame, boolean isUnderTouch,
			final byte status, final Pull2RefreshIndicator ptrIndicator);
}
