package com.calbedor.main.article.activitys;

import com.calbedor.mainlib.core.BaseFragmentActivity;

/**
 * The base of the article module's full pages (final pages, author page, channel editing).
 */
public abstract class BaseFinalFragmentActivity extends BaseFragmentActivity {
}
