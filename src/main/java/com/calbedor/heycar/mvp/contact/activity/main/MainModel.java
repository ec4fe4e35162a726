/*
 * Model class for the main activity; it adds nothing to BaseModel.
 */
package com.calbedor.heycar.mvp.contact.activity.main;

import com.calbedor.heycar.mvp.base.model.BaseModel;

public class MainModel extends BaseModel{

}
