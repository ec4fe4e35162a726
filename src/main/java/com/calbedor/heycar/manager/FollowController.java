/*
 * Sends follow and unfollow requests for one member, reports the outcome with toasts, and posts
 * the new follow state on the default EventBus so other screens can refresh. A single shared
 * instance lazily builds the two request services and keeps one listener field. The four-argument
 * entry points overwrite that field, and the callbacks later use it to show and hide a progress
 * dialog. Unfollowing always passes through a confirmation dialog whose confirm button calls
 * unFollowUser. Every request path first checks the network and, when it is unavailable, shows a
 * toast and sends nothing.
 */
package com.calbedor.heycar.manager;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.heycar.entity.follow.FollowMemberEntity;
import com.calbedor.heycar.events.EventButEvents;
import com.calbedor.heycar.servant.follow.FollowMemberSeravnt;
import com.calbedor.heycar.servant.follow.UnsubscribeMemberSeravnt;
import com.calbedor.heycar.utils.BuglyUtils;
import com.calbedor.heycar.views.dialog.GlobalDialog;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

/**
 * 关注取消关注控制状态
 */

public class FollowController {

    /**
     * Created on the first getInstance call; its fields are shared by every caller of the
     * controller.
     */
    private static FollowController instance;
    private FollowMemberSeravnt mFollowMemberSeravnt;
    /**
     * Holds the listener from the last four-argument call. The three-argument methods leave it as
     * it is, so an unfollow started through the three-argument dialog still notifies that earlier
     * listener.
     */
    private OnFollowControllerListener onFollowControllerListener;
    private UnsubscribeMemberSeravnt mUnsubscribeMemberSeravnt;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized FollowController getInstance() {
        if (instance == null) {
            instance = new FollowController();
        }
        return instance;
    }


