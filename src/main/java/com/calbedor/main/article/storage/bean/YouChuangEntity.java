package com.calbedor.main.article.storage.bean;

/**
 * A favourite author piece (车家号), stored as its JSON; the field names match CarNewsEntity's so
 * the favourites list reads both alike.
 */
public class YouChuangEntity {
    private int id;
    private int typeId;
    private String title;
    private String imgURL;
    private String author;
    private String publishtime;
    private String time;

    public int getId() {
        return id;
    }

    public String getTime() {
        return time;
    }
}
