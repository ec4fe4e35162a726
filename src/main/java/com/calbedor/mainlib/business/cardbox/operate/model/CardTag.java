package com.calbedor.mainlib.business.cardbox.operate.model;

/**
 * 卡片项的角标；cardlabel 为空或 "0" 时不显示
 */
public class CardTag {
    public String cardlabel;
}
