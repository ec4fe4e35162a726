/*
 * Eager singleton: INSTANCE is built at class load, and the private constructor leaves getInstance
 * as the only way to reach it.
 */
package com.calbedor.heycar.helper;

/**
 * 发布话题页的共享实例
 */
public class ReleaseTopicHelp {

    private static final ReleaseTopicHelp INSTANCE = new ReleaseTopicHelp();

    private ReleaseTopicHelp() {
    }

    public static ReleaseTopicHelp getInstance() {
        return INSTANCE;
    }
}
