/*
 * A horizontal row that shows a remaining time as day, hour, minute and second fields.
 * convertSurplusTime splits a millisecond count into a TimeEntity, and setTime renders such an
 * entity. setTime pads hours, minutes and seconds to two digits, hides the day fields when the day
 * count is 0, and then reveals the container.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.cardbox.R;
import com.calbedor.mainlib.business.cardbox.operate.model.TimeEntity;

/**
 * 用于显示剩余时间,例如:您距离优惠还有 04 : 29 : 50
 */
public class TimeTextView extends LinearLayout {
	/**
	 * Milliseconds per day, hour and minute (86,400,000, 3,600,000 and 60,000), used by
	 * convertSurplusTime to peel off each unit in turn.
	 */
	private static final long DAY_TIME = 24 * 60 * 60 * 1000;
	private static final long HOUR_TIME = 60 * 60 * 1000;
	private static final long MINUTE_TIME = 60 * 1000;

	private View timeLayout;// 容器
	private TextView day; // 天
	private TextView daysplit; // （天）天旁边的 :
	private TextView hour; // 时
	private TextView minute; // 分
	private TextView second;// 秒

	public TimeTextView(Context context) {
		this(context, null);
	}

	/**
	 * This constructor inflates the layout and looks up the child views. The single-argument
	 * constructor delegates here with null attributes.
	 */
	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = LayoutInflater.from(context);
		View mRootView = mInflater.inflate(R.layout.ahcardbox_time_textview, this, true);
		timeLayout = mRootView.findViewById(R.id.time_layout);
		day = (TextView) mRootView.findViewById(R.id.time_textview_day);
		daysplit = (TextView) mRootView.findViewById(R.id.time_textview_day_split);
		hour = (TextView) mRootView.findViewById(R.id.time_textview_hour);
		minute = (TextView) mRootView.findViewById(R.id.time_textview_minute);
		second = (TextView) mRootView.findViewById(R.id.time_textview_second);
		// The container is invisible, though it still holds its space, until the first setTime
		// call fills the fields and shows it.
		timeLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置当前时间
	 *
	 * @param timeEntity
	 */
	public void setTime(TimeEntity timeEntity) {
		// 如果天为0,不显示
		if (timeEntity.day == 0) {
			// INVISIBLE, not GONE, keeps the width of the day slots, so the hour, minute and
			// second fields stay in place when the day count changes to or from 0.
			day.setVisibility(View.INVISIBLE);
			daysplit.setVisibility(View.INVISIBLE);
		} else {
			day.setVisibility(View.VISIBLE);
			daysplit.setVisibility(View.VISIBLE);
			day.setText(String.valueOf(timeEntity.day));
		}
		// Single digits get a leading zero: hour 4 shows as "04", and 12 stays "12".
		hour.setText(timeEntity.hour < 10 ? "0" + String.valueOf(timeEntity.hour) : String.valueOf(timeEntity.hour));
		minute.setText(timeEntity.minute < 10 ? "0" + String.valueOf(timeEntity.minute) : String.valueOf(timeEntity.minute));
		second.setText(timeEntity.second < 10 ? "0" + String.valueOf(timeEntity.second) : String.valueOf(timeEntity.second));
		timeLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 转换剩余的时间显示为天 小时 分钟 秒
	 *
	 * @param endtime
	 * @return
	 */
	public TimeEntity convertSurplusTime(long endtime) {
		StringBuilder sb = new StringBuilder();
		TimeEntity timeEntity = new TimeEntity();
		boolean flag = false;// 当大于1天时,也显示0小时用,True表示大于1天
		// Trace for 90,061,000 ms: 1 day, remainder 3,661,000; then 1 hour, remainder 61,000; then
		// 1 minute, remainder 1,000; then 1 second.
		if (endtime >= DAY_TIME) {
			flag = true;
			sb.append(endtime / DAY_TIME).append("天");
			timeEntity.day = endtime / DAY_TIME;
			endtime = endtime % DAY_TIME;
		}
		if (endtime >= HOUR_TIME) {
			sb.append(endtime / HOUR_TIME).append("小时");
			timeEntity.hour = endtime / HOUR_TIME;
			endtime = endtime % HOUR_TIME;
		} else {
			// If a day part exists but less than an hour remains, hour is set to 0 explicitly.
			// With no day part it keeps the TimeEntity default.
			if (flag) {
				sb.append(0).append("小时");
				timeEntity.hour = 0;
			}
		}
		if (endtime >= MINUTE_TIME) {
			sb.append(endtime / MINUTE_TIME).append("分钟");
			timeEntity.minute = endtime / MINUTE_TIME;
			endtime = endtime % MINUTE_TIME;
		} else {
			sb.append(0).append("分钟");
			timeEntity.minute = 0;
		}
		// Leftover milliseconds under a second are dropped, so 1,999 ms yields 1 second. A
		// negative endtime skips every branch and gives minute 0 with a negative second.
		sb.append(endtime / 1000).append("秒");
		timeEntity.second = endtime / 1000;
		return timeEntity;
	}
}
