package com.calbedor.framework.tools;

public class ProcessUtils {

    /**
     * Gets the thread name.
     *
     * @return The thread name.
     */
    public static String getThreadName() {
        // Name of the calling thread, not of the process.
        return Thread.currentThread().getName();
    }
}
