/*
 * Lets the user pick a province and then one of its cities from one ListView, with a search box
 * that filters the current level by substring. onCreateView loads provinces, from the JSON given
 * to setData or else from a network-only request. Every change of level, search text or data goes
 * through showLevel, which rebuilds the adapter's ordered section map. mShownProvince is the only
 * level state: null shows provinces plus optional located-city and nationwide rows, non-null shows
 * that province's cities. Final picks go to the listener, and the host must forward back presses
 * to onKeyDown to go up a level.
 */
package com.calbedor.mainlib.business.view.locationlistview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.LocationEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.calbedor.mainlib.business.location.request.SaleRequestManager;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市两级选择。第一级：定位城市（type "gps"）、全国（type "china"）和按首字母分组的省份（type "normal"）；
 * 点省份进入它的城市，点城市把省份和城市交给 ProvinceCityOnItemClickListener；返回键从城市回到省份。
 * 省市数据来自服务端（SaleRequestManager），或调用方给的自定义数据（省份数组，格式同服务端）。
 */
public class LocationProvinceCityFragment extends Fragment {

    /**
     * 选中结果：定位和全国时省份项即所选，城市取其 id 和名称
     */
    public interface ProvinceCityOnItemClickListener {
        void onProvinceCityOnItem(LocationEntity provinceEntity, CityEntity cityEntity);
    }

    /**
     * Receives every final pick; while null, picks are dropped.
     */
    private ProvinceCityOnItemClickListener mListener;
    /**
     * Read on each rebuild: adds the nationwide row at the province level when the search is
     * empty.
     */
    private boolean mAllFlag = true;
    /**
     * Read on each rebuild: adds the located-city row at the province level when the search is
     * empty.
     */
    private boolean mShowLocation = true;
    private boolean mShowSearch = true;
    /**
     * Read only by loadProvinces from onCreateView, so setData must come before the view is built;
     * the flag with empty data falls back to the server.
     */
    private boolean mCustomDataFlag;
    private String mCustomData;
    /**
     * Passed to the adapter once in onCreateView; a later setCustomView doesn't reach a built
     * view.
     */
    private String mCustomView;

    private ListView mListView;
    private EditText mSearchView;
    private TextView mTitleView;
    private LocationAdapter mAdapter;
    /**
     * Provinces of the first level; each load replaces the contents in place, and a failed request
     * keeps them.
     */
    private final List<ProvinceEntity> mProvinces = new ArrayList<>();
    /**
     * Null at the province level; otherwise the province whose cities are shown.
     */
    private ProvinceEntity mShownProvince;

    public void setProvinceCityOnItemClickListener(ProvinceCityOnItemClickListener listener) {
        mListener = listener;
    }

    public void setAllFlag(boolean allFlag) {
        mAllFlag = allFlag;
    }

    public void setData(boolean customDataFlag, String customData) {
        mCustomDataFlag = customDataFlag;
        mCustomData = customData;
    }

    public void setCustomView(String customView) {
        mCustomView = customView;
    }

    public void showLocationView(boolean show) {
        mShowLocation = show;
    }

