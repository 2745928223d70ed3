package com.jaldanor.yunji.view.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Holder的接口用户实现 凡是实现该接口的类都可以用于ViewPager Holder
 */
public interface Holder<T> {
	/**
	 * 创建View
	 */
	 View createView(Context context);

	/**
	 * 更新UI 本方法可以为空实现 如果有需要可以进行数据/UI关联
	 */
	 void UpdateUI(Context context, int position, T data);

}
