/*
 * Connects a React Native placeholder view to the native car picker, so JavaScript can supply the
 * brand, series and spec lists and receive the user's choice. Creating a view registers the
 * manager as an activity listener and as a data request listener on the shared
 * AHRNSelectCarCustomDataManager. Data requests are re-emitted as JS events, and JS answers with
 * the set*Data commands, which are pushed back into that shared manager. The select commands
 * launch CarBrandWrapperActivity for a result. onActivityResult then turns the returned bundle
 * into JSON and delivers it as onSelectCarCallback.
 */
package com.calbedor.mainlib.business.reactnative.view.selectcarcustomdataview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.mainlib.business.reactnative.base.core.AHBaseViewManager;
import com.calbedor.mainlib.business.reactnative.module.BundleJSONConverter;
import com.calbedor.mainlib.business.view.brandlistview.CarBrandWrapperActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义数据源选车控件管理器
 */
public class AHRNSelectCarCustomDataViewManager extends AHBaseViewManager implements ActivityEventListener, AHRNSelectCarCustomDataManager.OnBrandsDataReqListener, AHRNSelectCarCustomDataManager.OnSeriesDataReqListener, AHRNSelectCarCustomDataManager.OnSpecsDataReqListener {

    /**
     * Shared by every manager instance, this table maps a random UUID string to a
     * ReactInstanceManager. The id goes to the picker as currInstanceId and can be resolved with
     * getCurrInstance. Entries stay until remCurrInstance removes them.
     */
    private static Map<String, ReactInstanceManager> sInstanceManagerMap = new HashMap<>();
    /**
     * 对应选车页面回调标识
     */
    public static final int SELECT_BRAND = 1;
    /**
     * SELECT_SERIES and SELECT_SPEC are request codes for startActivityForResult, and
     * onActivityResult compares against them to decide which fields to read back.
     */
    public static final int SELECT_SERIES = 2;
    public static final int SELECT_SPEC = 3;

    /**
     * These hold the context and view of the most recently created view instance. Every event and
     * every picker launch goes through them, so a later createViewInstance replaces the earlier
     * target.
     */
    private ThemedReactContext mContext;
    private View mView;
    /**
     * These prop values live on the manager rather than on each view and are copied into the
     * intent at launch time. Brand launches carry only showAllBrand, series launches add
     * showAllSeries, and spec launches carry all three.
     */
    private boolean showAllBrand = false;
    private boolean showAllSeries = false;
    private boolean showAllSpec = false;

    public AHRNSelectCarCustomDataViewManager(ReactInstanceManager instanceManager) {
        super(instanceManager);
    }

    @Override
    public String getName() {
        return "AHRNSelectCarCustomDataView";
    }

    @Override
    protected View createViewInstance(ThemedReactContext themedReactContext) {
        // Listener registration runs on every call, and the callbacks read mView, so data requests
        // are emitted on whichever view was created last.
        if (mInstanceManager != null) {
            mInstanceManager.getCurrentReactContext().addActivityEventListener(this);
        }
        addOnBrandsDataReqListener();
        addOnSeriesDataReqListener();
        addOnSpecsDataReqListener();
        mContext = themedReactContext;
        // A plain View with no content is returned; its id is the target of every receiveEvent
        // call this manager makes.
        mView = new View(mContext);
        return mView;
    }

    /**
     * 添加获取品牌数据请求监听
     */
    private void addOnBrandsDataReqListener() {
        AHRNSelectCarCustomDataManager.getInstance().addOnBrandsDataReqListener(this);
    }

    /**
     * 添加获取车系数据请求监听
     */
    private void addOnSeriesDataReqListener() {
        AHRNSelectCarCustomDataManager.getInstance().addOnSeriesDataReqListener(this);
    }

