package com.calbedor.main.article.bean;

import com.calbedor.main.article.bean.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a small-video subject: the subject itself and its videos.
 */
public class SmallVideoSubjectResult extends BaseResult {
    public SmallVideoSubjectEntity subjectEntity;
    public List<SmallVideoEntity> list = new ArrayList<>();
    public String pageid;
    public int isloadmore;
    public String backdata;
}
