package com.calbedor.main.article.storage.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the user's favourite author pieces (车家号) from the server.
 */
public class FaVUserInfoListEntity {
    private List<YouChuangEntity> vUserInfoList = new ArrayList<>();

    public List<YouChuangEntity> getvUserInfoList() {
        return vUserInfoList;
    }
}
