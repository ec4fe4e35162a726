/*
 * Holds the policy constants and a static id-to-PopConfig table that PopHelper consults on every
 * request. The factory methods differ only in policy, priority, needActivity and mutex ids. All
 * ten registered entries use the one-by-one policy, and the scheduler shows higher priority
 * numbers first.
 */
package com.calbedor.mainlib.common.panel;

import android.util.SparseArray;

/**
 * 弹窗配置，包含
 * <li>策略，弹窗互斥定义等</li>
 */
class PopPolicyConfig {

    final static int  PANEL_POP_POLICY_NONE = 0;    /**无策略，直接显示*/
    final static int  PANEL_POP_POLICY_ONE_BY_ONE = 1;  /**逐一排队策略*/
    final static int  PANEL_POP_POLICY_REJECT_AND_ENQUEUE = 2;    /**互斥排队策略*/
    final static int  PANEL_POP_POLICY_REJECT_DIRECTLY_SHOW = 3;    /**互斥直接提示策略*/

    /**
     * Keyed by pop id. For ids not registered here, getPopConfigByIdCheckClass returns null, which
     * callers treat as having no config.
     */
    final static SparseArray<PopConfig> sAllPopConfig = new SparseArray<>();

    static {
        // Ids 0 to 3 all share priority 0. The scheduler's comparator returns -1 rather than 0 for
        // equal priorities, so these entries still coexist in its queue.
        sAllPopConfig.put(0, createOneByOneConfig(0, "ar游戏，新用户引导对话框"));
        sAllPopConfig.put(1, createOneByOneConfig(0, "ar游戏，新红包提醒对话框"));
        sAllPopConfig.put(2, createOneByOneConfig(0, "ar游戏，新排名榜单对话框"));
        sAllPopConfig.put(3, createOneByOneConfig(0, "ar游戏，新任务列表对话框"));
        sAllPopConfig.put(4, createOneByOneConfig(8, "用户增长，天天打卡对话框", false));
        sAllPopConfig.put(5, createOneByOneConfig(4, "用户增长，推送开启提示对话框", false));
        sAllPopConfig.put(6, createOneByOneConfig(7, "平台化，运营弹窗"));
        sAllPopConfig.put(7, createOneByOneConfig(9, "平台化，运营全屏H5"));
        sAllPopConfig.put(8, createOneByOneConfig(6, "家家小秘引导窗"));
        sAllPopConfig.put(9, createOneByOneConfig(10, "用户增长，送车活动弹窗", false));
    }

    /**
     * 创建逐个弹对话框的配置
     * @param priority
     */
    static PopConfig createOneByOneConfig(int priority, String dialogName) {
        // The two-argument form defaults needActivity to true, so the scheduler waits for a usable
        // Activity from the callback.
        return new PopConfig(null, PANEL_POP_POLICY_ONE_BY_ONE, priority, true, dialogName);
    }

    /**
     * 创建逐个弹对话框的配置
     * @param priority
     */
    static PopConfig createOneByOneConfig(int priority, String dialogName, boolean needActivity) {
        return new PopConfig(null, PANEL_POP_POLICY_ONE_BY_ONE, priority, needActivity, dialogName);
    }

    /**
     * 创建阻断排队配置
     * NOT_ALLOW 优先级绝对高于ALLOW或者IN_LINE，阻断成功就不排队。
     */
    static PopConfig createRejectAndEnqueueConfig(String dialogName) {
        return new PopConfig(null, PANEL_POP_POLICY_REJECT_AND_ENQUEUE, 0, true, dialogName);
    }

    /**
     * 创建互斥直接显示配置
     */
    static PopConfig createRejectDirectlyShowConfig(int[] rejectId, int priority, String dialogName) {
        return new PopConfig(rejectId, PANEL_POP_POLICY_REJECT_DIRECTLY_SHOW, priority, true, dialogName);
    }

    static PopConfig createNoneConfig(String dialogName) {
        return new PopConfig(null, PANEL_POP_POLICY_NONE, 0, true, dialogName);
    }

    static PopConfig getPopConfigByIdCheckClass(int id) {
        return sAllPopConfig.get(id);
    }
}
