/*
 * Captures a still image of a video card and animates it between the card's place in the list and
 * the immersive player's place, in both directions. The caller records the card's on-screen bounds
 * with initPreLayoutInfo and takes a snapshot with generateAnimView(AHVideoBizView).
 * performStartAnim or performFinishAnim then uses that snapshot once, builds start and end bounds,
 * and passes them to performTransitionAnim. performTransitionAnim places the snapshot layout over
 * the activity's content view and runs a decelerating scale animation on it. All recorded bounds
 * and the pending snapshot live in one lazily created shared instance, so every caller sees the
 * same state.
 */
package com.calbedor.main.article.video.immersive;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.video.immersive.view.ImmersiveAnimLayout;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;

/***
 * 沉浸式视频转场动效控制
 */

public class ImmersiveAnimHelper {
    /**
     * Marked volatile so that the double-checked lock in getInstance publishes the instance only
     * after it is fully constructed.
     */
    private static volatile ImmersiveAnimHelper mInstance;
    /**
     * Default animation length in milliseconds; each AnimParams takes this value as its duration.
     */
    private static long ANIM_DURATION = 500;

    /**
     * On-screen position and size of the list card, set by initPreLayoutInfo. They are the start
     * of the enter animation and the end of the exit animation.
     */
    private int preLocationX, preLocationY, preWidth, preHeight;
    private int immersiveX, immersiveY;
    /**
     * The immersive size is fixed once, in the constructor, and never updated afterwards.
     */
    private int immersiveWidth, immersiveHeight;

    private ImmersiveAnimLayout animLayout;

    /**
     * Uses double-checked locking: the unsynchronized check skips the lock once the instance
     * exists, and the check inside the lock stops two threads from both creating one.
     */
    public static ImmersiveAnimHelper getInstance(){
        if(mInstance == null){
            synchronized (ImmersiveAnimHelper.class){
                if(mInstance == null){
                    mInstance = new ImmersiveAnimHelper();
                }
            }
        }
        return mInstance;
    }

    private ImmersiveAnimHelper(){
        immersiveWidth = ScreenUtils.getScreenWidth(PluginContext.getInstance().getContext());
        // The height keeps a 16:9 ratio to the full screen width, e.g. a width of 1080 gives 1080
        // * 9 / 16 = 607.5, which is truncated to 607.
        immersiveHeight = (int)((float)immersiveWidth * 9 / 16);
    }

    /**
     * A null screenshot gives a null layout.
     */
    private ImmersiveAnimLayout generateAnimView(Bitmap screenshot){
        if(screenshot == null) return null;
        ImmersiveAnimLayout layout = new ImmersiveAnimLayout(PluginContext.getInstance().getContext());
        layout.setScreenshot(screenshot);
        return layout;
    }

    /**
     * If no screenshot can be taken, the field is left unchanged, so any earlier pending layout is
     * kept.
     */
    public void generateAnimView(AHVideoBizView videoView){
        Bitmap bitmap = generateScreenshot(videoView);
        if(bitmap != null){
            animLayout = generateAnimView(bitmap);
        }
    }

    public boolean hasAnimLayout(){
        return animLayout != null;
    }

