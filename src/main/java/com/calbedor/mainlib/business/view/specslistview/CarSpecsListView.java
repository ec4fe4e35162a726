/*
 * Shows a car's specs as a sectioned quick-index list with an optional "all specs" header row and
 * a footer that expands to the not-on-sale specs. A navigation bar is hidden by default, and an
 * error layout doubles as the loading, no-data and failure states. Data comes either from a custom
 * string parsed on a worker thread or from a FindCarSpecsServant request, and both paths end in
 * setData or setErrorLayout. setData(MultiMapEntity) first shows only the on-sale map, and a
 * footer click appends the not-on-sale map. After each data change the pending selectedSpecId is
 * resolved into a section and position. onDestroy stops the worker and cancels pending requests.
 */
package com.calbedor.mainlib.business.view.specslistview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commonlib.view.headerlistview.AHPinnedHeaderListView;
import com.calbedor.commonlib.view.headerlistview.AHQuickIndexListView;
import com.calbedor.commonlib.view.headerlistview.SimpleSectionAdapter;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.listener.OnExtensionItemClickListener;
import com.calbedor.mainlib.business.view.listener.OnGetExtensionViewListener;
import com.calbedor.mainlib.common.bean.MultiMapEntity;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.AHLine;
import com.calbedor.mainlib.common.view.AHMoreView;
import com.calbedor.main.article.util.NightModeHelper;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 车型组件
 *
 *
 */
public class CarSpecsListView extends LinearLayout {
    private static final String TAG = CarSpecsListView.class.getSimpleName();

    private AHCommonNavigationBar mCommonNavigationBar;

    private AHLine mNavigationBarDivider;

    private AHErrorLayout mErrorLayout;

    private String brandId;
    /**
     * Both ids are passed unchanged to every FindCarSpecsServant and to the custom-data parser, so
     * they must be set before any load starts.
     */
    private String seriesId;
    // 在售车型或者停售车型的saleType
    private int mSaleType;
    // 自定义请求url
    private String requestUrl;
    // 选中的车型Id
    private int selectedSpecId;

    /**
     * The list owns the header and footer views. Its inner pinned-header list is queried for
     * header and footer counts.
     */
    private AHQuickIndexListView specsListView;
    // 全部车型header
    private View headerView;
    private TextView headerNameTextView;
    private ImageView headerStatusImageView;
    // 停售车型footer
    private AHMoreView moreView;
    // adapter
    private CarSpecsAdapter specsAdapter;
    // 车型bean
    private MultiMapEntity<CarSpecsEntity> specsMultiMap;
    // 车型数据
    private Map<String, List<CarSpecsEntity>> specsMap;

    private String type;

    /**
     * Each request is added here before it is sent and removed in its success or failure callback.
     * Whatever remains is cancelled by onDestroy.
     */
    private List<BaseServant> requestHolder;
    // 车型单选模式
    private boolean isSingleSelectedMode = false;

    private OnSpecsClickListener onSpecsClickListener;
    private OnSpecsHeaderClickListener onSpecsHeaderClickListener;
    private OnSpecsMoreFooterClickListener onSpecsMoreFooterClickListener;


    private Context context;

    /**
     * Set to true by setCustomData. It is read only by the private loadCarSpecsData(), which only
     * the two-argument public overload reaches.
     */
    private boolean mLoadCustomData = false;

    private String mCustomData = null;

    /**
     * Kept so onDestroy can interrupt the parse thread if it is still alive.
     */
    private Thread mLoadCustomDataTask = null;

    public CarSpecsListView(Context context) {
        this(context, null);
    }

