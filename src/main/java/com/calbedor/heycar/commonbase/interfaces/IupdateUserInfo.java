/*
 * Single-method callback: an implementer reloads its profile-based list when updateUserInfoList is
 * called.
 */
package com.calbedor.heycar.commonbase.interfaces;

/**
 * 用户资料变化时由 UpdateUserInfoPresenter 通知，刷新依赖资料的列表
 */
public interface IupdateUserInfo {
    void updateUserInfoList();
}
