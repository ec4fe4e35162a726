/*
 * Callback contract through which the bundle update flow reports results for each
 * RNUpdateBundleEntity: download progress, unzip, patch merge, MD5 check and install outcomes,
 * along with queue size changes and cleanup.
 */
package com.calbedor.business.rnupdate.listener;

import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;

/**
 * @Title: RN列表更新状态接口
 * 
 */
public interface IBundelUpdateStatusListener {
	public void indtallBundleList();
	public void updateBundleSuccess(RNUpdateBundleEntity entity,boolean isPatch);
	public void unZipError(RNUpdateBundleEntity entity,int errorType,boolean isPatch);
	public void patchMergeError(RNUpdateBundleEntity entity);
	public void patchLoadError(RNUpdateBundleEntity entity);
	public void md5Error(RNUpdateBundleEntity entity);
	public void fileLoadError(RNUpdateBundleEntity entity);
	public void plugInDownLoad(RNUpdateBundleEntity entity,long fileDownSize);
	public void bundelInstallError(RNUpdateBundleEntity entity,boolean isPatch);
	public void unZipSuccess(RNUpdateBundleEntity entity,long unZipTime);
	/**
	 * Receives the queue's current size together with its maximum.
	 */
	public void queueAdjustment(int size,int maxSize);
	public void automaticallyCleanUp();
}
