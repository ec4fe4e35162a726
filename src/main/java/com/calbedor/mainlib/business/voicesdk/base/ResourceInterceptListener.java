package com.calbedor.mainlib.business.voicesdk.base;

/**
 * 播放内容为空时，由使用方接管取内容：onIntercept 为 true 时，改为调用 requestResourece 取该条内容。
 * 默认不拦截。
 */
public abstract class ResourceInterceptListener {

	public boolean onIntercept() {
		return false;
	}

	public void requestResourece(String id) {
	}
}