    /**
     * Unlike the other options, this takes effect at once if the view exists; before that,
     * onCreateView applies it.
     */
    public void showSearchView(boolean show) {
        mShowSearch = show;
        if (mSearchView != null) {
            mSearchView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ahlib_location_province_city_fragment, container, false);
        mListView = (ListView) root.findViewById(R.id.ahlib_location_list);
        mSearchView = (EditText) root.findViewById(R.id.ahlib_location_search);
        mTitleView = (TextView) root.findViewById(R.id.ahlib_location_level_title);
        mSearchView.setVisibility(mShowSearch ? View.VISIBLE : View.GONE);
        mAdapter = new LocationAdapter(getActivity());
        mAdapter.setRnTitle(mCustomView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows carry no entity; other positions are split into the section and the
                // index within it.
                if (mAdapter.isSectionHeader(position)) {
                    return;
                }
                int section = mAdapter.getSectionForPosition(position);
                int index = mAdapter.getPositionInSectionForPosition(position);
                onPicked(mAdapter.getItem(section, index));
            }
        });
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the clearing done when entering a province, rebuilds the
                // current level with the new keyword.
                showLevel();
            }
        });
        loadProvinces();
        return root;
    }

    private void loadProvinces() {
        // Custom data is parsed synchronously and no request is made.
        if (mCustomDataFlag && !TextUtils.isEmpty(mCustomData)) {
            mProvinces.clear();
            mProvinces.addAll(parseProvinces(mCustomData));
            showLevel();
            return;
        }
        // Draws before the request so the located-city and nationwide rows appear at once;
        // provinces from an earlier load stay until the answer arrives.
        showLevel();
        SaleRequestManager.getInstance().getProvinceList(getActivity(), AHBaseServant.ReadCachePolicy.ReadNetOnly, true,
                new ResponseListener<List<ProvinceEntity>>() {
                    @Override
                    public void onReceiveData(List<ProvinceEntity> data, EDataFrom dataFrom, Object tag) {
                        mProvinces.clear();
                        if (data != null) {
                            mProvinces.addAll(data);
                        }
                        // The answer may arrive after the fragment is detached, when getString in
                        // showLevel can't be called, so then only the data is updated.
                        if (isAdded()) {
                            showLevel();
                        }
                    }

                    @Override
                    public void onFailure(AHError error, Object tag) {
                        // A failure keeps the current provinces and only redraws.
                        if (isAdded()) {
                            showLevel();
                        }
                    }
                });
    }

    /**
     * Keys are id, name, firstletter and citys; missing strings become empty through optString,
     * and each city copies its province's id and name. A malformed entry ends parsing and the
     * provinces read before it are returned, e.g. a non-object third element yields two provinces;
     * text that isn't a JSON array yields an empty list.
     */
    private static List<ProvinceEntity> parseProvinces(String json) {
        List<ProvinceEntity> provinces = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject p = array.getJSONObject(i);
                ProvinceEntity province = new ProvinceEntity();
                province.setId(p.optString("id"));
                province.setName(p.optString("name"));
                province.setFirstLetter(p.optString("firstletter"));
                List<CityEntity> cities = new ArrayList<>();
                JSONArray citys = p.optJSONArray("citys");
                for (int j = 0; citys != null && j < citys.length(); j++) {
                    JSONObject c = citys.getJSONObject(j);
                    CityEntity city = new CityEntity();
                    city.setId(c.optString("id"));
                    city.setName(c.optString("name"));
                    city.setFirstLetter(c.optString("firstletter"));
                    city.setProvinceId(province.getId());
                    city.setProvinceName(province.getName());
                    cities.add(city);
                }
                province.setCityList(cities);
                provinces.add(province);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return provinces;
    }

    /**
     * 按当前层级和搜索词重建列表
     */
    private void showLevel() {
        // Before onCreateView there is no adapter or search view; the first draw happens when
        // onCreateView calls loadProvinces.
        if (mAdapter == null) {
            return;
        }
        String keyword = mSearchView.getText().toString().trim();
        // Insertion order is display order: located city, nationwide, then letter groups in the
        // order their first province appears, not sorted; e.g. provinces with letters B, A, B give
        // section B with two rows, then A.
        Map<String, List<LocationEntity>> sections = new LinkedHashMap<>();
        if (mShownProvince == null) {
            mTitleView.setText(R.string.business_location_province_title);
            // The fixed rows are hidden while a keyword is typed, so a search shows only matching
            // provinces.
            if (mShowLocation && keyword.isEmpty()) {
                LocationEntity gps = new LocationEntity();
                gps.setType("gps");
                gps.setId(LocationHelper.getInstance().getCurrentCityId());
                gps.setName(LocationHelper.getInstance().getCurrentCityName());
                gps.setProvinceId(LocationHelper.getInstance().getCurrentProvinceId());
                gps.setProvinceName(LocationHelper.getInstance().getCurrentProvinceName());
                sections.put(getString(R.string.business_location_gps), listOf(gps));
            }
            if (mAllFlag && keyword.isEmpty()) {
                LocationEntity china = new LocationEntity();
                china.setType("china");
                china.setId("0");
                china.setName("全国");
                sections.put("全国", listOf(china));
            }
            for (ProvinceEntity province : mProvinces) {
                // Case-sensitive substring match on the name; a province without a name never
                // matches a non-empty keyword.
                if (!keyword.isEmpty() && (province.getName() == null || !province.getName().contains(keyword))) {
                    continue;
                }
                // Marks the shared entity on each rebuild so it is recognised as an ordinary
                // province row.
                province.setType("normal");
                // Provinces with no first letter share the "#" group.
                String letter = TextUtils.isEmpty(province.getFirstLetter()) ? "#" : province.getFirstLetter();
                List<LocationEntity> rows = sections.get(letter);
                if (rows == null) {
                    rows = new ArrayList<>();
                    sections.put(letter, rows);
                }
                rows.add(province);
            }
        } else {
            mTitleView.setText(mShownProvince.getName());
            List<LocationEntity> cities = new ArrayList<>();
            for (CityEntity city : mShownProvince.getCityList()) {
                if (keyword.isEmpty() || (city.getName() != null && city.getName().contains(keyword))) {
                    cities.add(city);
                }
            }
            // Put even when no city matches, which leaves a header titled with the province name
            // and no rows.
            sections.put(mShownProvince.getName(), cities);
        }
        mAdapter.setData(sections);
        mAdapter.notifyDataSetChanged();
    }

    private static List<LocationEntity> listOf(LocationEntity entity) {
        List<LocationEntity> list = new ArrayList<>();
        list.add(entity);
        return list;
    }

    private void onPicked(LocationEntity entity) {
        if (entity == null) {
            return;
        }
        // At the city level every row is a city, so the cast holds; the shown province goes out
        // with it, and the fragment stays on that level afterwards.
        if (mShownProvince != null) {
            deliver(mShownProvince, (CityEntity) entity);
        } else if (entity instanceof ProvinceEntity) {
            // Entering a province clears the search so its cities start unfiltered.
            mShownProvince = (ProvinceEntity) entity;
            mSearchView.setText("");
            showLevel();
        } else {
            // Located-city and nationwide rows are plain LocationEntity values: the row itself
            // goes out as the province and a CityEntity copy as the city, e.g. the nationwide row
            // gives a city with id "0" and type "china".
            CityEntity city = new CityEntity();
            city.setType(entity.getType());
            city.setId(entity.getId());
            city.setName(entity.getName());
            city.setProvinceId(entity.getProvinceId());
            city.setProvinceName(entity.getProvinceName());
            deliver(entity, city);
        }
    }

    private void deliver(LocationEntity province, CityEntity city) {
        if (mListener != null) {
            mListener.onProvinceCityOnItem(province, city);
        }
    }

    /**
     * 在城市一级时返回键回到省份一级
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True means the press went back to the province level and is consumed; at the province
        // level false leaves it to the host. The search text is kept, so the provinces are shown
        // filtered by it.
        if (keyCode == KeyEvent.KEYCODE_BACK && mShownProvince != null) {
            mShownProvince = null;
            showLevel();
            return true;
        }
        return false;
    }
}
