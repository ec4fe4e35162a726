package com.calbedor.main.article.storage.bean;

/**
 * A topic PK the user has voted in, and the side chosen ("0" favor, "1" disfavor).
 */
public class TopicVotedEntity {
    public String pkId;
    public String userid;
    public String json;
    public String optionids;
    public long timestamp;
}
