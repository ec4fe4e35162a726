/*
 * The list starts with a single hide entry of dataType 0. When LocationHandler reports a place, an
 * entry of dataType 1 built from it is appended. A tap turns the chosen entry into the result
 * intent and finishes the page, and onDestroy releases the location client.
 */
package com.calbedor.main.article.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calbedor.main.article.adapter.CarFriendLocationListAdapter;
import com.calbedor.main.article.advert.view.LocationHandler;
import com.calbedor.main.article.bean.CarFriendLocationBean;
import com.calbedor.mainlib.common.map.AHLocation;
import com.calbedor.mainlib.core.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the place shown with a small video (PublishSmallVideoActivity): "no location" answers
 * result 5 with showlocation false; the located place answers result 4 with its address,
 * coordinates and post code.
 */
public class LocationListActivity extends BaseFragmentActivity {

    /**
     * The adapter's mList is read and extended directly, so it is the one source for both the rows
     * and the taps.
     */
    private CarFriendLocationListAdapter mAdapter;
    private LocationHandler mLocationHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        mAdapter = new CarFriendLocationListAdapter(this);
        List<CarFriendLocationBean> list = new ArrayList<>();
        CarFriendLocationBean hide = new CarFriendLocationBean();
        hide.name = "不显示位置";
        hide.dataType = 0;
        list.add(hide);
        // The hide entry goes in first, so it stays at position 0 whatever place arrives later.
        mAdapter.setList(list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mList directly because the list view has no header rows.
                CarFriendLocationBean item = mAdapter.mList.get(position);
                Intent data = new Intent();
                // dataType decides the answer: 0 returns code 5, and any other value returns code
                // 4 with the place's fields.
                if (item.dataType == 0) {
                    data.putExtra("showlocation", false);
                    setResult(5, data);
                } else {
                    data.putExtra("address", item.address);
                    data.putExtra("lat", item.lat);
                    data.putExtra("lng", item.lng);
                    data.putExtra("poild", item.poiid);
                    data.putExtra("postcode", item.postcode);
                    setResult(4, data);
                }
                finish();
            }
        });
        mLocationHandler = new LocationHandler(this, new LocationHandler.ILocationListener() {
            @Override
            public void onComplete(AHLocation location) {
                // A null location adds nothing, so the list may keep only the hide entry.
                if (location == null) {
                    return;
                }
                CarFriendLocationBean place = new CarFriendLocationBean();
                place.name = location.getAddrStr();
                place.address = location.getAddrStr();
                // The coordinates travel back as text made by String.valueOf.
                place.lat = String.valueOf(location.getLatitude());
                place.lng = String.valueOf(location.getLongitude());
                // The location's city code fills the postcode field that is sent back.
                place.postcode = location.getCityCode();
                place.dataType = 1;
                // Every report appends a new row, and rows from earlier reports stay in the list.
                mAdapter.mList.add(place);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(AHLocation location) {
            }

            @Override
            public void onClickOK(int cityId, String cityName) {
            }
        });
        // Location starts only after the adapter and the listener are in place, so an early report
        // still finds the list.
        mLocationHandler.initLocationClient();
    }

    @Override
    public void onSkinChangedFragmentActivity() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationHandler != null) {
            // The handler is released and set to null, so it is not used after the page is gone.
            mLocationHandler.locationRelease();
            mLocationHandler = null;
        }
    }
}
