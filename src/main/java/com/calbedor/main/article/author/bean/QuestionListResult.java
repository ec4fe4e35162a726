/*
 * A list result of question entries that also carries a new-question count and a last-update time.
 */
package com.calbedor.main.article.author.bean;

import com.calbedor.main.article.bean.result.ListDataResult;

/**
 * 问答列表
 */
public class QuestionListResult extends ListDataResult<QuestionEntity> {
    public int newquestionnum;//最新问题数量
    public String lastreqtime;//最后更新时间
}
