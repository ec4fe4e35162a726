package com.calbedor.main.article.comment;

/**
 * The comment just published (success 0), with the comment it answers when it is a reply.
 */
public class PublishCommentResult {
    public int success = -1;
    public String message;
    public int floor;
    public int id;
    public String replyTime;
    public String replyContent;
    public int userId;
    public String userName;
    public String sourceContent;
    public String sourceName;
    public String smallPicUrl;
}
