/*
 * Animation drawable that copies the frames and durations of another AnimationDrawable and reports
 * the start and the expected end of one pass to a listener. The constructor copies the frames and
 * sums their durations. start posts a delayed end callback on a Handler, and stop removes any
 * pending callback.
 */
package com.calbedor.commonlib.view.refreshableview;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

public class CustomAnimationDrawable extends AnimationDrawable {

    private Handler mHandler;

    /**
     * Sum of all copied frame durations in milliseconds, used as the delay before onEndAnim fires.
     */
    private int mDuration;

    private OnFrameAnimListener mFrameAnimListener;

    public CustomAnimationDrawable(AnimationDrawable animDrawable) {
        copyFrame(animDrawable);
        // A Handler created without arguments binds to the constructing thread's looper, so the
        // end callback runs on that thread.
        mHandler = new Handler();

    }

    /**
     * 拷贝动画
     *
     * @param animationDrawable
     */
    private void  copyFrame(AnimationDrawable animationDrawable) {

        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {

            addFrame(animationDrawable.getFrame(i), animationDrawable.getDuration(i));
            // The duration is read back from this drawable after the frame is added, so frames of
            // 100 and 150 give a total of 250.
            mDuration += this.getDuration(i);

        }
    }

    // Notifies the listener on start and again after the summed frame durations
    @Override
    public void start() {

        super.start();

        if (mFrameAnimListener != null) {
            mFrameAnimListener.onStartAnim();
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The listener is read only when the delay ends, so setting or clearing it in the
                // meantime decides whether onEndAnim is called.
                if (mFrameAnimListener != null) {
                    mFrameAnimListener.onEndAnim();
                }
            }
        }, mDuration);
    }

    /**
     * 停止动画
     */
    @Override
    public void stop() {
        super.stop();
        // Clearing all callbacks drops a pending end notification, so stopping before the total
        // duration has passed suppresses onEndAnim.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void release() {

    }

    public void setOnFrameAnimListener(OnFrameAnimListener listener) {

        this.mFrameAnimListener = listener;
    }

    public interface OnFrameAnimListener {

        void onStartAnim();

        void onEndAnim();
    }
}
