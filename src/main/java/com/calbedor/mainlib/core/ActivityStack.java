/*
 * Tracks live activities in two static collections kept in step, a Stack and a List. add appends
 * to both and pop removes from both. getStackTop and getSecondTop read the end of the list, while
 * finishStack pops the stack to finish every activity, top first, and then empties both
 * collections.
 */
package com.calbedor.mainlib.core;

import android.app.Activity;

import com.calbedor.mainlib.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity 栈的管理
 * 
 */
public class ActivityStack {
    private static String TAG = ActivityStack.class.getSimpleName();
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static List<Activity>  activityList = new ArrayList<Activity>();
	
	private ActivityStack(){
		
	}

	/**
	 * 添加元素
	 * @param activity
	 */
	public static void add(Activity activity){
		activityStack.add(activity);
		activityList.add(activity);
		LogUtil.d(TAG, " add "+ activity.getClass().getSimpleName());
	}
	
	/**
	 * 弹出元素 
	 * @param activity
	 */
	public static void pop(Activity activity){
		if(activityStack != null){
			// Removes only the first matching entry from each collection; an activity that was
			// never added is ignored.
			activityList.remove(activity);
			activityStack.remove(activity);
			LogUtil.d(TAG, " pop "+ activity.getClass().getSimpleName());
		}
	}
	
	/**
	 * 获取堆栈 
	 * @return
	 */
	public static  Stack<Activity> getStack(){
		return activityStack;
	}

	/**
	 * 结束整个栈
	 */
	public static  void finishStack() {
		// The size is captured before popping because each pop shrinks the stack. Activities
		// finish in the reverse of the order they were added.
		int count=getStack().size();
		for (int i = 0; i < count; i++) {
			Activity activity = activityStack.pop();
			if (activity != null) {
				LogUtil.d(TAG, " finish "+ activity.getClass().getSimpleName());
				activity.finish();
			}
		}
		activityStack.clear();
		activityList.clear();
		LogUtil.d(TAG, " clear ");
	}

	public static Activity getStackTop(){
		int size = activityList.size();
		LogUtil.d(TAG, " size = " + size);
		// The last activity added is on top. After adding A, B and C this returns C, and an empty
		// list gives null.
		return size==0 ? null : activityList.get(size-1);
	}

	public static Activity getSecondTop(){
		int size = activityList.size();
		LogUtil.d(TAG, " size = " + size);
		// After adding A, B and C this returns B. With zero or one entry it returns null.
		return (size==1 || size==0) ? null : activityList.get(size-2);
	}
}
