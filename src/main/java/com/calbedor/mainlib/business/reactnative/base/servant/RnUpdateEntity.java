/*
 * One RN module from the update reply. PluginUpdateServant fills every field with opt getters, so
 * missing strings are empty and missing numbers zero, while dependencies may be null.
 */
package com.calbedor.mainlib.business.reactnative.base.servant;

import java.util.List;

/**
 * 插件更新接口返回的一个 RN 模块：版本、整包与补丁地址、大小、md5、优先级、依赖（"名称:版本"）
 */
public class RnUpdateEntity {
    public String moduleName;
    public String rnversion;
    public String updatetype;
    public String downloadurl;
    public String downloadpatchurl;
    public String md5;
    public int priority;
    public int iscommon;
    public long totalsize;
    public long patchsize;
    public List<String> dependencies;
}
