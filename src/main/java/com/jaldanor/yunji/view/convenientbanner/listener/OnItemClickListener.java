package com.jaldanor.yunji.view.convenientbanner.listener;

/**
 * 滚动ITEM的点击事件的监听
 */
public interface OnItemClickListener {
	/**
	 * 点击事件接口  position为当前ITEM
	 */
	void onItemClick(int position);
}
