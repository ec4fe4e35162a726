/*
 * Lists location choices in two row layouts: items with dataType 1 show a name, an address and a
 * select mark, and all others show a name and the mark only. getView inflates or reuses the layout
 * that matches getItemViewType and keeps the matching holder in the view tag. It then colours the
 * text and shows or hides the mark from the item's selected flag, and passes the row through
 * NightModeHelper.getNightView before returning it.
 */
package com.calbedor.main.article.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.CarFriendLocationBean;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.main.article.util.NightModeHelper;

public class CarFriendLocationListAdapter extends ArrayListAdapter<CarFriendLocationBean> {

	public CarFriendLocationListAdapter(Activity context) {
		super(context);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// For example, dataType 1 gives type 1 (the row with an address), while dataType 0 or 2
		// gives type 0.
		return mList.get(position).dataType == 1 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarFriendLocationBean item = mList.get(position);

		ViewHolder holder = null;
		NormalViewHolder normalViewHolder = null;
		
		// Each layout keeps its own holder class in the tag. Reusing a row casts the tag to the
		// holder for the current type, which relies on ListView only recycling rows of that same
		// type.
		if (convertView == null) {
			if(getItemViewType(position) == 1)
			{
				holder = new ViewHolder();
				convertView = mContext.getLayoutInflater().inflate(R.layout.car_friend_location_list_item_view, parent, false);
				holder.locationName = (TextView)convertView.findViewById(R.id.car_friend_location_list_item_name);
				holder.locationAddress = (TextView)convertView.findViewById(R.id.car_friend_location_list_item_address);
				holder.locationLabel = (ImageView)convertView.findViewById(R.id.car_friend_location_list_item_select_label);
				convertView.setTag(holder);
			}
			else if(getItemViewType(position) == 0)
			{
				normalViewHolder = new NormalViewHolder();
				convertView = mContext.getLayoutInflater().inflate(R.layout.car_friend_location_list_item_spec_view, parent, false);
				normalViewHolder.locationName = (TextView)convertView.findViewById(R.id.car_friend_location_list_item_spec_name);
				normalViewHolder.locationLabel = (ImageView)convertView.findViewById(R.id.car_friend_location_list_item_select_spec_label);
				convertView.setTag(normalViewHolder);
			}
		} else {
			if(getItemViewType(position) == 1)
			{
				holder = (ViewHolder)convertView.getTag();
			}
			else if(getItemViewType(position) == 0)
			{
				normalViewHolder = (NormalViewHolder)convertView.getTag();
			}
		}

		if(getItemViewType(position) == 1)
		{
			// A selected item shows the mark and uses textcolor34 for both texts. An unselected
			// item hides the mark, uses c_b2 for the name and uses c_b4 for the address.
			if(item.selected)
			{
				holder.locationLabel.setVisibility(View.VISIBLE);
				holder.locationName.setTextColor(mContext.getResources().getColor(R.color.textcolor34));
				holder.locationAddress.setTextColor(mContext.getResources().getColor(R.color.textcolor34));
			}
			else
			{
				holder.locationLabel.setVisibility(View.GONE);
				holder.locationName.setTextColor(mContext.getResources().getColor(R.color.c_b2));
				holder.locationAddress.setTextColor(mContext.getResources().getColor(R.color.c_b4));
			}
			holder.locationName.setText(item.name);
			// The address is hidden when empty and made visible again otherwise, since a recycled
			// row may have been hidden before.
			if(TextUtils.isEmpty(item.address))
			{
				holder.locationAddress.setVisibility(View.GONE);
			}
			else
			{
				holder.locationAddress.setVisibility(View.VISIBLE);
				holder.locationAddress.setText(item.address);
			}
		}
		
		else if(getItemViewType(position) == 0)
		{
			// Same selection styling as the address layout, applied to the name only.
			if(item.selected)
			{
				normalViewHolder.locationLabel.setVisibility(View.VISIBLE);
				normalViewHolder.locationName.setTextColor(mContext.getResources().getColor(R.color.textcolor34));
			}
			else
			{
				normalViewHolder.locationLabel.setVisibility(View.GONE);
				normalViewHolder.locationName.setTextColor(mContext.getResources().getColor(R.color.c_b2));
			}
			normalViewHolder.locationName.setText(item.name);
		}
		// The row is passed through the night-mode helper on every call, including for reused
		// rows.
		return NightModeHelper.getNightView(convertView, mContext);
	}
	
	/**
	 * Holder for the name-only layout, used when dataType is not 1.
	 */
	static class NormalViewHolder
	{
		TextView locationName;
		ImageView locationLabel;
	}

	/**
	 * Holder for the layout with an address, used when dataType is 1.
	 */
	static class ViewHolder
	{
		TextView locationName;
		TextView locationAddress;
		ImageView locationLabel;
	}
}
