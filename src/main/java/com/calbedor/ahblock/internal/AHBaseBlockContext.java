package com.calbedor.ahblock.internal;

import android.util.Log;

/**
 * The block monitor's settings and its failure report: the thresholds a LooperMonitor reads when
 * it is made (these values are the monitor's own defaults) and where its own failures go (the log).
 */
public class AHBaseBlockContext {

    private static final AHBaseBlockContext INSTANCE = new AHBaseBlockContext();

    public static AHBaseBlockContext get() {
        return INSTANCE;
    }

    /** Whether blocks are still counted while a debugger is attached. */
    public boolean isIgnoreDebugger() {
        return false;
    }

    /** A message taking longer than this (ms) is a slight block. */
    public int provideSlightBlockThreshold() {
        return 300;
    }

    /** This many slight blocks within the interval count as a block. */
    public int provideSlightBlockCount() {
        return 5;
    }

    /** The interval (ms) slight blocks are counted in. */
    public int provideSlightBlockIntervalTime() {
        return 2000;
    }

    /** Blocks dropped at the start (0: none). */
    public int provideBlockStartCount() {
        return 0;
    }

    /** Saved blocks after which the monitor stops reporting (0: never). */
    public int provideBlockEndCount() {
        return 0;
    }

    /** Blocks already saved earlier. */
    public int provideSaveBlockCount() {
        return 0;
    }

    /** Slight blocks after which the samplers start. */
    public int provideSlightBlockStartDumpCount() {
        return 3;
    }

    public void reportAHSystemLog(Throwable throwable) {
        Log.e("ahblock", "block monitor failure", throwable);
    }
}
