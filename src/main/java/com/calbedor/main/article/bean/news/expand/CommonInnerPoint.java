package com.calbedor.main.article.bean.news.expand;

/**
 * A point of the common expandable cards (car friend circles, BU PK).
 */
public class CommonInnerPoint extends BaseInnerPoint {
}
