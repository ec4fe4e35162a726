/*
 * Shows a placeholder. show() takes the target view out of its parent and puts a ShimmerLayout,
 * holding the inflated placeholder layout, at the same index with the same LayoutParams; hide()
 * swaps them back. ShimmerLayout repaints a diagonal highlight band that an endless 0-to-1
 * animator sweeps from left to right. The placeholder is inflated once per screen and reused on
 * later shows.
 */
package com.calbedor.heycar.views.skeleton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 骨架屏：数据到达前用占位布局替换页面，占位布局上扫过一道高光。
 * 用法：Skeleton.bind(view).load(layout).duration(ms).color(colorRes).angle(deg).show()
 */
public class Skeleton {

    public static Builder bind(View view) {
        return new Builder(view);
    }

    public static class Builder {
        private final View mTarget;
        private int mLayoutRes;
        /**
         * Defaults are 1000 ms per sweep, a 20 degree tilt, and white when no color resource is
         * set.
         */
        private int mDuration = 1000;
        private int mColorRes;
        private int mAngle = 20;

        Builder(View target) {
            mTarget = target;
        }

        public Builder load(int layoutRes) {
            mLayoutRes = layoutRes;
            return this;
        }

        public Builder duration(int duration) {
            mDuration = duration;
            return this;
        }

        /**
         * @param colorRes 高光颜色资源
         */
        public Builder color(int colorRes) {
            mColorRes = colorRes;
            return this;
        }

        /**
         * @param angle 高光倾斜角度
         */
        public Builder angle(int angle) {
            mAngle = angle;
            return this;
        }

        public SkeletonScreen show() {
            ViewSkeletonScreen screen = new ViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }

    private static class ViewSkeletonScreen implements SkeletonScreen {
        private final Builder mBuilder;
        private ShimmerLayout mSkeletonView;
        private boolean mShowing;

        ViewSkeletonScreen(Builder builder) {
            mBuilder = builder;
        }

        @Override
        public void show() {
            ViewGroup parent = (ViewGroup) mBuilder.mTarget.getParent();
            // A second show() while showing does nothing. A target with no parent is left alone,
            // and the screen stays not showing.
            if (mShowing || parent == null) {
                return;
            }
            Context context = mBuilder.mTarget.getContext();
            if (mSkeletonView == null) {
                int color = mBuilder.mColorRes != 0 ? context.getResources().getColor(mBuilder.mColorRes) : Color.WHITE;
                mSkeletonView = new ShimmerLayout(context, color, mBuilder.mAngle, mBuilder.mDuration);
                LayoutInflater.from(context).inflate(mBuilder.mLayoutRes, mSkeletonView, true);
            }
            // Taking the index before removal and reusing the target's LayoutParams keep the
            // placeholder in the same slot and at the same size.
            int index = parent.indexOfChild(mBuilder.mTarget);
            parent.removeView(mBuilder.mTarget);
            parent.addView(mSkeletonView, index, mBuilder.mTarget.getLayoutParams());
            mSkeletonView.startShimmer();
            mShowing = true;
        }

        @Override
        public void hide() {
            if (!mShowing) {
                return;
            }
            ViewGroup parent = (ViewGroup) mSkeletonView.getParent();
            mSkeletonView.stopShimmer();
            if (parent != null) {
                int index = parent.indexOfChild(mSkeletonView);
                parent.removeView(mSkeletonView);
                // The skeleton holds the target's own LayoutParams object, so the target goes back
                // with exactly the params it had.
                parent.addView(mBuilder.mTarget, index, mSkeletonView.getLayoutParams());
            }
            mShowing = false;
        }
    }

    /**
     * 在子布局上画一道随时间移动的斜向高光
     */
    private static class ShimmerLayout extends FrameLayout {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix mMatrix = new Matrix();
        private final int mColor;
        private final int mAngle;
        private final ValueAnimator mAnimator;
        private float mProgress;
        private boolean mShimmering;

        ShimmerLayout(Context context, int color, int angle, int duration) {
            super(context);
            mColor = color;
            mAngle = angle;
            setWillNotDraw(false);
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
            mAnimator.setDuration(duration);
            // The animation repeats until cancelled; each frame stores the progress from 0 to 1
            // and invalidates the view, which redraws the band.
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mProgress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }

        void startShimmer() {
            mShimmering = true;
            mAnimator.start();
        }

        void stopShimmer() {
            mShimmering = false;
            mAnimator.cancel();
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Detaching cancels the animator, so it is restarted here if the screen is still
            // showing; isStarted() is false after a cancel.
            if (mShimmering && !mAnimator.isStarted()) {
                mAnimator.start();
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            mAnimator.cancel();
            super.onDetachedFromWindow();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Children are drawn first so that the band paints over them.
            super.dispatchDraw(canvas);
            int width = getWidth();
            if (width == 0) {
                return;
            }
            // This is the same color with its alpha cleared, so the band fades from transparent to
            // the color and back; CLAMP keeps everything outside the band transparent.
            int transparent = mColor & 0x00FFFFFF;
            LinearGradient gradient = new LinearGradient(0, 0, width / 3f, 0,
                    new int[]{transparent, mColor, transparent}, null, Shader.TileMode.CLAMP);
            mMatrix.reset();
            // Rotation by mAngle degrees is applied before the shift. Example with width 300: the
            // band is 100 px wide and its offset is -100 + progress × 400. That gives -100 at 0,
            // 100 at 0.5 and 300 at 1, so the band enters from beyond the left edge and leaves
            // past the right edge.
            mMatrix.setRotate(mAngle);
            mMatrix.postTranslate(-width / 3f + mProgress * (width + width / 3f), 0);
            gradient.setLocalMatrix(mMatrix);
            mPaint.setShader(gradient);
            canvas.drawRect(0, 0, width, getHeight(), mPaint);
        }
    }
}
