/*
 * Declares an empty entity type with no fields or methods.
 */
package com.calbedor.heycar.entity;

public class MySmallVideoEntity {

}
