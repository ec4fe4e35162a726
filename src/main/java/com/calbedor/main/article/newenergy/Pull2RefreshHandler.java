package com.calbedor.main.article.newenergy;

import android.view.View;

/**
 * Supplied by the content owner: decides whether a pull may start and reacts when a refresh
 * begins.
 */
public interface Pull2RefreshHandler {

	/**
	 * 检查是否能刷新，有的view如ListView可能child 0不是在最上面
	 * 
	 * @param frame
	 * @param content
	 * @param header
	 * @return
	 */
	public boolean checkCanDoRefresh(final Pull2RefreshFrameLayout frame,
			final View content, final View header);

	/**
	 * 刷新开始
	 * 
	 * @param frame
	 */
	public void onRefreshBegin(final Pull2RefreshFrameLayout frame);
}
