/*
 * Installs a new CardBoxImplement as the card box interface of the CardFactory singleton whenever
 * init is called.
 */
package com.calbedor.mainlib.business.cardbox;

import com.calbedor.mainlib.business.cardbox.operate.factory.CardFactory;

/**
 * @see CardBoxImplement
 */
public class AHOperateCardBox {

	public static void init() {
		CardFactory
				.getInstance()
				.setCardBoxInterface(new CardBoxImplement());

	}

}
