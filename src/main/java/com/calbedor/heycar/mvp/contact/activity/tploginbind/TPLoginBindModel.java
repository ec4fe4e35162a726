/*
 * Empty model class for the third-party login binding screen.
 */
package com.calbedor.heycar.mvp.contact.activity.tploginbind;

public class TPLoginBindModel {

}
