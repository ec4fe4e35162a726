/*
 * Empty base class for model types; it holds no fields or methods.
 */
package com.calbedor.heycar.mvp.base.model;

public class BaseModel {

}
