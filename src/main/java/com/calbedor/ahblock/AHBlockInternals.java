package com.calbedor.ahblock;

import com.calbedor.ahblock.sampler.AbstractSampler;

/**
 * The block monitor's shared parts: the samplers it runs while a block lasts (none until set).
 */
public class AHBlockInternals {

    private static final AHBlockInternals INSTANCE = new AHBlockInternals();

    public volatile AbstractSampler mStackSampler;
    public volatile AbstractSampler mCpuSampler;

    public static AHBlockInternals getInstance() {
        return INSTANCE;
    }
}
