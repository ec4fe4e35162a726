/*
 * Shows a single-choice list of countries fetched through GetCountiesServant and returns the
 * tapped one to the caller. onCreate reads the preselected country name from the launching intent,
 * shows the loading state and starts the fetch. A successful reply turns each country into a
 * "+code name" row in the shared list, and updateUI binds that list and installs the tap handler.
 * A tap checks only that row, puts code, name and phone length into the result intent with
 * RESULT_OK and finishes. A failed fetch switches the error layout to load-fail, whose retry
 * action clears the rows and fetches again; onDestroy cancels the servant.
 */
package com.calbedor.heycar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.entity.CountryEntity;
import com.calbedor.heycar.entity.GetCountriesResultEntity;
import com.calbedor.heycar.servant.GetCountiesServant;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.views.AHDrawableLeftCenterTextView;
import com.calbedor.heycar.views.checkableview.CheckableListDataAdapter;
import com.calbedor.mainlib.common.bean.ChooseEntity;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseCustomAnimFragmentActivity;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选择 国家
 */

public class ChooseCountryActivity extends BaseCustomAnimFragmentActivity {

    /**
     * Intent extra keys: COUNTRY_NAME is read on launch as the name to preselect, and together
     * with COUNTRY_CODE and COUNTRY_PHONELENGTH it is written into the result intent.
     */
    public final static String COUNTRY_CODE = "COUNTRY_CODE";
    public final static String COUNTRY_NAME = "COUNTRY_NAME";
    public static final int CHOICECOUTRY = 0x0B;
    public final static String COUNTRY_PHONELENGTH = "COUNTRY_PHONELENGTH";
    private AHDrawableLeftCenterTextView vNavigationBack;
    private TextView vNavigationTitle;
    private ListView vListview;
    private AHErrorLayout mErrorLayout;
    /**
     * Row data for the adapter. The same list object is handed to the adapter in initView and
     * filled by each fetch in the order of counties' list, so a row position is also a position in
     * that list.
     */
    private List<ChooseEntity> list;
    private CheckableListDataAdapter adapter;
    /**
     * Last reply received; the item click handler indexes into its list by the tapped row
     * position.
     */
    private volatile GetCountriesResultEntity counties;
    private volatile CountryEntity currentCountry = new CountryEntity("中国", 86, 11);

    private GetCountiesServant mGetCountiesServant;
    /**
     * Name to preselect. getStringExtra returns null when the extra is absent, and the
     * TextUtils.isEmpty check in the fetch callback covers both null and empty.
     */
    private String countryName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_choice_country);
        initView();
        if (getIntent() != null) {
            countryName = getIntent().getStringExtra(COUNTRY_NAME);
        }
        // The loading state covers the still-empty list until data or an error arrives.
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
        getCountries();
    }

    private void initView() {
        vNavigationTitle = (TextView) findViewById(R.id.navigation_title_TextView);
        vNavigationTitle.setText("选择国家");
        vNavigationBack = (AHDrawableLeftCenterTextView) findViewById(R.id.comment_back_TextView);
        vNavigationBack.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.common_back_icon), null, null,
                null);
        vNavigationBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseCountryActivity.this.finish();
            }
        });
        vListview = (ListView) findViewById(R.id.list_drawer_list);
        mErrorLayout = (AHErrorLayout) findViewById(R.id.loadingLayout);
        mErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View btn) {
                // Clearing first keeps the refetch from appending rows onto whatever the list
                // already holds.
                list.clear();
                getCountries();
            }

            @Override
            public void onNoDataStatusAction(View btn) {

            }
        });

        vListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list = new ArrayList<>();
        adapter = new CheckableListDataAdapter(this, false);
        adapter.setListView(vListview);
        adapter.setList(list);
        vListview.setAdapter(adapter);
    }

    /**
     * A non-empty list hides the error layout and refreshes the adapter. A null or empty list
     * shows the no-data state instead, so a successful reply with zero countries ends there.
     */
    public void setList(List<ChooseEntity> mList) {
        if (mList != null && mList.size() > 0) {
            mErrorLayout.dismiss();
            adapter.setList(mList);
            adapter.notifyDataSetChanged();
        } else {
            //提示暂无数据
            mErrorLayout.setVisibility(View.VISIBLE);
            mErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA);
        }
    }

    private void getCountries() {
        if (mGetCountiesServant == null) {
            mGetCountiesServant = new GetCountiesServant();
        }
        mGetCountiesServant.setCurrentInterface(this);
        mGetCountiesServant.getCounties(new ResponseListener<GetCountriesResultEntity>() {
            @Override
            public void onReceiveData(GetCountriesResultEntity data, EDataFrom dataFrom, Object tag) {
                if (ChooseCountryActivity.this != null) {
                    counties = data;
                    // A null reply or any non-zero return code is treated as a load failure.
                    if (counties != null && counties.getReturnCode() == 0) {
                        // Every country gets a row. Without a country name in the intent none
                        // starts checked.
                        for (CountryEntity c : counties.getList()) {
                            ChooseEntity e = new ChooseEntity();
                            // Row text is a plus sign, the numeric code, a space and the name; for
                            // example, code 86 gives a row starting "+86 ".
                            e.setName("+" + c.getCode() + " " + c.getName());
                            // The match is an exact string comparison with the intent's name, so
                            // every row whose name matches starts checked.
                            if (!TextUtils.isEmpty(countryName) && c.getName().equals(countryName)) {
                                e.setChecked(true);
                            }
                            list.add(e);
                        }
                        mErrorLayout.setVisibility(View.GONE);
                        updateUI();
                    } else {
                        mErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                        mErrorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                mErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                mErrorLayout.setVisibility(View.VISIBLE);
                // The error state is set before delegating to the listener's default failure
                // handling.
                super.onFailure(error, tag);
            }
        });
    }

    /**
     * Binds the filled list and replaces any earlier item click listener, so only one handler is
     * ever active.
     */
    public void updateUI() {
        setList(list);
        vListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unchecking every row before checking the tapped one leaves exactly one checked
                // row, even if the intent preselected a different one.
                for (ChooseEntity entity : list) {
                    entity.setChecked(false);
                }
                list.get(position).setChecked(true);
                adapter.notifyDataSetChanged();
                if (counties.getList().size() >= position) {
                    currentCountry = counties.getList().get(position);
                    Intent intent = new Intent();
                    // The code is returned as a string with a leading plus, e.g. 86 becomes "+86",
                    // while the phone length keeps the type getPhoneLength returns.
                    intent.putExtra(COUNTRY_CODE, "+" + currentCountry.getCode());
                    intent.putExtra(COUNTRY_NAME, currentCountry.getName());
                    intent.putExtra(COUNTRY_PHONELENGTH, currentCountry.getPhoneLength());
                    // The result must be set before finish so the caller receives it.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }


    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending country request when the screen is destroyed.
        if (mGetCountiesServant != null) {
            mGetCountiesServant.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page view starts on every resume, including a return from another screen.
        createPvParamsForFastLogin(true);
    }


    /**
     * Sets the page-view label and, only when beginPv is true, starts a page view whose user_id
     * parameter is an empty string.
     */
    private void createPvParamsForFastLogin(boolean beginPv) {
        HCUmsParam params = new HCUmsParam();
        params.put("user_id", "", 1);
        setPvLabel("heicar_owner_register_country_page");
        if (beginPv) {
            beginPv(params);
        }
    }
}
