/*
 * Holds two permission-name string constants in a nested class, each prefixed with the app package
 * name.
 */
package com.calbedor.heycar;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.calbedor.heycar.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.calbedor.heycar.permission.MIPUSH_RECEIVE";
  }
}
