package com.calbedor.abtest.entity;

/**
 * One test of the configuration: its variable and the version this user is in.
 */
public class TestItem {

    public String variable;
    public String version;

    public TestItem() {
    }

    public TestItem(String variable, String version) {
        this.variable = variable;
        this.version = version;
    }
}
