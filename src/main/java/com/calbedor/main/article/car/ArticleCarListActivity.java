/*
 * Shows one of three lists (series news, series video or spec video) in a single fragment
 * container under a navigation bar. Input comes from intent extras. When the activity is opened
 * with a data URI, handleSchemeJump first rewrites the URI into the same extras, so the rest of
 * onCreate reads only one format. The CAR_ATTRIBUTE extra picks the fragment and title, and the
 * ids and names are passed to the fragment as arguments. The activity finishes if no attribute is
 * present.
 */
package com.calbedor.main.article.car;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.main.article.R;
import com.calbedor.main.article.car.fragment.SeriesArticleFragment;
import com.calbedor.main.article.car.fragment.SeriesVideoFragment;
import com.calbedor.main.article.car.fragment.SpecVideoFragment;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.view.ArticleNavigationBar;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.core.BaseFragmentActivity;

/**
 * 车系资讯、车系视频、车型视频列表
 *
 */
public class ArticleCarListActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	/**
	 * Log tag used when the incoming URI is logged.
	 */
	public static final String TAG = "ArticleCarListActivity";

	private BaseFragment mFragment = null;
	
	private ArticleNavigationBar vNavBar;
	
	/**
	 * Passed as a Serializable extra under KEY_ATTRIBUTE_KEY to choose which list is shown.
	 */
	public enum CAR_ATTRIBUTE {
		SERIESNEWS, SERIESVIDEO, SPECVIDEO
	}
	//attribute key
	public static final String KEY_ATTRIBUTE_KEY = "KEY_ATTRIBUTE_KEY";
	//parameter key
	public static final String KEY_PARAM_SERIES_ID = "seriesid";
	/**
	 * These keys name the intent extras, the URI query parameters and the fragment argument keys
	 * alike.
	 */
	public static final String KEY_PARAM_SERIES_NAME = "seriesname";
	public static final String KEY_PARAM_SPEC_ID = "specid";
	public static final String KEY_PARAM_SPEC_NAME = "specname";
	
	// scheme:article://seriesnewslist?seriesid=20
	private static final String KEY_ARTICLE_LIST_HOST = "article";
	/**
	 * Matched with contains against the URI path, tested in the order news, series video, spec
	 * video.
	 */
	private static final String KEY_ARTICLE_SERIES_NEWS_LIST_PATH = "seriesnewslist";
	private static final String KEY_ARTICLE_SERIES_VIDEO_LIST_PATH = "seriesvideolist";
	private static final String KEY_ARTICLE_SPEC_VIDEO_LIST_PATH = "specvideolist";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_sub_list);
		// Must run before the extras are read below, because it writes the values parsed from the
		// URI into this same intent.
		if(getIntent() != null && getIntent().getData() != null){
			 handleSchemeJump();
		}
		vNavBar = (ArticleNavigationBar) findViewById(R.id.nav_bar);
		vNavBar.init(1);
		vNavBar.setLeftOnClickListener(this);
		vNavBar.setBackgroundColor(getResources().getColor(R.color.color09));
		vNavBar.setTitleTextColor(getResources().getColor(R.color.color02));
		Bundle bundle = new Bundle();
		int seriesid = 0;//车系ID
		String seriesname = "";//车系
		
		Intent intent = getIntent();
		// A missing attribute, such as an intent with no extras and no matching URI host, finishes
		// the activity at once.
		CAR_ATTRIBUTE mAttr = (CAR_ATTRIBUTE) intent.getSerializableExtra(KEY_ATTRIBUTE_KEY);
		seriesid = intent.getIntExtra(KEY_PARAM_SERIES_ID, 0);
		seriesname = intent.getStringExtra(KEY_PARAM_SERIES_NAME);
		int specid = 0;
		String specname = "";
		
		if (mAttr == null) {
			finish();
			return;
		}
		switch (mAttr) {
		case SERIESNEWS: //车系资讯
			mFragment = new SeriesArticleFragment();
			vNavBar.setTitleText(getResources().getString(R.string.series_news_title, seriesname));
			break;
		case SERIESVIDEO://车系视频
			mFragment = new SeriesVideoFragment();
			vNavBar.setTitleText(getResources().getString(R.string.series_video_title, seriesname));
			break;
		case SPECVIDEO://车型视频
			mFragment = new SpecVideoFragment();
			vNavBar.setTitleText(getResources().getString(R.string.series_spec_title));
			// Spec id and name are read and forwarded only for the spec video list.
			specid = intent.getIntExtra(KEY_PARAM_SPEC_ID, 0);
			specname = intent.getStringExtra(KEY_PARAM_SPEC_NAME);
			bundle.putInt(KEY_PARAM_SPEC_ID, specid);
			bundle.putString(KEY_PARAM_SPEC_NAME, specname);
			break;
		default:
			break;
		}
		// Series id and name are always forwarded. Their defaults are 0 and whatever
		// getStringExtra returns when the extra is missing.
		bundle.putString(KEY_PARAM_SERIES_NAME, seriesname);
		bundle.putInt(KEY_PARAM_SERIES_ID, seriesid);
		if (mFragment == null) {
			finish();
		} else {
			mFragment.setArguments(bundle);
			// commitAllowingStateLoss does not throw when the activity state has already been
			// saved.
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, mFragment).commitAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the navigation bar's left button is handled, and it closes the screen.
		if (id == R.id.article_nav_left) {
			finish();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onSkinChangedFragmentActivity() {
		
	}
	
	private void handleSchemeJump() {
		Intent intent = getIntent();
		Uri scheme = intent.getData();
		LogUtil.d(TAG, "ArticleCarListActivity--scheme: " + scheme);
		if (scheme == null || scheme.getHost() == null) {
			return;
		}
		CAR_ATTRIBUTE attr = CAR_ATTRIBUTE.SERIESNEWS;
		int seriesid = 0;
		String seriesname = "";
		if (scheme.getHost().equals(KEY_ARTICLE_LIST_HOST)) {
			if (scheme.getPath().contains(KEY_ARTICLE_SERIES_NEWS_LIST_PATH)) {
				attr = CAR_ATTRIBUTE.SERIESNEWS;
			} else if (scheme.getPath().contains(KEY_ARTICLE_SERIES_VIDEO_LIST_PATH)) {
				attr = CAR_ATTRIBUTE.SERIESVIDEO;
			} else if (scheme.getPath().contains(KEY_ARTICLE_SPEC_VIDEO_LIST_PATH)) {
				attr = CAR_ATTRIBUTE.SPECVIDEO;
				int specid = 0;
				String specname = "";
				if (!TextUtils.isEmpty(scheme.getQueryParameter(KEY_PARAM_SPEC_ID))) {
					try {
						specid = Integer.valueOf(scheme.getQueryParameter(KEY_PARAM_SPEC_ID));
					} catch (NumberFormatException e) {
						specid = 0;
					}
				}
				if (!TextUtils.isEmpty(scheme.getQueryParameter(KEY_PARAM_SPEC_NAME))) {
					specname = scheme.getQueryParameter(KEY_PARAM_SPEC_NAME);
				}
				intent.putExtra(KEY_PARAM_SPEC_ID, specid);
				intent.putExtra(KEY_PARAM_SPEC_NAME, specname);
			}
			if (!TextUtils.isEmpty(scheme.getQueryParameter(KEY_PARAM_SERIES_ID))) {
				try {
					seriesid = Integer.valueOf(scheme.getQueryParameter(KEY_PARAM_SERIES_ID));
				} catch (NumberFormatException e) {
					seriesid = 0;
				}
			}
			if (!TextUtils.isEmpty(scheme.getQueryParameter(KEY_PARAM_SERIES_NAME))) {
				seriesname = scheme.getQueryParameter(KEY_PARAM_SERIES_NAME);
			}
			intent.putExtra(KEY_PARAM_SERIES_ID, seriesid);
			intent.putExtra(KEY_PARAM_SERIES_NAME, seriesname);
			intent.putExtra(KEY_ATTRIBUTE_KEY, attr);
		}
	}
	
}
