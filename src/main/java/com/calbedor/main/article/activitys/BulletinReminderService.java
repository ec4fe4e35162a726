/*
 * A bound client starts polling with launchReminder. mPoll then runs on the main looper every
 * REMINDER_INTERVAL, asks the servant for messages after mLastTime and reschedules itself, until
 * cancelReminder or onDestroy removes it. mLooped is the switch that both launch and late
 * responses check. mLastTime advances only when new messages arrive.
 */
package com.calbedor.main.article.activitys;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.calbedor.main.article.bulletin.BulletinPageFragment;
import com.calbedor.main.article.bulletin.bean.BulletinReminderEntity;
import com.calbedor.main.article.bulletin.servant.BulletinReminderServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;

/**
 * Bound by the bulletin page: while launched, asks every REMINDER_INTERVAL ms how many bulletin
 * messages came after the last time it knows, and broadcasts ACTION_BULLETIN_REMINDER_NEW with the
 * count and the latest time.
 */
public class BulletinReminderService extends Service {
    /**
     * 30 000 ms. The first poll also waits this long after launchReminder.
     */
    private static final long REMINDER_INTERVAL = 30 * 1000L;

    private final BulletinReminderBinder mBinder = new BulletinReminderBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BulletinReminderServant mServant;
    private String mNewsId;
    private String mLastTime;
    private boolean mLooped;

    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            // The servant is created on the first poll and reused after that.
            if (mServant == null) {
                mServant = new BulletinReminderServant();
            }
            mServant.getBulletionReminderData(mLastTime, mNewsId, new ResponseListener<BulletinReminderEntity>() {
                @Override
                public void onReceiveData(BulletinReminderEntity entity, EDataFrom from, Object extData) {
                    // Responses arriving after cancelReminder are dropped, as are null entities.
                    if (!mLooped || entity == null) {
                        return;
                    }
                    // With a count of 0 the last time stays, so the next poll asks from the same
                    // point. The broadcast is sent even then.
                    if (entity.getCount() > 0) {
                        mLastTime = entity.getLastUpdateTime();
                    }
                    Intent intent = new Intent(BulletinPageFragment.ACTION_BULLETIN_REMINDER_NEW);
                    intent.putExtra(BulletinPageFragment.BUNDLE_BULLETIN_REMINDER_COUNT, entity.getCount());
                    intent.putExtra(BulletinPageFragment.BUNDLE_BULLETIN_REMINDER_LAST_UPDATE_TIME, entity.getLastUpdateTime());
                    sendBroadcast(intent);
                }
            });
            // The next poll is scheduled right away rather than when the response arrives, so a
            // slow reply does not stretch the interval.
            mHandler.postDelayed(this, REMINDER_INTERVAL);
        }
    };

    public class BulletinReminderBinder extends Binder {
        public BulletinReminderService getService() {
            return BulletinReminderService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public boolean isLooped() {
        return mLooped;
    }

    public void launchReminder(String newsId, String lastDateTime) {
        mNewsId = newsId;
        mLastTime = lastDateTime;
        mLooped = true;
        // Removing any pending poll first keeps a repeated launch from running two loops at once.
        mHandler.removeCallbacks(mPoll);
        mHandler.postDelayed(mPoll, REMINDER_INTERVAL);
    }

    public void cancelReminder() {
        mLooped = false;
        mHandler.removeCallbacks(mPoll);
        if (mServant != null) {
            mServant.cancel();
        }
    }

    @Override
    public void onDestroy() {
        cancelReminder();
        super.onDestroy();
    }
}
