/*
 * Holds a country's name, dialling code and phone number length. It is Serializable, so it can be
 * written to a Bundle or Intent extra. It has a no-argument constructor and setters alongside the
 * full constructor.
 */
package com.calbedor.heycar.entity;

import java.io.Serializable;

/**
 * 国家：名称、电话区号、手机号长度
 */
public class CountryEntity implements Serializable {

    private String name;
    /**
     * code is an int, so a leading zero or a plus sign cannot be stored with it.
     */
    private int code;
    private int phoneLength;

    public CountryEntity() {
    }

    public CountryEntity(String name, int code, int phoneLength) {
        this.name = name;
        this.code = code;
        this.phoneLength = phoneLength;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getPhoneLength() {
        return phoneLength;
    }

    public void setPhoneLength(int phoneLength) {
        this.phoneLength = phoneLength;
    }
}
