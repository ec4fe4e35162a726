/*
 * Answers WebView requests from local copies instead of the network. A request whose URL contains
 * the page URL, minus its scheme, gets HTML cached in NewsCacheDb under a key built from news
 * type, id, update time and, for multi-page articles, serialize orders. Other requests are matched
 * by extension against a few known CSS, JS and image names. CSS and JS come from the cache
 * directory that PreloadHelper fills, checked against the URL's query timestamp when online, and
 * fall back to bundled assets only when offline. Images come only from assets. A null return lets
 * the WebView load the URL normally.
 */
package com.calbedor.main.article.web.preload;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.calbedor.main.article.bean.DBPageCacheEntity;
import com.calbedor.main.article.storage.NewsCacheDb;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.main.article.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PreloadPresenterImpl implements PreloadPresenter {

	private Context mContext;
	private PreloadParams mParams;
	/**
	 * The page URL without "http:", "https:" or the leading "//", or "" when the page URL does not
	 * start with "http". It is set once, in the constructor.
	 */
	private String mUrlPath;

	public PreloadPresenterImpl(Context context, PreloadParams params) {
		mContext = context;
		mParams = params;
		// params must not be null, because getUrl is called on it here.
		obtainUrlPath(mParams.getUrl());
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		if (mParams == null || TextUtils.isEmpty(url)) {
			return null;
		}
		// When mUrlPath is "", no request is served through loadHtml.
		if (!TextUtils.isEmpty(mUrlPath) && url.contains(mUrlPath)) {
			// This is a substring test, so any URL containing the stripped page URL also gets the
			// cached HTML, for example the same page with extra query text.
			return loadHtml(url, mParams.getNewsType(), mParams.getNewsId(),
					mParams.getUpdateTime(), mParams.getSerializeOrders());
		}
		return loadResource(mContext, url);
	}

	private String obtainUrlPath(String url) {
		if (mUrlPath != null) {
			return mUrlPath;
		}
		if (url != null && url.startsWith("http")) {
			String regex = "((http|https):)?//";
			mUrlPath = url.replaceFirst(regex, "");
		} else {
			mUrlPath = "";
		}
		return mUrlPath;
	}

	private WebResourceResponse loadHtml(String url, int newsType, int articleId,
			String updatetime, String serializeOrders) {
		WebResourceResponse response = null;
		// The key must match the one the writing servant built: ArticlePageDataServant stores
		// "0:id:time:orders" and PersuaderPageDataServant stores "2:id:time". Example: type 0, id
		// 123, time "t" and orders "0" give "0:123:t:0". An empty serializeOrders gives the
		// three-part form.
		String key = newsType + ":" + articleId + ":" + updatetime;
		if(!TextUtils.isEmpty(serializeOrders)){//多页文章
			key += ":" + serializeOrders;
		}
		DBPageCacheEntity pgCachedData = NewsCacheDb.getInstance().getPageData(key);
		// A cache miss returns null, so the WebView fetches the page itself.
		if (pgCachedData != null) {
			String data = pgCachedData.getData();
			if (url != null && data != null) {
				InputStream in = null;
				try {
					in = new ByteArrayInputStream(data.getBytes());
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				if (in != null) {
					response = new WebResourceResponse("text/html", "UTF-8", in);
				}
			}
		}
		return response;
	}

	private WebResourceResponse loadResource(Context context, String url) {
		WebResourceResponse response = null;
		// The order of checks matters: ".css" is tested first. A URL containing ".json" also
		// contains ".js" and goes to loadJs, where the name pattern then decides.
		if (url.contains(".css")) {
			response = loadCss(context, url);
		} else if (url.contains(".js")) {
			response = loadJs(context, url);
		} else if (url.contains(".png") || url.contains(".jpg")) {
			response = loadImage(context, url);
		}
		return response;
	}
	
	private WebResourceResponse loadCss(Context context, String url) {
		WebResourceResponse response = null;
		String assetsPath = "css";
		// Example: ".../article12.css?1700" yields "article12.css". The unescaped '.' in the
		// pattern matches any character.
		String regex = "(article|thirdarticle|price)\\d*.css";
		String cssName = regexStr(url, regex);
		response = loadLocalResource(context, url, cssName, assetsPath);
		return response;
	}
	
	private WebResourceResponse loadJs(Context context, String url) {
		WebResourceResponse response = null;
		String assetsPath = "js";
		// Only common.js and jquerynew.js are served locally; any other script returns null.
		String regex = "(common|jquerynew).js";
		String jsName = regexStr(url, regex);
		response = loadLocalResource(context, url, jsName, assetsPath);
		return response;
	}
	
	private WebResourceResponse loadImage(Context context, String url) {
		WebResourceResponse response = null;
		String assetsPath = "img";
		// Image names never consult the cache directory; they are looked up under the img asset
		// folder.
		String regex = "(tmbg|vedio_small@3x|youchuangrecBg).(png|jpg)";
		String imgName = regexStr(url, regex);
		response = loadAssetsResource(context, imgName, assetsPath);
		return response;
	}
	
	private WebResourceResponse loadLocalResource(Context context, String url, String fileName) {
		return loadLocalResource(context, url, fileName, "");
	}
	
	/**
	 * When online, the cached file is used only if its timestamp is current, with no asset
	 * fallback, so a stale file means a network fetch. When offline, the cached file is used
	 * without the time check, and bundled assets are the last resort.
	 */
	private WebResourceResponse loadLocalResource(Context context, String url, String fileName,
			String assetsPath) {
		WebResourceResponse response = null;
		if (TextUtils.isEmpty(fileName)) {
			return response;
		}
		if (NetUtils.isAvailable()) {
			response = loadSdCardResource(context, url, fileName ,true);
		} else {
			response = loadSdCardResource(context, url, fileName, false);
			if (response == null) {
				response = loadAssetsResource(context, fileName, assetsPath);
			}
		}
		return response;
	}
	
	private WebResourceResponse loadAssetsResource(Context context, String fileName,
			String assetsPath) {
		WebResourceResponse response = null;
		if (TextUtils.isEmpty(fileName)) {
			return response;
		}
		try {
			String path;
			if (TextUtils.isEmpty(assetsPath)) {
				path = fileName;
			} else {
				path = assetsPath + "/" + fileName;
			}
			// AssetManager.open throws IOException for a missing asset, which is caught, and null
			// is returned.
			InputStream in = context.getAssets().open(path);
			if (in != null) {
				String mimeType = getMimeType(fileName);
				response = new WebResourceResponse(mimeType, "UTF-8", in);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	private WebResourceResponse loadSdCardResource(Context context, String url, String fileName,
			boolean needCheckTime) {
		// Example: saved 1600 and URL "?1700" return null, so the WebView downloads the newer
		// file. With no timestamp in the URL (-1), the check passes and the cached copy is used.
		if (needCheckTime) {
			long savedTime = SPUtil.getLong(fileName, 0);
			long remoteTime = PreloadHelper.obtainFileTimestamp(url);
			if (remoteTime != -1 && savedTime < remoteTime) {
				return null;
			}
		}
		WebResourceResponse response = null;
		boolean isExist = FileUtil.isCssOrJsFileExist(context, fileName);
		if (isExist) {
			// This is the same cache-directory path PreloadHelper writes to.
			String path = context.getCacheDir().getAbsolutePath() + File.separator + fileName;
			InputStream in = FileUtil.getFileInputStream(context, path);
			if (in != null) {
				String mimeType = getMimeType(fileName);
				response = new WebResourceResponse(mimeType, "UTF-8", in);
			}
		}
		return response;
	}
	
	/**
	 * Returns the first match found anywhere in url, or null, which makes the load methods return
	 * null.
	 */
	private String regexStr(String url, String regex) {
		String regexStr = null;
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(regex)) {
			return regexStr;
		}
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(url);
		if (matcher.find()) {
			regexStr = matcher.group();
		}
		return regexStr;
	}

	private String getMimeType(String fileName) {
		String mimeType = "*/*";
		if (TextUtils.isEmpty(fileName)) {
			return mimeType;
		}
		if (fileName.contains(".css")) {
			mimeType = "text/css";
		} else if (fileName.contains(".js")) {
			mimeType = "text/javascript";
		}
		return mimeType;
	}

}
