/*
 * Keeps the ordered list of voice beans, the index of the current one and a loop flag, and splits
 * each bean's text into parts of at most 2500 characters to be read in turn. Position changes pass
 * through checkItemPosition, which wraps to the start only in loop mode. Otherwise the index may
 * leave the list, and getVoiceBean then returns null. Each bean remembers in partIndex which part
 * is read next.
 */
package com.calbedor.mainlib.business.voicesdk;

import android.text.TextUtils;

import com.calbedor.mainlib.business.voicesdk.base.VoicePlayState;
import com.calbedor.mainlib.common.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VoiceResourceManager {

    private List<VoiceBean> mVoiceList = new ArrayList<>();
    private int mItemPosition;
    private boolean isLoopPlay;


    public static class VoiceBean implements Serializable {
        public String title;
        public String content;
        public VoicePlayState playState;
        /**
         * Parts of content in order; the list stays empty for a bean with no content.
         */
        private List<String> contentPart = new ArrayList<>();
        /**
         * Index of the next part that nextPart will return.
         */
        private int partIndex = 0;
        /**
         * Defaults to the creation time in milliseconds, as a string.
         */
        public String id = System.currentTimeMillis() + "";

    }

    /**
     * Returns "" when there is no current bean, but null when the bean has no parts.
     */
    public String getCurrentVoiceContent() {
        VoiceBean voiceBean = getVoiceBean();
        if (voiceBean == null) {
            return "";
        }
        return nextPart();
    }

    //是否还有下一段
    public boolean hasNextPart() {
        VoiceBean voiceBean = getVoiceBean();
        return (voiceBean != null && voiceBean.partIndex < voiceBean.contentPart.size());
    }


    //读取当前段数据
    private String nextPart() {
        String next = null;
        VoiceBean voiceBean = getVoiceBean();
        // Reads the part at partIndex and advances the index; once every part has been read it
        // starts over at the first. With three parts, successive calls return parts 0, 1, 2, 0.
        if (voiceBean != null && voiceBean.contentPart.size() != 0) {
            if (!hasNextPart()) {
                voiceBean.partIndex = 0;
            }
            next = voiceBean.contentPart.get(voiceBean.partIndex);
            voiceBean.partIndex++;
        }
        return next;
    }

    //回退一段
    public void prePart() {
        VoiceBean voiceBean = getVoiceBean();
        if (voiceBean != null) {
            // Steps back one part but never below zero; right after a read it points back at the
            // part just returned.
            voiceBean.partIndex = (voiceBean.partIndex == 0 ? 0 : (voiceBean.partIndex - 1));
        }
    }

    public void resetIndex() {
        if (getVoiceBean() != null) {
            getVoiceBean().partIndex = 0;
        }
    }

    private static final int maxPartLenth = 2500;

    private void checkItemPosition(){
        // Out-of-range positions reset to the first bean only in loop mode. Increasing from the
        // last bean and decreasing from 0 both land on 0, and that bean's reading restarts at its
        // first part.
        if(isLoopPlay && (mItemPosition >= mVoiceList.size() || mItemPosition < 0)){
            mItemPosition = 0;
            resetIndex();
        }
    }
    //分段
    private static List<String> substring(String info) {
        List<String> list = new ArrayList<>();
        // Number of parts, rounded up. 6000 characters give 2 + 1 = 3 parts covering 0–2500,
        // 2500–5000 and 5000–6000; 5000 characters give exactly 2; an empty string gives none.
        int count = info.length() / maxPartLenth + (info.length() % maxPartLenth == 0 ? 0 : 1);
        for (int i = 0; i < count; i++) {
            if (i == count - 1) {
                list.add(info.substring(i * maxPartLenth, info.length()));
            } else {
                list.add(info.substring(i * maxPartLenth, (i + 1) * maxPartLenth));
            }
        }
        return list;
    }

    public VoiceBean getVoiceBean() {
        // 位置越界时没有当前条目
        if (mItemPosition < 0 || mItemPosition >= mVoiceList.size()) {
            return null;
        }
        return mVoiceList.get(mItemPosition);
    }

    public void increasePosition(){
        mItemPosition++;
        checkItemPosition();
    }

    public void decrementPosition(){
        mItemPosition--;
        checkItemPosition();
    }

    public boolean isPlayEnd(){
        // True once the position has moved past the last bean, which increasePosition allows only
        // when looping is off.
        return mItemPosition >= mVoiceList.size();
    }

    public void setLoopPlay(boolean isLoopPlay){
        this.isLoopPlay = isLoopPlay;
    }

    //指定当前播放的是第几个
    public void setItemPosition(int position) {
        mItemPosition = position;
        // An out-of-range position is only logged and kept as it is, so getVoiceBean returns null
        // until the position changes.
        if(mItemPosition >= mVoiceList.size()){
            LogUtil.e("voice","指定播放的 ItemPosition 不合法");
        }
    }

    public int getItemPosition() {
        return mItemPosition;
    }
    public int getVoiceCount(){
        return mVoiceList.size();
    }

    public void setVoiceList(List<VoiceBean> voiceList) {
        // Copies the bean references, so the splitting below also rewrites contentPart on the
        // caller's beans. partIndex is left as it was, and the position returns to the first bean.
        mVoiceList.clear();
        mVoiceList.addAll(voiceList);
        mItemPosition = 0;
        for (VoiceBean voiceBean : voiceList) {
            if (!TextUtils.isEmpty(voiceBean.content)) {
                voiceBean.contentPart = substring(voiceBean.content);
            }
        }
    }

    public boolean updateDataContent(String content) {
        // Empty content, or no current bean, is rejected, and any other content replaces the
        // current bean's text and parts without resetting partIndex.
        VoiceBean voiceBean = getVoiceBean();
        if (TextUtils.isEmpty(content) || voiceBean == null) {
            return false;
        }
        voiceBean.content = content;
        voiceBean.contentPart = substring(content);
        return true;
    }
}
