/*
 * Holds the state of one React Native bundle update task: module, target version, MD5, patch and
 * full package URLs and sizes, priority, install result and retry counters. It also holds an
 * HttpBundleDownloader owned by this entity, so cancel() can stop that task's downloads. The
 * static compareIsUpdate decides from two version strings whether the new one is newer. The static
 * getRNBundleStandbyUrl builds a fallback package URL from a module name and a version.
 */
package com.calbedor.business.rnupdate.entity;

import android.text.TextUtils;

import com.calbedor.business.rnupdate.manager.HttpBundleDownloader;

public class RNUpdateBundleEntity {
	
	public static final int PRIORITY_HIGH = 10000;
	public static final int PRIORITY_IN = 20000;
	public static final int PRIORITY_LOW = 30000;
	
	/**
	 * Value of updatetype that marks a forced update.
	 */
	public static final String FORCE_UPDATE = "1";
	//下载URL地址
	private String downLoadUrl;
	//更新类型
	private String updatetype;
	//module
	private String module;
	//是否patch
	private boolean isPatch;
	//MD5
	private String md5;
	//版本号
	private String rnVersion;
	//差量包URL
	private String downloadPatchUrl;
	//全量包URL
	private String downloadFullUrl;
	//该项任务优先级
	private int priority;
	//是否安装成功
	private boolean isInstall;
	//文件大小
	private long fileSize;
	//是否是公共模块
	private Boolean isCommon;
	//文件名称
	private String fileName;
    //是否使用备用文件地址
	private boolean isStandbyFileUrl = false;
    //是否是与服务器同步下载，true-不需要同步
	private boolean isDownloadCache = false;
	//下载文件大小检测次数
	public int mFileSizeDownloadCheckTimes = 1;
	//下载重试次数
	public int mDownloadFailedRetryTimes = 3;
	//不符合要求会重新再次下载的次数
	public int mUnsuccessfulRetestTimes = 1;
	/**
	 * Created once per entity, so cancel() stops only the downloader held by this task and leaves
	 * other entities' downloads alone.
	 */
	private HttpBundleDownloader httpBundleDownloader = new HttpBundleDownloader();

	private long downloadPatchSize;

	private long downloadFullSize;

	public RNUpdateBundleEntity() {
		
	}
	
	/**
	 * Fills only the basic fields; patch and full URLs, sizes, priority and file name keep their
	 * defaults until their setters are called.
	 */
	public RNUpdateBundleEntity(String downLoadUrl,String updatetype,String module,boolean isPatch,String md5,String rnVersion) {
		this.downLoadUrl = downLoadUrl;
		this.updatetype = updatetype;
		this.module = module;
		this.isPatch = isPatch;
		this.md5 = md5;
		this.rnVersion = rnVersion;
	}
	
	
	public String getModule() {
		return module;
	}
	public void setModule(String module) {
		this.module = module;
	}
	
	public void cancel(){
		httpBundleDownloader.stop();
	}
	
	public String getDownLoadUrl() {
		return downLoadUrl;
	}
	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}
	public HttpBundleDownloader getHttpBundleDownloader() {
		return httpBundleDownloader;
	}
	
	public String getUpdatetype() {
		return updatetype;
	}
	public void setUpdatetype(String updatetype) {
		this.updatetype = updatetype;
	}
	
	public boolean isPatch() {
		return isPatch;
	}
	public void setPatch(boolean isPatch) {
		this.isPatch = isPatch;
	}
	
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public String getRnVersion() {
		return rnVersion;
	}

	public void setRnVersion(String rnVersion) {
		this.rnVersion = rnVersion;
	}

	public String getDownloadPatchUrl() {
		return downloadPatchUrl;
	}
	public void setDownloadPatchUrl(String downloadPatchUrl) {
		this.downloadPatchUrl = downloadPatchUrl;
	}
	public String getDownloadFullUrl() {
		return downloadFullUrl;
	}
	public void setDownloadFullUrl(String downloadFullUrl) {
		this.downloadFullUrl = downloadFullUrl;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	

	public boolean isInstall() {
		return isInstall;
	}
	public void setInstall(boolean isInstall) {
		this.isInstall = isInstall;
	}
	

	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	

	public boolean isCommon() {
		return isCommon;
	}
	public void setIsCommon(boolean isCommon) {
		this.isCommon = isCommon;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	
	/**
	 * Returns true only when newVersion is newer than currentVersion; null input or a non-numeric
	 * part throws inside the try and yields false.
	 */
	public static boolean compareIsUpdate(String currentVersion,String newVersion) {
        boolean isUpdate = false;
        try {
	        if (currentVersion.indexOf(".")>-1&&newVersion.indexOf(".")>-1) {
	        	String[] currentVersionIntegers = currentVersion.split("\\.");
	            String[] newVersionIntegers = newVersion.split("\\.");
	            if (currentVersionIntegers.length == 3 && newVersionIntegers.length == 3) {
	            	// Both versions have exactly three parts and the first differing part decides.
	            	// For example, 1.2.3 against 1.3.0 gives true at the second part, 1.4.0
	            	// against 1.3.9 gives false, and equal versions fall through to false.
	            	for (int i = 0; i < 3; i++) {
	            		int currentVersionInteger = Integer.valueOf(currentVersionIntegers[i]);
		            	int newVersionInteger = Integer.valueOf(newVersionIntegers[i]);
		            	
		            	if (currentVersionInteger < newVersionInteger) {
	    					isUpdate = true;
	    					return isUpdate;
	    				} else if (currentVersionInteger > newVersionInteger) {
	    					return false;
	    				}
				}
	            	
	            } else {
	            	// Dotted versions with other part counts, e.g. 1.2 against 1.2.0, count as an
	            	// update without any numbers being compared.
	            	isUpdate = true;
	            }
	        }else if (currentVersion.indexOf(".")>-1) {
	        	isUpdate = false;
			}else if (newVersion.indexOf(".")>-1) {
				isUpdate = true;
			}else {
				int currentVersionInteger = Integer.valueOf(currentVersion);
            	int newVersionInteger = Integer.valueOf(newVersion);
            	if (currentVersionInteger < newVersionInteger) {
					isUpdate = true;
				} 
			}
        } catch (Exception e) {
	        isUpdate = false;
        }
     return isUpdate;
 }

	public long getDownloadPatchSize() {
		return downloadPatchSize;
	}

	public long getDownloadFullSize() {
		return downloadFullSize;
	}
	/**
	 * The first placeholder in the template receives the version and the second the module name;
	 * if either argument is empty the template is returned with its placeholders unfilled.
	 */
	public static  String getRNBundleStandbyUrl(String moduleName,String version){
		String url="https://downloads.example/download/plugins/static/%s/Android_%s.7z";
		if (!TextUtils.isEmpty(version)&&!TextUtils.isEmpty(moduleName)){
			url =String.format(url,version,moduleName);
		}
		return url;
	}
	public boolean isStandbyFileUrl() {
		return isStandbyFileUrl;
	}

	public void setStandbyFileUrl(boolean standbyFileUrl) {
		isStandbyFileUrl = standbyFileUrl;
	}

	public void setDownloadPatchSize(long downloadPatchSize) {
		this.downloadPatchSize = downloadPatchSize;
	}

	public void setDownloadFullSize(long downloadFullSize) {
		this.downloadFullSize = downloadFullSize;
	}

	public boolean isDownloadCache() {
		return isDownloadCache;
	}

	public void setDownloadCache(boolean downloadCache) {
		isDownloadCache = downloadCache;
	}
}
