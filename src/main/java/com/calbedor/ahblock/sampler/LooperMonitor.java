/*
 * Treats calls to println alternately as the start and end of one unit of main-thread work, timing
 * each pair and sorting it into no event, an accumulated slight block, a block, or a deferred
 * state that keeps samplers running. At each start it records wall and thread-CPU time and starts
 * the stack and CPU samplers; at each end it classifies the elapsed time in isBlock and posts any
 * block event to the HandlerThreadFactory handler, where the listener runs. A separate ANRWatchDog
 * thread reads mStartTimestamp and mPrintingStarted, which the main thread writes, and reports an
 * ANR when one unit of work outlasts a full sleep of the ANR threshold. Once the listener has
 * saved mBlockEndCount events, println stops classifying and only keeps the start/end toggle in
 * step.
 */
package com.calbedor.ahblock.sampler;

import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;
import android.util.Printer;

import com.calbedor.ahblock.AHBlockInternals;
import com.calbedor.ahblock.factory.HandlerThreadFactory;
import com.calbedor.ahblock.internal.AHBaseBlockContext;
import com.calbedor.ahblock.utils.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 事件检测器 - ANR-WatchDog
 */
public class LooperMonitor implements Printer {

    /**
     * Elapsed milliseconds at or above this, but below mBlockThresholdMillis, count as one slight
     * block; the constructor replaces this default from the context.
     */
    private int mSlightBlockThreshold = 300; // 轻度卡顿阈值
    /**
     * Number of slight blocks inside one interval window needed before isBlock returns type 1.
     */
    private int mSlightBlockCount = 5; // 轻度卡顿在某一特定的时间内, 触发的累计次数阈值
    /**
     * Window length in ms, measured from the first slight block; once exceeded, isBlock discards
     * the count and starts again.
     */
    private int mSlightBlockIntervalTime = 2000; // 轻度卡顿在某一特定的时间范围, 默认单位2s
    /**
     * How long the watchdog sleeps per cycle; set by startWatchDog before the thread starts.
     */
    private long mAnrThresholdMillis = 5000L; // 触发ANR的时间阈值, 默认单位5s
    /**
     * Elapsed milliseconds at or above this produce type 2; the constructor overwrites it with
     * blockOutMillis.
     */
    private long mBlockThresholdMillis = 2000; // 触发block的时间阈值

    /**
     * True between a start call and its matching end call; the watchdog reads it from its own
     * thread to know whether work is still in progress.
     */
    private AtomicBoolean mPrintingStarted = new AtomicBoolean(false); // start & end print标识符
    private boolean mIgnoreDebugger;
    /**
     * Once the slight count reaches this, isBlock returns 3 instead of 0 so the samplers stay
     * running into the next unit of work.
     */
    private int mSlightBlockStartDumpCount;
    private ANRListener mANRListener;
    private BlockListener mBlockListener;


    /**
     * Set the first time isCloseBlock reports closed; it also stops startDump and stopDump from
     * touching the CPU sampler.
     */
    private boolean mCloseBlock;
    private ANRWatchDog mAnrWatchDog;
    /**
     * Number of leading block events dropped by notifyBlockEvent; 0 disables the filter.
     */
    private int mBlockStartCount;
    /**
     * Saved-event limit checked by isCloseBlock; when it is 0, isCloseBlock always reports closed.
     */
    private int mBlockEndCount;
    /**
     * Wall time of the first slight block in the current window; 0 means no window is open.
     */
    private long mSlightBlockTimestamp;
    /**
     * Volatile because the watchdog thread compares snapshots of it.
     */
    private volatile long mStartTimestamp;

    /**
     * Slight blocks counted in the current window.
     */
    private int mSlightBlockCurrentCount;
    private long mStartThreadTimestamp;
    /**
     * Thread CPU time of the first slight block, sent as the start thread time of a type 1 event.
     */
    private long mSlightBlockThreadTimestamp;
    /**
     * Set by stop; checked by the watchdog loop and by every posted listener runnable before
     * calling out.
     */
    private boolean mMonitorStop;

    /**
     * 当前开始的是为了做过滤;
     */
    private int mCurrentBlockCount;

    /**
     * 当前上报次数
     */
    private volatile int mCurrentSaveBlockCount;

    /**
     * 当前block类型
     */
    private volatile int mCurrentBlockType;

    /**
     * Invoked on the handler thread, never on the monitored thread, and skipped after stop.
     */
    public interface ANRListener {
        /**
         * ANR
         *
         * @param startTime 开始主线程时间
         * @param endTime   结束(发生异常上报)主线程时间
         */
        void onAnrEvent(long startTime, long endTime);
    }

