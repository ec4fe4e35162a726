/*
 * Backs a sectioned location picker on top of SimpleSectionAdapter with LocationEntity rows.
 * Section headers come from getSections, and the "全国" section gets a short header with no text.
 * The first row of the section whose title equals rnTitle reports type -1, and if a React Native
 * view was supplied it is shown there at rnViewHeight. Other rows show the entity name. A GPS icon
 * calls the StartLocationLinstener, and the name equal to defProvice is highlighted. The setters
 * change fields read while rows are bound, so their effect appears when rows are next built.
 */
package com.calbedor.mainlib.business.view.locationlistview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commonlib.view.headerlistview.SimpleSectionAdapter;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.location.bean.LocationEntity;
import com.calbedor.mainlib.business.view.listener.OnExtensionItemClickListener;
import com.calbedor.mainlib.business.view.listener.OnGetExtensionViewListener;
import com.calbedor.main.article.util.NightModeHelper;
import com.facebook.react.ReactRootView;

public class LocationAdapter extends SimpleSectionAdapter<LocationEntity> {

    Context mContext;
    private StartLocationLinstener mStartLocation;
    private OnExtensionItemClickListener mOnExtensionItemClickListener;
    private OnGetExtensionViewListener mOnGetExtensionViewListener;
    private ReactRootView hotCityView;
    private int RNPosition;
    private String rnTitle;
    private int rnViewHeight;
    private String defProvice;

    public LocationAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    public void setHotCityView(ReactRootView hotCityView) {
        this.hotCityView = hotCityView;
    }

    public void setRnTitle(String rnTitle) {
        this.rnTitle = rnTitle;
    }

    public void setRNPosition(int RNPosition) {
        this.RNPosition = RNPosition;
    }

    public void setRnViewHeight(int rnViewHeight) {
        // Converts dp to pixels by screen density and truncates; for example, 200 at density 3.0
        // gives 600.
        this.rnViewHeight = (int) (rnViewHeight * mContext.getResources().getDisplayMetrics().density);
    }

    public void setDefProvice(String defProvice) {
        this.defProvice = defProvice;
    }

    @Override
    public View getSectionView(int section, View convertView, ViewGroup list) {
        View baseViewitem = convertView;
        // For a negative section the recycled view is returned as is, which may be null.
        if (section >= 0) {
            SectionViewHolder holder;
            String title = getSections().get(section);
            // Header views are inflated once and later reused through the tagged holder.
            if (baseViewitem == null) {
                holder = new SectionViewHolder();
                baseViewitem = LayoutInflater.from(getContext()).inflate(
                        R.layout.ahlib_quickindex_main_base_item, null);
                holder.rlTitle = (RelativeLayout) baseViewitem.findViewById(R.id.ahlib_rl_title);
                holder.txtViewLeft = (TextView) baseViewitem
                        .findViewById(R.id.ahlib_tv_title_label);
                holder.txtViewLeft.getPaint().setAntiAlias(true);
                baseViewitem.setTag(holder);
            } else {
                holder = (SectionViewHolder) baseViewitem.getTag();
            }
            ViewGroup.LayoutParams layoutParams = holder.rlTitle.getLayoutParams();
            // The "全国" section gets a 10dp header with a blank label; every other section gets
            // 30dp showing its title.
            if(TextUtils.equals(title, "全国")){
                layoutParams.height = ScreenUtils.dpToPxInt(mContext,10.0f);
                holder.txtViewLeft.setText("");

            }else{
                layoutParams.height = ScreenUtils.dpToPxInt(mContext,30.0f);
                holder.txtViewLeft.setText(title);
            }


        }
        return baseViewitem;
    }

    @Override
    public int getItemType(int section, int position) {
        //RN视图占用该分组的第一项，类型为-1
        if (getSections() != null && getSections().get(section) != null && getSections().get(section).equals(rnTitle) && position == 0) {
            return -1;
        }
        return super.getItemType(section, position);
    }

    @Override
    public int getItemTypeCount() {
        //给RN预留一个类型
        return super.getItemTypeCount() + 1;
    }

    @Override
    public View getItemView(int section, int position, View listItemView, ViewGroup list) {
        View rowView = listItemView;
        // Fetched even for the React Native row, where this entity is not displayed.
        LocationEntity locationEntity = getItem(section, position);
        int type = getItemType(section, position);
        // If no hotCityView has been set, the reserved row falls through and is drawn as an
        // ordinary entity row.
        if (type == -1 && hotCityView != null) {
            // Height is in pixels from setRnViewHeight and is 0 if that setter was never called.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    rnViewHeight);
            hotCityView.setLayoutParams(layoutParams);
            // The same hotCityView instance is returned on every call, and the recycled view is
            // ignored.
            rowView = hotCityView;
        } else {
            ViewHolder holder;
            if (rowView == null) {
                rowView = LayoutInflater.from(getContext()).inflate(
                        R.layout.ahlib_location_province_row, null);
                holder = new ViewHolder();
                holder.name = rowView.findViewById(R.id.ahlib_location_main_row_title);
                // The original colors are captured once at inflation so the reset below clears a
                // highlight left on a reused row.
                holder.defaultNameColor = holder.name.getTextColors();
                holder.leftIcon = (ImageView) rowView.findViewById(R.id.ahlib_left_icon);
                holder.bottomLine = rowView.findViewById(R.id.ahlib_bottom_line);
                holder.mExtensionLayout = (RelativeLayout) rowView.findViewById(R.id.ahlib_location_right_layout);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }

            if (holder != null) {
                holder.name.setText(locationEntity.getName());
                // Resetting before the defProvice check keeps highlight state from leaking between
                // rows.
                holder.name.setTextColor(holder.defaultNameColor);
                // The icon shows only when the entity type is "gps".
                holder.leftIcon.setVisibility(TextUtils.equals(locationEntity.getType(), "gps") ? View.VISIBLE : View.GONE);
                // A new listener is attached on every bind, and a tap does nothing while no
                // StartLocationLinstener is set.
                holder.leftIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mStartLocation != null) {
                            mStartLocation.startLocation();
                        }
                    }
                });
            }
            // Night-mode styling is reapplied on each bind, including for reused rows.
            NightModeHelper.getNightView(rowView, getContext());
            // Runs after the color reset, so the row whose name equals defProvice keeps the
            // highlight color.
            if (!TextUtils.isEmpty(defProvice) && defProvice.equals(locationEntity.getName())) {
                holder.name.setTextColor(mContext.getResources().getColor(R.color.tab_activie_title_color));
            }
        }
        return rowView;
    }

    /**
     * Cached child views of a location row, stored as the row's tag for reuse.
     */
    static class ViewHolder {
        TextView name;
        ColorStateList defaultNameColor;

        ImageView leftIcon;
        View bottomLine;

        RelativeLayout mExtensionLayout;
        View mExtensionView;
    }

    class SectionViewHolder {
        TextView txtViewLeft;
        RelativeLayout rlTitle;
    }

    public void setStartLocation(StartLocationLinstener mStartLocation) {
        this.mStartLocation = mStartLocation;
    }

    public void setOnExtensionItemClickListener(OnExtensionItemClickListener listener) {
        this.mOnExtensionItemClickListener = listener;
    }

    public void setOnGetExtensionViewListener(OnGetExtensionViewListener listener) {
        this.mOnGetExtensionViewListener = listener;
    }

    //定位按键监听
    public interface StartLocationLinstener {
        /**
         * Invoked when the GPS icon on a row is tapped.
         */
        void startLocation();
    }

}
