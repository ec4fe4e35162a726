/*
 * Preloads news pages in the background: callers hand a list of cache params to addCacheSync,
 * which refreshes the page settings, marks the pool running and posts the list to a single
 * HandlerThread. There the callback passes it to addCache, which updates NewsCacheDb, reads back
 * its pending list and, while the running flag stays set and the device is on Wi-Fi, decodes each
 * key and calls the matching ArticleRequestManager data method. mIsRunning is shared between
 * callers and that thread; setCancel stops the loop before its next item, and the flag returns to
 * false once no further batch is queued.
 */
package com.calbedor.main.article.web.preload;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.storage.NewsCacheDb;
import com.calbedor.main.article.util.ArticleSetUtil;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.web.preload.bean.ArticlePageParams;
import com.calbedor.main.article.web.preload.bean.CacheParam;
import com.calbedor.main.article.web.preload.bean.PersuaderPageParams;
import com.calbedor.main.article.web.preload.bean.VideoPageParams;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.net.ApiException;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面预加载缓存,在后台线程中缓存页面数据
 * 
 */
public class NewsThreadPool {

	/**
	 * A zero-length array serves only as a monitor object for synchronized blocks.
	 */
	public static final Object CSS_JS_CACHE_LOCK = new byte[0];

	private static final String TAG = "PreloadCache";
	/**
	 * 是否执行缓存,用于完善缓存机制
	 * <p>只有Wifi环境下会缓存，而且如果处于缓存状态中，又处于非Wifi环境，
	 * 则会将状态标记为非缓存状态
	 * <p><b>该变量默认含义为“是否正在缓存”</b>，也就是说如果该变量为“true”，则会进行缓存操作，否则不会，该变量不代表任何网络状态
	 */
	private volatile boolean mIsRunning = false;
	/**
	 * Bound to the PageCacheThread looper, so batches are processed one at a time on that thread
	 * in posting order.
	 */
	private Handler mHandler;
	private static NewsThreadPool sNewsThreadPool	= null;
	
	private int mSpMode = 0;		//省流量模式， 是否下载大图
	/**
	 * These settings are refreshed on each addCacheSync and read on the background thread when
	 * params are built; font size and night mode feed persuader and video params, the stored width
	 * only persuader params.
	 */
	private int mNightMode =0;  		//是否是夜间模式
	private int mFontSize = 0;			//字体的大小
	private int mScreenWidthForPage = 0;	//当前手机的宽度

	
	private NewsCacheDb mPageDataCacheDb;

	public static synchronized NewsThreadPool getInstance() {
		if(sNewsThreadPool == null) {
			sNewsThreadPool = new NewsThreadPool();
		}
		return sNewsThreadPool;
	}

	/**
	 * 在子线程删除旧版本的数据库
	 */
	public void dropOriginalPreloadDatabaseAsync() {
		mPageDataCacheDb.dropOriginalDatabaseAsync();
	}

	private NewsThreadPool() {
		mPageDataCacheDb = NewsCacheDb.getInstance();
		HandlerThread handlerThread = new HandlerThread("PageCacheThread");
		handlerThread.start();

		// The thread is started before its looper is requested, since getLooper waits for a
		// running thread.
		mHandler = new Handler(handlerThread.getLooper(), mCallBack);

	}

	/**
	 * Synchronized on the instance like the end-of-batch check in addCache, so a new batch cannot
	 * set mIsRunning between that check and its reset. Message.obtain(Handler) leaves what at 0,
	 * the code that check looks for.
	 */
	public synchronized void addCacheSync(List<CacheParam> obj)
	{
		mIsRunning = true;
		initPageSetting();
		if (mHandler != null) {
			Message message = Message.obtain(mHandler);
			message.obj = obj;
			message.sendToTarget();
		}

	}

