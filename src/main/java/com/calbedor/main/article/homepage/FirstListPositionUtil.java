/*
 * Keeps one process-wide SparseArray from list position to news entity, shared by all callers
 * through static methods. init() must run first. Until then, get returns null, put is ignored,
 * getPositionByEntity returns -1 and isEmpty returns true.
 */
package com.calbedor.main.article.homepage;

import android.util.SparseArray;

import com.calbedor.main.article.bean.news.BaseNewsEntity;

/**
 * 首页position与数据entity工具
 */
public class FirstListPositionUtil {
	
	private static SparseArray<BaseNewsEntity> mRealPositionMap;
	
	public static void init(){
		// Replaces any earlier map, so all previous entries are dropped.
		mRealPositionMap = new SparseArray<>();
	}
	
	/**
	 * 通过position获取实体
	 * @param pos
	 * @return
	 */
	public static BaseNewsEntity getEntityByPosition(int pos){
		return mRealPositionMap == null? null: mRealPositionMap.get(pos);
	}
	
	/**
	 * 添加position与实体键值对
	 * @param pos
	 * @param entity
	 */
	public static void put(int pos, BaseNewsEntity entity){
		if(mRealPositionMap != null){
			mRealPositionMap.put(pos, entity);
		}
	}
	
	/**
	 * 通过实体获取position
	 * @param entity
	 * @return
	 */
	public static int getPositionByEntity(BaseNewsEntity entity){
		// indexOfValue matches by reference and returns the internal slot index, which equals the
		// position only when the keys are 0..n-1 with no gaps.
		return mRealPositionMap == null? -1:  mRealPositionMap.indexOfValue(entity);
	}
	
	/**
	 * 清空键值对
	 */
	public static void clear(){
		if(mRealPositionMap != null){
			mRealPositionMap.clear();
		}
	}
	
	/**
	 * 是否为空
	 * @return
	 */
	public static boolean isEmpty(){
		return mRealPositionMap == null || mRealPositionMap.size() == 0;
	}
}
