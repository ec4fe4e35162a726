/*
 * Holds the parsed follow states. The list starts out empty rather than null, so a reply with no
 * users leaves it empty.
 */
package com.calbedor.main.article.smallvideo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户关注状态的结果（MomentsUserServant）
 */
public class MomentsUserResult {

    public List<MomentsUserFollowEntity> entityList = new ArrayList<>();
}
