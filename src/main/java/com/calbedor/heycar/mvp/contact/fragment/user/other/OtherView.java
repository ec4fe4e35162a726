/*
 * Callbacks OtherPresenter uses to show another user's follow state and the outcome of follow or
 * unfollow requests.
 */
package com.calbedor.heycar.mvp.contact.fragment.user.other;

import com.calbedor.heycar.beans.UserFollowBean;
import com.calbedor.heycar.mvp.contact.fragment.user.UserView;

public interface OtherView extends UserView{
    //Follow
    void updateUserFollow(UserFollowBean userFollowBean);

    /**
     * OtherPresenter always passes true here, with state parsed from the server result.
     */
    void unfollow(boolean isEventBus, int state);

    void follow(boolean isEventBus, int state);
}
