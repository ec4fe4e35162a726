/*
 * Builds the request URLs for the preloadable page kinds (persuader, WeChat persuader, article,
 * topic, third-party and video) and starts the per-kind data servants that fetch them. Each URL
 * builder appends name/value pairs to a fixed base path, mostly through a RequestParams helper,
 * and each one adds an ish flag from isHttp for the content host. The get*Data methods each create
 * a fresh servant and call its getRequestParams with the page params that NewsThreadPool builds
 * from cache keys.
 */
package com.calbedor.main.article.web.preload;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.web.preload.bean.ArticlePageParams;
import com.calbedor.main.article.web.preload.bean.PersuaderPageParams;
import com.calbedor.main.article.web.preload.bean.VideoPageParams;
import com.calbedor.main.article.web.preload.servant.ArticlePageDataServant;
import com.calbedor.main.article.web.preload.servant.PersuaderPageDataServant;
import com.calbedor.main.article.web.preload.servant.ThirdPartPageDataServant;
import com.calbedor.main.article.web.preload.servant.VideoPageDataServant;
import com.calbedor.main.article.web.preload.servant.WeChatPersuaderPageDataServant;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.RequestParams;
import com.calbedor.mainlib.common.util.HttpHttpsManager;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ArticleRequestManager {

	private static final String TAG = "ArticleRequestManager";

	/**
	 * Sends the persuader id with night mode, lazy-load, show-html, font size and screen width
	 * exactly as the caller set them; rct carries the params' download flag.
	 */
	public static String makePersuaderPageUrl(PersuaderPageParams pageParams)
	{
		StringBuffer sburl = new StringBuffer();
		sburl.append("https://content.example/cont_v8.8.5/content/news/shuokecontent");

		List<NameValuePair> list = new LinkedList<NameValuePair>();

		list.add(new BasicNameValuePair("n", String.valueOf(pageParams.getPersuaderId())));
		list.add(new BasicNameValuePair("nt", String.valueOf(pageParams.getNightMode())));
		list.add(new BasicNameValuePair("lz", String.valueOf(pageParams.getIsLazyLoad())));
		list.add(new BasicNameValuePair("p", String.valueOf(pageParams.getIsShowHtml())));
		list.add(new BasicNameValuePair("fs", String.valueOf(pageParams.getFontSize())));
		list.add(new BasicNameValuePair("cw", String.valueOf(pageParams.getScreenWidth())));
		list.add(new BasicNameValuePair("rct", pageParams.isDownload()));
		list.add(new BasicNameValuePair("ish", isHttp("content.example")));
		sburl.append(RequestParams.RegroupJsonParams(list));

		return sburl.toString();
	}

	/**
	 * Carries only pm, n and ish; unlike the persuader URL, no display settings are sent.
	 */
	public static String makeWeChatPersuaderPageUrl(PersuaderPageParams pageParams)
	{
		List<NameValuePair> list = new LinkedList<>();

		list.add(new BasicNameValuePair("pm", "2"));
		list.add(new BasicNameValuePair("n", String.valueOf(pageParams.getPersuaderId())));
		list.add(new BasicNameValuePair("ish", isHttp("content.example")));

		return "https://content.example/cont_v8.8.5/news/wechatcontent" + RequestParams.RegroupJsonParamsNoAPmvInfo(list);
	}

	public static String makeArticlePageUrl(ArticlePageParams pageParams) {
		StringBuffer sburl = new StringBuffer();
		sburl.append("https://content.example/cont_v8.8.5/content/news/newscontent");

		List<NameValuePair> list = new LinkedList<NameValuePair>();
		list.add(new BasicNameValuePair("pm", "2"));
		list.add(new BasicNameValuePair("n", String.valueOf(pageParams.getArticleId())));
		list.add(new BasicNameValuePair("t", String.valueOf(pageParams.getNewstype())));
		list.add(new BasicNameValuePair("rct", pageParams.isDownload()));
		list.add(new BasicNameValuePair("ish", isHttp("content.example")));
		// Turns a null or empty serializeOrders into "0" on the caller's object itself, so ver is
		// never empty and the params keep "0" after this call; e.g. a cache key with no fourth
		// part yields ver=0.
		pageParams.serializeOrders = TextUtils.isEmpty(pageParams.serializeOrders) ? "0" : pageParams.serializeOrders;
		list.add(new BasicNameValuePair("ver", pageParams.serializeOrders));

		sburl.append(RequestParams.RegroupJsonParamsNoAPmvInfo(list));
		LogUtil.d("PreloadCache", "137sburl:" + sburl);
		return sburl.toString();
	}

	/**
	 * 获取话题详情页拼接url
	 * 
	 * @param pageParams	话题参数
	 * @return	返回话题页拼接字符串
	 */
	public static String makeTopicPageUrl(ArticlePageParams pageParams) {
		StringBuffer sburl = new StringBuffer();
		sburl.append("https://content.example/cont_v8.8.5/news/topicfinalpage.aspx");
		List<NameValuePair> list = new LinkedList<NameValuePair>();
		list.add(new BasicNameValuePair("pm","2"));
		list.add(new BasicNameValuePair("topicid", String.valueOf(pageParams.getArticleId())));
		list.add(new BasicNameValuePair("ish", isHttp("content.example")));
		// A fromType equal to "20008" selects ver 2; any other value gets ver 1.
		if (pageParams.fromType.equals("20008")) {
			list.add(new BasicNameValuePair("ver", "2"));
		}else {
			list.add(new BasicNameValuePair("ver", "1"));
		}

		// Unlike the other builders, this one joins the pairs with concatParamsNoAPmvInfo.
		sburl.append(RequestParams.concatParamsNoAPmvInfo(list));

		return sburl.toString();
	}

	/**
	 * 其他新闻源的 详情页拼接url
	 */
	public static String makeThirdPageUrl(ArticlePageParams pageParams) {
		// Built with Uri.Builder instead of RequestParams, so each value is percent-encoded by Uri
		// and the parameters appear in the order appended.
		Uri uri = Uri.parse("https://content.example/cont_v8.8.5/News/ThridFinalPage.aspx").buildUpon()
				.appendQueryParameter("newsid", String.valueOf(pageParams.getArticleId()))
				.appendQueryParameter("pm", "2")
				.appendQueryParameter("ish", isHttp("content.example"))
				.appendQueryParameter("ver", "1")
				.build();

		return uri.toString();
	}
	
	/**
	 * 获取视频详情页拼接url
	 * 
	 * @param pageParams	请求参数实体类
	 * @param context 		上下文
	 * @return				拼接的url
	 */
	public static String makeVideoPageUrl(VideoPageParams pageParams, Context context) {
		StringBuffer sburl = new StringBuffer();
		sburl.append("https://content.example/cont_v8.8.5/content/news/videopage");

		// The width sent as cw is read from the display here, not taken from the params.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;

		String netWorkDesp = "";
		int iNetType = NetUtils.getNetWorkType();
		// NetUtils type codes 5, 1, 2 and 3 map to wifi, 2g, 3g and 4g; any other code leaves nw
		// as an empty string.
		switch (iNetType)
		{
			case 5:
				netWorkDesp = "wifi";
				break;
			case 1:
				netWorkDesp = "2g";
				break;
			case 2:
				netWorkDesp = "3g";
				break;
			case 3:
				netWorkDesp = "4g";
				break;
			default:
				break;
		}

		List<NameValuePair> list = new LinkedList<NameValuePair>();

		list.add(new BasicNameValuePair("vid", String.valueOf(pageParams.getVideoId())));
		list.add(new BasicNameValuePair("night", String.valueOf(pageParams.getIsNightMode())));
		list.add(new BasicNameValuePair("showpage", String.valueOf(pageParams.getIsShowPage())));
		list.add(new BasicNameValuePair("fs", String.valueOf(pageParams.getFontSizeMode())));
		list.add(new BasicNameValuePair("cw", String.valueOf(screenWidth)));
		list.add(new BasicNameValuePair("nw", netWorkDesp));
		list.add(new BasicNameValuePair("rct", pageParams.isDownload()));
		list.add(new BasicNameValuePair("ish", isHttp("content.example")));

		sburl.append(RequestParams.RegroupJsonParams(list));
		LogUtil.d("TEST", "sburl:" + sburl.toString());
		return sburl.toString();
	}

	/**
	 * Returns "0" when HttpHttpsManager reports plain HTTP for the host and "1" otherwise; every
	 * URL builder here sends it as ish.
	 */
	private static String isHttp(String host){
		return HttpHttpsManager.getInstance().isCurAPIHostUseHttp(host)?"0":"1";
	}

	public static void getArticleData(Context context, ArticlePageParams pageParams)
			throws ApiException
	{
		// A new servant is made per call, so no request state carries over between preloads;
		// unlike the other get methods, the context is not passed on here.
		ArticlePageDataServant request = new ArticlePageDataServant();
		request.getRequestParams(pageParams);
	}

	public static void getThirdPardData(Context context, ArticlePageParams pageParams)
			throws ApiException
	{
		ThirdPartPageDataServant request = new ThirdPartPageDataServant();
		request.getRequestParams(context, pageParams);
	}

	/**
	 * 请求数据，用于预加载
	 */
	public static void getPersuaderData(Context context, PersuaderPageParams pageParams)
			throws ApiException
	{
		PersuaderPageDataServant request = new PersuaderPageDataServant();
		request.getRequestParams(context, pageParams);
	}

	/**
	 * WeChat persuader pages share PersuaderPageParams with the plain persuader path but go
	 * through their own servant.
	 */
	public static void getWeChatPersuaderData(Context context, PersuaderPageParams pageParams) throws ApiException {
		WeChatPersuaderPageDataServant servant = new WeChatPersuaderPageDataServant();
		servant.getRequestParams(context, pageParams);
	}
	
	/**
	 *  请求视频页数据
	 * 
	 * @param context 上下文
	 * @param pageParams 页面参数
	 */
	public static void getVideoData(Context context, VideoPageParams pageParams) {
		// Unlike the other data methods, this one declares no ApiException.
		VideoPageDataServant request = new VideoPageDataServant();
		request.getRequestParams(context, pageParams);
	}

}
