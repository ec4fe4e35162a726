package com.calbedor.mainlib.business.analysis;

import java.util.HashMap;

public class UmsParams {
	private HashMap<String, String> mHashMap = null;

	public UmsParams() {
		mHashMap = new HashMap<String, String>();
	}
	/**
	 * 以 "key#index" 作为键存入参数
	 * 
	 * @param key 参数名
	 * @param value 参数值
	 * @param index 位置
	 */
	public void put(String key, String value, int index){
		// "objectid" at index 1 becomes "objectid#1", so one name at different indexes keeps
		// separate entries.
		String modifyKey = key + "#" + index;
		mHashMap.put(modifyKey, value);
	}
	public void put(String key, String value){
		String modifyKey = key;
		mHashMap.put(modifyKey, value);
	}
	public HashMap<String, String> getHashMap(){
		// Returns the live map; senders may add "user_id" to it.
		return mHashMap;
	}

}
