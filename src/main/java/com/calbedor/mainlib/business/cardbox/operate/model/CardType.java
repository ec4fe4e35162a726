/*
 * Card type identifiers, written as decimal strings "1" to "19", with CARDTYPECOUNT matching the
 * 19 constants declared.
 */
package com.calbedor.mainlib.business.cardbox.operate.model;

public class CardType {
	
	/**
	 * Equals the number of CARD_TYPE_* constants below; a new type needs both a constant and an
	 * update to this count.
	 */
	public static final int CARDTYPECOUNT = 19;
	
	public static final String CARD_TYPE_1 = "1";
	public static final String CARD_TYPE_2 = "2";
	public static final String CARD_TYPE_3 = "3";
	public static final String CARD_TYPE_4 = "4";
	public static final String CARD_TYPE_5 = "5";
	public static final String CARD_TYPE_6 = "6";
	public static final String CARD_TYPE_7 = "7";
	public static final String CARD_TYPE_8 = "8";
	public static final String CARD_TYPE_9 = "9";
	public static final String CARD_TYPE_10 = "10";
	public static final String CARD_TYPE_11 = "11";
	public static final String CARD_TYPE_12 = "12";
	public static final String CARD_TYPE_13 = "13";
	public static final String CARD_TYPE_14 = "14";
	public static final String CARD_TYPE_15 = "15";
	public static final String CARD_TYPE_16 = "16";
	public static final String CARD_TYPE_17 = "17";
	public static final String CARD_TYPE_18 = "18";
	public static final String CARD_TYPE_19 = "19";
}
