/*
 * Feed entity whose expandable points are TravelWriterInnerPoint objects, with two public ints for
 * an item position and offset.
 */
package com.calbedor.main.article.bean.news.expand;

public class TravelWriterEntity extends BaseExpandableNewsEntity<TravelWriterInnerPoint> {

    public int itemPosition;
    public int itemOffset;

    @Override
    protected TravelWriterInnerPoint generatePointInstance() {
        return new TravelWriterInnerPoint();
    }
}
