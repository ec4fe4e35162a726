/*
 * Holds a list of installed updates together with the host version and market it belongs to;
 * isSameApk tells a caller whether the record still applies or should be cleared.
 */
package com.calbedor.framework.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugin updates installed under one host version and market; a new host version or market
 * starts the record afresh.
 */
public class PluginUpdateData {
    private int hostVersion;
    private String market;
    private List<PluginUpdateEntity> pluginUpdateLists = new ArrayList<PluginUpdateEntity>();

    public PluginUpdateData(int hostVersion, String market) {
        this.hostVersion = hostVersion;
        this.market = market;
    }

    public List<PluginUpdateEntity> getPluginUpdateLists() {
        // Recreates the list when it is null, so add and clear, which go through here, never meet
        // null.
        if (pluginUpdateLists == null) {
            pluginUpdateLists = new ArrayList<PluginUpdateEntity>();
        }
        return pluginUpdateLists;
    }

    public void add(PluginUpdateEntity entity) {
        getPluginUpdateLists().add(entity);
    }

    public boolean isSameApk(int hostVersion, String market) {
        // Null-safe market comparison: two null markets match.
        return this.hostVersion == hostVersion && (this.market == null ? market == null : this.market.equals(market));
    }

    public void clear() {
        getPluginUpdateLists().clear();
    }
}
