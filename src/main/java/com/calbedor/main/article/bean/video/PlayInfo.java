package com.calbedor.main.article.bean.video;

import java.util.List;

/**
 * A video's play bill and its related car series (the "result" of the play bill answer, read by
 * Gson).
 */
public class PlayInfo {
    private PlayBillEntity playinfo;
    private List<RelationSeriesEntity> relationseries;

    public PlayBillEntity getPlayinfo() {
        return playinfo;
    }

    public List<RelationSeriesEntity> getRelationseries() {
        return relationseries;
    }
}
