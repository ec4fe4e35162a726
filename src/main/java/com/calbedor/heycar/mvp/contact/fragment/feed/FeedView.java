/*
 * Callbacks a FeedPresenter uses: updateTags receives the non-null result list, and loadTagsError
 * signals that the request failed.
 */
package com.calbedor.heycar.mvp.contact.fragment.feed;

import com.calbedor.heycar.entity.RecommendTag;
import com.calbedor.heycar.mvp.base.view.BaseFragmentView;

import java.util.ArrayList;

public interface FeedView extends BaseFragmentView {

    /***
     * 获取推荐兴趣标签失败
     */
    void loadTagsError();

    /***
     * 获取推荐兴趣标签
     * @param arrayListNetModel
     */
    void updateTags(ArrayList<RecommendTag> arrayListNetModel);
}
