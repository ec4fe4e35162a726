/*
 * Holds the RN module list parsed by PluginUpdateServant; the list stays null when the reply has
 * no rnlist array.
 */
package com.calbedor.mainlib.business.reactnative.base.servant;

import java.util.List;

/**
 * 插件更新接口的结果：RN 模块更新列表（服务端未下发时为 null）
 */
public class PluginUpdateResult {
    public List<RnUpdateEntity> rnUpdateEntityList;
}