    public CarSpecsListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here. The context is stored before init() because init()
     * inflates the layout with it.
     */
    public CarSpecsListView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * The view lookups must come first, because createDefaultHeader and createMoreFooter add views
     * to specsListView. The click listener only reads specsAdapter when a click happens, so
     * creating the adapter afterwards is fine.
     */
    private void init() {
        requestHolder = new ArrayList<>();
        specsMap = new LinkedHashMap<>();

        setBackgroundColor(getResources().getColor(R.color.ahlib_color_b8));
        inflate(context, R.layout.ahlib_common_specs_list_view, this);

        mCommonNavigationBar = (AHCommonNavigationBar) findViewById(R.id.ahlib_specs_nav);
        mCommonNavigationBar.setTitleTextSize(getResources().getDimensionPixelSize(R.dimen.ahlib_common_textsize10));
        mNavigationBarDivider = (AHLine) findViewById(R.id.ahlib_specs_nav_divider);

        mErrorLayout = (AHErrorLayout) findViewById(R.id.ahlib_specs_error_layout);
        specsListView = (AHQuickIndexListView) findViewById(R.id.ahlib_specs_list);
        specsListView.setDivider(new ColorDrawable(getResources().getColor(R.color.ahlib_color07)));
        specsListView.setDividerHeight(1);

        initNav();

        createDefaultHeader();
        createMoreFooter();

        specsListView.setOnItemClickListener(new AHPinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int section, int position, long id) {
                CarSpecsEntity specsEntity = specsAdapter.getItem(section, position);
                if (specsAdapter.isSingleSelectMode()) {
                    // setSelectPosition also clears the header's selected state, so a row and the
                    // header are never shown selected together.
                    setSelectPosition(section, position);
                    specsAdapter.notifyDataSetChanged();
                }

                // The listener is told about every row click, whether or not single-select mode is
                // on.
                if (onSpecsClickListener != null) {
                    onSpecsClickListener.onSpecsClick(specsEntity);
                }
            }

            @Override
            public void onSectionClick(AdapterView<?> parent, View view,
                                       int section, long id) {
            }
        });

        specsAdapter = new CarSpecsAdapter(context);

        // The string overload of setErrorLayout pairs type 4 with the loading tip, so the view
        // starts out showing the loading state.
        setErrorLayout(4, mErrorActionListener);
    }

    private void initNav() {
        // The bar and its divider start hidden. Callers turn them on with showNavigationBar(true).
        showNavigationBar(false);
    }

    private void createDefaultHeader() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ahlib_car_specs_row, null);

        headerNameTextView = view.findViewById(R.id.ahlib_car_specs_name);
        headerStatusImageView = view.findViewById(R.id.ahlib_car_specs_check_img);

        // The cast requires the name view's parent in this row layout to be a RelativeLayout. Only
        // the left margin is changed, to indent the header text.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerNameTextView.getLayoutParams();
        layoutParams.leftMargin = ScreenUtils.dpToPxInt(getContext(), 15);
        headerNameTextView.setLayoutParams(layoutParams);

        headerNameTextView.setText("全部车型");

        view.setVisibility(GONE);
        headerView = NightModeHelper.getNightView(view, getContext());
        specsListView.addHeaderView(headerView);

        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting the header resets the adapter's row selection. notifyDataSetChanged
                // then redraws the rows without their selected look.
                if (isSingleSelectedMode) {
                    setHeaderSelected(true);
                    specsAdapter.notifyDataSetChanged();
                }
                if (onSpecsHeaderClickListener != null) {
                    onSpecsHeaderClickListener.onSpecsHeaderClick(v);
                }
            }
        });
    }

    private void createMoreFooter() {
        moreView = new AHMoreView(getContext());
        showMoreFooter(true);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A registered footer listener replaces the built-in expand behaviour completely,
                // because of the return.
                if (onSpecsMoreFooterClickListener != null) {
                    onSpecsMoreFooterClickListener.onSpecsMoreFooterClick(v);
                    return;
                }
                if (specsMultiMap != null && specsMultiMap.getNoOnSaleMap() != null) {
                    // Not-on-sale sections are merged into the shown map. A key already present
                    // gets the not-on-sale list in place of its on-sale one. The selection is
                    // recomputed because selectedSpecId may only exist in the new sections.
                    specsMap.putAll(specsMultiMap.getNoOnSaleMap());
                    specsAdapter.setData(specsMap);
                    calculateSelectPosition();
                    specsListView.setAdapter(specsAdapter);
                    specsAdapter.notifyDataSetChanged();
                    // Once expanded, the footer is removed, so the merge runs at most once per
                    // setData(MultiMapEntity).
                    showMoreFooter(false);
                }

            }
        });
    }

    public void showMoreFooter(boolean isShow) {
        if (isShow) {
            // The list checks its footer count rather than moreView itself. Repeated calls
            // therefore add the footer only once, and removal only happens when some footer is
            // attached.
            if (specsListView.getPinnedHeaderListView().getFooterViewsCount() == 0) {
                specsListView.getPinnedHeaderListView().addFooterView(moreView);
                //SDK_INT < 19 时需要在addFooterView 后方可setAdapter
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    specsListView.setAdapter(specsAdapter);
                }
            }
        } else {
            if (specsListView.getPinnedHeaderListView().getFooterViewsCount() > 0) {
                specsListView.getPinnedHeaderListView().removeFooterView(moreView);
            }
        }
        // Visibility is updated even when the footer was already attached or absent, so
        // showMoreFooter(true) also re-shows a footer hidden through setMoreFooterVisibility.
        setMoreFooterVisibility(isShow);
    }

    public void setMoreFooterVisibility(boolean visibility) {
        if (visibility) {
            moreView.setVisibility(VISIBLE);
        } else {
            moreView.setVisibility(GONE);
        }

    }

    public void setData(Map<String, List<CarSpecsEntity>> data) {
        // The footer is hidden before the empty check. Null or empty data therefore only drops the
        // footer and leaves the previous rows and error layout as they were.
        showMoreFooter(false);
        if (data == null || data.isEmpty()) {
            return;
        }
        setErrorLayoutVisibility(View.GONE);
        // The caller's map itself is kept, not a copy. Later clear() calls and footer merges
        // modify that same map.
        this.specsMap = data;

        specsAdapter.setData(specsMap);
        // This must run after specsAdapter.setData, because it searches the adapter's section
        // values.
        calculateSelectPosition();
        specsListView.setAdapter(specsAdapter);
        specsAdapter.notifyDataSetChanged();
    }

    /**
     * data must not be null because it is dereferenced. Only the on-sale map is shown at first.
     * The footer appears only when the not-on-sale map has entries.
     */
    public void setData(MultiMapEntity<CarSpecsEntity> data) {
        setErrorLayoutVisibility(View.GONE);
        this.specsMultiMap = data;
        // specsMap is cleared in place, so a map previously passed to setData(Map) is emptied as
        // well.
        specsMap.clear();
        if (specsMultiMap.getIsOnSaleMap() != null) {
            specsMap.putAll(specsMultiMap.getIsOnSaleMap());
        }
        specsAdapter.setData(specsMap);
        calculateSelectPosition();
        specsListView.setAdapter(specsAdapter);
        specsAdapter.notifyDataSetChanged();

        if (data.getNoOnSaleMap() != null && !data.getNoOnSaleMap().isEmpty()) {
            showMoreFooter(true);
        } else {
            showMoreFooter(false);
        }
    }

    /**
     * Two flags are kept in step. This class reads its own flag for header clicks, and the adapter
     * reads its copy for row clicks and drawing.
     */
    public void setSingleSelectedMode(boolean singleSelectedMode) {
        isSingleSelectedMode = singleSelectedMode;
        specsAdapter.setSingleSelectMode(singleSelectedMode);

    }

    /**
     * Resets the list to empty, hides the footer, drops any selection and returns to the loading
     * state (type 4). selectedSpecId and specsMultiMap are left unchanged.
     */
    public void clear() {
        specsMap.clear();
        specsAdapter.setData(specsMap);
        specsAdapter.notifyDataSetChanged();
        showMoreFooter(false);
        clearSelection();
        setErrorLayout(4, mErrorActionListener);
    }

    /**
     * Selecting the header resets the row selection, but deselecting it leaves the rows alone.
     * Callers that need the rows redrawn call notifyDataSetChanged themselves.
     */
    public void setHeaderSelected(boolean isHeaderSelected) {
        headerNameTextView.setSelected(isHeaderSelected);
        headerStatusImageView.setSelected(isHeaderSelected);
        if (isHeaderSelected) {
            specsAdapter.resetSelectPosition();
        }
    }

    public void setSelectPosition(int selectSection, int selectPosition) {
        specsAdapter.setSelectPosition(selectSection, selectPosition);
        setHeaderSelected(false);
    }

    public void clearSelection() {
        specsAdapter.resetSelectPosition();
        setHeaderSelected(false);
    }

    public int getSelectedSpecId() {
        return selectedSpecId;
    }

    /**
     * Only stores the id. It is applied at the next data change through calculateSelectPosition.
     */
    public void setSelectedSpecId(int selectedSpecId) {
        this.selectedSpecId = selectedSpecId;
    }

    /**
     * Searches every section for the stored id. For example, an id of 42 found as the fourth entry
     * of the second section gives setSelectPosition(1, 3). The id is then reset to 0, so it is
     * applied once. Ids of 0 or less are never searched.
     */
    private void calculateSelectPosition() {
        if (selectedSpecId > 0 && specsAdapter != null && specsAdapter.getSectionValues() != null) {
            List<List<CarSpecsEntity>> specValues = specsAdapter.getSectionValues();
            for (int i = 0; i < specValues.size(); i++) {
                for (int j = 0; j < specValues.get(i).size(); j++) {
                    if (selectedSpecId == specValues.get(i).get(j).getId()) {
                        setSelectPosition(i, j);
                        selectedSpecId = 0;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Uses sale type 8. This is the only public load that can take the custom-data path.
     */
    public void loadCarSpecsData(String brandId, String seriesId) {
        this.brandId = brandId;
        this.seriesId = seriesId;
        mSaleType = 8;

        loadCarSpecsData();
    }

    /**
     * Always makes a network request and ignores any custom data.
     */
    public void loadCarSpecsData(String brandId, String seriesId, int saleType) {
        this.brandId = brandId;
        this.seriesId = seriesId;
        mSaleType = saleType;

        loadFindCarSpecsRequest();
    }

    public void loadCarSpecsData(String brandId, String seriesId, String requestUrl) {
        loadCarSpecsData(brandId, seriesId, 8, requestUrl);
    }

    /**
     * requestUrl is kept so that the error layout's retry repeats the request against the same
     * url.
     */
    public void loadCarSpecsData(String brandId, String seriesId, int saleType, String requestUrl) {
        this.brandId = brandId;
        this.seriesId = seriesId;
        mSaleType = saleType;
        this.requestUrl = requestUrl;

        loadFindCarSpecsRequest(requestUrl);
    }

    /**
     * The header is added only when the list has no header views at all. Removal is unconditional.
     */
    public void showAllSpecsHeader(boolean isShow) {
        if (isShow) {
            if (specsListView.getPinnedHeaderListView().getHeaderViewsCount() == 0) {
                specsListView.addHeaderView(headerView);
            }
        } else {
            specsListView.getPinnedHeaderListView().removeHeaderView(headerView);
        }

    }

    public boolean isLoadCustomData() {
        return mLoadCustomData;
    }

    public void setLoadCustomData(boolean isUseCustomData) {
        mLoadCustomData = isUseCustomData;
    }

    public String getCustomData() {
        return mCustomData;
    }

    /**
     * Setting custom data also switches the custom-data flag on.
     */
    public void setCustomData(String customData) {
        setLoadCustomData(true);
        mCustomData = customData;
    }

    private void loadCarSpecsData() {
        // The custom path is taken only when the flag is on and the string is non-empty. Otherwise
        // a network request is made.
        if (isLoadCustomData() && !TextUtils.isEmpty(getCustomData())) {
            loadCustomCarSpecsData(getCustomData());
        } else {
            loadFindCarSpecsRequest();
        }
    }

    /**
     * Parsing runs off the UI thread, and results are sent back with post() so views are only
     * touched on the thread that owns them. A parse exception is swallowed and ends in the same
     * no-data state as an empty result.
     */
    private void loadCustomCarSpecsData(final String customData) {
        mLoadCustomDataTask = new Thread(new Runnable() {
            @Override
            public void run() {
                MultiMapEntity<CarSpecsEntity> data = null;
                try {
                    data = FindCarSpecsServant.parseSpecs(brandId, seriesId, customData);
                } catch (Exception ex) {
                }

                // Data counts as present when either map has at least one entry. The network
                // callbacks use the same test.
                if (data != null && ((data.getIsOnSaleMap() != null && !data.getIsOnSaleMap().isEmpty())
                        || (data.getNoOnSaleMap() != null && !data.getNoOnSaleMap().isEmpty()))) {
                    final MultiMapEntity<CarSpecsEntity> finalData = data;
                    CarSpecsListView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            setData(finalData);
                        }
                    });
                } else {
                    CarSpecsListView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            setErrorLayout(3, mErrorActionListener);
                        }
                    });
                }
            }
        });

        mLoadCustomDataTask.start();
    }

    /**
     * The servant stays in requestHolder until a callback removes it. Non-empty data goes to
     * setData, empty data shows type 3 (no-data text), and a failure shows type 1 (error message).
     */
    private void loadFindCarSpecsRequest() {
        final FindCarSpecsServant servant = new FindCarSpecsServant(brandId, seriesId, mSaleType);
        requestHolder.add(servant);
        servant.getFindCarSpecsData(new ResponseListener<MultiMapEntity<CarSpecsEntity>>() {
            @Override
            public void onReceiveData(MultiMapEntity<CarSpecsEntity> data, EDataFrom eDataFrom, Object o) {
                requestHolder.remove(servant);
                if (data != null && ((data.getIsOnSaleMap() != null && !data.getIsOnSaleMap().isEmpty())
                        || (data.getNoOnSaleMap() != null && !data.getNoOnSaleMap().isEmpty()))) {
                    setData(data);
                } else {
                    setErrorLayout(3, mErrorActionListener);
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                super.onFailure(ahError, o);
                requestHolder.remove(servant);
                setErrorLayout(1, mErrorActionListener);
            }
        });
    }

    /**
     * Same flow as the overload without a url, except that the servant fetches from requestUrl.
     */
    private void loadFindCarSpecsRequest(String requestUrl) {
        final FindCarSpecsServant servant = new FindCarSpecsServant(brandId, seriesId, mSaleType);
        requestHolder.add(servant);
        servant.getFindCarSpecsData(requestUrl, new ResponseListener<MultiMapEntity<CarSpecsEntity>>() {
            @Override
            public void onReceiveData(MultiMapEntity<CarSpecsEntity> data, EDataFrom eDataFrom, Object o) {
                requestHolder.remove(servant);
                if (data != null && ((data.getIsOnSaleMap() != null && !data.getIsOnSaleMap().isEmpty())
                        || (data.getNoOnSaleMap() != null && !data.getNoOnSaleMap().isEmpty()))) {
                    setData(data);
                } else {
                    setErrorLayout(3, mErrorActionListener);
                }
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                super.onFailure(ahError, o);
                requestHolder.remove(servant);
                setErrorLayout(1, mErrorActionListener);
            }
        });
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * init() passes it to setErrorLayout.
     */
    private AHErrorLayout.LoadActionListener mErrorActionListener = new AHErrorLayout.LoadActionListener() {


        @Override
        public void onFailStatusAction(View failStatusView) {
            // A retry always goes to the network, even when the first load used custom data.
            // requestUrl is never cleared, so once a url load has run, every retry uses that url.
            if (!TextUtils.isEmpty(requestUrl)) {
                loadFindCarSpecsRequest(requestUrl);
            } else {
                loadFindCarSpecsRequest();
            }
        }

        @Override
        public void onNoDataStatusAction(View noDataStatusView) {

        }

    };

    public AHQuickIndexListView getSpecsListView() {
        return specsListView;
    }

    /**
     * 这个方法不再提倡使用。
     */
    @Deprecated
    public void setSpecsAdapter(SimpleSectionAdapter<CarSpecsEntity> specsAdapter) {
        // The parameter shadows the field, so the given adapter is shown while the field keeps the
        // built-in one. setData, clear and footer clicks still work on the field and bind it
        // again.
        this.specsListView.setAdapter(specsAdapter);
        specsAdapter.notifyDataSetChanged();
    }

    /**
     * 这个方法不再提倡使用。
     */
    @Deprecated
    public SimpleSectionAdapter<CarSpecsEntity> getSpecsAdapter() {
        // Returns the built-in adapter, not one passed to setSpecsAdapter.
        return specsAdapter;
    }

    public void setErrorLayoutVisibility(int visibility) {
        mErrorLayout.setVisibility(visibility);
    }

    public void setErrorLayout(String msg, int errorType, AHErrorLayout.LoadActionListener listener) {

        // The message goes to the slot that matches the type: 3 no-data, 1 error, 2 no network, 4
        // loading, 6 fail action. Any other type only switches the layout without setting text.
        if (errorType == 3) {
            mErrorLayout.setNoDataContent(msg);
        } else if (errorType == 1) {
            mErrorLayout.setErrorMessage(msg);
        } else if (errorType == 2) {
            mErrorLayout.setNoNetworkTipContent(msg);
        } else if (errorType == 4) {
            mErrorLayout.setLoadingTipContent(msg);
        } else if (errorType == 6) {
            mErrorLayout.setFailActionContent(msg);
        }

        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setErrorType(errorType);
        mErrorLayout.setActionListener(listener);
    }

    /**
     * Shows the layout with the type's current text, without changing any message.
     */
    public void setErrorLayout(int errorType, AHErrorLayout.LoadActionListener listener) {
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setErrorType(errorType);
        mErrorLayout.setActionListener(listener);
    }

    /**
     * Forwarded to the adapter, which builds the extension views.
     */
    public void setOnGetExtensionViewListener(OnGetExtensionViewListener onGetExtensionViewListener) {
        specsAdapter.setOnGetExtensionViewListener(onGetExtensionViewListener);
    }

    public void setOnExtensionItemClickListener(OnExtensionItemClickListener onExtensionItemClickListener) {
        specsAdapter.setOnExtensionItemClickListener(onExtensionItemClickListener);
    }

    public void setOnSpecsHeaderClickListener(OnSpecsHeaderClickListener onSpecsHeaderClickListener) {
        this.onSpecsHeaderClickListener = onSpecsHeaderClickListener;
    }

    /**
     * Despite the name, this sets the more-footer listener. Once set, it replaces the built-in
     * expand to not-on-sale specs.
     */
    public void setOnSpecsFooterClickListener(OnSpecsMoreFooterClickListener onSpecsMoreFooterClickListener) {
        this.onSpecsMoreFooterClickListener = onSpecsMoreFooterClickListener;
    }

    public void setOnSpecsClickListener(OnSpecsClickListener onSpecsClickListener) {
        this.onSpecsClickListener = onSpecsClickListener;
    }

    public void setOnNavLeftClickListener(OnClickListener listener) {
        mCommonNavigationBar.setLeftOnClickListener(listener);
    }

    public void setNavLeftIcon(Drawable icon) {
        mCommonNavigationBar.setLeftIcon(icon);
    }

    public void setNavTitle(String title) {
        mCommonNavigationBar.setTitleText(title);
    }

    /**
     * The bar and its divider are always shown or hidden together.
     */
    public void showNavigationBar(boolean isShow) {
        if (isShow) {
            mCommonNavigationBar.setVisibility(View.VISIBLE);
            mNavigationBarDivider.setVisibility(View.VISIBLE);
        } else {
            mCommonNavigationBar.setVisibility(View.GONE);
            mNavigationBarDivider.setVisibility(View.GONE);
        }
    }

    public AHCommonNavigationBar getNavBar() {
        return mCommonNavigationBar;
    }

    /**
     * Interrupting and cancelling both ignore errors. Each pending servant is cancelled and the
     * holder is then emptied.
     */
    public void onDestroy() {
        try {
            if (mLoadCustomDataTask != null && mLoadCustomDataTask.isAlive()) {
                mLoadCustomDataTask.interrupt();
            }
        } catch (Exception ex) {
        }

        for (BaseServant servant : requestHolder) {
            if (servant != null) {
                servant.cancel();
            }
        }
        requestHolder.clear();
    }

    /**
     * Fired on every header click, after the header is selected in single-select mode.
     */
    public interface OnSpecsHeaderClickListener {
        void onSpecsHeaderClick(View view);
    }

    public interface OnSpecsMoreFooterClickListener {
        void onSpecsMoreFooterClick(View view);
    }

    /**
     * Receives the clicked spec entity itself, not its position.
     */
    public interface OnSpecsClickListener {
        void onSpecsClick(CarSpecsEntity specsEntity);
    }

}
