package com.calbedor.abtest;

import com.calbedor.abtest.entity.TestItem;

import java.util.ArrayList;

/**
 * The answer to a configuration request.
 */
public interface ApiListener {

    void success(ArrayList<TestItem> testItems);

    void failure();
}
