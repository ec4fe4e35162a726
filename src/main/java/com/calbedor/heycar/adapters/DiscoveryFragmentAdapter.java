/*
 * Passes the fragment manager and the fragment list to the HCViewPagerAdapter constructor
 * unchanged and adds no behaviour of its own.
 */
package com.calbedor.heycar.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.calbedor.heycar.views.HCViewPagerAdapter;

import java.util.List;

/**
 * 发现页、话题广场的分页：页面即给出的 Fragment 列表，无标题
 */
public class DiscoveryFragmentAdapter extends HCViewPagerAdapter {

    public DiscoveryFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
