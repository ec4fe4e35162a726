package com.calbedor.abtest;

/**
 * May replace the version a lookup found; an empty answer means "not in the test" ("X").
 */
public interface OnInterruptListener {

    String onInterrupt(String variable, String version);
}
