/*
 * Empty subclass of BaseModel that declares no fields or methods.
 */
package com.calbedor.heycar.mvp.contact.fragment.feed;

import com.calbedor.heycar.mvp.base.model.BaseModel;

public class FeedModel extends BaseModel {
}
