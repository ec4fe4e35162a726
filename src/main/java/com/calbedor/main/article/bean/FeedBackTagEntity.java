package com.calbedor.main.article.bean;

import java.io.Serializable;

/**
 * A reason a reader can pick when telling the feed it does not want an item.
 */
public class FeedBackTagEntity implements Serializable {
    public int dimid;
    public int tagid;
    public String tagtitle;
}
