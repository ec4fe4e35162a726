package com.calbedor.heycar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.calbedor.heycar.activity.BrowserActivity;
import com.calbedor.heycar.activity.BrowserActivity2;
import com.calbedor.heycar.activity.FastLoginActivity;
import com.calbedor.heycar.activity.TopicCardDetailActivity;
import com.calbedor.heycar.activity.TopicDetailActivity2;
import com.calbedor.heycar.activity.TopicSquareActivity;
import com.calbedor.heycar.constant.HCMPortConstant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.mainlib.common.util.IntentHelper;

import java.util.Map;

/**
 * 封装一系列scheme跳转方法
 */
public class SchemeUtil {
    /**
     * 跳转到BrowserActivity2
     *
     * @param activity
     */
    public static void invokeBrowserActivity(Activity activity, String url, String title) {
        // Starts BrowserActivity2 directly with the url and title extras; no result is expected
        // back.
        Intent intent = new Intent();
        intent.setClass(activity, BrowserActivity2.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * 跳转到BrowserActivity2
     * @param activity
     * @param url
     * @param title
     * @param requestCode
     */
    public static void invokeBrowser2ActivityForResult(Activity activity, String url, String title, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, BrowserActivity2.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // The result comes back to activity.onActivityResult with requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到帖子详情页
     *
     * @param activity
     * @param postsMemberId 评论或者回复的人
     * @param topicId       帖子id
     * @param pageIndex     帖子分页数
     */
    public static void invokeTopicDetailActivity(Activity activity, int postsMemberId, int topicId, int pageIndex) {
        // Passes floor 0 and false, so the built url carries no fragment.
        invokeTopicDetailActivity(activity, postsMemberId, topicId, pageIndex, 0, false);
    }

    /**
     * 跳转到帖子详情页
     *
     * @param activity
     * @param postsMemberId 评论或这回复的人
     * @param topicId       帖子id
     * @param pageIndex     帖子分页数
     * @param floor         楼层
     */
    public static void invokeTopicDetailActivity(Activity activity, int postsMemberId, int topicId, int pageIndex, int floor) {
        // The floor only adds a "#f" fragment when it is above 0; scrolling to replies is off.
        invokeTopicDetailActivity(activity, postsMemberId, topicId, pageIndex, floor, false);
    }

    /**
     * 跳转到帖子详情页
     *
     * @param activity
     * @param postsMemberId  评论或这回复的人
     * @param topicId        帖子id
     * @param pageIndex      帖子分页数
     * @param scrollReplyList 滚动到评论列表
     */
    public static void invokeTopicDetailActivity(Activity activity, int postsMemberId, int topicId, int pageIndex, boolean scrollReplyList) {
        // Floor is 0 here, so only "#replyList" can be added.
        invokeTopicDetailActivity(activity, postsMemberId, topicId, pageIndex, 0, scrollReplyList);
    }

    private static void invokeTopicDetailActivity(Activity activity, int postsMemberId, int topicId, int pageIndex, int floor, boolean scrollReplyList) {
        // The %s slots take topicId and then pageIndex; e.g. topicId 123 and pageIndex 2 give
        // HEYCAR_HOST + "/young/123-2.html".
        String topicUrl = HCMPortConstant.HEYCAR_HOST + "/young/%s-%s.html";
        topicUrl = String.format(topicUrl, topicId, pageIndex);
        if (floor > 0) {
            topicUrl = topicUrl + "#f" + floor;
        }
        // Checked after the floor step, so with floor 5 and scrollReplyList true the url ends in
        // "123-2.html#f5#replyList".
        if (scrollReplyList) {
            topicUrl = topicUrl + "#replyList";
        }
        Intent intent = new Intent();
        intent.setClass(activity, TopicDetailActivity2.class);
        intent.putExtra("url", topicUrl);
        intent.putExtra("title", "内容详情");
        // The topic and member ids go as int extras next to the url, under lower-case keys that
        // differ from the camel-case keys used for TopicCardDetailActivity.
        intent.putExtra("topicid", topicId);
        intent.putExtra("postsmemberid", postsMemberId);
        activity.startActivity(intent);
    }


    /**
     * 跳转到帖子详情页
     * 从年轻的话题精选更多，带有软件云推荐
     *
     * @param activity
     * @param postsMemberId     评论或这回复的人
     * @param topicId           帖子id
     * @param pageIndex         帖子分页数
     * @param floor             楼层
     * @param scrollReplyList   滚动到评论列表
     * @param topicCardPosion   精选话题插入位置
     * @param topicCardPageType 精选话题列表类型
     */
    public static void invokeTopicDetailActivity2(Activity activity, int postsMemberId, int topicId, int pageIndex,
                                                  int floor, boolean scrollReplyList, int topicCardPosion, int topicCardPageType) {
        // Builds the same url as the private invokeTopicDetailActivity; the only addition is the
        // two topic card extras below.
        String topicUrl = HCMPortConstant.HEYCAR_HOST + "/young/%s-%s.html";
        topicUrl = String.format(topicUrl, topicId, pageIndex);
        if (floor > 0) {
            topicUrl = topicUrl + "#f" + floor;
        }
        if (scrollReplyList) {
            topicUrl = topicUrl + "#replyList";
        }
        Intent intent = new Intent();
        intent.setClass(activity, TopicDetailActivity2.class);
        intent.putExtra("url", topicUrl);
        intent.putExtra("title", "内容详情");
        intent.putExtra("topicid", topicId);
        intent.putExtra("postsmemberid", postsMemberId);
        //添加精选话题推荐
        intent.putExtra("topic_card_postion", topicCardPosion);
        // Card position and page type travel as ints under "topic_card_postion" and
        // "topic_card_page_type", the same keys invokeTopicCardDetailActivity2 uses.
        intent.putExtra("topic_card_page_type", topicCardPageType);
        activity.startActivity(intent);
    }

    /**
     * 跳转到举报页面
     *
     * @param activity
     * @param topicId       帖子id
     * @param postsMemberId 发布帖子的人
     */
    public static void invokeReportActivity(Activity activity, int topicId, int postsMemberId) {
        String reportUrl = "https://report.example/ComplaintMain/CreateCom/?cfgid=31" +
                "&appId=YOUR_APP_ID&objId=%s&subObjId=0&AccusedMId=%s&isApp=1&autohome=1";
        // Both ids are turned into strings and fill objId and then AccusedMId; the page opens in
        // BrowserActivity, not BrowserActivity2.
        reportUrl = String.format(reportUrl, String.valueOf(topicId), String.valueOf(postsMemberId));
        Intent intent = new Intent();
        intent.setClass(activity, BrowserActivity.class);
        intent.putExtra("url", reportUrl);
        intent.putExtra("title", "举报");
        activity.startActivity(intent);
    }

    /**
     * 跳转到照片裁切页面
     *
     * @param fragment
     * @param fromType 照片来自于
     * @param fileName 相机拍摄的文件名
     */
    public static void invokeCropPhoto(Fragment fragment, String fromType, String fileName, int requestCode) {
        // Uri.Builder encodes fromType and fileName as the "fromtype" and "imagepath" query
        // values, so reserved characters in a path are escaped.
        Uri uri = Uri.parse("autohome://cropphoto")
                .buildUpon()
                .appendQueryParameter("fromtype", fromType)// 来源
                .appendQueryParameter("imagepath", fileName)// 路径
                .build();
        Intent intent = new Intent();
        intent.setData(uri);
        // The intent carries only data, with no class or action; IntentHelper receives the
        // fragment so the result goes back to it with requestCode.
        IntentHelper.startActivityForResult(fragment, intent, requestCode);
    }

    /**
     * 跳转到照片裁切页面
     *
     * @param activity
     * @param fromType 照片来自于
     * @param fileName 相机拍摄的文件名
     */
    public static void invokeCropPhoto(Activity activity, String fromType, String fileName, int requestCode) {
        Uri uri = Uri.parse("autohome://cropphoto")
                .buildUpon()
                .appendQueryParameter("fromtype", fromType)// 来源
                .appendQueryParameter("imagepath", fileName)// 路径
                .build();
        Intent intent = new Intent();
        intent.setData(uri);
        // Uses the same Uri as the Fragment overload; here the result returns to the activity.
        IntentHelper.startActivityForResult(activity, intent, requestCode);
    }

    public static void invokeTopicCardDetailActivity(Activity activity, int topicId, int memberId, boolean isScrollGodArea) {
        // Keys here are camel case ("topicId", "memberId"), unlike the topic detail extras.
        Intent intent = new Intent(activity, TopicCardDetailActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("memberId", memberId);
        intent.putExtra("isScrollGodArea", isScrollGodArea);
        activity.startActivity(intent);
    }
    public static void invokeTopicCardDetailActivity2(Activity activity,int topicCardPosion,int topicCardPageType, int topicId, int memberId, boolean isScrollGodArea) {
        // Adds the topic card position and page type to the same extras that
        // invokeTopicCardDetailActivity sends.
        Intent intent = new Intent(activity, TopicCardDetailActivity.class);
        intent.putExtra("topic_card_postion", topicCardPosion);
        intent.putExtra("topic_card_page_type", topicCardPageType);
        intent.putExtra("topicId", topicId);
        intent.putExtra("memberId", memberId);
        intent.putExtra("isScrollGodArea", isScrollGodArea);
        activity.startActivity(intent);
    }

    public static void invokeTopicSquareActivity(Activity activity, int topicId) {
        // 广场
        Bundle bundle = new Bundle();
        // The id travels inside a Bundle under "topicSquareId", and putExtras merges it into the
        // intent's extras.
        bundle.putInt("topicSquareId", topicId);
        Intent intent = new Intent(activity, TopicSquareActivity.class);  //广场
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 跳转Native Activity，注意此入口主要适用于二级以上的页面，也主要解决二级以上页面需要登录的问题，一级页面无需登录无需走此方法
     *
     * @param activity  上下文
     * @param nativeUrl native url
     */
    public static void invokeNativeActivity(Context activity, String nativeUrl) {
        // A null or empty url does nothing at all, not even a login prompt.
        if (!TextUtils.isEmpty(nativeUrl)) {
            if (nativeUrl.contains("heycar://publishtopic") ||
                    nativeUrl.contains("heycar://mymessage") ||
                    nativeUrl.contains("heycar://myinvitedfriends") ||
                    nativeUrl.contains("heycar://myprizes")) {
                // 需要登录的页面，未登录时跳转登录页
                UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
                if (userInfo != null) { // 已经登录
                    openUri(activity, nativeUrl);
                } else { //未登录
                    // The target url is dropped here; this code does not forward the user to it
                    // after logging in.
                    activity.startActivity(new Intent(activity, FastLoginActivity.class));
                }
            } else {
                // 不需要登录，直接走
                openUri(activity, nativeUrl);
            }
        }
    }

    public static void openUri(Context activity, String nativeUrl) {
        // An implicit VIEW intent lets the system pick the activity registered for the scheme;
        // with no match, startActivity throws ActivityNotFoundException.
        Intent nativeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(nativeUrl));
        activity.startActivity(nativeIntent);
    }

    /**
     * Native Activity，除了直接调用open方法以外，其余方法均是如此调用
     *
     * @param activity combine参数
     * @param paramsURI 调用URI
     * @param params 参数
     */
    public static void invokeLocalActivity(Context activity, String paramsURI, Map<String,String> params) {
        Uri.Builder uriBuilder = Uri.parse(paramsURI).buildUpon();
        if (null != params) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        Uri uri = uriBuilder.build();
        Intent intent = new Intent();
        intent.setData(uri);
        // Starts through IntentHelper rather than Context.startActivity, with no class set on the
        // intent.
        IntentHelper.startActivity(activity, intent);
    }

    /**
     * Native Activity，跳转到他人用户中心
     *
     * @param activity combine参数
     * @param otherUid 对方用户的Uid
     */
    public static void invokeUserCenterActivity(Context activity, String otherUid) {
        // The other user's uid goes as the "uid" query parameter.
        Uri uri = Uri.parse("heycar://othercenter").buildUpon()
                .appendQueryParameter("uid", otherUid)
                .build();
        Intent intent = new Intent();
        intent.setData(uri);
        IntentHelper.startActivity(activity, intent);
    }

    /**
     * Native Activity，活动详情
     *
     * @param activity combine参数
     * @param cid 活动页面url
     */
    public static void invokeCampaignActivity(Context activity, String cid) {
        Uri uri = Uri.parse("heycar://topicdetail").buildUpon()
                .appendQueryParameter("url", cid)
                .build();
        Intent intent = new Intent();
        intent.setData(uri);
        IntentHelper.startActivity(activity, intent);
    }

    /**
     * 由抽奖列表,跳转至话题详情页面
     * @param activity
     * @param url
     * @param isShowReport
     */
    public static  void  invokeLotteryDetailActivity(Context activity ,String url,boolean isShowReport){
        // Opens TopicDetailActivity2 with the given url unchanged and the isShowReport flag, but
        // without title, topic id or member extras.
        Intent intent = new Intent(activity, TopicDetailActivity2.class);
        intent.putExtra("url", url);
        intent.putExtra("isShowReport", isShowReport);
        activity.startActivity(intent);
    }
}
