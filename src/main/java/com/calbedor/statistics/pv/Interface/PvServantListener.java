package com.calbedor.statistics.pv.Interface;

/**
 * A request that tells PvTracer, when its data has arrived, which page it loaded for and the id
 * of the content it loaded.
 */
public interface PvServantListener {

    String getPvCurrentContentId();

    Object getPvCurrentInterface();
}