    /**
     * 添加获取车型数据请求监听
     */
    private void addOnSpecsDataReqListener() {
        AHRNSelectCarCustomDataManager.getInstance().addOnSpecsDataReqListener(this);
    }

    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // Each event is registered as bubbling under the same JS prop name, so a component
        // receives them as onBrandsDataReq, onSeriesDataReq, onSpecsDataReq and
        // onSelectCarCallback.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        builder.put("onBrandsDataReq", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onBrandsDataReq")));
        builder.put("onSeriesDataReq", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onSeriesDataReq")));
        builder.put("onSpecsDataReq", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onSpecsDataReq")));
        builder.put("onSelectCarCallback", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onSelectCarCallback")));
        return builder.build();
    }

    @Override
    public void onBrandsDataReq(String flag) {
        // Sends an event with no fields, and the flag is not forwarded. Nothing is sent before the
        // first view exists.
        if (mView != null) {
            WritableMap event = Arguments.createMap();
            ReactContext reactContext = (ReactContext) mView.getContext();
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mView.getId(), "onBrandsDataReq", event);
        }
    }

    @Override
    public void onSeriesDataReq(String flag, String brandId) {
        if (mView != null) {
            WritableMap event = Arguments.createMap();
            // Only brandId is forwarded, and JS replies with the setSeriesData command.
            event.putString("brandId", brandId);
            ReactContext reactContext = (ReactContext) mView.getContext();
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mView.getId(), "onSeriesDataReq", event);
        }
    }

