package com.calbedor.main.article.advert.util;

/**
 * Lets callers replace the default insert position; receives the advert item and the wrapper
 * adapter.
 */
public interface AdvertCommonListener {
	/**根据原始广告位置 以及wrapperAdapter 计算出广告在 wrapperAdapter中的真实位置**/
	public int getRealPosition(Object... mAdvertItemBean);
}
