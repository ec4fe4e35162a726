/*
 * Prepares and runs content sharing from a share drawer to WeChat, WeChat Moments, Weibo and QQ
 * targets, as well as the Alipay and CarFriend platforms. bindShareLogic registers app
 * credentials, picks the platforms and wraps a ShareParams into a ShareInfoBean. It then installs
 * a click interceptor and a result callback. When a platform is tapped, the interceptor rewrites
 * the bean in place for that platform and the params' source code, producing signed tracking URLs
 * through generateShareUrl and addSign. It also stamps a share type on the shared PVParams, which
 * the later analytics events read. The notify methods forward Activity lifecycle events to the
 * drawer.
 */
package com.calbedor.main.article.util.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.ShareBlock;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.view.share.AHShare;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.mainlib.common.constant.UrlConstant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.SignHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShareUtil {

    /**
     * Log tag for the callback's start, error and cancel messages.
     */
    private static final String TAG = ShareUtil.class.getSimpleName();

    /**
     * 设置分享平台并打开分享面板
     */
    public static void openWithCarFriend(AHShareDrawer shareDrawer){
        // A null drawer is ignored. Otherwise the platform set is built fresh on each call and
        // replaces whatever the drawer held before.
        if(shareDrawer != null){
            HashSet<AHBaseShareDrawer.SharePlatform> platforms = new HashSet<>();
            // 微信分享
            platforms.add(AHBaseShareDrawer.SharePlatform.Wechat);
            platforms.add(AHBaseShareDrawer.SharePlatform.Wechatfriends);
            // 新浪微博分享
            platforms.add(AHBaseShareDrawer.SharePlatform.Sina);
            // QQ分享
            platforms.add(AHBaseShareDrawer.SharePlatform.QQ);
            platforms.add(AHBaseShareDrawer.SharePlatform.QQzone);
            // The platforms must be set before openDrawer so that the drawer opens showing these
            // five targets.
            shareDrawer.setPlatforms(platforms);
            shareDrawer.openDrawer();
        }
    }
    /**
     * 各分享平台的应用参数写入 ShareBlock；应用启动时调用，不经 bindShareLogic 的页面（如浏览器）也用得到
     */
    public static void initShareBlock(){
        // 新浪微博分享
        String redirectUrl = "https://api.weibo.com/oauth2/default.html";
        String bindingPermissions = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
        // Each init call hands the same fixed credentials to the shared ShareBlock instance, so
        // running this method again rewrites identical values.
        ShareBlock.getInstance().initWeibo("YOUR_WEIBO_APP_KEY", redirectUrl, bindingPermissions);
        // QQ分享
        ShareBlock.getInstance().initQQ("YOUR_QQ_APP_ID");
        // 微信分享
        ShareBlock.getInstance().initWechat("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
    }

    /**
     * 将分享的逻辑绑定到分享组件
     */
    public static void bindShareLogic(AHShareDrawer shareDrawer, ShareParams shareParams){
        // Returns silently if either argument is null, leaving the drawer's earlier platforms,
        // bean, interceptor and callback untouched.
        if(shareDrawer == null || shareParams == null) return;

        // Credentials are registered again on every bind, so sharing still works on a screen that
        // was reached without the startup call.
        initShareBlock();

        // 将分享平台添加到分享组件中
        HashSet<AHBaseShareDrawer.SharePlatform> platforms = new HashSet<>();
        // 微信分享
        platforms.add(AHBaseShareDrawer.SharePlatform.Wechat);
        platforms.add(AHBaseShareDrawer.SharePlatform.Wechatfriends);
        // 新浪微博分享
        platforms.add(AHBaseShareDrawer.SharePlatform.Sina);
        // QQ分享
        platforms.add(AHBaseShareDrawer.SharePlatform.QQ);
        platforms.add(AHBaseShareDrawer.SharePlatform.QQzone);
        // Same five-platform set as openWithCarFriend, but this method does not open the drawer
        // itself.
        shareDrawer.setPlatforms(platforms);

        // 将分享参数封装成分享的数据Bean
        ShareInfoBean shareInfoBean = new ShareInfoBean(shareParams.title, shareParams.content, shareParams.shareUrl, null);

        // 设置分享点击拦截处理
        shareDrawer.setShareClickInteceptor(generateInterceptor(shareParams));

        // 设置分享结果回调
        shareDrawer.setShareCallback(generateCallback(shareParams));

        // 设置分享数据
        shareDrawer.setShareInfo(shareInfoBean);
    }

    /**
     * 生成分享点击拦截器
     */
    private static AHBaseShareDrawer.ShareClickInteceptor generateInterceptor(final ShareParams params){
        // The order inside intercept matters. processShareInfo mutates the bean first.
        // addShareType then sets pvParams.shareType, because both saveShareSuccessPVData and
        // recordShareSelectedPV read that field right after.
        return params == null ? null : new AHBaseShareDrawer.ShareClickInteceptor() {
            @Override
            public void intercept(AHBaseShareDrawer.SharePlatform platform, ShareInfoBean shareInfoBean) {
                // 重新组装 ShareInfoBean
                processShareInfo(platform, shareInfoBean, params);
                // 添加分享类型，供分享成功的PV使用
                addShareType(platform, params.pvParams);
                // 支付宝分享时保存分享数据
                if(platform == AHBaseShareDrawer.SharePlatform.Alipay){
                    // Only Alipay stores its analytics data in preferences at click time. Every
                    // other platform reports success through the callback's onComplete instead.
                    saveShareSuccessPVData(params.pvParams);
                }
                // 选中分享类型后埋点
                recordShareSelectedPV(params.pvParams);
            }
        };
    }

    /**
     * 生成分享回调
     */
    private static AHBaseShareDrawer.ShareCallback generateCallback(final ShareParams params){
        // Only onComplete records analytics. Start, error and cancel are just logged, so a failed
        // or cancelled share produces no success event.
        return params == null ? null : new AHBaseShareDrawer.ShareCallback() {
            @Override
            public void onStart(AHBaseShareDrawer.SharePlatform platform) {
                LogUtil.d(TAG, "share start：" + platform);
            }

            @Override
            public void onError(AHBaseShareDrawer.SharePlatform platform, Throwable error) {
                // A null Throwable is logged as "no message" rather than the literal text "null".
                LogUtil.d(TAG, "share error：" + (error == null ? "no message" : error.toString()));
            }

            @Override
            public void onComplete(AHBaseShareDrawer.SharePlatform platform) {
                // 添加分享类型，供分享成功的PV使用
                addShareType(platform, params.pvParams);

                // 分享成功后记录PV统计数据
                recordShareSuccessPV(params.pvParams);
            }

            @Override
            public void onCancel(AHBaseShareDrawer.SharePlatform platform) {
                LogUtil.d(TAG, "share cancel：" + platform);
            }
        };
    }

    /**
     * 重新组装 ShareInfoBean
     */
    private static void processShareInfo(AHBaseShareDrawer.SharePlatform platform, ShareInfoBean shareInfoBean, ShareParams shareParams){
        // Any null argument leaves the bean as bindShareLogic built it.
        if(platform == null || shareInfoBean == null || shareParams == null) return;

        // Dispatches on platform, then on shareParams.source. A source with no matching case in a
        // platform's inner switch leaves the bean unchanged. For example, WeChat with source 5
        // keeps the raw title, content and URL.
        switch (platform){
            case Sina: {
                // 新浪微博分享
                switch (shareParams.source) {
                    // Source 99 turns the share into an image-only post: type 2, with the image
                    // URL as the thumbnail and no text or link.
                    case 99://直接分享图片
                        // title 为null，描述为null，类型为图片，分享url为null
                        shareInfoBean.title = null;
                        shareInfoBean.desc = null;
                        shareInfoBean.thumbImg = shareParams.imageUrl;
                        shareInfoBean.contentUrl = null;
                        shareInfoBean.type = 2;
                        break;
                    default:

                        // The text goes into desc and the title is cleared. Worked example:
                        // nickName "N", title "T", content "C" gives "N 在@示例App 发布了一条动态：T,C", and
                        // generateSinaDesc wraps that.
                        shareInfoBean.title = null;

                        // 描述 = 昵称 + 固定文案 + 标题 + 内容
                        String summary = "";
                        // A null nickname is skipped rather than appended as "null". A null title
                        // or content is skipped the same way, and the content's leading comma is
                        // dropped with it.
                        if (shareParams.nickName != null) summary = shareParams.nickName;
                        summary += " 在@示例App 发布了一条动态：";
                        StringBuilder authorDescBuilder = new StringBuilder();
                        authorDescBuilder.append(summary);
                        if (shareParams.title != null)
                            authorDescBuilder.append(shareParams.title);
                        if (shareParams.content != null)
                            authorDescBuilder.append("," + shareParams.content);
                        shareInfoBean.desc = generateSinaDesc(authorDescBuilder.toString());

                        // 缩略图：source 为 39 时使用 logo，否则使用图片
                        shareInfoBean.thumbImg = (shareParams.source == 39) ? shareParams.logoUrl : shareParams.imageUrl;

                        // 没有缩略图时使用默认图
                        if (TextUtils.isEmpty(shareInfoBean.thumbImg)) {
                            shareInfoBean.thumbImg = "https://static.example/images/180-180.png";
                        }

                        // 分享后的url
                        String shareUrlSina = generateShareUrl(platform, shareParams.source, shareParams.shareUrl);
                        if (TextUtils.isEmpty(shareUrlSina))
                            shareUrlSina = "http://app.example/apps/1.html";
                        shareInfoBean.contentUrl = shareUrlSina;
                    }
                    break;
            }
            case Wechat:
            case Wechatfriends: {
                // 微信分享
                switch (shareParams.source) {
                    // Sources 4 and 99 both become image-only shares for WeChat and Moments.
                    case 4:
                    case 99://直接分享图片
                        // title 为null，描述为null，类型为图片，分享url为null
                        shareInfoBean.title = null;
                        shareInfoBean.desc = null;
                        shareInfoBean.thumbImg = shareParams.imageUrl;
                        shareInfoBean.contentUrl = null;
                        shareInfoBean.type = 2;
                        break;
                    // For source 39, WeChat uses the title as the title, while Moments prefers the
                    // content and falls back to the title. Both use content-or-title as the
                    // description. No default is set here when the logo or URL is empty.
                    case 39:
                        // title 微信好友：标题；朋友圈：内容为空时用标题，否则用内容
                        if(platform == AHBaseShareDrawer.SharePlatform.Wechat)
                            shareInfoBean.title = shareParams.title;
                        else
                            shareInfoBean.title = TextUtils.isEmpty(shareParams.content) ? shareParams.title : shareParams.content;

                        // 描述：内容为空时用标题，否则用内容
                        shareInfoBean.desc = TextUtils.isEmpty(shareParams.content) ? shareParams.title: shareParams.content;

                        shareInfoBean.thumbImg = shareParams.logoUrl;

                        // 分享后的url
                        shareInfoBean.contentUrl = generateShareUrl(platform, shareParams.source, shareParams.shareUrl);
                        break;
                    // These article-style sources use the title, then content-or-title, then the
                    // logo or a default image, then the signed URL.
                    case 1:
                    case 3:
                    case 11:
                    case 12:
                    case 16:
                    case 17:
                    case 34:
                    case 69:
                    case 72:
                        shareInfoBean.title = shareParams.title;

                        // 描述：内容为空时用标题，否则用内容
                        shareInfoBean.desc = TextUtils.isEmpty(shareParams.content) ? shareParams.title: shareParams.content;

                        // 缩略图：优先使用 logo，没有时使用默认图
                        shareInfoBean.thumbImg = (!TextUtils.isEmpty(shareParams.logoUrl)) ? shareParams.logoUrl : "https://static.example/images/180-180.png";

                        // 分享后的url
                        shareInfoBean.contentUrl = generateShareUrl(platform, shareParams.source, shareParams.shareUrl);
                        break;
                }
                break;
            }
            // The Alipay branches fall back to the app name whenever the title is empty, and they
            // reuse the title as the description.
            case Alipay: {
                //支付宝分享
                switch (shareParams.source) {
                    case 4:
                    case 99://直接分享图片
                        // title 为null，描述为null，类型为图片，分享url为null
                        shareInfoBean.title = null;
                        shareInfoBean.desc = null;
                        shareInfoBean.thumbImg = shareParams.imageUrl;
                        shareInfoBean.contentUrl = null;
                        shareInfoBean.type = 2;
                        break;
                    // For source 39 the thumbnail is the image URL, not the logo.
                    case 39:
                        shareInfoBean.title = TextUtils.isEmpty(shareParams.title) ? "示例App" : shareParams.title;

                        shareInfoBean.desc = TextUtils.isEmpty(shareParams.title) ? "示例App" : shareParams.title;

                        shareInfoBean.thumbImg = shareParams.imageUrl;

                        // 分享后的url
                        shareInfoBean.contentUrl = generateShareUrl(platform, shareParams.source, shareParams.shareUrl);
                        break;
                    // This group always uses the default image as the thumbnail.
                    case 1:
                    case 3:
                    case 11:
                    case 12:
                    case 16:
                    case 17:
                    case 34:
                        shareInfoBean.title = TextUtils.isEmpty(shareParams.title) ? "示例App" : shareParams.title;

                        shareInfoBean.desc = TextUtils.isEmpty(shareParams.title) ? "示例App" : shareParams.title;

                        shareInfoBean.thumbImg = "https://static.example/images/180-180.png";

                        // 分享后的url
                        shareInfoBean.contentUrl = generateShareUrl(platform, shareParams.source, shareParams.shareUrl);
                        break;
                    // Sources 69 and 72 use the logo as the thumbnail, with no default behind it.
                    case 69:
                    case 72:

                        shareInfoBean.title = TextUtils.isEmpty(shareParams.title) ? "示例App" : shareParams.title;

                        shareInfoBean.desc = TextUtils.isEmpty(shareParams.title) ? "示例App" : shareParams.title;

                        shareInfoBean.thumbImg = shareParams.logoUrl;

                        shareInfoBean.contentUrl = generateShareUrl(platform, shareParams.source, shareParams.shareUrl);
                        break;
                }
            }
            break;
            // The QQ branches mirror Alipay's grouping but apply no app-name fallback, so an empty
            // title stays empty.
            case QQ:
                // QQ分享
                switch (shareParams.source){
                    case 4:
                    case 99://直接分享图片
                        // title 为null，描述为null，类型为图片，分享url为null
                        shareInfoBean.title = null;
                        shareInfoBean.desc = null;
                        shareInfoBean.thumbImg = shareParams.imageUrl;
                        shareInfoBean.contentUrl = null;
                        shareInfoBean.type = 2;
                        break;
                    // Here the description is the title, not the content.
                    case 1:
                    case 3:
                    case 11:
                    case 12:
                    case 16:
                    case 17:
                    case 34:
                        shareInfoBean.title = shareParams.title;

                        shareInfoBean.desc = shareParams.title;

                        shareInfoBean.thumbImg = "https://static.example/images/180-180.png";

                        // 分享后的url
                        shareInfoBean.contentUrl = generateShareUrl(platform, shareParams.source, shareParams.shareUrl);
                        break;
                    // Only source 39 prefers the content for the description, and it uses the
                    // image as the thumbnail.
                    case 39:
                        shareInfoBean.title = shareParams.title;

                        shareInfoBean.desc = (TextUtils.isEmpty(shareParams.content)) ? shareParams.title : shareParams.content;

                        shareInfoBean.thumbImg = shareParams.imageUrl;

                        shareInfoBean.contentUrl = generateShareUrl(platform, shareParams.source, shareParams.shareUrl);
                        break;
                    // Logo thumbnail with the title used for both text fields.
                    case 69:
                    case 72:
                        shareInfoBean.title = shareParams.title;

                        shareInfoBean.desc = shareParams.title;

                        shareInfoBean.thumbImg = shareParams.logoUrl;

                        // 分享后的url
                        shareInfoBean.contentUrl = generateShareUrl(platform, shareParams.source, shareParams.shareUrl);
                        break;
                }
                break;
            // The QQ Zone branches substitute the fixed fallback link whenever the generated URL
            // is empty. Source 4 is shared as a link here, unlike the image-only treatment other
            // platforms give it.
            case QQzone:
                // QQ空间分享
                switch (shareParams.source){
                    // Default thumbnail, with the title used for both text fields.
                    case 1:
                    case 3:
                    case 11:
                    case 12:
                    case 16:
                    case 17:
                    case 34:
                        shareInfoBean.title = shareParams.title;

                        shareInfoBean.desc = shareParams.title;

                        shareInfoBean.thumbImg = "https://static.example/images/180-180.png";

                        // 分享后的url，为空时使用默认地址
                        String shareUrl1 = generateShareUrl(platform, shareParams.source, shareParams.shareUrl);

                        if (TextUtils.isEmpty(shareUrl1))
                            shareUrl1 = "http://app.example/apps/1.html";
                        shareInfoBean.contentUrl = shareUrl1;
                        break;
                    case 4:
                        shareInfoBean.title = shareParams.title;

                        shareInfoBean.desc = shareParams.title;

                        shareInfoBean.thumbImg = shareParams.imageUrl;

                        // 分享后的url，为空时使用默认地址
                        String shareUrlCasket = generateShareUrl(platform, shareParams.source, shareParams.shareUrl);

                        if (TextUtils.isEmpty(shareUrlCasket))
                            shareUrlCasket = "http://app.example/apps/1.html";
                        shareInfoBean.contentUrl = shareUrlCasket;
                        break;
                    // Both the title and the description prefer the content and fall back to the
                    // title.
                    case 39:
                        shareInfoBean.title = (TextUtils.isEmpty(shareParams.content)) ? shareParams.title : shareParams.content;

                        shareInfoBean.desc = (TextUtils.isEmpty(shareParams.content)) ? shareParams.title : shareParams.content;

                        shareInfoBean.thumbImg = shareParams.imageUrl;

                        String shareUrl33 = generateShareUrl(platform, shareParams.source, shareParams.shareUrl);

                        if (TextUtils.isEmpty(shareUrl33))
                            shareUrl33 = "http://app.example/apps/1.html";
                        shareInfoBean.contentUrl = shareUrl33;
                        break;
                    case 69:
                    case 72:
                        shareInfoBean.title = shareParams.title;

                        shareInfoBean.desc = shareParams.title;

                        shareInfoBean.thumbImg = shareParams.logoUrl;

                        // 分享后的url，为空时使用默认地址
                        String shareUrl2 = generateShareUrl(platform, shareParams.source, shareParams.shareUrl);

                        if (TextUtils.isEmpty(shareUrl2))
                            shareUrl2 = "http://app.example/apps/1.html";
                        shareInfoBean.contentUrl = shareUrl2;
                        break;
                    // Source 99 only swaps the thumbnail. The title, description, URL and type
                    // keep their bindShareLogic values.
                    case 99:
                        shareInfoBean.thumbImg = shareParams.imageUrl;
                        break;
                }
                break;
            // CarFriend fills intentUrl and leaves the other bean fields as they were.
            case CarFriend:
                // 车友分享
                shareInfoBean.intentUrl = generateIntentUrl(shareParams);
                break;
        }
    }

    /**
     * 生成车友好友的分享url
     * */
    private static String generateIntentUrl(ShareParams params){
        // Returns an empty string when pvParams or carFriendParams is missing. It never returns
        // null.
        if(params == null || params.pvParams == null || params.carFriendParams == null) return "";

        String type = params.carFriendParams.type;
        String objId = params.carFriendParams.objId;
        // Both the title and the subtitle come from params.title, falling back to the app name
        // when it is empty.
        String title = TextUtils.isEmpty(params.title) ?"示例App" : params.title;
        String subTitle = TextUtils.isEmpty(params.title) ?"示例App" : params.title;
        String coverImg = (!TextUtils.isEmpty(params.logoUrl)) ? params.logoUrl : "https://static.example/images/180-180.png";
        String jumpUrl =  generateShareUrl(AHBaseShareDrawer.SharePlatform.CarFriend, params.source, params.shareUrl);
        String schemeUrl = params.carFriendParams.schemeUrl;
        String footerText = params.carFriendParams.bottomTips;
        // Worked example: seriesId "10" and specId "20" give "(seriesid=10&specid=20)". Uri.encode
        // later turns the '=' and '&' into %3D and %26 and keeps the parentheses.
        String attr = "(seriesid=" + params.pvParams.seriesId + "&specid=" + params.pvParams.specId + ")";
        return generateIntentUrl(type, objId, title, subTitle, coverImg, jumpUrl, schemeUrl, footerText, attr);
    }

    /**
     * Builds a query-string body, with no scheme or host, from the fields in a fixed order. Every
     * value is passed through Uri.encode, so reserved characters in titles or URLs cannot break
     * the key=value layout.
     */
    private static String generateIntentUrl(String shareType,//动态类型
                                           String shareID,//动态ID
                                           String shareTitleText,//分享标题
                                           String shareDescText,//分享描述
                                           String shareIcon,//分享图标
                                           String shareContentUrl,//分享跳转H5链接
                                           String appUrl,//分享App跳转使用链接
                                           String footerTips,//分享底部TIPS
                                           String attr//相关动态属性
                                           ){
        StringBuilder stringBuilder = new StringBuilder();
        // Uri.encode returns null for a null input, and StringBuilder then appends the text "null"
        // for that field.
        stringBuilder.append("type=").append(Uri.encode(shareType));
        stringBuilder.append("&objid=").append(Uri.encode(shareID));
        stringBuilder.append("&title=").append(Uri.encode(shareTitleText));
        stringBuilder.append("&subtitle1=").append(Uri.encode(shareDescText));
        // subtitle2 is always sent as an empty key.
        stringBuilder.append("&subtitle2="); // 此字段不带值
        stringBuilder.append("&coverimg=").append(Uri.encode(shareIcon));
        stringBuilder.append("&jumpurl=").append(Uri.encode(shareContentUrl));
        stringBuilder.append("&schemeurl=").append(Uri.encode(appUrl));
        stringBuilder.append("&footertext=").append(Uri.encode(footerTips));
        stringBuilder.append("&attr=").append(Uri.encode(attr));

        // Example start of the result: "type=a&objid=1&title=...&subtitle2=&coverimg=...".
        return stringBuilder.toString();
    }

    /**
     * 生成对应平台的分享的url
     * */
    private static String generateShareUrl(AHBaseShareDrawer.SharePlatform sharePlatform, int entrance, String url){
        // A null platform returns null, even when a URL is given.
        if(sharePlatform == null) return null;
        // A null or empty URL skips all rewriting and is returned as given. The callers rely on
        // this to apply their own fallback links.
        if(!TextUtils.isEmpty(url)) {
            StringBuilder shareStringBuilder = new StringBuilder();
            shareStringBuilder.append(UrlConstant.BASEURL_SHARE);
            // The platform's value() becomes the go parameter, which addSign later reads back.
            shareStringBuilder.append("&go=" + sharePlatform.value());
            // 分享来源对应的 cont 参数
            switch (entrance) {
                case 1:
                    shareStringBuilder.append("&cont=1");
                    break;
                case 3:
                    shareStringBuilder.append("&cont=3");
                    break;
                case 4:
                    shareStringBuilder.append("&cont=11");
                    break;
                case 11:
                    shareStringBuilder.append("&cont=8");
                    break;
                case 12:
                    shareStringBuilder.append("&cont=9");
                    break;
                case 16:
                    shareStringBuilder.append("&cont=15");
                    break;
                case 17:
                    shareStringBuilder.append("&cont=16");
                    break;
                case 34:
                    shareStringBuilder.append("&cont=32");
                    break;
                case 39:
                    shareStringBuilder.append("&cont=39");
                    break;
                case 69:
                    shareStringBuilder.append("&cont=69");
                    break;
                case 72:
                    shareStringBuilder.append("&cont=72");
                    break;
                // An unmapped source, such as 99 or 5, returns the original URL unsigned and
                // unwrapped, discarding the half-built builder.
                default:
                    return url;
            }
            try {
                // The original URL is form-encoded, then lowercased, and carried as ourl. If
                // encoding throws, ourl is simply left out.
                String temp = URLEncoder.encode(url, "UTF-8");
                if (!TextUtils.isEmpty(temp))
                    shareStringBuilder.append("&ourl=").append(temp.toLowerCase());
            } catch (UnsupportedEncodingException e) {

            } catch (NullPointerException nullPointerException) {
                // A null pointer raised during encoding is logged, and the URL is still signed
                // without ourl.
                LogUtil.e("ahshare", null, nullPointerException);
            }
            // 加上签名的后8位
            String msign = addSign(shareStringBuilder.toString());
            if (!TextUtils.isEmpty(msign)) {
                // Only the last eight characters of the signature are kept as s.
                msign = msign.substring(msign.length() - 8, msign.length());
                shareStringBuilder.append("&s=").append(msign);
            }
            // The whole result is lowercased, including the base address and the signature suffix.
            url = shareStringBuilder.toString().toLowerCase();
        }

        return url;
    }

    /**
     * A non-empty author text gets "//" in front and a space after. The fixed attribution and a
     * trailing space are always added. From processShareInfo the input always contains fixed text,
     * so the "//" prefix is always present there.
     */
    private static String generateSinaDesc(String authorDesc){
        StringBuilder descBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(authorDesc)){
            descBuilder.append("//");
            descBuilder.append(authorDesc);
            descBuilder.append(" ");
        }
        descBuilder.append("分享自@示例网");
        descBuilder.append(" ");
        return descBuilder.toString();
    }

    /**
     * 对分享的url参数计算签名
     */
    private static String addSign(String url) {

        // A null or empty URL gives an empty sign, which makes the caller skip the s parameter.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // getQueryParameter returns decoded values, or null when a key is absent. The p and pm
        // values therefore come from whatever the base share address already carries, since this
        // class never adds them.
        Uri uri = Uri.parse(url);
        List<NameValuePair> headerPairs = new ArrayList<>();
        // Pairs are added in the order p, pm, go, cont, ourl, and this list is what SignHelper
        // signs.
        headerPairs.add(new BasicNameValuePair("p", uri.getQueryParameter("p")));
        headerPairs.add(new BasicNameValuePair("pm", uri.getQueryParameter("pm")));
        headerPairs.add(new BasicNameValuePair("go", uri.getQueryParameter("go")));
        headerPairs.add(new BasicNameValuePair("cont", uri.getQueryParameter("cont")));

        try {
            // ourl is re-encoded and lowercased so that the signed value matches the form
            // generateShareUrl appended.
            String temp = URLEncoder.encode(uri.getQueryParameter("ourl"), "UTF-8");
            if (!TextUtils.isEmpty(temp))
                headerPairs.add(new BasicNameValuePair("ourl", temp.toLowerCase()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The signature's format and length are decided by SignHelper. The caller keeps only its
        // last eight characters.
        return SignHelper.getInterfaceSign(headerPairs);
    }
    /**
     * 对分享组件的Activity的onNewIntent回调进行绑定，如果有嵌套的Activity也需要这样做
     */
    public static void notifyOnNewIntent(AHShare shareDrawer, Intent intent){
        // The AHShare and AHShareDrawer overloads forward the same lifecycle call. A null drawer
        // or intent is ignored.
        if(shareDrawer == null || intent == null) return;
        shareDrawer.onNewIntent(intent);
    }

    /**
     * 对分享组件的Activity的onNewIntent回调进行绑定，如果有嵌套的Activity也需要这样做
     */
    public static void notifyOnNewIntent(AHShareDrawer shareDrawer, Intent intent){
        if(shareDrawer == null || intent == null) return;
        shareDrawer.onNewIntent(intent);
    }
    /**
     * 对分享组件的Activity的onResume回调进行绑定，如果有嵌套的Activity也需要这样做
     */
    public static void notifyOnResume(AHShareDrawer shareDrawer){
        // A null drawer makes each of these lifecycle forwards a no-op.
        if(shareDrawer == null) return;
        shareDrawer.onResume();
    }

    public static void notifyOnResume(AHShare shareDrawer){
        if(shareDrawer == null) return;
        shareDrawer.onResume();
    }

    /**
     * 对分享组件的Activity的onPause回调进行绑定，如果有嵌套的Activity也需要这样做
     */
    public static void notifyOnPause(AHShareDrawer shareDrawer){
        if(shareDrawer == null) return;
        shareDrawer.onPause();
    }

    public static void notifyOnPause(AHShare shareDrawer){
        if(shareDrawer == null) return;
        shareDrawer.onPause();
    }

    /**
     * 对分享组件的Activity的onActivityResult回调进行绑定，如果有嵌套的Activity也需要这样做
     */
    public static void notifyOnActivityResult(AHShareDrawer shareDrawer, Activity context, int requestCode, int resultCode, Intent data){
        // Unlike notifyOnNewIntent, this forward does not check the intent, so a null data Intent
        // is passed through to the drawer.
        if(shareDrawer == null) return;
        shareDrawer.onActivityResult(context, requestCode, resultCode, data);
    }

    public static void notifyOnActivityResult(AHShare shareDrawer, Activity context,int requestCode, int resultCode, Intent data){
        if(shareDrawer == null) return;
        shareDrawer.onActivityResult(context, requestCode, resultCode, data);
    }

    /**
     * 对分享组件的Activity的onDestroy回调进行绑定，如果有嵌套的Activity也需要这样做
     */
    public static void notifyOnDestroy(AHShareDrawer shareDrawer){
        if(shareDrawer == null) return;
        shareDrawer.onDestroy();
    }

    public static void notifyOnDestroy(AHShare shareDrawer){
        if(shareDrawer == null) return;
        shareDrawer.onDestroy();
    }

    /**
     * Stores "objectId;objectId;seriesId;specId;shareType" under a fixed preference key. For
     * example, ids 7, 10 and 20 with type "8" give "7;7;10;20;8". A later write overwrites the
     * previous share's data.
     */
    private static void saveShareSuccessPVData(ShareParams.PVParams pvParams) {
        if (pvParams != null) {
            StringBuilder strBuilder = new StringBuilder();
            // objectId is written twice, so the stored string has five fields, not four.
            strBuilder.append(pvParams.objectId)
                    .append(";").append(pvParams.objectId)
                    .append(";").append(pvParams.seriesId)
                    .append(";").append(pvParams.specId)
                    .append(";").append(pvParams.shareType);

            SpHelper.commitString("SHARE_ALIPAY_SUCCESS_KEY", strBuilder.toString());
        }
    }

    /**
     * 点击分享埋点
     */
    public static void recordShareClickPV(ShareParams.PVParams shareParams){
        // The click event sends only the four object fields and no share type, because no platform
        // has been chosen yet at that point.
        if(shareParams != null){
            ArticleUmsParam params = new ArticleUmsParam();
            // Prefixing with an empty string turns objectTypeId into a String whatever its
            // declared type.
            params.put("objecttypeid", "" + shareParams.objectTypeId, 1);
            params.put("objectid", shareParams.objectId, 2);
            params.put("seriesid", shareParams.seriesId, 3);
            params.put("specid", shareParams.specId, 4);
            UmsAnalytics.postEventWithParams("share_event", params);
        }
    }

    /**
     * 选中分享类型后埋点
     */
    public static void recordShareSelectedPV(ShareParams.PVParams shareParams){
        // Same fields as the click event plus sharetype, sent through the select-specific posting
        // method. addShareType must run first or sharetype carries a stale value.
        if(shareParams != null){
            ArticleUmsParam params = new ArticleUmsParam();
            params.put("objecttypeid", "" + shareParams.objectTypeId, 1);
            params.put("objectid", shareParams.objectId, 2);
            params.put("seriesid", shareParams.seriesId, 3);
            params.put("specid", shareParams.specId, 4);
            params.put("sharetype", shareParams.shareType, 5);
            UmsAnalytics.postEventSelectWithParams("share_type", params);
        }
    }

    /**
     * 分享成功后埋点
     */
    public static void recordShareSuccessPV(ShareParams.PVParams shareParams){
        // Identical payload to the selected event, posted through the success method under a
        // different event name.
        if(shareParams != null){
            ArticleUmsParam params = new ArticleUmsParam();
            params.put("objecttypeid", "" + shareParams.objectTypeId, 1);
            params.put("objectid", shareParams.objectId, 2);
            params.put("seriesid", shareParams.seriesId, 3);
            params.put("specid", shareParams.specId, 4);
            params.put("sharetype", shareParams.shareType, 5);
            UmsAnalytics.postEventWithSuccessParams("share_return_state", params);
        }
    }

    /**
     * sharetype
     * 1 QQ
     * 5 QQZone
     * 2 微信
     * 3 微信朋友圈
     * 0 微博
     * 9 车友
     * 8 支付宝
     */
    public static void addShareType(AHBaseShareDrawer.SharePlatform platform, ShareParams.PVParams params){
        // Writes the platform's code into params.shareType, mutating the shared PVParams that
        // later events read. A null platform or params leaves it unchanged.
        if(platform != null && params != null){
            switch (platform){
                case QQ:
                    params.shareType = "1";
                    break;
                case QQzone:
                    params.shareType = "5";
                    break;
                case Wechat:
                    params.shareType = "2";
                    break;
                case Wechatfriends:
                    params.shareType = "3";
                    break;
                case Sina:
                    params.shareType = "0";
                    break;
                case Alipay:
                    params.shareType = "8";
                    break;
                case CarFriend:
                    params.shareType = "9";
                    break;
                // Any other platform keeps whatever shareType was set before.
                default:
                    break;
            }
        }
    }
}