    @Override
    public void onSpecsDataReq(String flag, String brandId, String seriesId) {
        if (mView != null) {
            WritableMap event = Arguments.createMap();
            // Only seriesId goes into the event; the brandId argument is not sent.
            event.putString("seriesId", seriesId);
            ReactContext reactContext = (ReactContext) mView.getContext();
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mView.getId(), "onSpecsDataReq", event);
        }
    }

    @ReactProp(name = "showAllBrand")
    public void setShowAllBrand(View view, boolean show) {
        showAllBrand = show;
    }

    @ReactProp(name = "showAllSeries")
    public void setShowAllSeries(View view, boolean show) {
        showAllSeries = show;
    }

    @ReactProp(name = "showAllSpec")
    public void setShowAllSpec(View view, boolean show) {
        showAllSpec = show;
    }

    /**
     * 选车页面回调
     *
     * @param result 结果数据
     */
    public void selectCarCallback(JSONObject result) {
        if (mView != null) {
            try {
                WritableMap event = Arguments.createMap();
                // The JSON is converted to a Bundle, then to a WritableMap, and nested under
                // result. If the conversion throws JSONException, the exception is swallowed and
                // no callback reaches JS.
                WritableMap writableMap = Arguments.fromBundle(BundleJSONConverter.convertToBundle(result));
                event.putMap("result", writableMap);
                ReactContext reactContext = (ReactContext) mView.getContext();
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mView.getId(), "onSelectCarCallback", event);
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // Ids must stay in step with the switch in receiveCommand. Ids 0 to 2 open picker screens,
        // and ids 3 to 5 hand JS-supplied data back to the shared data manager.
        Map<String, Integer> map = new HashMap<>();
        map.put("selectBrand", 0);
        map.put("selectSeries", 1);
        map.put("selectSpec", 2);
        map.put("setBrandsData", 3);
        map.put("setSeriesData", 4);
        map.put("setSpecsData", 5);
        return map;
    }

    @Override
    public void receiveCommand(View root, int commandId, ReadableArray args) {
        // The base class handles the command first, and the switch below runs after it.
        super.receiveCommand(root, commandId, args);
        String data;
        String brandId;
        String seriesId;
        AHRNSelectCarCustomDataManager.CustomViewEntity entity;
        switch (commandId) {
            case 0:
                /**
                 * 选择品牌
                 */
                selectBrand();
                break;
            case 1:
                /**
                 * 选择车系，0-需要brandId
                 */
                try {
                    // Any failure reading the arguments, such as a missing index or a value of the
                    // wrong type, is swallowed and no screen opens.
                    brandId = args.getString(0);
                    selectSeries(brandId);
                } catch (Exception e) {
                    //ignore
                }
                break;
            case 2:
                /**
                 * 选择车型，0-需要brandId，1-需要seriesId
                 */
                try {
                    brandId = args.getString(0);
                    seriesId = args.getString(1);
                    selectSpec(brandId, seriesId);
                } catch (Exception e) {
                    //ignore
                }
                break;
            case 3:
                /**
                 * 设置品牌数据，0-品牌数据，1-自定义view信息
                 */
                try {
                    data = args.getString(0);
                    ReadableMap customViewMap = args.getMap(1);
                    entity = getCustomViewEntity(customViewMap);
                    // The flag "1" matches the currCustomFlag put into every picker intent. For
                    // example, with a map holding customViewComponentName "X" and customViewHeight
                    // 40, the entity gets component X, height 40 and the module name from the base
                    // params.
                    AHRNSelectCarCustomDataManager.getInstance().notifyOnBrandsDataRes("1", data, entity);
                } catch (Exception e) {
                    //ignore
                }
                break;
            case 4:
                /**
                 * 设置车系数据，0-车系数据
                 */
                try {
                    data = args.getString(0);
                    // Series data is passed with an empty brand id and no custom view entity,
                    // unlike brand data.
                    AHRNSelectCarCustomDataManager.getInstance().notifyOnSeriesDataRes("1", "", data, null);
                } catch (Exception e) {
                    //ignore
                }
                break;
            case 5:
                /**
                 * 设置车型数据，0-车型数据
                 */
                try {
                    data = args.getString(0);
                    // Spec data likewise passes empty brand and series ids and a null entity.
                    AHRNSelectCarCustomDataManager.getInstance().notifyOnSpecsDataRes("1", "", "", data, null);
                } catch (Exception e) {
                    //ignore
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取自定义view属性
     *
     * @param customViewMap 自定义view属性map
     */
    private AHRNSelectCarCustomDataManager.CustomViewEntity getCustomViewEntity(ReadableMap customViewMap) {
        // A null map yields an entity with only default fields. The setters run in order, so if
        // reading customViewHeight throws, the module and component names are already set and only
        // the height keeps its default.
        AHRNSelectCarCustomDataManager.CustomViewEntity entity = new AHRNSelectCarCustomDataManager.CustomViewEntity();
        if (customViewMap != null) {
            try {
                entity.setCustomViewModuleName(getModuleName());
                entity.setCustomViewComponentName(customViewMap.getString("customViewComponentName"));
                entity.setCustomViewHeight(customViewMap.getInt("customViewHeight"));
            } catch (Exception e) {
                //ignore
            }
        }
        return entity;
    }

    /**
     * 获取 module 名称
     */
    private String getModuleName() {
        // Falls back to an empty string when the base param is absent or is not a String.
        String moduleName = "";
        Object obj = getParamValue("PARAM_MODULE_NAME");
        if (obj != null && obj instanceof String) {
            moduleName = (String) obj;
        }
        return moduleName;
    }

    /**
     * 获取当前ReactInstanceManager实例id
     *
     * @return 实例id
     */
    private String getCurrInstanceId() {
        // Scans every entry and compares each value by reference with this manager's
        // mInstanceManager. Returns null when this instance has never been registered.
        Set<String> keys = sInstanceManagerMap.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (sInstanceManagerMap.get(key) == mInstanceManager) {
                return key;
            }
        }
        return null;
    }

    /**
     * 从实例记录表获取实例
     *
     * @param currInstanceId 实例id
     */
    public static ReactInstanceManager getCurrInstance(String currInstanceId) {
        // An empty or null id returns null without touching the table.
        if (!TextUtils.isEmpty(currInstanceId)) {
            return sInstanceManagerMap.get(currInstanceId);
        }
        return null;
    }

    /**
     * 移除实例记录表中的记录
     *
     * @param currInstanceId 实例id
     */
    public static void remCurrInstance(String currInstanceId) {
        sInstanceManagerMap.remove(currInstanceId);
    }

    /**
     * 选择品牌
     */
    private void selectBrand() {
        // An existing id is reused, and a new UUID is registered only when no entry maps to this
        // instance, so repeated launches share one entry.
        String currInstanceId = getCurrInstanceId();
        if (TextUtils.isEmpty(currInstanceId)) {
            currInstanceId = String.valueOf(UUID.randomUUID());
            sInstanceManagerMap.put(currInstanceId, mInstanceManager);
        }
        // The outcome comes back through onActivityResult with request code SELECT_BRAND.
        Activity currentActivity = mContext.getCurrentActivity();
        Intent intent = new Intent(currentActivity, CarBrandWrapperActivity.class);
        // mChooseDeep is 1 here, 2 for series and 4 for spec. loadCustomData and currCustomFlag
        // are sent as strings, not booleans.
        intent.putExtra("mChooseDeep", 1);
        intent.putExtra("loadCustomData", "true");
        intent.putExtra("currCustomFlag", "1");
        intent.putExtra("currInstanceId", currInstanceId);
        intent.putExtra("showAllBrand", showAllBrand);
        currentActivity.startActivityForResult(intent, SELECT_BRAND);
    }

    /**
     * 选择车系
     *
     * @param brandId 品牌id
     */
    private void selectSeries(String brandId) {
        String currInstanceId = getCurrInstanceId();
        if (TextUtils.isEmpty(currInstanceId)) {
            currInstanceId = String.valueOf(UUID.randomUUID());
            sInstanceManagerMap.put(currInstanceId, mInstanceManager);
        }
        Activity currentActivity = mContext.getCurrentActivity();
        Intent intent = new Intent(currentActivity, CarBrandWrapperActivity.class);
        intent.putExtra("mChooseDeep", 2);
        intent.putExtra("loadCustomData", "true");
        intent.putExtra("currCustomFlag", "1");
        intent.putExtra("currInstanceId", currInstanceId);
        intent.putExtra("showAllBrand", showAllBrand);
        intent.putExtra("showAllSeries", showAllSeries);
        // An empty or null brandId leaves the extra out rather than sending an empty string.
        if (!TextUtils.isEmpty(brandId)) {
            intent.putExtra("brandId", brandId);
        }
        currentActivity.startActivityForResult(intent, SELECT_SERIES);
    }

    /**
     * 选择车型
     *
     * @param brandId  品牌id
     * @param seriesId 车系id
     */
    private void selectSpec(String brandId, String seriesId) {
        String currInstanceId = getCurrInstanceId();
        if (TextUtils.isEmpty(currInstanceId)) {
            currInstanceId = String.valueOf(UUID.randomUUID());
            sInstanceManagerMap.put(currInstanceId, mInstanceManager);
        }
        Activity currentActivity = mContext.getCurrentActivity();
        Intent intent = new Intent(currentActivity, CarBrandWrapperActivity.class);
        // Spec launches pass brandId and seriesId only when each is non-empty, under the same rule
        // as series launches.
        intent.putExtra("mChooseDeep", 4);
        intent.putExtra("loadCustomData", "true");
        intent.putExtra("currCustomFlag", "1");
        intent.putExtra("currInstanceId", currInstanceId);
        intent.putExtra("showAllBrand", showAllBrand);
        intent.putExtra("showAllSeries", showAllSeries);
        intent.putExtra("showAllSpec", showAllSpec);
        if (!TextUtils.isEmpty(brandId)) {
            intent.putExtra("brandId", brandId);
        }
        if (!TextUtils.isEmpty(seriesId)) {
            intent.putExtra("seriesId", seriesId);
        }
        currentActivity.startActivityForResult(intent, SELECT_SPEC);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // Results that arrive while another activity is current are ignored, because this listener
        // is called for activity results in general, not only for those it started.
        if (activity == mContext.getCurrentActivity()) {
            JSONObject resultObj = new JSONObject();
            // A null intent is reported as a user back-out with returncode 1. This happens only for
            // the request codes this manager starts.
            if (intent == null && (requestCode == SELECT_BRAND || requestCode == SELECT_SERIES || requestCode == SELECT_SPEC)) {
                try {
                    resultObj.put("returncode", 1);
                    resultObj.put("message", "用户主动返回");
                    resultObj.put("result", new JSONObject());
                    selectCarCallback(resultObj);
                } catch (JSONException e) {
                }
            } else {
                // With a non-null intent, only RESULT_OK produces a callback, so a cancel that
                // still returns an intent sends nothing to JS. Request codes other than the three
                // selection codes are also ignored.
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == SELECT_BRAND) {
                        try {
                            //选择品牌
                            Bundle bundle = intent.getBundleExtra("allData");
                            //品牌id
                            int brandId = bundle.getInt("brandId");
                            //品牌名称
                            String brandName = bundle.getString("brandName");

                            // Ids are read as ints and sent as strings, with 0 for a missing key.
                            // For example, brandId 33 becomes "33", while an absent brandId
                            // becomes "0". Names fall back to "".
                            resultObj.put("brandId", brandId != 0 ? String.valueOf(brandId) : "0");
                            resultObj.put("brandName", TextUtils.isEmpty(brandName) ? "" : brandName);

                            selectCarCallback(resultObj);
                        } catch (JSONException e) {
                        }
                    } else if (requestCode == SELECT_SERIES) {
                        try {
                            //选择车系
                            Bundle bundle = intent.getBundleExtra("allData");
                            //品牌id
                            int brandId = bundle.getInt("brandId");
                            //品牌名称
                            String brandName = bundle.getString("brandName");
                            //车系id
                            int seriesId = bundle.getInt("seriesId");
                            //车系名称
                            String seriesName = bundle.getString("seriesName");

                            // Series results add seriesId and seriesName under the same rules as
                            // the brand fields.
                            resultObj.put("brandId", brandId != 0 ? String.valueOf(brandId) : "0");
                            resultObj.put("brandName", TextUtils.isEmpty(brandName) ? "" : brandName);
                            resultObj.put("seriesId", seriesId != 0 ? String.valueOf(seriesId) : "0");
                            resultObj.put("seriesName", TextUtils.isEmpty(seriesName) ? "" : seriesName);

                            selectCarCallback(resultObj);
                        } catch (JSONException e) {
                        }
                    } else if (requestCode == SELECT_SPEC) {
                        try {
                            //选择车型
                            Bundle bundle = intent.getBundleExtra("allData");
                            //品牌id
                            int brandId = bundle.getInt("brandId");
                            //品牌名称
                            String brandName = bundle.getString("brandName");
                            //车系id
                            int seriesId = bundle.getInt("seriesId");
                            //车系名称
                            String seriesName = bundle.getString("seriesName");
                            //车型id
                            int specId = bundle.getInt("specId");
                            //车型名称
                            String specName = bundle.getString("specName");

                            // Spec results carry all six fields: each id as a decimal string or
                            // "0", and each name as given or "".
                            resultObj.put("brandId", brandId != 0 ? String.valueOf(brandId) : "0");
                            resultObj.put("brandName", TextUtils.isEmpty(brandName) ? "" : brandName);
                            resultObj.put("seriesId", seriesId != 0 ? String.valueOf(seriesId) : "0");
                            resultObj.put("seriesName", TextUtils.isEmpty(seriesName) ? "" : seriesName);
                            resultObj.put("specId", specId != 0 ? String.valueOf(specId) : "0");
                            resultObj.put("specName", TextUtils.isEmpty(specName) ? "" : specName);

                            selectCarCallback(resultObj);
                        } catch (JSONException e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Required by ActivityEventListener; new intents trigger no action in this manager.
     */
    @Override
    public void onNewIntent(Intent intent) {
    }

}
