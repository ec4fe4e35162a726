/*
 * Maps navigation tab entries to the fragment that shows each tab, and loads the ordered tab list
 * the user has configured. generateFragment switches on the tab's numeric type, hands off to
 * article, video or car helpers that switch on the tab's string value, then merges type, value and
 * scheme into the fragment's arguments. Tab configuration comes from the app config database,
 * filtered and reordered by a comma-separated list of type-sid keys stored in shared preferences.
 * position searches that list by name, and static helpers test a tab for the service tab or a
 * route URI.
 */
package com.calbedor.main.article.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.calbedor.commonlib.tools.DES3Utils;
import com.calbedor.main.article.autoshow.AutoShowListFragment;
import com.calbedor.main.article.car.fragment.SeriesArticleFragment;
import com.calbedor.main.article.car.fragment.SeriesVideoFragment;
import com.calbedor.main.article.car.fragment.SpecVideoFragment;
import com.calbedor.main.article.navigation.bean.TabEntity;
import com.calbedor.main.article.newenergy.EnergyChannelFragment;
import com.calbedor.main.article.smallvideo.channel.SmallVideoListFragment;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.main.article.video.CommonVideoListFragment;
import com.calbedor.mainlib.business.db.AppConfigDb;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.common.bean.ChooseEntity;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ListFragmentManager {

    /**
     * Preference key under which the saved comma-separated list of type-sid tab keys is stored.
     */
    private static final String CONFIGURATION = "article_navigation_configuration";

    /**
     * Created lazily by getInstance; the class keeps no other state.
     */
    private static ListFragmentManager instance;

    private ListFragmentManager() {

    }

    public static ListFragmentManager getInstance() {
        if (instance == null) {
            instance = new ListFragmentManager();
        }
        return instance;
    }

    public BaseFragment generateFragment(TabEntity entity) {
        // A missing entity, an empty value or a type still at Integer.MIN_VALUE yields null, so
        // callers must handle a null fragment.
        if (entity == null || TextUtils.isEmpty(entity.value) || entity.type == Integer.MIN_VALUE) {
            return null;
        }

        BaseFragment mFragment = null;
        Bundle bundle = new Bundle();
        switch (entity.type) {
            // Case 1 shares the default branch, so any unlisted type, such as 7, builds an article
            // fragment chosen by its value.
            case 1://文章
            default:
                mFragment = generateArticleFragment(entity);
                break;
            case 2://视频
                mFragment = generateVideoFragment(entity);
                break;
            case 10://H5
                ArticleCommonBrowerFragment browserFragment = new ArticleCommonBrowerFragment();
                browserFragment
                        .setmCurrentCityId(LocationHelper.getInstance().getCurrentCityId())
                        .setmCurrentProvinceId(LocationHelper.getInstance().getCurrentProvinceId())
                        .setmCurrentCityName(LocationHelper.getInstance().getCurrentCityName());
                // Gives the browser a function that encrypts a string with DES3Utils and
                // Base64-encodes the bytes without line breaks before the character substitutions
                // below; if encryption returns null, an empty string is returned.
                browserFragment.setSecretImpl(new CommonBrowserFragment.SecretInterface() {
                    @Override
                    public String secret(String orginValue) {
                        byte[] orginValuebt = DES3Utils.encryptMode(orginValue.getBytes());
                        String mSecretStr = "";
                        if(null != orginValuebt){
                            mSecretStr = Base64.encodeToString(orginValuebt, Base64.NO_WRAP);
                            if(!TextUtils.isEmpty(mSecretStr)){
                                // URL 安全的 Base64，去掉填充
                                mSecretStr = mSecretStr.replace("+","-").replace("/","_").replace("=","");
                            }
                        }
                        return mSecretStr;
                    }
                });
                // For H5 tabs the scheme field carries the URL to load.
                browserFragment.setLoadUrl(entity.scheme);
                mFragment = browserFragment;
                break;
            case 30:
                mFragment = new AutoShowListFragment();
                break;
            case 50://原创
                mFragment = new OriginalListFragment();
                break;
            case 101://车系
                mFragment = generateCarFragment(entity);
                break;
        }

        // The type is stored as a string, so type 2 becomes "2"; the scheme is stored under the
        // key "title".
        bundle.putString("type", entity.type + "");
        bundle.putString("value", entity.value);
        bundle.putString("title", entity.scheme);
        // Merging instead of replacing keeps arguments set earlier, such as the series bundle from
        // generateCarFragment, and adds type, value and title to them.
        if (mFragment.getArguments() != null) {
            mFragment.getArguments().putAll(bundle);
        } else {
            mFragment.setArguments(bundle);
        }
        return mFragment;
    }


    /**
     * 生成文章板块的Fragment
     */
    private BaseFragment generateArticleFragment(TabEntity entity) {
        BaseFragment mFragment;
        //文章
        switch (entity.value.trim()) {
            case "0":
                // The home channel "0" gets the intelligent list only when the stored flag equals
                // 1; any other value gives the plain list.
                int intelligent = SPUtil.getFirstPageIntelligent();
                if (intelligent == 1) {
                    mFragment = new FirstIntellListFragment();
                } else {
                    mFragment = new FirstListFragment();
                }
                break;
            case "107"://新能源
                mFragment = new EnergyChannelFragment();
                break;
            case "2"://报价
                mFragment = new QuotationListFragment();
                break;
            case "201"://图吧
                mFragment = new PictureListFragment();
                break;
            default:
                mFragment = new ArticleListFragment();
                break;
        }
        return mFragment;
    }

    /**
     * 生成视频板块的Fragment
     */
    private BaseFragment generateVideoFragment(TabEntity entity) {
        BaseFragment mFragment;
        //视频
        int showIntelligentVideo = SPUtil.showIntelligentVideo();
        switch (entity.value) {
            case "0":
                if (showIntelligentVideo == 1) {
                    mFragment = new IntelligentVideoListFragment();
                } else {
                    mFragment = new CommonVideoListFragment();
                }
                break;
            case "220"://话题
                mFragment = new TopicListFragment();
                break;
            case "116"://小视频
                mFragment = new SmallVideoListFragment();
                break;
            case "1"://视频的原创板块
                mFragment = new OriginalListFragment();
                break;
            default:
                mFragment = new CommonVideoListFragment();
                break;
        }
        return mFragment;
    }

    /**
     * 生成车系板块的Fragment
     */
    public BaseFragment generateCarFragment(TabEntity entity) {
        // Series name and id go into every car fragment, while spec id and name are added only for
        // "21"; any other value, such as "12", falls back to series articles.
        Bundle bundle = new Bundle();
        BaseFragment mFragment;
        bundle.putString("seriesname", entity.seriesName);
        bundle.putInt("seriesid", entity.seriesId);
        switch (entity.value) {
            case "10"://车系文章
                mFragment = new SeriesArticleFragment();
                break;
            case "11"://车系视频
                mFragment = new SeriesVideoFragment();
                break;
            case "21"://车型视频
                mFragment = new SpecVideoFragment();
                bundle.putInt("specid", entity.specId);
                bundle.putString("specname", entity.specName);
                break;
            default:
                mFragment = new SeriesArticleFragment();
                break;
        }
        // setArguments replaces any earlier bundle; generateFragment later adds its own keys to
        // this one.
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * 导航配置项的key：type-sid
     */
    private String mapKey(ChooseEntity entity) {
        // Both parts are trimmed, so type " 1" and sid "107 " give "1-107", the form compared
        // against each saved key.
        return new StringBuffer().append(entity.getType().trim()).append("-").append(entity.getSid().trim()).toString();
    }

    /**
     * 加载本地配置的需要展示的Tab
     */
    public List<ChooseEntity> loadCurrentNavigationConfig() {
        List<ChooseEntity> mResult = new ArrayList<>();
        List<ChooseEntity> mConfig = loadAllNavigationConfig();
        // With no saved value the full database list is returned unchanged.
        String s = SpHelper.getString(CONFIGURATION, null);
        if (s != null) {
            // Looping over saved keys on the outside makes the result follow the saved order, e.g.
            // "2-0,1-0" puts the 2-0 entity first. Unmatched keys are skipped, a key matching
            // several entities adds each, and if nothing matches the result is empty.
            String[] split = s.split(",");
            for (String key : split) {
                for (ChooseEntity entity : mConfig) {
                    if (key.equals(mapKey(entity))) {
                        mResult.add(entity);
                    }
                }
            }
            mConfig = mResult;
        }
        return mConfig;
    }

    public List<ChooseEntity> loadAllNavigationConfig() {
        List<ChooseEntity> list = AppConfigDb.getInstance().getConfig("newstype", 1);
        return list;
    }

    public int position(String scheme) {
        // The configuration is reloaded on every call; trimmed names are compared with the trimmed
        // scheme, returning the first matching index or -1.
        List<ChooseEntity> mList = loadCurrentNavigationConfig();

        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getName().trim().equals(scheme.trim())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Tag 是否是服务生活Tag
     */
    public static boolean isServiceTab(TabEntity tabEntity) {
        if (tabEntity != null) {
            // Only type 1 with value "320" counts; a null tab gives false.
            return tabEntity.type == 1 && "320".equals(tabEntity.value);
        }
        return false;
    }

    /**
     * Returns a fixed route URI for a handful of type and value pairs, for example type 2 with
     * value "400", and null for every other pair, including type 1 with an unlisted value.
     */
    public static String isCreateFragmentFromPlugin(TabEntity tabEntity) {
        if (tabEntity.type == 1) {
            switch (tabEntity.value) {
                case "118":
                    return "autohomefragment://articleplatform";
                case "100":
                    return "autohomefragment://travel";
                case "320":
                    return "autohome://discovery/service";
            }
        } else if (tabEntity.type == 2) {
            if (tabEntity.value.equals("320")) {
                return "autohomefragment://reputation/reputationchanel";
            } else if (tabEntity.value.equals("400")) {
                return "autohomefragment://carfriend/circlesquare";
            }
        } else if (tabEntity.type == 5) {
            if (tabEntity.value.equals("117")) {
                return "autohomefragment://liveshow/liveshowlist";
            }
        } else if (tabEntity.type == 110) {
            if (tabEntity.value.equals("1")) {
                return "autohomefragment://attention/feed";
            }
        }
        return null;
    }
}
