/*
 * Keeps an ordered list of at most three "vId, separator, progress" strings for each list key,
 * oldest first, so a list can resume a video where it stopped. addProgress drops any earlier entry
 * for the same vId and appends the new one, evicting the oldest when a fourth arrives. getProgress
 * finds an entry by prefix and parses the number back out. obtainList creates lists lazily, so
 * even a lookup on a new key stores an empty list.
 */
package com.calbedor.main.article.video;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calbedor.main.article.util.StringUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Description 记录列表视频播放进度，存储3个播放的vId和进度
 */
public class PlayRecorder {

    public static final int KEY_FIRST = 1; //普通列表
    public static final int KEY_IMMERSIVE = 2; //沉浸式播放
    public static final int KEY_VIDEO_LIST = 3; //短视频2tab
    public static final int KEY_ORIGINAL_LIST = 4; //最新列表
    public static final int KEY_ORIGINAL_VIDEO_LIST = 5; //视频tab

    /**
     * Keyed by the KEY_* constants; each value is the LinkedList built by obtainList.
     */
    private SparseArray<List<String>> playRecordList = new SparseArray<>();

    private String connector = "\u32a3"; //vId和进度之间的分隔符

    private static volatile PlayRecorder mInstance;

    public static PlayRecorder getInstance() {
        if (mInstance == null) {
            synchronized (PlayRecorder.class) {
                if (mInstance == null) {
                    mInstance = new PlayRecorder();
                }
            }
        }
        return  mInstance;
    }

    private PlayRecorder(){

    }

    /**
     * 增加播放记录
     */
    public void addProgress(int key, String vId, int progress){
        if (TextUtils.isEmpty(vId))
            return;

        // Removing first keeps one entry per vId and moves an updated vId to the newest end.
        deleteProgress(key, vId);

        List<String> vIdList = obtainList(key);

        vIdList.add(vId + connector + progress);

        //集合只记录3条数据
        if (vIdList.size() > 3){
            vIdList.remove(0);
        }
    }

    /**
     * 删除播放记录
     */
    public void deleteProgress(int key, String vId){
        List<String> vIdList = obtainList(key);
        deleteProgress(vIdList, vId);
    }

    private void deleteProgress(List<String> vIdList, String vId){
        if (TextUtils.isEmpty(vId) || vIdList == null)
            return;

        String data;
        for (int i = 0; i < vIdList.size(); i++){
            data = vIdList.get(i);
            if (!TextUtils.isEmpty(data)) {
                // Matching on vId plus the separator keeps vId "12" from matching an entry for
                // "123".
                if (data.startsWith(vId + connector)) {
                    // The post-decrement makes the next pass re-check the element that shifted
                    // into slot i, so consecutive matches are all removed.
                    vIdList.remove(i--);
                }
            }
        }
    }

    /**
     * 获取播放记录
     */
    public int getProgress(int key, String vId){
        // An empty vId or an unknown one yields 0.
        int progress = 0;
        if (TextUtils.isEmpty(vId))
            return progress;

        List<String> vIdList = obtainList(key);
        for (String data: vIdList){
            if (!TextUtils.isEmpty(data)) {
                if (data.startsWith(vId + connector)) {
                    String[] temp = data.split(connector);
                    // A missing number part falls back to "0", and StringUtil.getInt gets 0 as its
                    // default; for example an entry for "abc" with progress 4500 returns 4500.
                    progress = StringUtil.getInt(temp.length > 1 ? temp[1] : "0", 0);
                    break;
                }
            }
        }
        return progress;
    }

    @NonNull
    private List<String> obtainList(int key){
        List<String> vIdList = playRecordList.get(key);
        if (vIdList == null){
            vIdList = new LinkedList<>();
            playRecordList.put(key, vIdList);
        }
        return vIdList;
    }
}
