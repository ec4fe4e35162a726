/*
 * Filled either from JSON by parseJSON or from a Parcel. writeToParcel and the Parcel constructor
 * must keep the same field order: id, title, pageType, scheme.
 */
package com.calbedor.main.article.autoshow.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 车展二级菜单项: a native list (pageType 1) or a page opened by its scheme (pageType 0).
 */
public class NavigationItem implements Parcelable {
    public int id;
    public String title;
    public int pageType;
    public String scheme;

    public NavigationItem() {
    }

    public void parseJSON(JSONObject json) {
        id = json.optInt("id");
        title = json.optString("title");
        // The JSON key is lowercase "pagetype". A missing key leaves optInt's and optString's
        // defaults.
        pageType = json.optInt("pagetype");
        scheme = json.optString("scheme");
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a mismatch would swap
     * values.
     */
    protected NavigationItem(Parcel in) {
        id = in.readInt();
        title = in.readString();
        pageType = in.readInt();
        scheme = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(pageType);
        dest.writeString(scheme);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this creator to rebuild items and arrays from a Parcel.
     */
    public static final Creator<NavigationItem> CREATOR = new Creator<NavigationItem>() {
        @Override
        public NavigationItem createFromParcel(Parcel in) {
            return new NavigationItem(in);
        }

        @Override
        public NavigationItem[] newArray(int size) {
            return new NavigationItem[size];
        }
    };
}
