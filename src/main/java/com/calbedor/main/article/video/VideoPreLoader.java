/*
 * Preloads up to ten items that follow the current position in a list. For each data source it
 * remembers the start position last preloaded, so repeated calls for the same position do nothing.
 * A DataReader is identified by its hashCode, which keys the record. tryPreload chooses URL-based
 * or low-quality preloading, and tryCommonPreload uses VideoPreloadUtils.preload. Both store the
 * start only when the preload call reports success, so a failed attempt is tried again on the next
 * call.
 */
package com.calbedor.main.article.video;

import android.util.SparseArray;

import com.calbedor.main.article.bean.news.BaseNewsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 视频预加载
 */
public class VideoPreLoader {

    private static volatile VideoPreLoader mInstance;

    /**
     * Maps a reader's hashCode to the start position of its last successful preload; readers with
     * equal hashCodes share one record.
     */
    private SparseArray<Integer> preloadRecordList = new SparseArray<>();

    private VideoPreLoader(){

    }

    public static VideoPreLoader getInstance() {
        if (mInstance == null) {
            synchronized (VideoPreLoader.class) {
                if (mInstance == null) {
                    mInstance = new VideoPreLoader();
                }
            }
        }
        return  mInstance;
    }

    /**
     * 尝试预加载
     * @param curPosition 当前选中position
     */
    public void tryPreload(DataReader reader, int curPosition){
        tryPreload(reader, curPosition, true);
    }

    /**
     * @param needCheck 是否判断与上一次预加载的开始位置相同，刷新adapter之前调用时一般不需要判断
     */
    public void tryPreload(DataReader reader, int curPosition, boolean needCheck){
        tryPreload(reader, curPosition, needCheck, false);
    }

    public void tryPreload(DataReader reader, int curPosition, boolean needCheck, boolean preloadByurl){
        // Returns when preloading is off or the reader has no items.
        if (reader == null || reader.getPreloadCount() == 0 || !VideoPreloadUtils.isPreload()){
            return;
        }
        int key = reader.hashCode();
        Integer preloadRecord = preloadRecordList.get(key);
        if (preloadRecord == null){
            // With no record, -1 is assumed, which matches no valid start position.
            preloadRecord = -1;
        }
        int startPosition = curPosition + 1; //下一个开始预加载
        int count = reader.getPreloadCount();
        // With count 5 and curPosition 4, the start is 5 and nothing happens; curPosition -1 gives
        // start 0, which is allowed.
        if (startPosition < 0 || startPosition >= count) {
            return;
        }
        // The Integer record is unboxed for the comparison; -1 never equals a valid start, so the
        // first call always proceeds.
        if (needCheck && preloadRecord == startPosition){ //与上次预加载的开始位置相同，即已经预加载过，不再预加载
            return;
        }
        List<BaseNewsEntity> preloadData = new ArrayList<BaseNewsEntity>();
        BaseNewsEntity entity;
        int preloadCount = 10; //每次预加载x条数据
        // Start 3 with count 8 covers positions 3 to 7; with count 20 it covers 3 to 12. Null
        // items are skipped, so fewer than ten may be sent.
        for (int i = startPosition; i < count && i < startPosition + preloadCount; i++){
            entity = reader.getPreloadItem(i);
            if (entity != null) {
                preloadData.add(entity);
            }
        }
        boolean isPreload = preloadByurl ? VideoPreloadUtils.preloadByVideoUrl(preloadData) : VideoPreloadUtils.preloadLowQuality(preloadData);
        if (isPreload) {
            preloadRecordList.put(key, startPosition); //记录上次预加载的开始位置
        }
    }

    /**
     * Same steps and position checks as tryPreload, but always calls VideoPreloadUtils.preload
     * with no URL or quality choice.
     */
    public void tryCommonPreload(DataReader reader, int curPosition, boolean needCheck){
        if (reader == null || reader.getPreloadCount() == 0 || !VideoPreloadUtils.isPreload()){
            return;
        }
        int key = reader.hashCode();
        Integer preloadRecord = preloadRecordList.get(key);
        if (preloadRecord == null){
            preloadRecord = -1;
        }
        int startPosition = curPosition + 1; //下一个开始预加载
        int count = reader.getPreloadCount();
        if (startPosition < 0 || startPosition >= count) {
            return;
        }
        if (needCheck && preloadRecord == startPosition){ //与上次预加载的开始位置相同，即已经预加载过，不再预加载
            return;
        }
        List<BaseNewsEntity> preloadData = new ArrayList<>();
        BaseNewsEntity entity;
        int preloadCount = 10; //每次预加载x条数据
        for (int i = startPosition; i < count && i < startPosition + preloadCount; i++){
            entity = reader.getPreloadItem(i);
            if (entity != null) {
                preloadData.add(entity);
            }
        }
        boolean isPreload = VideoPreloadUtils.preload(preloadData) ;
        if (isPreload) {
            preloadRecordList.put(key, startPosition); //记录上次预加载的开始位置
        }
    }

    /**
     * getPreloadCount is the number of positions that can be read, and getPreloadItem may return
     * null for a position, which the preload loops skip.
     */
    public interface DataReader{

        int getPreloadCount();
        BaseNewsEntity getPreloadItem(int position);
    }
}