    /**
     * 关注
     *
     * @param userid    用户id
     * @param fmemberId 被关注的用户id
     * @param context
     */
    public void followUser(final int userid, final int fmemberId, final Context context) {
        // Offline: a plain toast only, with no request and no event.
        if (!NetUtils.isAvailable()) {
            AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "当前网络不可用，请稍后重试!").show();
        } else {

            // The request service is built once and reused for later follows.
            if (mFollowMemberSeravnt == null) {
                mFollowMemberSeravnt = new FollowMemberSeravnt();
            }
            mFollowMemberSeravnt.followMember(userid, fmemberId, new ResponseListener<FollowMemberEntity>() {
                public void onReceiveData(FollowMemberEntity result, EDataFrom from, Object tag) {
                    try {
                        // A return code of 0 counts as success: the result string is parsed as the
                        // new follow state and posted with the member id. If parsing or a null
                        // result throws, the catch only logs it, so the success toast may show
                        // without any event.
                        if (result.getReturncode() == 0) {
                            AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_SUCCESS, "已关注！").show();
                            int state = Integer.parseInt(result.getResult());
                            sendFollowStateNotice(state, fmemberId);
                        } else {
                            AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_FAIL, "关注失败！").show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(AHError error, Object tag) {
                    // Failures are reported to the crash log under the follow label, and the
                    // server's error message is shown as a toast; no state event is posted.
                    super.onFailure(error, tag);
                    BuglyUtils.reportErrorLog("关注用户", error);
                    AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_FAIL, error.errorMsg).show();
                }
            });

        }
    }

    /**
     * @param userid             用户id
     * @param fmemberId          关注id
     * @param context            上下文
     * @param followControllerS
     */
    public void followUser(final int userid, final int fmemberId, final Context context, OnFollowControllerListener followControllerS) {
        // The listener is stored before the network check, so it replaces the previous one even
        // when offline.
        this.onFollowControllerListener = followControllerS;
        if (!NetUtils.isAvailable()) {
            AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "当前网络不可用，请稍后重试!").show();
        } else {
           // The progress dialog opens before the request and is closed in both callbacks.
           if (onFollowControllerListener != null) {
                onFollowControllerListener.showFollowDialog("关注中...");
            }


            if (mFollowMemberSeravnt == null) {
                mFollowMemberSeravnt = new FollowMemberSeravnt();
            }
            mFollowMemberSeravnt.followMember(userid, fmemberId, new ResponseListener<FollowMemberEntity>() {
                public void onReceiveData(FollowMemberEntity result, EDataFrom from, Object tag) {
                    try {
                        if (result.getReturncode() == 0) {
                            AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_SUCCESS, "已关注！").show();
                            int state = Integer.parseInt(result.getResult());
                            sendFollowStateNotice(state, fmemberId);

                        } else {
                            AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_FAIL, "关注失败！").show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Placed after the try block so the dialog closes even when parsing the result
                    // throws.
                    if (onFollowControllerListener != null) {
                        onFollowControllerListener.hideFollowDialog();
                    }
                }

                @Override
                public void onFailure(AHError error, Object tag) {
                    super.onFailure(error, tag);
                    if (onFollowControllerListener != null) {
                        onFollowControllerListener.hideFollowDialog();
                    }
                    BuglyUtils.reportErrorLog("关注用户", error);
                    AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_FAIL, error.errorMsg).show();
                }
            });
        }
    }

    /**
     * Callbacks for a progress dialog: show it with a title before a request, and hide it once the
     * request answers.
     */
    public interface OnFollowControllerListener {


        void showFollowDialog(String title);

        void hideFollowDialog();


    }


    /**
     * 取消关注dialog
     *
     * @param userId    登录用户id
     * @param fmemberId 被关注的用户id
     */
    public void showUnsubscribeFollowDialog(final int userId, final int fmemberId, final Context context) {
        // Confirm dismisses the dialog and then calls unFollowUser; cancel only dismisses, with no
        // request.
        final GlobalDialog reportDialog = new GlobalDialog(context);
        reportDialog.setConfirmButtonTextColor("#555555");
        reportDialog.setConfirmButtonText("取消关注");
        reportDialog.setOnButtonClickListener(new GlobalDialog.OnButtonClickListener() {
            @Override
            public void onConfirmButtonClick() {
                reportDialog.dismiss();
                unFollowUser(userId, fmemberId, context);
            }

            @Override
            public void onCancelButtonClick() {
                reportDialog.dismiss();
            }
        });
        reportDialog.show();

    }


    /**
     * 取消关注dialog
     *
     * @param userId             登录用户id
     * @param fmemberId          被关注的用户id
     * @param context            活动上下文
     * @param followControllerS  实现关注和取消关注回调，可为空
     */
    public void showUnsubscribeFollowDialog(final int userId, final int fmemberId, final Context context, OnFollowControllerListener followControllerS) {
        // Stored at once, so the listener is replaced even if the user then cancels the dialog.
        this.onFollowControllerListener = followControllerS;
        final GlobalDialog reportDialog = new GlobalDialog(context);
        reportDialog.setConfirmButtonTextColor("#555555");
        reportDialog.setConfirmButtonText("取消关注");
        reportDialog.setOnButtonClickListener(new GlobalDialog.OnButtonClickListener() {
            @Override
            public void onConfirmButtonClick() {
                reportDialog.dismiss();
                unFollowUser(userId, fmemberId, context);
            }

            @Override
            public void onCancelButtonClick() {
                reportDialog.dismiss();
            }
        });
        reportDialog.show();

    }

    /**
     * 取消关注
     *
     * @param userid    用户id
     * @param fmemberId 被关注的用户id
     * @param context   上下文
     */
    private void unFollowUser(final int userid, final int fmemberId, final Context context) {
        // Returns before the progress dialog opens, so no hide call is needed on this path.
        if (!NetUtils.isAvailable()) {
            AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "当前网络不可用，请稍后重试!").show();
            return;
        }
        if (onFollowControllerListener != null) {
            onFollowControllerListener.showFollowDialog("取消中...");
        }
        // Built on the first unfollow and reused after that.
        if (mUnsubscribeMemberSeravnt == null) {
            mUnsubscribeMemberSeravnt = new UnsubscribeMemberSeravnt();
        }
        mUnsubscribeMemberSeravnt.unsubscribe(userid, fmemberId, new ResponseListener<FollowMemberEntity>() {
            public void onReceiveData(FollowMemberEntity result, EDataFrom from, Object tag) {
                try {
                    // On code 0 the parsed state is posted before the toast. A parse failure skips
                    // both the event and the toast, and the catch only logs it.
                    if (result.getReturncode() == 0) {
                        int state = Integer.parseInt(result.getResult());
                        sendFollowStateNotice(state, fmemberId);
                        AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_SUCCESS, "已取消！").show();
                    } else {
                        AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_FAIL, "取消关注失败！").show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (onFollowControllerListener != null) {
                    onFollowControllerListener.hideFollowDialog();
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                if (onFollowControllerListener != null) {
                    onFollowControllerListener.hideFollowDialog();
                }
                BuglyUtils.reportErrorLog("取消关注用户", error);
                AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_FAIL, error.errorMsg).show();
            }
        });

    }

    /**
     * 发送关注状态变更消息
     *
     * @param state  关注状态
     * @param fmemberId  被关注的用户id
     */
    private void sendFollowStateNotice(int state, int fmemberId) {
        // Wraps the state and member id in one FollowState inside an EventButEvents and posts it
        // on the default bus, where any subscriber to that event type receives it.
        EventButEvents events = new EventButEvents();
        events.setFollowState(new EventButEvents.FollowState(state, fmemberId));
        EventBus.getDefault().post(events);
    }

}
