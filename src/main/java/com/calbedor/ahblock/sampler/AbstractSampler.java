package com.calbedor.ahblock.sampler;

/**
 * Something that samples the app (stack, CPU) while a block is being watched.
 */
public abstract class AbstractSampler {

    public abstract void start();

    public abstract void stop();
}
