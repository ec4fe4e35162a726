/*
 * Holds one province: the location fields come from LocationEntity, and the city list starts empty
 * rather than null until setCityList replaces it.
 */
package com.calbedor.mainlib.business.location.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份和它的城市
 */
public class ProvinceEntity extends LocationEntity {

    private List<CityEntity> cityList = new ArrayList<>();

    public List<CityEntity> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityEntity> cityList) {
        this.cityList = cityList;
    }
}
