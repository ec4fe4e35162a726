/*
 * Process-wide holder for one follow-list listener. getInstance lazily creates the single instance
 * with double-checked locking on a shared class lock, and set/get store and return the current
 * IupdateFollowList.
 */
package com.calbedor.heycar.commonbase.component;

import com.calbedor.heycar.commonbase.interfaces.IupdateFollowList;

import javax.inject.Singleton;

/**
 * 文 件 名：UpdateFollowlistPresenter
 * 描 述：关注状态更新
 */

public class UpdateFollowlistPresenter {
    public static volatile UpdateFollowlistPresenter instance;
    private IupdateFollowList mIupdateFollowList;

    public static UpdateFollowlistPresenter getInstance() {
        if (instance == null) {
            synchronized (Singleton.class) {
                if (instance == null) {
                    instance = new UpdateFollowlistPresenter();
                }
            }
        }
        return instance;
    }

    public void setUpdateFollowlistPresenter(IupdateFollowList iupdateFollowList) {
        // Only one listener is kept; a later call overwrites the earlier one, and passing null
        // clears it.
        this.mIupdateFollowList = iupdateFollowList;
    }

    public IupdateFollowList getUpdateFollowlistPresenter() {
        return this.mIupdateFollowList;
    }
}
