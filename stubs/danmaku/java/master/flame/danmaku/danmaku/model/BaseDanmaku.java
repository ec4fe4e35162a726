/*
 * Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.BaseDanmaku (the library is
 * not served by Maven Central). One danmaku item: what it says, how it looks, when it shows.
 */
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    /** How long an item stays on screen, in ms. */
    public static final long DURATION = 3800;

    public CharSequence text;
    public int textColor;
    public float textSize;
    public int userId;
    public int priority;
    public Object tag;

    private long time;
    private long timerNow = -1;

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** The current time of the view's timer; set by the view as it draws. */
    public void setTimer(long now) {
        this.timerNow = now;
    }

    /** True once the item's show time plus its duration has passed on the view's timer. */
    public boolean isTimeOut() {
        return timerNow >= 0 && timerNow > time + DURATION;
    }
}
