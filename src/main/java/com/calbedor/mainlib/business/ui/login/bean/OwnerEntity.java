package com.calbedor.mainlib.business.ui.login.bean;

/**
 * The signed-in owner as AHBaseApplication keeps it (setUser / getUser_2).
 */
public class OwnerEntity {
}
