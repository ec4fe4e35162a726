package com.calbedor.main.article.storage.bean;

import com.calbedor.main.article.bean.CarNewsEntity;

import java.util.ArrayList;

/**
 * A page of the user's favourite articles, videos or persuader pieces from the server.
 */
public class FaNewsListEntity {
    private ArrayList<CarNewsEntity> newsList = new ArrayList<>();

    public ArrayList<CarNewsEntity> getNewsList() {
        return newsList;
    }
}
