/*
 * Builds and keeps one fragment for one tab, on demand. obtain() returns null until
 * create(callback) has built the fragment, and later create calls hand back the same cached
 * instance. The tab type decides the page: a native list that receives the tab value as an
 * argument, or a browser page that loads the "url" query parameter of the tab's scheme. Any other
 * type yields no fragment, and the callback then reports failure.
 */
package com.calbedor.main.article.newenergy;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;

import com.calbedor.commonlib.tools.DES3Utils;
import com.calbedor.main.article.adapter.first.FragmentContract;
import com.calbedor.main.article.fragment.ArticleCommonBrowerFragment;
import com.calbedor.main.article.fragment.NewEnergyArticleListFragment;
import com.calbedor.main.article.navigation.bean.TabEntity;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.common.location.LocationHelper;

/**
 * 新能源资讯列表
 */
public class EnergyFragmentWrapper implements FragmentContract.Wrapper {

	public static final String PARAM_VALUE = "value";
	private Fragment mFragment;
	private TabEntity mEntity;
	private volatile boolean isCreating = false;

	public EnergyFragmentWrapper(TabEntity entity) {
		mEntity = entity;
	}

	@Override
	public Fragment obtain() {
		return mFragment;
	}

	@Override
	public Fragment create() {
		return null;
	}

	@Override
	public void create(FragmentContract.Callback callback) {
		// A null callback returns before anything is built, so mFragment stays null.
		if (!isCreating) {
			if (callback == null) {
				isCreating = false;
				return;
			}
			if (mFragment != null) {
				callback.onCallback(true, mFragment);
				isCreating = false;
			} else {
				mFragment = createOriginalFragment(mEntity);
				// success is false only when the tab is null or its type is neither 1 nor 99. A
				// null result is not cached, so the next call tries again.
				callback.onCallback(mFragment != null, mFragment);
				isCreating = false;
			}
		}
	}

	private Fragment createOriginalFragment(TabEntity entity) {
		if (entity == null)
			return null;
		Fragment result = null;
		// 1: 原生列表页, 99: H5 页面
		if (entity.type == 1) {
			NewEnergyArticleListFragment listFragment = new NewEnergyArticleListFragment();
			Bundle bundle = new Bundle();
			bundle.putString(PARAM_VALUE, entity.value);
			listFragment.setArguments(bundle);
			result = listFragment;
		} else if (entity.type == 99) {
			ArticleCommonBrowerFragment fragment = new ArticleCommonBrowerFragment();
			fragment.setmCurrentCityId(LocationHelper.getInstance().getCurrentCityId())
			.setmCurrentProvinceId(LocationHelper.getInstance().getCurrentProvinceId())
			.setmCurrentCityName(LocationHelper.getInstance().getCurrentCityName());
			// Values are encoded with DES3Utils encryption, then Base64 without line breaks, then
			// turned URL-safe: '+' becomes '-', '/' becomes '_', and '=' padding is dropped. A
			// null encryption result yields an empty string.
			fragment.setSecretImpl(new CommonBrowserFragment.SecretInterface() {
				@Override
				public String secret(String originValue) {
					String mSecretStr = "";
					byte[] originValuebt = DES3Utils.encryptMode(originValue.getBytes());
					if (originValuebt != null) {
						mSecretStr = Base64.encodeToString(originValuebt, Base64.NO_WRAP);
						if (!TextUtils.isEmpty(mSecretStr)) {
							mSecretStr = mSecretStr.replace("+", "-").replace("/", "_").replace("=", "");
						}
					}
					return mSecretStr;
				}
			});
			Uri uri = Uri.parse(entity.scheme);
			// If the scheme has no "url" query parameter, getQueryParameter returns null and
			// setLoadUrl receives that null.
			String loadUrl = uri.getQueryParameter("url");
			LogUtil.d("energytab","loadurl:"+loadUrl);
			fragment.setLoadUrl(loadUrl);
			result = fragment;
		}

		// Both page kinds start hidden; the pager adapter sets the hint once the page becomes
		// primary.
		if (result != null)
			result.setUserVisibleHint(false);
		return result;
	}
}
