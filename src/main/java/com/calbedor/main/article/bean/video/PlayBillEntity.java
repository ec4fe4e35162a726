package com.calbedor.main.article.bean.video;

import java.util.List;

/**
 * 播单: a titled list of videos played one after another (read by Gson).
 */
public class PlayBillEntity {
    private String title;
    private List<PlayItem> playlist;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<PlayItem> getPlaylist() {
        return playlist;
    }
}
