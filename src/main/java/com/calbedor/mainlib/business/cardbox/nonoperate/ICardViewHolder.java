/*
 * Lets a card view return its typed holder; the cards shown create it on first request.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

/**
 * 每一个卡片View都有关联的holder，按需创建。
 */
public interface ICardViewHolder<T extends BaseCardViewHolder> {
	public T getViewHolder();
}
