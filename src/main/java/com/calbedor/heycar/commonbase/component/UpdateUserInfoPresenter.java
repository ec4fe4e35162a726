/*
 * Process-wide broadcaster that keeps every registered IupdateUserInfo and calls
 * updateUserInfoList on each when updateUserInfo runs. The singleton is created lazily with
 * double-checked locking, and listeners are only ever added to its list.
 */
package com.calbedor.heycar.commonbase.component;

import com.calbedor.heycar.commonbase.interfaces.IupdateUserInfo;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

/**
 * 文 件 名：UpdateUserInfoPresenter
 * 描 述：用于更新个人中心列表
 */

public class UpdateUserInfoPresenter {
    public static volatile UpdateUserInfoPresenter instance;
    private List<IupdateUserInfo> mIupdateUserInfolist = new ArrayList<>();

    public static UpdateUserInfoPresenter getInstance() {
        if (instance == null) {
            synchronized (Singleton.class) {
                if (instance == null) {
                    instance = new UpdateUserInfoPresenter();
                }
            }
        }
        return instance;
    }

    public void setUpdateUserPresenter (IupdateUserInfo iupdateUserInfo){
        // Duplicates are kept, so a listener registered twice is called twice per update.
        mIupdateUserInfolist.add(iupdateUserInfo);
    }

    public void updateUserInfo(){
        if(mIupdateUserInfolist.size()>0){
            for(int i=0;i<mIupdateUserInfolist.size();i++){
                // Listeners are called in registration order, on the calling thread.
                mIupdateUserInfolist.get(i).updateUserInfoList();
            }
        }
    }
}
