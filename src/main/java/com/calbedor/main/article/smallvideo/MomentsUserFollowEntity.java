package com.calbedor.main.article.smallvideo;

/**
 * 一个用户的关注状态（MomentsUserServant 解析 list 中的一项）
 */
public class MomentsUserFollowEntity {

    /**
     * 用户id
     */
    public String userId;

    /**
     * 是否已关注
     */
    public int isconcerned;
}
