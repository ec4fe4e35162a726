package com.calbedor.statistics.pv.Interface;

import com.calbedor.statistics.pv.entity.PvEntity;

/**
 * A page (activity or fragment) whose views PvTracer records; it keeps the page's PvEntity.
 */
public interface PvListener {

    void setPvEntity(PvEntity pvEntity);

    PvEntity getPvEntity();
}