    /**
     * The boolean result matters: true means the event was saved, which raises
     * mCurrentSaveBlockCount and moves reporting toward the mBlockEndCount cutoff.
     */
    public interface BlockListener {

        /**
         * @param startTime     开始主线程时间
         * @param endTime       BLOCK主线程结束时间
         * @param startThread   开始线程时间
         * @param endThread     BLOCK线程结束时间
         * @param blockCount    当前上报的次数
         * @param blockType     1 - 轻度卡顿累计上报 2 - 卡顿上报
         */
        boolean onBlockEvent(long startTime, long endTime, long startThread, long endThread, int blockCount, int blockType);
    }

    /**
     * Both listeners are required; blockOutMillis becomes the block threshold and anrTimeoutMillis
     * goes to startWatchDog, so a watchdog thread is already running when construction returns.
     */
    public LooperMonitor(ANRListener anrListener, BlockListener blockListener, long anrTimeoutMillis, long blockOutMillis) {
        if (anrListener == null) {
            throw new IllegalArgumentException("ANRListener should not be null.");
        }

        if (blockListener == null) {
            throw new IllegalArgumentException("BlockListener should not be null.");
        }

        this.mANRListener = anrListener;
        this.mBlockListener = blockListener;

        this.mBlockThresholdMillis = blockOutMillis;

        // Every remaining setting comes from the shared context and overrides the field defaults
        // above.
        this.mIgnoreDebugger = AHBaseBlockContext.get().isIgnoreDebugger();
        this.mSlightBlockThreshold = AHBaseBlockContext.get().provideSlightBlockThreshold();
        this.mSlightBlockCount = AHBaseBlockContext.get().provideSlightBlockCount();
        this.mSlightBlockIntervalTime = AHBaseBlockContext.get().provideSlightBlockIntervalTime();
        this.mBlockStartCount = AHBaseBlockContext.get().provideBlockStartCount();
        this.mBlockEndCount = AHBaseBlockContext.get().provideBlockEndCount();
        // The saved count starts from the context value, so reporting can already be closed on the
        // first end call.
        this.mCurrentSaveBlockCount = AHBaseBlockContext.get().provideSaveBlockCount();
        this.mSlightBlockStartDumpCount = AHBaseBlockContext.get().provideSlightBlockStartDumpCount();

        startWatchDog(anrTimeoutMillis);
    }

    /**
     * Sets the stop flag before interrupting, so already-posted runnables and the watchdog loop
     * both see it and skip their listeners.
     */
    public void stop() {
        this.mMonitorStop = true;
        stopWatchDog();
    }

    /**
     * Interrupting makes the watchdog's sleep throw, and its run method then returns.
     */
    private void stopWatchDog() {
        try {
            if (mAnrWatchDog != null) {
                mAnrWatchDog.interrupt(); // 中断 ANR-WatchDog 线程
            }
            mAnrWatchDog = null;
        } catch (Throwable throwable) {
            AHBaseBlockContext.get().reportAHSystemLog(throwable);
            throwable.printStackTrace();
        }
    }

    /**
     * Replaces any running watchdog with a new one; this is also the only way to resume ANR
     * watching, because the watchdog thread exits after one report.
     */
    public void startWatchDog(long anrTimeoutMillis) {
        mAnrThresholdMillis = anrTimeoutMillis;
        stopWatchDog(); // 关闭线程监测器
        try {
            mAnrWatchDog = new ANRWatchDog();
            mAnrWatchDog.start(); // 启动新的线程监测器
        } catch (Throwable e) {
            AHBaseBlockContext.get().reportAHSystemLog(e);
            e.printStackTrace();
        }
    }

