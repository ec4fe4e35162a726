package com.calbedor.main.article.bean.news;

import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;

/**
 * A card-box card placed in the news list.
 */
public class CardEntity extends BaseNewsEntity {
    public BaseCardEntity baseCardEntity;

    public CardEntity(BaseCardEntity baseCardEntity) {
        this.baseCardEntity = baseCardEntity;
    }
}
