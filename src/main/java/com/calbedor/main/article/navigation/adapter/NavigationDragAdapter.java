/*
 * Binds TabEntity items to rows of a draggable navigation list, showing each tab's name and icon
 * plus at most one kind of badge. Each bind first clears the badges and then decides between a red
 * point and a text label from the tab's tag, its version and flags read through SPUtil. The label
 * path runs through showChannelTipsIcon, which only shows text when the tab has sign text.
 */
package com.calbedor.main.article.navigation.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.main.article.R;
import com.calbedor.main.article.navigation.NavHelper;
import com.calbedor.main.article.navigation.bean.TabEntity;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.main.article.view.dragview.adapters.BaseDragAdapter;

public class NavigationDragAdapter extends BaseDragAdapter<TabEntity, NavigationDragViewHolder> {
	@Override
	public NavigationDragViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_navigation, parent, false);
		NavigationDragViewHolder viewHolder = new NavigationDragViewHolder(view);
		return viewHolder;
	}

	@Override
	protected void onViewHolderBind(NavigationDragViewHolder holder, int pos) {
		// Holders are recycled, so both badges and the label text are reset here; without this a
		// badge from a previous item could remain visible.
		holder.itemView.setBackgroundResource(R.drawable.item_more_navigation_selector);
		holder.vBadgeLabel.setVisibility(View.GONE);
		holder.vBadgePoint.setVisibility(View.GONE);
		holder.vBadgeLabel.setText("");

		TabEntity navEntity = mDatas.get(pos);
		if (navEntity != null) {
			holder.vName.setText(navEntity.name);
			// The local icon from NavHelper is set first, and the remote iconurl is then passed to
			// the same view.
			holder.vIcon.setImageResource(NavHelper.obtainNavIcon(navEntity));

			String tag = navEntity.getTag();
			String ver = navEntity.ver;
			// The point badge wins for the bulletin tab when new bulletins or new live video
			// exist, and for the new-energy tab while its tips are not hidden for this tag and
			// version. For example, a bulletin tab with neither flag set falls to the else branch
			// and may show a text label instead.
			if ((NavHelper.getBulletinTabTag().equals(tag) && (SPUtil.hasNewBulletins() || SPUtil.hasNewLiveVideo()))
					|| (NavHelper.getNewEnergyTabTag().equals(tag) && !SPUtil.hideNavigationTips(tag, ver))) {
				holder.vBadgePoint.setVisibility(View.VISIBLE);
			} else {
				if(!SPUtil.hideNavigationTips(tag, ver)){
					showChannelTipsIcon(holder, navEntity);
				}
			}

			holder.vIcon.setImageUrl(navEntity.iconurl);
		}
	}

	private void showChannelTipsIcon(NavigationDragViewHolder holder, TabEntity navEntity) {
		String signText = navEntity.signtext;
		// Tabs with type 10 and value "90" never get a text label.
		if (navEntity.type == 10 && navEntity.value.equals("90")) return;
		if (!TextUtils.isEmpty(signText)) {
			holder.vBadgeLabel.setVisibility(View.VISIBLE);
			holder.vBadgeLabel.setText(signText);
		}
	}
}
