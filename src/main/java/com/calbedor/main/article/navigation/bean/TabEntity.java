/*
 * Holds one navigation tab: its identity (type plus value), display fields, badge text and
 * version. It can be filled from a JSON object via pars or from a JSON string via parse, and can
 * be passed between Android components as a Parcelable. Parse failures are printed and swallowed,
 * so a failed parse leaves the fields at their defaults. getTag derives a tab key from type and
 * value through NavHelper, and isTargetTab compares those two fields directly.
 */
package com.calbedor.main.article.navigation.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calbedor.main.article.navigation.NavHelper;

import org.json.JSONObject;

public class TabEntity implements Parcelable {
	public static final int SHOW_NO = 0;
	public static final int SHOW_24 = 1;
	public static final int SHOW_ALWAYS = 2;

	public String name = "";
	/**
	 * Integer.MIN_VALUE stays only until pars runs; optInt then stores 0 when "type" is absent.
	 */
	public int type = Integer.MIN_VALUE;
	public String value = "";
	public String iconurl = "";
	public String signtext = "";
	public String signurl = "";
	/**
	 * Used together with the tag when deciding whether tips are hidden, so it changes whenever the
	 * server's update time or version does.
	 */
	public String ver = "0";
	public boolean isChecked = false;
	public String scheme = "";
	public int signmode = 0;
	/**
	 * Raw JSON text of the object last passed to pars, kept and parceled as-is.
	 */
	public String json;
	/**
	 * The series and spec fields are neither set by pars nor written to the parcel, so they come
	 * back at defaults after a parcel round trip.
	 */
	public int seriesId;
	public String seriesName;
	public int specId;
	public String specName;
	public String moduleName = "";

	public void setChecked(boolean isChecked){
		this.isChecked = isChecked;
	}

	public String getTag() {
		return NavHelper.getTabTag(type, value);
	}

	/**
	 * optString yields "" and optInt yields 0 for missing keys, so absent fields overwrite the
	 * defaults with empty values. ver prefers "lastupdatetime" and falls back to "ver" only when
	 * the first is empty.
	 */
	public void pars(JSONObject json) {
		try {
			this.json = json.toString();
			name = json.optString("name");
			value = json.optString("value");
			type = json.optInt("type");
			iconurl = json.optString("iconurl");
			signtext = json.optString("signtext");
			signurl = json.optString("signurl");

			ver = json.optString("lastupdatetime");

			if (TextUtils.isEmpty(ver)) {
				ver = json.optString("ver");
			}

			scheme = json.optString("scheme");
			signmode = json.optInt("signmode");

			moduleName = json.optString("modulname");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A malformed string throws in the JSONObject constructor and leaves every field unchanged.
	 */
	public void parse(String jsonStr) {
		try {

			JSONObject json = new JSONObject(jsonStr);
			pars(json);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final int PIC_TAB_TYPE_ALL = 0;
	public static final String PIC_TAB_VALUE_ALL = "0";
	/**
	 * The pair -1/"-1" identifies the synthetic "more" tab checked by isMoreTab.
	 */
	public static final int MORE_TAB_TYPE = -1;
	public static final String MORE_TAB_VALUE = "-1";

	/**
	 * 是否是目标TAB
	 * 
	 * @param targetType
	 * @param targetValue
	 */
	public boolean isTargetTab(int targetType, String targetValue) {
		// Both type and value must match; a null value never matches, even a null target.
		return this.type == targetType && this.value != null && this.value.equals(targetValue);
	}

	public boolean isMoreTab() {
		return isTargetTab(MORE_TAB_TYPE, MORE_TAB_VALUE);
	}

	public static final Parcelable.Creator<TabEntity> CREATOR = new Parcelable.Creator<TabEntity>() {

		@Override
		public TabEntity createFromParcel(Parcel source) {
			TabEntity e = new TabEntity();
			// Reads must follow exactly the order and types written in writeToParcel; any mismatch
			// shifts every later field.
			e.type = source.readInt();
			e.value = source.readString();
			e.iconurl = source.readString();
			e.name = source.readString();
			int isChecked = source.readInt();
			e.isChecked = isChecked == 1;
			e.signtext = source.readString();
			e.signurl = source.readString();
			e.ver = source.readString();
			e.signmode = source.readInt();
			e.json = source.readString();
			e.moduleName = source.readString();
			return e;
		}

		@Override
		public TabEntity[] newArray(int size) {
			// Negative sizes are clamped to 0 instead of making array creation throw.
			return new TabEntity[Math.max(size, 0)];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(value);
		dest.writeString(iconurl);
		dest.writeString(name);
		// The boolean is stored as an int, 1 for true, which createFromParcel turns back with ==
		// 1.
		dest.writeInt(isChecked ? 1 : 0);
		dest.writeString(signtext);
		dest.writeString(signurl);
		dest.writeString(ver);
		dest.writeInt(signmode);
		dest.writeString(json);
		dest.writeString(moduleName);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("TabEntity{");
		sb.append("name='").append(name).append('\'');
		sb.append(", value='").append(value).append('\'');
		sb.append(", type=").append(type);
		sb.append(", iconUrl='").append(iconurl).append('\'');
		sb.append(", signtext='").append(signtext).append('\'');
		sb.append(", signUrl='").append(signurl).append('\'');
		sb.append(", ver='").append(ver).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
