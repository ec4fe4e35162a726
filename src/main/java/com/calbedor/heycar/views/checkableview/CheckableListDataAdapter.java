/*
 * Feeds a ListView with rows built from a list of ChooseEntity items. Each row is an
 * AHTextCheckableView showing the item's name, with its text color and checked state taken from
 * the item's checked flag. Callers must call setList and setListView before the list draws:
 * getCount reads the list, and getView pushes each row's checked flag back into that ListView
 * through setItemChecked.
 */
package com.calbedor.heycar.views.checkableview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.calbedor.commonlib.view.checkableview.AHTextCheckableView;
import com.calbedor.heycar.R;
import com.calbedor.mainlib.common.bean.ChooseEntity;

import java.util.List;

public class CheckableListDataAdapter extends BaseAdapter{
	private List<ChooseEntity> mList ;
	private Context mContext;
	private ListView mListView;
	/**
	 * Applied only when a row view is first created, both in its constructor and through
	 * setIsRadioLeft. Changing it later affects only rows built afterwards, because recycled views
	 * keep their old setting.
	 */
	private boolean mIsLeft;
	
	public  void setIsLeft(boolean isLeft){
		mIsLeft = isLeft;
	}

	public CheckableListDataAdapter(Context context,boolean isLeft) {
		mContext = context;
		mIsLeft = isLeft;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// Only a fresh row builds a view and holder. A recycled row reuses the holder stored as
		// its tag, so every visual property below must be set on each call or the row keeps stale
		// values.
		if (convertView == null) {
			holder = new ViewHolder();
			AHTextCheckableView c = new AHTextCheckableView(mContext,mIsLeft);
			c.setIsRadioLeft(mIsLeft);
			holder.checkableView = c;
			convertView = c;
			c.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AHTextCheckableView checkableView = holder.checkableView;
		checkableView.setText(mList.get(position).getName());
		if(mList.get(position).isChecked()){
			checkableView.setTextColor(mContext.getResources().getColor(R.color.ahlib_textcolor02));
		}else{
			checkableView.setTextColor(mContext.getResources().getColor(R.color.ahlib_drawer_txt));
		}
		checkableView.setBackgroundColor(mContext.getResources().getColor(R.color.c_b9));
		// Keeps the ListView's own checked state in step with the entity, so a recycled row does
		// not show the checked state of the item it displayed before.
		getListView().setItemChecked(position, mList.get(position).isChecked());
		return convertView;
	}
	
	public class ViewHolder {
		public AHTextCheckableView checkableView;
	}

	public void setList( List<ChooseEntity> list) {
		mList = list;
	}

	public ListView getListView() {
		return mListView;
	}

	public void setListView(ListView listView) {
		this.mListView = listView;
	}
}
