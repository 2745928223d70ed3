/*
 * Tracks open activities in one process-wide stack so they can be finished one by one, by class,
 * or all at once. getInstance lazily builds the single manager, and its constructor creates the
 * shared static stack. Activities are pushed by addActivity. removeActivity takes them out, while
 * the kill methods both drop them and call finish. Class filters compare fully qualified class
 * names, so a subclass never matches its parent class.
 */
package com.jaldanor.yunji.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 将所有activity压入到ActivityStack中，通过遍历mActivityStack销毁所有activity
 *
 */
public class ActivityManagers {
	private static ActivityManagers mActivityManagers;

	private static Stack<Activity> mActivityStack;

	private ActivityManagers() {
		if (mActivityStack == null) {
			mActivityStack = new Stack<Activity>();
		}
	}

	public static ActivityManagers getInstance() {
		if (mActivityManagers == null) {
			mActivityManagers = new ActivityManagers();
		}
		return mActivityManagers;
	}

	public void addActivity(Activity activity) {
		mActivityStack.add(activity);
	}


	/**
	 * Returns the last-added activity, or null when the stack is empty; killTopActivity then
	 * passes that null on as a no-op.
	 */
	public Activity getTopActivity(){
		Activity activity = null;
		if (!mActivityStack.empty()) {
			activity = mActivityStack.lastElement();
		}
		return activity;
	}


	/**
	 * 删除最上层Activity
	 */
	public void killTopActivity() {
		Activity activity = getTopActivity();
		killActivity(activity);
	}

	/**
	 * Drops the entry before finishing it, whereas removeActivity only drops the entry and leaves
	 * the activity running.
	 */
	public void killActivity(Activity activity) {
		if (activity != null) {
			mActivityStack.remove(activity);
			activity.finish();
		}
	}

	public void removeActivity(Activity activity) {
		if (activity != null) {
			mActivityStack.remove(activity);
		}
	}


	/**
	 * Keeps each activity whose class is in the list and finishes all the others; a null list
	 * finishes nothing. Targets are gathered first and removed afterwards so the stack is not
	 * changed while it is being iterated.
	 */
	public void removeActivitys(List<Class<?>> className) {
		Stack<Activity> toFinish = new Stack<Activity>();
		if(className!=null){
			for (Activity acti : mActivityStack) {
				boolean notListed = true;
				for (Class<?> cl : className) {
					if (acti.getClass().getName().equals(cl.getName())) {
						notListed = false;
						break;
					}
				}
				if (notListed) {
					toFinish.add(acti);
				}
			}
		}
		for (Activity activity : toFinish) {
			activity.finish();
		}
		mActivityStack.removeAll(toFinish);
	}
	

	public void killActivity(Class<?> className) {
		Stack<Activity> toFinish = new Stack<Activity>();
		for (Activity acti : mActivityStack) {
			if (acti.getClass().getName().equals(className.getName())) {
				toFinish.add(acti);
			}
		}
		for (Activity activity : toFinish) {
			activity.finish();
		}
		mActivityStack.removeAll(toFinish);
	}

	/**
	 * Walks down from the top and stops at the first activity of another class, so only a
	 * contiguous run at the top is finished: with A, B, B (B on top), both B's go and A stays.
	 */
	public void killActivitys(Class<?> className) {
		int size = mActivityStack.size();
		Stack<Activity> toFinish = new Stack<Activity>();
		for (int i = size - 1; i >= 0; i--) {
			Activity activity = mActivityStack.get(i);
			if (activity.getClass().getName().equals(className.getName())) {
				toFinish.add(activity);
			} else {
				break;
			}
		}
		mActivityStack.removeAll(toFinish);
		for (Activity activity : toFinish) {
			activity.finish();
		}
	}

	/**
	 * 删除
	 * 
	 * @param className
	 */
	public void killOtherActivitys(Class<?> className) {
		List<Activity> acs = new ArrayList<Activity>();
		for (Activity activity : mActivityStack) {
			if (!activity.getClass().getName().equals(className.getName())) {
				acs.add(activity);
				activity.finish();
			}
		}
		mActivityStack.removeAll(acs);
	}

	/**
	 * 删除所有Activity
	 */
	public void killAllActivity() {
		int size = mActivityStack.size();
		for (int i = 0; i < size; i++) {
			if (mActivityStack.get(i) != null) {
				mActivityStack.get(i).finish();
			}
		}

		mActivityStack.clear();
	}


	/**
	 * Any exception from finishing or exiting is swallowed.
	 */
	public void AppExit() {
		try {
			killAllActivity();
			System.exit(0);
		} catch (Exception e) {
		}
	}
}
