package com.calbedor.main.article.bean.video;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos recommended under a video page and the play bill that continues it.
 */
public class PlayRecommendResult {
    public int returncode;
    public String message;
    public String pvId;
    public List<RecommendEntity> recommendEntities = new ArrayList<>();
    public List<PlayItem> playItemList = new ArrayList<>();
}
