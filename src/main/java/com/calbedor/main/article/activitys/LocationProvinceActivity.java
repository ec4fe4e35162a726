/*
 * Lets the user pick a region and returns it to the calling fragment. The invoke overloads start
 * it for a result with request code 1000, passing the is_gps, is_china and hide_all_province
 * flags. onCreate hosts a LocationProvinceCityFragment whose item listener rewrites a "china" pick
 * into the nationwide entry with id -100 and saves "gps" and "normal" picks into DataCache and
 * LocationHelper. The listener then passes the city to callBack, which returns it as the
 * "cityEntity" extra with RESULT_OK and finishes.
 */
package com.calbedor.main.article.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.calbedor.main.article.R;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.LocationEntity;
import com.calbedor.mainlib.business.view.locationlistview.LocationProvinceCityFragment;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.location.LocationHelper;

/**
 * 点击：基于主app的地区页面
 */
public class LocationProvinceActivity extends BaseFinalFragmentActivity {
    /** 全国的id */
    public final static int ALLCOUNTRY_CODE = -100;
    /** 地区选择的请求码 */
    public static final int REQUEST_CODE_LOCATION = 1000;
    // 地区选择页面的function
    private LocationProvinceCityFragment mProvinceCityFragment;

    /**
     * @param context
     *            调用的上下文
     * @param fragment
     *            调用的Fragemnt
     */
    public static void invoke(Activity context, Fragment fragment) {
        // The defaults leave the nationwide entry hidden, automatic location on and the province
        // grid hidden.
        invoke(context, fragment, false);
    }

    /**
     * 简单的初始化
     * 
     * @param context
     *            调用的上下文
     * @param fragment
     *            调用的Fragemnt
     * @param isChina
     *            是否显示全国
     */
    public static void invoke(Activity context, Fragment fragment, boolean isChina) {
        invoke(context, fragment, isChina, true);
    }

    /**
     * 扩展的初始化
     * 
     * @param context
     *            调用的上下文
     * @param fragment
     *            调用的Fragemnt
     * @param isChina
     *            是否显示全国
     * @param openGPS
     *            是否开启自动定位
     */
    public static void invoke(Activity context, Fragment fragment, boolean isChina, boolean openGPS) {
        invoke(context, fragment, isChina, openGPS, true);
    }

    /**
     * 扩展的初始化
     * 
     * @param context
     *            调用的上下文
     * @param fragment
     *            调用的Fragemnt
     * @param isChina
     *            是否显示全国
     * @param openGPS
     *            是否开启自动定位
     * @param hideProvinceGrid
     *            是否隐藏省份的
     */
    public static void invoke(Activity context, Fragment fragment, boolean isChina, boolean openGPS,
            boolean hideProvinceGrid) {
        Intent intent = new Intent(context, LocationProvinceActivity.class);
        intent.putExtra("is_gps", openGPS);
        intent.putExtra("is_china", isChina);
        intent.putExtra("hide_all_province", hideProvinceGrid);
        // Because it is started from the fragment, the result is delivered to that fragment's
        // onActivityResult with request code 1000.
        fragment.startActivityForResult(intent, REQUEST_CODE_LOCATION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        mProvinceCityFragment = new LocationProvinceCityFragment();
        mProvinceCityFragment.setProvinceCityOnItemClickListener(new LocationProvinceCityFragment.ProvinceCityOnItemClickListener() {
            @Override
            public void onProvinceCityOnItem(LocationEntity province, CityEntity city) {
                // Any other type returns the city unchanged and stores nothing.
                switch (province.getType()) {
                    case "china":// 无需存储地址
                        // The nationwide choice is rewritten only on the returned object and is
                        // never written to DataCache or LocationHelper.
                        city.setId(String.valueOf(ALLCOUNTRY_CODE));
                        city.setName("全国");
                        break;
                    case "gps":// 需要存储地址
                    case "normal":// 需要存储地址
                        initProvinceCityStore(city);
                        break;
                    default:
                        break;
                }
                callBack(city);
            }
        });

        // 添加fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_fragment, mProvinceCityFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 回调选择结果
     * 
     * @param resultCity
     */
    private void callBack(CityEntity resultCity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("cityEntity", resultCity);
        setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }

    /**
     * 选取城市的数据的存储
     * 
     * @param cityEntity
     *            需要存储的数据
     */
    private void initProvinceCityStore(CityEntity cityEntity) {

        if (cityEntity != null) {
            String cityName;
            // A city of type "all_city" is stored under its display name rather than its plain
            // name.
            if ("all_city".equals(cityEntity.getType())) {
                cityName = cityEntity.getNameShow();
            } else {
                cityName = cityEntity.getName();
            }
            DataCache.setMyProvinceId(cityEntity.getProvinceId());
            // The id must parse as a decimal int. Otherwise parseInt throws NumberFormatException
            // after the province id is already saved, and nothing below runs.
            DataCache.setMycityid(Integer.parseInt(cityEntity.getId()));
            DataCache.setMycityname(cityName);

            // The same choice is mirrored into LocationHelper, with the province name taken
            // straight from the entity.
            LocationHelper.getInstance().setChoseCityId(cityEntity.getId());
            LocationHelper.getInstance().setChoseCityName(cityName);
            LocationHelper.getInstance().setChoseProvinceId(cityEntity.getProvinceId());
            LocationHelper.getInstance().setChoseProvinceName(cityEntity.getProvinceName());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the fragment reports that it handled it; otherwise the
        // activity handles it as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && mProvinceCityFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }
}
