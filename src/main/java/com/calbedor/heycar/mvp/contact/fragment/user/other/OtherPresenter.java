/*
 * Presenter for another user's profile page. It adds a follow-state lookup, follow and unfollow to
 * the profile requests inherited from UserPresenter. The first entry of the follow-state reply is
 * cached in mUserFollowBean. Later follow and unfollow replies write their returned state into
 * that cached bean, notify the view, and post an EventButEvents on the default EventBus for any
 * subscribers. Each of the three servants is created on first use and reused, and cancelRequest
 * cancels and clears them after the parent's servants.
 */
package com.calbedor.heycar.mvp.contact.fragment.user.other;

import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import com.calbedor.heycar.beans.UserFollowBean;
import com.calbedor.heycar.entity.follow.FollowMemberEntity;
import com.calbedor.heycar.events.EventButEvents;
import com.calbedor.heycar.mvp.contact.fragment.user.UserPresenter;
import com.calbedor.heycar.servant.GetUserFollowServant;
import com.calbedor.heycar.servant.follow.FollowMemberSeravnt;
import com.calbedor.heycar.servant.follow.UnsubscribeMemberSeravnt;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.List;

public class OtherPresenter extends UserPresenter<OtherView> {

    /**
     * Follow state of the viewed user. It stays null until getUserFolllow receives a non-empty
     * list, and then holds only the first entry. Follow and unfollow replies update it in place.
     */
    private UserFollowBean mUserFollowBean;
    private GetUserFollowServant mGetUserFollowServant;
    private FollowMemberSeravnt followMemberSeravnt;
    private UnsubscribeMemberSeravnt unsubscribeMemberSeravnt;

    public OtherPresenter(OtherView baseView) {
        super(baseView);
    }

    /**
     * Returns the cached bean, whose follow state reflects the latest successful follow or
     * unfollow reply as well as the initial lookup.
     */
    public UserFollowBean getUserFollowBean(){
        return mUserFollowBean;
    }

    /**
     * targetUserIds is sent as a single string. Only index 0 of the reply is kept, so a reply with
     * three beans caches only the first.
     */
    public void getUserFolllow(String targetUserIds, String memberId){
        if (mGetUserFollowServant == null){
            mGetUserFollowServant = new GetUserFollowServant();
        }
        mGetUserFollowServant.getUserFollow(targetUserIds, memberId, new ResponseListener<List<UserFollowBean>>() {
            @Override
            public void onReceiveData(List<UserFollowBean> userFollowBeanList, EDataFrom eDataFrom, Object o) {
                if (OtherPresenter.this.getView() == null) return;
                // A null or empty list leaves the cached bean and the view as they were.
                if (userFollowBeanList != null && userFollowBeanList.size() > 0) {
                    mUserFollowBean = userFollowBeanList.get(0);
                    OtherPresenter.this.getView().updateUserFollow(mUserFollowBean);
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                super.onFailure(ahError, o);
            }
        });
    }

    /**
     * 订阅用户
     * @param memberId 用户ID
     * @param followMemberId 要关注的用户ID
     */
    public void followUser(final int memberId, final int followMemberId) {
        if (followMemberSeravnt == null) {
            followMemberSeravnt = new FollowMemberSeravnt();
        }
        // Both ids are passed through unchanged; followMemberId is captured for the event posted
        // on success.
        followMemberSeravnt.followMember(memberId, followMemberId, new ResponseListener<FollowMemberEntity>() {
            @Override
            public void onReceiveData(FollowMemberEntity followMemberEntity, EDataFrom eDataFrom, Object o) {
                if (OtherPresenter.this.getView() == null) return;
                // Any exception in this block is caught and only logged, for example from a null
                // entity or a result string parseInt cannot read. In that case neither the view
                // nor the event bus is notified.
                try {
                    if (followMemberEntity.getReturncode() == 0) {
                        // The result string carries the new state as an integer; "1" becomes state
                        // 1, which is both stored and sent in the event.
                        int state = Integer.parseInt(followMemberEntity.getResult());
                        // The cached bean exists only after a successful getUserFolllow. Without
                        // it the view and the event bus are still updated.
                        if (mUserFollowBean != null) {
                            mUserFollowBean.setIsFollow(state);
                        }
                        // The result is parsed again here; it is the same string, so the value
                        // equals state.
                        getView().follow(true, Integer.parseInt(followMemberEntity.getResult()));
                        EventButEvents events = new EventButEvents();
                        // The event pairs the new state with followMemberId, so subscribers know
                        // which member changed.
                        EventButEvents.FollowState data
                                = new EventButEvents.FollowState(
                                        state, followMemberId);
                        events.setFollowState(data);
                        // The event is posted only after the cache and the view are updated, and
                        // only when the return code is 0.
                        EventBus.getDefault().post(events);
                    } else {
                        // A non-zero return code shows a short failure toast, and the state, the
                        // view flag and the event bus are left unchanged.
                        getView().toast(0, "关注失败！", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                super.onFailure(ahError, o);
                // After a failed request the toast appears only if the view is still attached.
                if (OtherPresenter.this.getView() == null) return;
                getView().toast(0, "关注失败！", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 取消订阅用户
     * @param memberId 用户ID
     * @param followMemberId 已关注的用户ID
     */
    public void unfollowUser(final int memberId, final int followMemberId) {
        if (unsubscribeMemberSeravnt == null) {
            unsubscribeMemberSeravnt = new UnsubscribeMemberSeravnt();
        }
        // Unfollow reuses the FollowMemberEntity reply type and the same result parsing as
        // followUser.
        unsubscribeMemberSeravnt.unsubscribe(memberId, followMemberId, new ResponseListener<FollowMemberEntity>() {
            @Override
            public void onReceiveData(FollowMemberEntity followMemberEntity, EDataFrom eDataFrom, Object o) {
                if (OtherPresenter.this.getView() == null) return;
                // Same steps as followUser, except that the view receives unfollow and the toast
                // text differs. The posted event is the same FollowState type, carrying the new
                // state and followMemberId.
                try {
                    if (followMemberEntity.getReturncode() == 0) {
                        int state = Integer.parseInt(followMemberEntity.getResult());
                        if (mUserFollowBean != null) {
                            mUserFollowBean.setIsFollow(state);
                        }
                        // The view receives true plus the re-parsed state, matching the value
                        // written into the cached bean.
                        getView().unfollow(true, Integer.parseInt(followMemberEntity.getResult()));
                        EventButEvents events = new EventButEvents();
                        EventButEvents.FollowState data = new EventButEvents.FollowState(
                                state, followMemberId);
                        events.setFollowState(data);
                        EventBus.getDefault().post(events);
                    } else {
                        // A non-zero return code shows the unfollow failure toast and leaves the
                        // cached state unchanged.
                        getView().toast(0, "取消关注失败！", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                super.onFailure(ahError, o);
                if (OtherPresenter.this.getView() == null) return;
                // The toast appears only when the view is still attached after the failure.
                getView().toast(0, "取消关注失败！", Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void cancelRequest() {
        // Parent servants are cancelled first, then the lookup, follow and unfollow servants are
        // cancelled and cleared.
        super.cancelRequest();
        if (mGetUserFollowServant != null){
            mGetUserFollowServant.cancel();
            mGetUserFollowServant = null;
        }
        if (followMemberSeravnt != null) {
            followMemberSeravnt.cancel();
            followMemberSeravnt = null;
        }
        if (unsubscribeMemberSeravnt != null) {
            unsubscribeMemberSeravnt.cancel();
            unsubscribeMemberSeravnt = null;
        }
    }
}