    @Override
    public void println(String temp) {
        // While a debugger is attached and ignoring is enabled, calls are dropped entirely, so the
        // start/end toggle does not move.
        if (mIgnoreDebugger && Debug.isDebuggerConnected()) {
            return;
        }

        if (!mPrintingStarted.get()) { // 代表刚开始进行打印
            mStartTimestamp = System.currentTimeMillis();
            mStartThreadTimestamp = SystemClock.currentThreadTimeMillis();
            mPrintingStarted.set(true);

            // After a type 3 result the samplers were left running, so they are not restarted
            // here.
            if (mCurrentBlockType != 3) {
                startDump(); //轻卡不去开始采样
            }
        } else { // 代表准备结束打印
            if (isCloseBlock()) {
                // The toggle must still be reset here; otherwise every later call would be treated
                // as an end.
                mPrintingStarted.set(false); //刚初始化的时候会重新刷新这个值; 否则会Block 块
                stopDump();
                return;
            }

            final long endTime = System.currentTimeMillis();
            final long endThreadTime = SystemClock.currentThreadTimeMillis();

            // Example with thresholds 300/2000 ms and a slight count of 5: 2500 ms gives 2; 400 ms
            // adds one slight block, and the fifth such block inside 2000 ms of the first gives 1.
            mCurrentBlockType = isBlock(endTime);
            switch (mCurrentBlockType) {
                case 1:
                    // 用轻度卡顿起始时间作为上报时间
                    notifyBlockEvent(mSlightBlockTimestamp, mSlightBlockThreadTimestamp, endTime, endThreadTime, 1);
                    LogUtil.d("type_block_min");
                    stopDump();
                    break;
                case 2:
                    notifyBlockEvent(mStartTimestamp, mStartThreadTimestamp, endTime, endThreadTime, 2);
                    LogUtil.d("type_block_max");
                    stopDump();
                    break;
                // Samplers keep running; mCurrentBlockType stays 3, so the next start skips
                // startDump.
                case 3:
                    //不上报ahblock event，但是继续包装现场信息
                    break;
                default:
                    stopDump();
                    break;
            }
            // Cleared last, so the watchdog sees the work as finished only after classification is
            // done.
            mPrintingStarted.set(false);
        }
    }

    /**
     * Returns false while a nonzero mBlockEndCount has not been reached (for example, a limit of
     * 10 with 9 saved). Otherwise reporting is closed: the first time, it stops the samplers and
     * latches mCloseBlock, and every later call just returns true.
     */
    private boolean isCloseBlock() {
        /**
         * 关闭上报
         */
        if (mBlockEndCount != 0 && mCurrentSaveBlockCount < mBlockEndCount) {
            return false;
        }
        /**
         * 一次组件运行周期内， 第一次关闭上报的情况
         */
        if (!mCloseBlock) {
            LogUtil.d("closeBlock");
            stopDump();
            mCloseBlock = true;
        }
        return true;
    }

    /**
     * First resets the slight window if the count already hit the limit (a type 1 was just
     * reported) or the window has expired, and only then classifies this elapsed time. Below the
     * slight threshold nothing is counted, but the result can still be 3 when the existing count
     * has reached mSlightBlockStartDumpCount.
     */
    private int isBlock(long endTime) {
        int blockType = 0;
        long difBlockTime = endTime - mStartTimestamp;

        if (mSlightBlockCurrentCount >= mSlightBlockCount) { // used to monitor heavy slight block
            LogUtil.d("isBlock clearBlockTime min block count > " + mSlightBlockCount);
            clearBlockTime();
        } else if (mSlightBlockTimestamp != 0) { // has recorded first slight block
            // Window age uses the current time, not the end time passed in, measured from the
            // first slight block.
            if (System.currentTimeMillis() - mSlightBlockTimestamp > mSlightBlockIntervalTime) { // overtime, gave up counting
                LogUtil.d("isBlock clearBlockTime overtime");
                clearBlockTime();
            }
        }

        if (difBlockTime >= mBlockThresholdMillis) {
            // A full block also discards any slight window in progress.
            clearBlockTime();
            LogUtil.d("isBlock max current = " + difBlockTime);
            blockType = 2; //  产生了卡顿
        } else {
            if (difBlockTime >= mSlightBlockThreshold) {
                // Only the first slight block of a window stamps the start times, so a type 1
                // event spans from that block to the current end.
                if (mSlightBlockTimestamp == 0) {
                    mSlightBlockTimestamp = System.currentTimeMillis();
                    mSlightBlockThreadTimestamp = SystemClock.currentThreadTimeMillis();
                }
                ++mSlightBlockCurrentCount;
                LogUtil.d("isBlock min count " + mSlightBlockCurrentCount + " current = " + difBlockTime);
                if (mSlightBlockCurrentCount >= mSlightBlockCount) {
                    // 触发block事件
                    return 1;
                }
            }
            // Example with a start-dump count of 3: a second slight block returns 0 and samplers
            // stop, while a third returns 3 and they keep running.
            if (mSlightBlockCurrentCount < mSlightBlockStartDumpCount) {
                return blockType;
            }
            return 3;
        }

        return blockType;
    }

    /**
     * Also resets mCurrentBlockType, so a following start runs startDump again.
     */
    private void clearBlockTime() {
        mSlightBlockThreadTimestamp = 0;
        mSlightBlockTimestamp = 0;
        mSlightBlockCurrentCount = 0;
        mCurrentBlockType = 0 ;
    }

