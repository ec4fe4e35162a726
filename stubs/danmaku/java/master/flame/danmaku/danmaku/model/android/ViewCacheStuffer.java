/*
 * Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.android.ViewCacheStuffer:
 * builds the view that shows one danmaku item from a view holder the app supplies.
 */
package master.flame.danmaku.danmaku.model.android;

import android.text.TextPaint;
import android.view.View;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class ViewCacheStuffer<VH extends ViewCacheStuffer.ViewHolder> {

    public abstract VH onCreateViewHolder(int viewType);

    public abstract void onBindViewHolder(int viewType, VH viewHolder, BaseDanmaku danmaku,
                                          AndroidDisplayer.DisplayerConfig displayerConfig, TextPaint paint);

    /** Called before an item is first drawn (e.g. to start loading its images). */
    public void prepare(BaseDanmaku danmaku, boolean fromWorkerThread) {
    }

    /** Called when an item leaves the screen. */
    public void releaseResource(BaseDanmaku danmaku) {
    }

    public static class ViewHolder {

        protected final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public View getItemView() {
            return itemView;
        }
    }
}
