/*
 * Public entry point for pop-up requests. It looks up a pop's PopConfig by id and, based on its
 * policy, either hands a PopProxy to PopScheduler for main-thread queuing, rejects it on a mutex
 * conflict, or calls the callback's onShowSuccess at once. requestCheck answers the same conflict
 * questions without queuing anything. requestDismiss tells the scheduler a pop has gone so the
 * next waiting one can show. A static flag, when set, makes requestShow refuse every request
 * without calling back.
 */
package com.calbedor.mainlib.common.panel;

import android.support.annotation.NonNull;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;

/**
 * <pre>
 * Pop即弹窗（dialog，popuwindow，activity等等都属于弹窗，不仅是dialog），调用对外接口：
 *   requestShow(int id, Callback callback);用于请求弹窗
 *   requestDismiss(int id);用于通知系统弹窗已经dismiss
 *   requestCheck(int id);用于检查当前是否允许显示
 * </pre>
 */
public class PopHelper {
    public final static int RESULT_CODE_ALLOW = 0;  /**直接显示, 成功*/
    public final static int RESULT_CODE_IN_LINE = 1;   /**根据策略，排队，自从显示*/
    public final static int RESULT_CODE_NOT_ALLOW = -1;  /**不显示，策略拒绝或迭代禁止排队*/

    /**
     * When true, requestShow returns RESULT_CODE_NOT_ALLOW before any lookup and never calls the
     * callback.
     */
    private static boolean FORBID_ALL_POP = false;

    /**
     *
     * @param id pop id
     * @param callback
     * @return 请求结果码
     * @see PopHelper#RESULT_CODE_ALLOW
     * @see PopHelper#RESULT_CODE_IN_LINE
     * @see PopHelper#RESULT_CODE_NOT_ALLOW
     */
    public static int requestShow(int id, @NonNull Callback callback) {
        if (FORBID_ALL_POP) {
            return RESULT_CODE_NOT_ALLOW;
        }
        PopConfig config = PopPolicyConfig.getPopConfigByIdCheckClass(id);
        if (config == null) {
            // An unknown id is rejected both through the callback and through the return value.
            callback.onShowRejected(RESULT_CODE_NOT_ALLOW, "没有找到对应的配置，by id=" + id);
            return RESULT_CODE_NOT_ALLOW;
        }
        if (callback == null) {
            throw new IllegalArgumentException("you must implements com.calbedor.mainlib.common.panel.Callback");
        }
        PopProxy proxy = new PopProxy();
        int result = 0;
        if (AHClientConfig.getInstance().isDebug()) {
            LogUtil.d("PopLogTag", "弹窗请求：ID=" + id + "，" + config.toString());
        }
        proxy.setCallback(callback);
        proxy.setPopConfig(config);
        proxy.setId(id);
        switch (config.policy) {
            case PopPolicyConfig.PANEL_POP_POLICY_ONE_BY_ONE:
                // The code is read before posting, because PopScheduler.requestShow only sends a
                // handler message. So ALLOW means no pop was current at request time, while the
                // actual show happens later on the main thread.
                result = PopScheduler.isCurrentPopNone() ? RESULT_CODE_ALLOW : RESULT_CODE_IN_LINE;
                PopScheduler.requestShow(proxy);
                break;

            case PopPolicyConfig.PANEL_POP_POLICY_REJECT_AND_ENQUEUE:
                // A conflict means a pop whose id is in this config's mutex list is showing or
                // waiting. A rejected pop is not queued.
                if (PopScheduler.isConflict(proxy)) {
                    result = RESULT_CODE_NOT_ALLOW;
                    callback.onShowRejected(result, "此窗口不再弹出，在窗口互斥的策略下，已经有其他窗口在弹出了");
                } else {
                    result = PopScheduler.isCurrentPopNone() ? RESULT_CODE_ALLOW : RESULT_CODE_IN_LINE;
                    PopScheduler.requestShow(proxy);
                }
                break;

            case PopPolicyConfig.PANEL_POP_POLICY_REJECT_DIRECTLY_SHOW:
                if (PopScheduler.isConflict(proxy)) {
                    result = RESULT_CODE_NOT_ALLOW;
                    callback.onShowRejected(result, "此窗口不再弹出，在窗口互斥的策略下，已经有其他窗口在弹出了");
                } else {
                    // This policy bypasses the scheduler. onShowSuccess runs on the caller's
                    // thread and the pop never becomes the current one, so it does not hold back
                    // later one-by-one pops.
                    result = RESULT_CODE_ALLOW;
                    callback.onShowSuccess();
                }
                break;

            case PopPolicyConfig.PANEL_POP_POLICY_NONE:
            // Unknown policy values fall through to the same immediate show as NONE.
            default:
                result = RESULT_CODE_ALLOW;
                callback.onShowSuccess();
        }
        return result;
    }

    /**
     *
     * 对于有些弹窗，不想调度管理，直接通过各自的条件控制显示隐藏，希望有一个检查接口，可以知道当前有没有别的弹窗显示了，来阻断自己去显示
     *
     * @param id
     * @return 允许显示返回RESULT_CODE_ALLOW，不允许返回RESULT_CODE_NOT_ALLOW
     */
    public static int requestCheck(int id) {
        // Ids without a config, and configs with the NONE policy, are always allowed.
        boolean allowed = true;
        PopConfig config = PopPolicyConfig.getPopConfigByIdCheckClass(id);
        if (config != null) {
            if (config.policy == PopPolicyConfig.PANEL_POP_POLICY_ONE_BY_ONE) {
                allowed = PopScheduler.isCurrentPopNone();
            } else if (config.policy == PopPolicyConfig.PANEL_POP_POLICY_REJECT_DIRECTLY_SHOW || config.policy == PopPolicyConfig.PANEL_POP_POLICY_REJECT_AND_ENQUEUE) {
                PopProxy proxy = new PopProxy();
                proxy.setPopConfig(config);
                proxy.setId(id);
                // A throwaway proxy carrying only the config and id is enough for isConflict, and
                // it is never queued.
                allowed = !PopScheduler.isConflict(proxy);
            }
        }
        return allowed ? RESULT_CODE_ALLOW : RESULT_CODE_NOT_ALLOW;
    }

    public static void requestDismiss(int id) {
        PopConfig config = PopPolicyConfig.getPopConfigByIdCheckClass(id);
        if (config != null) {
            if (AHClientConfig.getInstance().isDebug()) {
                LogUtil.d("PopLogTag", "弹窗dismiss：ID=" + id + "，" + config.toString());
            }
            // Unknown ids are ignored. For a known id, the scheduler drops any waiting copies and,
            // if this is the current pop, moves on to the next.
            PopScheduler.onDismiss(id);
        }
    }
}
