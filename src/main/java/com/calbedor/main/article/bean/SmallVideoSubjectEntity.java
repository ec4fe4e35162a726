package com.calbedor.main.article.bean;

/**
 * Plain holder of one topic's fields. jp holds JSON text that this class does not parse.
 */
public class SmallVideoSubjectEntity {

    public int id;//专题动态表	id
    public String title;//专题动态表	标题
    public String img;//专题动态表	分享图片
    public String bgimg;//专题动态表	背景图片
    public String jp; //专题动态表		专题动态表	Json格式
    public String rule;//专题动态表	话题规则
    public String summary;//专题动态表	简介
    public int authorid;//专题动态表	作者ID
    public String authorname;//专题动态表	作者名称
    public String authorimg;//专题动态表	作者图片
    public String starttime;//专题动态表	开始时间
    public String endtime;//专题动态表	结束时间
    public String shareurl;//专题动态表	分享链接
    public String sharetitle;//专题动态表	分享标题
    public String shareimg;//专题动态表	分享图片
}
