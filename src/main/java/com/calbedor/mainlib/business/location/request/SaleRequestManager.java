/*
 * Deprecated singleton entry point for the province and city request: each call builds a new
 * AreaServant with the caller's read policy and cache flag and starts its download, delivering
 * results to the listener.
 */
package com.calbedor.mainlib.business.location.request;

import android.content.Context;

import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;

import java.util.List;

/**
 * 省市网络请求的Manager入口
 */
@Deprecated
public class SaleRequestManager
{
	/**
	 * Created eagerly when the class loads; the synchronized getInstance returns this instance.
	 */
	private static SaleRequestManager mSaleRequestManager = new SaleRequestManager();

	public static synchronized SaleRequestManager getInstance()
	{
		{
			if (mSaleRequestManager == null)
			{
				mSaleRequestManager = new SaleRequestManager();
			}
			return mSaleRequestManager;
		}
	}


	/**
	 * 获取省市列表的数据
	 * 
	 * @param context
	 */
	public void getProvinceList(Context context,
			AHBaseServant.ReadCachePolicy readCachePolicy,
			boolean needCache,
			ResponseListener<List<ProvinceEntity>> listener)
	{
		// A new servant per call, so each request carries its own policy and cache flag.
		AreaServant areaServant = new AreaServant(readCachePolicy, needCache);
		areaServant.getAreaData(listener);
	}

}
