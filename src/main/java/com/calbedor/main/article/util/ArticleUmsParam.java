/*
 * Analytics parameters with the article plugin's name and version entries already added.
 */
package com.calbedor.main.article.util;

import com.calbedor.mainlib.business.analysis.UmsParams;

public class ArticleUmsParam extends UmsParams
{

	public ArticleUmsParam() 
	{
		put("pluginname", "com.calbedor.main.article",9);
		
		put("pluginversion", "9.0.5",10);
	}
}
