package com.calbedor.mainlib.business.reactnative.base.back;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.io.Serializable;
import java.util.List;

/**
 * RN 容器的退出处理：JS 调用 AHRNBackExitModule.invokeExit 时由容器关闭自己。
 * 作为启动参数 PARAM_BACK_EXIT_HANDLER 传给模块，所以可序列化。
 */
public interface AHRNBackExitHandler extends DefaultHardwareBackBtnHandler, Serializable {

    /**
     * 关闭容器，method 为发起退出的模块名
     */
    void invokeExit(String method);

    /**
     * 允许退出容器的模块列表，null 表示不限制
     */
    List<String> getAllowExitModules();
}
