package com.solrivex.cn.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * AdapterView的Adapter接口，依托WheelView
 */
public interface WheelViewAdapter {

	/**
	 *获取AdapterView中的Item的条目总数
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * 根据索引获取指定位置Item的View
	 * @param index
	 * @param cachedView 被丢弃的缓存View
	 * @param parent
	 * @return WheelView item的缓存View
	 */
	public View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * 获取空Item的View
	 * @param cachedView 被丢弃的缓存View
	 * @param parent
	 * @return  WheelView中的空item的View
	 */
	public View getEmptyItem(View cachedView, ViewGroup parent);

	/**
	 * 注册一个observer用于当adapter的数据变化时做出相应
	 * The observer will be notified about changes in adapter's data like data
	 * set changes, item changes, etc.
	 * @param observer the observer object
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 注销adapter的某个observer，避免observer泄漏
	 * Unregister view for data set changes listening
	 * @param observer the observer
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
	
}
