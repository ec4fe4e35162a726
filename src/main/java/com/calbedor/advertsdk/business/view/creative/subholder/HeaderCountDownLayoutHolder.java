/*
 * Extends the picture header with a countdown from the ad's showtime in seconds. When the
 * countdown ends it closes the ad through the same path as the close button. Each call to
 * setAddInfoView cancels the previous timer first, so only one runs per holder. Hosts should call
 * cancelCountDownTime when the ad goes away.
 */
package com.calbedor.advertsdk.business.view.creative.subholder;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.calbedor.advertsdk.R;
import com.calbedor.advertsdk.common.bean.AdvertAddInfoBean;

/**
 * The header of an expandable ad that shows for its showtime (seconds): the seconds left count
 * down beside the close button, and at 0 the ad closes.
 */
public class HeaderCountDownLayoutHolder extends HeaderImageLayoutHolder {

    private CountDownTimer mCountDownTimer;

    public HeaderCountDownLayoutHolder(Context context) {
        super(context);
    }

    @Override
    protected void setAddInfoView(AdvertAddInfoBean info) {
        cancelCountDownTime();
        final TextView countDown = (TextView) findView(R.id.advert_creative_header_countdown);
        int seconds = info == null ? 0 : info.showtime;
        // A zero, negative or missing showtime starts no timer. The countdown view is not made
        // visible.
        if (seconds <= 0) {
            return;
        }
        countDown.setText(String.valueOf(seconds));
        countDown.setVisibility(android.view.View.VISIBLE);
        // Uses a 1000L multiplier so large showtimes do not overflow int.
        mCountDownTimer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up. For example, 4350 ms left gives (4350 + 999) / 1000 = 5, so the
                // display reaches 0 only when the timer finishes.
                countDown.setText(String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                // Cleared before close() so that a later cancelCountDownTime does not cancel a
                // timer that has already finished.
                mCountDownTimer = null;
                close();
            }
        };
        mCountDownTimer.start();
    }

    public void cancelCountDownTime() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
