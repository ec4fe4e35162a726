/*
 * Empty model for the profile update screen; every behaviour comes from BaseModel.
 */
package com.calbedor.heycar.mvp.contact.activity.userinfo;

import com.calbedor.heycar.mvp.base.model.BaseModel;

public class UpdateUserInfoModel extends BaseModel{
}
