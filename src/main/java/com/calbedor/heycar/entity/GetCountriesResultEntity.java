/*
 * A result wrapper whose country list starts empty rather than null, so getList returns a non-null
 * list unless setList was given null.
 */
package com.calbedor.heycar.entity;

import com.calbedor.mainlib.common.bean.CommonResultEntity;

import java.util.ArrayList;
import java.util.List;

public class GetCountriesResultEntity extends CommonResultEntity {

    private List<CountryEntity> list =new ArrayList<>();

    public List<CountryEntity> getList() {
        return list;
    }

    public void setList(List<CountryEntity> list) {
        this.list = list;
    }
}
