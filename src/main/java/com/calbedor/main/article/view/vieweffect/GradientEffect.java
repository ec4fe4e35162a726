package com.calbedor.main.article.view.vieweffect;

/**
 * A bar that fades in as a header image scrolls out of sight.
 */
public interface GradientEffect {

    interface OnGradientEffectListener {
        /** @param radioY 0 while the header shows whole, 1 once it is under the bar */
        void onGrade(float radioY);
    }

    void setOnGradientEffectListener(OnGradientEffectListener listener);

    /** Starts following the header and reports its current state. */
    void onInitData();

    /** Stops following the header. */
    void stop();
}