	/**
	 *  handler接收到待缓存列表的消息
	 */
	private Handler.Callback mCallBack = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.obj != null && msg.obj instanceof List) {
				@SuppressWarnings("unchecked")
				List<CacheParam> allCacheList = (List<CacheParam>) msg.obj;
				addCache(allCacheList);
			}
			return true;
		}
	};
	
	private void addCache(List<CacheParam> responseCacheList)
	{
		//删除旧的数据
		mPageDataCacheDb.removeOldData(responseCacheList);
		//存储新的数据
		mPageDataCacheDb.setPageData(responseCacheList);
		
		// The loop works on the list read back from NewsCacheDb after the update, not on the list
		// passed in.
		List<CacheParam> resultCacheList = mPageDataCacheDb.getCacheParams();
		
		List<CacheParam> bothList = new ArrayList<>();
		if(!CollectionUtils.isEmpty(resultCacheList))
		{
			// Entries are copied out and the returned list cleared before any request starts.
			bothList.addAll(resultCacheList);
			resultCacheList.clear();
		}
		
		try
		{
			// Both conditions are rechecked before each item, so setCancel or losing Wi-Fi stops
			// the batch between requests; a request already running is not interrupted.
			for (int i = 0; i < bothList.size() && mIsRunning && NetUtils.isWifi(); i++)
			{
				CacheParam param = bothList.get(i);
				
				String key = param.key;
				String requestSource = param.requestSource;//请求来源标识
				
				// Keys have the form type:id[:updateTime[:serializeOrders]]; e.g. "0:123:456:7"
				// gives type 0, id 123, updateTime "456" and serializeOrders "7". A key without a
				// colon is skipped.
				String[] keys = key.split(":");
				//1. 大于1个就是Key
				if(keys.length > 1){
					// A non-numeric type or id throws NumberFormatException, which the outer catch
					// takes, ending the rest of this batch.
					int type = Integer.parseInt(keys[0]);
					int id = Integer.parseInt(keys[1]);
					String updateTime = "" ;
					if(keys.length>=3){ //2. 至少3个就有updateTime
						updateTime = keys[2];
					}

					// Types 0, 1, 2, 16 and 17 go to the article, video, persuader, third-party
					// and WeChat persuader caches; any other type is skipped.
					switch (type) {
						case 0: {
							String serializeOrders = "";
							if (keys.length >= 4) {
								serializeOrders = keys[3];
							}
							addArticlePageCache(id,type,updateTime,serializeOrders,requestSource);
							break;
						}
						case 1: {
							addVideoPageCache(id,type,updateTime,requestSource);
							break;
						}
						case 2: {
							addPersuaderPageCache(id,type,updateTime,requestSource);
							break;
						}
						case 16:{
							addThirdPartPageCache(id,type,updateTime,requestSource);
							break;
						}
						case 17:{
							addWechatShuokePageCache(id,type,updateTime,requestSource);
							break;
						}
						default:
							break;
					}
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// This line is reached whether the loop finishes, is cancelled or fails, so isRunning is
		// false once the last queued batch is done.
		synchronized (this) {
			if (!mHandler.hasMessages(0)) {
				mIsRunning = false;
			}
		}
	}

	private void addArticlePageCache(int id, int type, String updateTime,String serializeOrders,String requestSource) throws ApiException {
		LogUtil.d(TAG, "ARTICLE_TYPE Id:" + id + " newstype : " + type + ", serializeOrders Id:" + serializeOrders);
		ArticleRequestManager.getArticleData(PluginContext.getInstance().getContext(), createArticlePageParam(id, type, updateTime,serializeOrders,requestSource));
	}
	private void addPersuaderPageCache(int id, int type, String updateTime,String requestSource) throws ApiException{
		LogUtil.d(TAG, "ARTICLE_TYPE Id:" + id + " newstype : " + type);
		ArticleRequestManager.getPersuaderData(PluginContext.getInstance().getContext(), createPersuaderPageParam(id, type, updateTime,requestSource));
	}
	private void addVideoPageCache(int id, int type, String updateTime,String requestSource) throws ApiException{
		LogUtil.d(TAG, "ARTICLE_TYPE Id:" + id + " newstype : " + type);
		// Video params take the width from DataCache at request time rather than the copy stored
		// by initPageSetting.
		int width = DataCache.getScreenWidthForPage();
		ArticleRequestManager.getVideoData(PluginContext.getInstance().getContext(), createVideoPageParam(id, width, type, updateTime,requestSource));
		}
	private void addThirdPartPageCache(int id, int type, String updateTime,String requestSource) throws ApiException{
		LogUtil.d(TAG, "ARTICLE_TYPE Id:" + id + " newstype : " + type);
		ArticleRequestManager.getThirdPardData(PluginContext.getInstance().getContext(), createThirdArticlePageParam(id, type, updateTime,requestSource));
		}
	private void addWechatShuokePageCache(int id, int type, String updateTime,String requestSource) throws ApiException{
		LogUtil.d(TAG, "ARTICLE_TYPE Id:" + id + " newstype : " + type);
		// WeChat persuader pages reuse the persuader params builder; only the data method differs.
		ArticleRequestManager.getWeChatPersuaderData(PluginContext.getInstance().getContext(), createPersuaderPageParam(id, type, updateTime,requestSource));
		}
	private ArticlePageParams createArticlePageParam(int id,int type,String updateTime,String serializeOrders,String requestSource)
	{
		LogUtil.d(TAG, "createArticlePageParam...");

		ArticlePageParams pageParams = new ArticlePageParams();
		pageParams.setArticleId(id);

		pageParams.setNewstype(type);
		pageParams.setUpdateTime(updateTime);
		// Marked as a download, as in each params builder in this class; the ArticleRequestManager
		// URL builders send isDownload() as rct.
		pageParams.setDownload(true);
		pageParams.serializeOrders = serializeOrders;
		pageParams.requestSource = requestSource;//请求来源标识
		
		return pageParams;
	}
	
	private ArticlePageParams createThirdArticlePageParam(int id,int type,String updateTime,String requestSource)
	{
		LogUtil.d(TAG, "createArticlePageParam...");

		ArticlePageParams pageParams = new ArticlePageParams();
		pageParams.setArticleId(id);

		pageParams.setNewstype(type);
		pageParams.setUpdateTime(updateTime);
		pageParams.setDownload(true);
		pageParams.requestSource = requestSource;//请求来源标识

		return pageParams;
	}
	
	private PersuaderPageParams createPersuaderPageParam(int id,int type,String updateTime,String requestSource)
	{
		LogUtil.d(TAG, "createPersuaderPageParam...");

		PersuaderPageParams pageParams = new PersuaderPageParams();
		pageParams.setFontSize(mFontSize);
		pageParams.setIsLazyLoad(0);
		pageParams.setIsShowHtml(1);
		pageParams.setNightMode(mNightMode);
		pageParams.setPersuaderId(id);
		pageParams.setScreenWidth(mScreenWidthForPage);

		pageParams.setNewstype(type);
		pageParams.setUpdateTime(updateTime);
		pageParams.setDownload(true);
		pageParams.requestSource = requestSource;//请求来源标识
		
		return pageParams;
	}
	
	private VideoPageParams createVideoPageParam(int id,int width,int type,String updateTime,String requestSource){
		LogUtil.d(TAG, "createVideoPageParam...");

		VideoPageParams videoParams = new VideoPageParams();
		videoParams.setVideoId(id);
		videoParams.setIsNightMode(mNightMode);
		videoParams.setIsShowPage(1);
		videoParams.setFontSizeMode(mFontSize);
		videoParams.setScreenWidth(width);

		videoParams.setNewstype(type);
		videoParams.setUpdateTime(updateTime);
		videoParams.setDownload(true);
		videoParams.requestSource = requestSource;//请求来源标识
		return videoParams;
	}
	/**
	 * 	读取当前的页面设置
	 *
	 */
	public void initPageSetting()
	{
		LogUtil.d(TAG, "initPageSetting...");
		// Called from addCacheSync, so these fields hold the settings of the latest enqueue, also
		// for batches already waiting on the thread.
		mFontSize = ArticleSetUtil.getFontSize();//字体大小
		mSpMode = ArticleSetUtil.getPicMode();//省流模式
		mNightMode = ArticleSetUtil.getSkinMode();//夜间模式
		mScreenWidthForPage =  DataCache.getScreenWidthForPage();
	}
	public boolean isRunning()
	{
		return mIsRunning;
	}

	/**
	 * 标记为已经取消了缓存
	 */
	public void setCancel() {
		// Only clears the flag: queued batches still write to NewsCacheDb, but their request loops
		// exit at once unless addCacheSync sets the flag again.
		if(mIsRunning){
			mIsRunning = false;
		}
	}

	/**
	 * 取消缓存
	 */
	public void close(){
		setCancel();
	}
}
