package com.calbedor.mainlib.business.view.branddrawer.bean;

/**
 * A car spec picked in the brand drawer: its id, name and the name of its series.
 */
public class SpecEntity {

    private int id;
    private String name;
    private String seriesName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }
}
