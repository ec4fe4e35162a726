/*
 * Sends a PK vote for a topic and records it locally once the server accepts it. processVoteLogic
 * creates a new servant, posts the vote, and bumps the entity's vote counts right away, before any
 * reply arrives. Replies come back through onResponse or onFailed. Both read the vote side and PK
 * id from a tag-data map and pass them to addVoted, which stores a record in TopicVotedCache. The
 * mServant field links the two steps: only replies whose major key matches the current servant are
 * handled.
 */
package com.calbedor.main.article.topic;

import com.calbedor.main.article.bean.news.ArticleTopicEntity;
import com.calbedor.main.article.bean.result.BaseResult;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.servant.TopicPkVoteServant;
import com.calbedor.main.article.storage.bean.TopicVotedEntity;
import com.calbedor.main.article.storage.disposer.cache.TopicVotedCache;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.error.AHError;

import java.util.Map;

/**
 * 论坛专帖主题贴PK投票类
 */

public class TopicPKVoteDataProcessor implements AbsBaseServant.NetResponseListener
{
    /**
     * Replaced on each processVoteLogic call; onResponse drops any reply whose majorKey differs
     * from this servant's key.
     */
    private TopicPkVoteServant mServant;

    /**
     * 投票接口
     * @param isFavor 是否投支持票
     * @param entity 投票添加已投票数目
     */
    public void processVoteLogic(boolean isFavor, ArticleTopicEntity entity)
    {
        mServant = new TopicPkVoteServant();
        mServant.postData(isFavor, String.valueOf(entity.votePkId));
        mServant.setNetResponseListener(this);
        // Marks the entity as voted and bumps the count now, so the shown state changes even if
        // the request later fails.
        entity.isVoted = true;
        if (isFavor)
        {
            // Counts are kept as strings, so they are parsed, incremented and written back: "12"
            // becomes "13". A non-numeric string makes Integer.valueOf throw
            // NumberFormatException.
            entity.favorNum = String.valueOf(Integer.valueOf(entity.favorNum).intValue() + 1);
        }
        else
        {
            entity.disfavorNum = String.valueOf(Integer.valueOf(entity.disfavorNum).intValue() + 1);
        }
    }

    @Override
    public void onResponse(int majorKey, Object data, EDataFrom isFromCache, Object tagData)
    {
        if(mServant == null || majorKey != mServant.getMojorKey()){
            return;
        }
        if (data != null)
        {
            BaseResult baseResult = (BaseResult) data;
            // Return codes 0, -3 and -4 all count as the vote being on record, so each leads to
            // the same local save.
            if (baseResult.getReturncode() == 0 || baseResult.getReturncode() == -3 || baseResult.getReturncode() == -4)
            {
                if (tagData != null && tagData instanceof Map)
                {
                    Map<String, Object> result = (Map<String, Object>) tagData;
                    // If the map holds no "isVoteFavor" entry, unboxing the null Boolean for
                    // addVoted throws NullPointerException.
                    Boolean isVoteFavor = (Boolean) result.get("isVoteFavor");
                    String votePkId = (String) result.get("votePkId");
                    addVoted(isVoteFavor, votePkId);
                }
            }

        }
    }

    @Override
    public void onFailed(int majorKey, AHError error, Object tagData)
    {
        // The failure path also records the vote when the error code is -3 or -4, matching the
        // codes accepted in onResponse.
        if (error.errorcode == -3 || error.errorcode == -4)
        {
            if (tagData != null && tagData instanceof Map)
            {
                Map<String, Object> result = (Map<String, Object>) tagData;
                Boolean isVoteFavor = (Boolean) result.get("isVoteFavor");
                String votePkId = (String) result.get("votePkId");
                addVoted(isVoteFavor, votePkId);
            }
        }
    }

    /**
     * Builds one voted record: optionids is "0" for a favor vote and "1" for a disfavor vote,
     * userid is empty when no user is logged in, and the timestamp is the current time in
     * milliseconds.
     */
    private void addVoted(boolean isVoteFavor, String votePkId)
    {
        TopicVotedEntity entity = new TopicVotedEntity();
        entity.pkId = String.valueOf(votePkId);
        entity.userid = UserHelper.getUser() != null ? String.valueOf(UserHelper.getUser().getUserId()) : "";
        entity.json = "";
        entity.optionids = isVoteFavor ? "0" : "1";
        entity.timestamp = System.currentTimeMillis();
        TopicVotedCache.getInstance().addVoted(entity);

    }

}
