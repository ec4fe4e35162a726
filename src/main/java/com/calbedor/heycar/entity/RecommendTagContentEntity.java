package com.calbedor.heycar.entity;

/**
 * 推荐列表（GetRecommendV260）的返回：与 RecommendTagContentEntity2 是同一份数据
 */
public class RecommendTagContentEntity extends RecommendTagContentEntity2 {
}
