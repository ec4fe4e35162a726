/*
 * Wraps one entry of the answer's msglist; BulletinPageServant.parseCard builds its card from that
 * entry's JSON.
 */
package com.calbedor.main.article.bulletin.bean;

import com.calbedor.main.article.bean.PlatformCardEntity;

/**
 * A message of the bulletin page's list.
 */
public class BulletinPageMessageEntity {
    private PlatformCardEntity cardEntity;

    public PlatformCardEntity getCardEntity() { return cardEntity; }
    public void setCardEntity(PlatformCardEntity cardEntity) { this.cardEntity = cardEntity; }
}
