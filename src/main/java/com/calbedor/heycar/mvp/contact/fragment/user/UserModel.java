/*
 * Holds no state of its own; constructing it only runs BaseModel's constructor.
 */
package com.calbedor.heycar.mvp.contact.fragment.user;

import com.calbedor.heycar.mvp.base.model.BaseModel;

/**
 * User业务类
 *
 */

public class UserModel extends BaseModel{


    public UserModel() {
        super();
    }
}