    /**
     * With mBlockStartCount 2, the first two events are counted and dropped, and the third is
     * posted; the counter only advances while the filter is enabled. The listener is called later
     * on the handler thread and receives the saved count as it stands at that moment.
     */
    private void notifyBlockEvent(final long startTime, final long startThreadTimeTime, final long endTime, final long endThreadTime, final int blockType) {
        // blockStartCount = 0，不进行开始过滤
        if (mBlockStartCount != 0 && (++mCurrentBlockCount) <= mBlockStartCount) {
            LogUtil.d("notifyBlockEvent filter = " + mCurrentBlockCount);
            return;
        }
        HandlerThreadFactory.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!mMonitorStop) {
                        final boolean flag = mBlockListener.onBlockEvent(startTime, endTime, startThreadTimeTime, endThreadTime, mCurrentSaveBlockCount, blockType);
                        if (flag) { //返回true 代表已保存, 计数加一
                            ++mCurrentSaveBlockCount;
                            LogUtil.d("currentSaveBlockCount  = " + mCurrentSaveBlockCount);
                        }
                    }
                } catch (Throwable throwable) { // 提供外界调用这去查看异常...
                    AHBaseBlockContext.get().reportAHSystemLog(throwable);
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * Posted like block events, so the ANR listener never runs on the watchdog thread.
     */
    private void notifyAnrEvent(final long startTimestamp, final long currentTimestamp) {
        HandlerThreadFactory.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!mMonitorStop) {
                        mANRListener.onAnrEvent(startTimestamp, currentTimestamp);
                    }
                } catch (Throwable throwable) { // 提供外界调用这去查看异常...
                    AHBaseBlockContext.get().reportAHSystemLog(throwable);
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * The stack sampler starts whenever it exists; the CPU sampler also requires API below 25, a
     * nonzero mBlockEndCount, and reporting not yet closed.
     */
    private void startDump() {
        if (AHBlockInternals.getInstance().mStackSampler != null) {
            AHBlockInternals.getInstance().mStackSampler.start();
        }

        /**
         * api >= 25 或者 mBlockEndCount == 0 时不开启
         */
        if (Build.VERSION.SDK_INT < 25 && mBlockEndCount != 0) {
            if (!mCloseBlock && AHBlockInternals.getInstance().mCpuSampler != null) {
                AHBlockInternals.getInstance().mCpuSampler.start();
            }
        }
    }

    /**
     * Uses the same conditions as startDump, so the CPU sampler is only stopped when it could have
     * been started.
     */
    private void stopDump() {
        if (AHBlockInternals.getInstance().mStackSampler != null) {
            AHBlockInternals.getInstance().mStackSampler.stop();
        }

        /**
         * api >= 25 或者 mBlockEndCount == 0 时不开启
         */
        if (Build.VERSION.SDK_INT < 25 && mBlockEndCount != 0) {
            if (!mCloseBlock && AHBlockInternals.getInstance().mCpuSampler != null) {
                AHBlockInternals.getInstance().mCpuSampler.stop();
            }
        }
    }

    /**
     * Polls the main-thread start timestamp. If it is unchanged after one full mAnrThresholdMillis
     * sleep while a dispatch is in progress, an ANR is reported once and the thread exits;
     * watching again needs startWatchDog.
     */
    private class ANRWatchDog extends Thread {

        public ANRWatchDog() {
            super();
            setName("ahblock_" + "WatchDog");
        }

        @Override
        public void run() {
            // Each cycle snapshots the start time and sleeps one threshold. Work that begins
            // mid-sleep changes the timestamp and is only caught on the next cycle, so a report
            // comes between one and two thresholds after the work began.
            while (!isInterrupted() && !mMonitorStop) {
                boolean needPost = false;
                final long curTime = mStartTimestamp;
                try {
                    Thread.sleep(mAnrThresholdMillis); //外部设置的ANR时间
                } catch (InterruptedException e) {
                    // Interruption from stopWatchDog ends the thread without reporting.
                    return;
                }

                // Same timestamp and still in progress means a single unit of work has lasted the
                // whole sleep.
                if (mPrintingStarted.get() && mStartTimestamp == curTime) { // 外部设置的ANR时间后, 判断主线程是否仍是卡顿状态
                    needPost = true;
                }

                if (needPost) {
                    if (mIgnoreDebugger && Debug.isDebuggerConnected()) {
                        LogUtil.e("isDebuggerConnected");
                        // With a debugger attached, this cycle is skipped and watching continues.
                        continue;
                    }
                    LogUtil.e("ANR-WatchDog");
                    stopDump();

                    try {
                        notifyAnrEvent(mStartTimestamp, System.currentTimeMillis());
                    } catch (Throwable throwable) {
                        AHBaseBlockContext.get().reportAHSystemLog(throwable);
                        throwable.printStackTrace();
                    }
                    // Watching ends after a single report; startWatchDog must be called to resume.
                    break;
                }
            }
        }
    }
}
