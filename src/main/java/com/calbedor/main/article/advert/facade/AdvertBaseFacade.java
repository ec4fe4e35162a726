package com.calbedor.main.article.advert.facade;

/**
 * What a page's ad model is told by AdvertUIObserver: its page became the one the user sees
 * (visible) or stopped being so (invisible).
 */
public abstract class AdvertBaseFacade {

    public abstract void visible();

    public abstract void invisible();
}
