/*
 * Splits a list of voice beans into consecutive pages of mPageSize items and cycles through them
 * one page at a time. init builds the pages and selects page 0, so it must run before
 * getVoiceBeans or onRefreshPageData. Each refresh moves to the next page, wraps to the first page
 * after the last, and resets every bean on the new page to SPEAKSTOP.
 */
package com.calbedor.mainlib.business.voicesdk;

import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.mainlib.business.voicesdk.base.VoicePlayState;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情-分页播放数据转换器工具类
 *
 */
public class VoicePlayListManager {

    private List<VoiceResourceManager.VoiceBean> mArticleBeans;
    private List<List<VoiceResourceManager.VoiceBean>> mLists = new ArrayList<List<VoiceResourceManager.VoiceBean>>();
    /**
     * Read only while pages are built in init, so setPageSize affects only the next init call.
     */
    private int mPageSize = 9;
    private int mCurrentPage;

    public void init(List<VoiceResourceManager.VoiceBean> voiceBeans) {
        mLists.clear();
        mCurrentPage = 0;
        buildVoiceList(voiceBeans);
        // An empty input still yields one empty page, because 0 <= mPageSize, so get(0) succeeds;
        // a null input throws at size().
        mArticleBeans = mLists.get(mCurrentPage);
    }

    /**
     *  根据页容量，平均拆分泛型List 数据
     * @param oriList
     */
    private void buildVoiceList(List oriList) {
        // Example with 20 items and size 9: the first call takes subList [0,9), the second [9,18),
        // and the third sees 2 <= 9 and adds [18,20), giving 3 pages that are views onto the
        // original list.
        if (oriList.size() <= mPageSize) {
            mLists.add(oriList);
        } else {
            List newList = oriList.subList(0, mPageSize);
            mLists.add(newList);
            List surplusList = oriList.subList(mPageSize, oriList.size());
            buildVoiceList(surplusList);
        }
    }

    /**
     *  当页面数据刷新更新当前页面
     */
    public void onRefreshPageData() {
        mCurrentPage++;
        // With 3 pages, a refresh from page 2 increments to 3, which equals size(), so it wraps
        // back to page 0.
        if (mCurrentPage == mLists.size()) {
            mCurrentPage = 0;
        }
        mArticleBeans = mLists.get(mCurrentPage);
        for (VoiceResourceManager.VoiceBean voiceBean : mArticleBeans) {
            voiceBean.playState = VoicePlayState.SPEAKSTOP;
        }
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    /**
     *  获取当前一页数据集合
     *
     * @return
     */
    public List<VoiceResourceManager.VoiceBean> getVoiceBeans() {
        return mArticleBeans;
    }

    /**
     *  获取适配器 itemCount 数据
     *
     * @return
     */
    public int getPageCount() {
        return CollectionUtils.isEmpty(mLists) ? 0 : mLists.size();
    }
}
