/*
 * Single-method callback: an implementer reloads its follow list when updateFollowList is called.
 */
package com.calbedor.heycar.commonbase.interfaces;

/**
 * 关注状态变化时由 UpdateFollowlistPresenter 持有的监听者刷新关注列表
 */
public interface IupdateFollowList {
    void updateFollowList();
}
