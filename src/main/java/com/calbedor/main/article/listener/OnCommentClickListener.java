package com.calbedor.main.article.listener;

import com.calbedor.main.article.bean.news.BaseNewsEntity;

/**
 * The comment button of a list item was tapped.
 */
public interface OnCommentClickListener {
    void onCommentClick(BaseNewsEntity entity);
}
