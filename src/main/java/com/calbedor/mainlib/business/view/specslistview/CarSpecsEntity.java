/*
 * An unchanging id and name of one spec; toString returns the name, so adapters that call toString
 * show it.
 */
package com.calbedor.mainlib.business.view.specslistview;

/**
 * 一款车型：id、名称
 */
public class CarSpecsEntity {
    private int id;
    private String name;

    public CarSpecsEntity(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
