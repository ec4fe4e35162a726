package com.calbedor.mainlib.common.panel;

import java.util.Arrays;

/**
 * How one pop (dialog) is scheduled: its policy, its priority in the queue (higher first), the
 * pops it must not appear together with, and whether it needs a live Activity window.
 */
public class PopConfig {
    final int[] mutexPopIds;
    final int policy;
    final int priority;
    final boolean needActivity;
    final String dialogName;

    PopConfig(int[] mutexPopIds, int policy, int priority, boolean needActivity, String dialogName) {
        this.mutexPopIds = mutexPopIds;
        this.policy = policy;
        this.priority = priority;
        this.needActivity = needActivity;
        this.dialogName = dialogName;
    }

    @Override
    public String toString() {
        return "PopConfig{" + dialogName + ", policy=" + policy + ", priority=" + priority
                + ", needActivity=" + needActivity + ", mutex=" + Arrays.toString(mutexPopIds) + "}";
    }
}