    /**
     * In UI state 2 the frame comes from the player only while it is playing; in UI state 1 it
     * does so only once the progress bar has moved past 0. In every other case the view's drawing
     * cache is used. The drawing cache is switched on only for this read and switched off straight
     * after.
     */
    public Bitmap generateScreenshot(AHVideoBizView videoView){
        if(videoView == null) return null;

        Bitmap bitmap = null;

        int state = videoView.getCurrentUIState();
        //正在播放或已有播放进度时截取视频画面，否则截取控件绘制缓存
        boolean isPlayed = (videoView.isPlay() && state == 2)
                || (videoView.getProgressBarProgress() > 0 && state == 1);
        if(isPlayed){
            bitmap = videoView.saveScreenshot();
            if(bitmap != null){
                bitmap = Bitmap.createBitmap(bitmap);
            }
        } else {
            videoView.setDrawingCacheEnabled(true);
            bitmap = videoView.getDrawingCache();
            if(bitmap != null){
                bitmap = Bitmap.createBitmap(bitmap);
            }
            videoView.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }

    /**
     * A null view is ignored, and the previously recorded card bounds stay in place.
     */
    public void initPreLayoutInfo(View videoView){
        if(videoView == null) return;
        int[] location = new int[2];
        videoView.getLocationOnScreen(location);
        preLocationX = location[0];
        preLocationY = location[1];
        preWidth = videoView.getWidth();
        preHeight = videoView.getHeight();

    }

    /**
     * Only the position is recorded; the size used for the exit animation stays the constructor's
     * full-width 16:9 value.
     */
    public void initImmersiveLayoutInfo(View videoView){
        if(videoView == null) return;
        int[] location = new int[2];
        videoView.getLocationOnScreen(location);
        immersiveX = location[0];
        immersiveY = location[1];
    }

    /**
     * The pending layout is taken and the field cleared before anything is checked. Each snapshot
     * therefore drives at most one animation, even when this returns false. The target position
     * comes from the arguments rather than from initImmersiveLayoutInfo.
     */
    public boolean performStartAnim(Activity activity, int immX, int immY, AnimCallback callBack){
        ImmersiveAnimLayout immersiveAnimLayout = animLayout;
        animLayout = null;
        if(immersiveAnimLayout == null) return false;
        else {
            AnimParams params = new AnimParams();
            //动画起点设置为初始视频卡片位置
            params.startX = preLocationX;
            params.startY = preLocationY;
            params.endX = immX;
            params.endY = immY;
            params.startWidth = preWidth;
            params.startHeight = preHeight;
            params.endWidth = immersiveWidth;
            params.endHeight = immersiveHeight;
            return performTransitionAnim(activity, immersiveAnimLayout, params, callBack);
        }
    }

    /**
     * Mirror of performStartAnim, going from the recorded immersive position and 16:9 size back to
     * the recorded card bounds.
     */
    public boolean performFinishAnim(Activity activity, AnimCallback callBack){
        ImmersiveAnimLayout immersiveAnimLayout = animLayout;
        animLayout = null;
        if(immersiveAnimLayout == null) return false;
        else {
            AnimParams params = new AnimParams();
            //动画起点设置为沉浸式视频卡片位置，终点设置为初始视频卡片位置
            params.startX = immersiveX;
            params.startY = immersiveY;
            params.endX = preLocationX;
            params.endY = preLocationY;
            params.startWidth = immersiveWidth;
            params.startHeight = immersiveHeight;
            params.endWidth = preWidth;
            params.endHeight = preHeight;

            return performTransitionAnim(activity, immersiveAnimLayout, params, callBack);
        }
    }

    /**
     * Returns false without animating when there is no activity or when the content view is not a
     * ViewGroup. In that case the caller has already lost the pending layout.
     */
    private boolean performTransitionAnim(Activity activity, final ImmersiveAnimLayout animLayout,
                                          AnimParams animParams, final AnimCallback callBack){
        if(activity == null || animLayout == null) return false;

        View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        final ViewGroup contentContainer = (contentView != null && contentView instanceof  ViewGroup) ?
                (ViewGroup)contentView : null;
        if(contentContainer == null) return false;

        //添加至Activity content布局
        contentContainer.addView(animLayout);

        ViewScaleAnimator scaleAnimator = new ViewScaleAnimator(animLayout.getAnimView());
        scaleAnimator.setX(animParams.startX, animParams.endX);
        scaleAnimator.setY(animParams.startY, animParams.endY);
        scaleAnimator.setWidth(animParams.startWidth, animParams.endWidth);
        scaleAnimator.setHeight(animParams.startHeight, animParams.endHeight);
        scaleAnimator.setDuration(animParams.duration);
        scaleAnimator.setInterpolator(new DecelerateInterpolator());
        scaleAnimator.addListener(new Animator.AnimatorListener() {
            // When the animator reports an end after a cancel, this flag keeps END from being sent
            // on top of CANCEL.
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(callBack != null && !canceled){
                    callBack.callback(AnimCallback.END);
                }
                //动画结束移除View
                contentContainer.removeView(animLayout);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
                if(callBack != null){
                    callBack.callback(AnimCallback.CANCEL);
                }
                //动画取消移除View
                contentContainer.removeView(animLayout);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        scaleAnimator.setStartDelay(animParams.startDelay);
        scaleAnimator.start();
        return true;
    }

    /**
     * Bounds are in pixels in screen coordinates; the start delay defaults to 0.
     */
    private static class AnimParams{
        int startX, startY, endX, endY;
        int startWidth, startHeight, endWidth, endHeight;
        long duration = ANIM_DURATION;
        long startDelay;
    }

    /**
     * State codes passed to callback: CANCEL when the animation is cancelled, END when it finishes
     * without a cancel.
     */
    public interface AnimCallback{
        int CANCEL = 1;
        int END = 2;
        void callback(int state);
    }
}
