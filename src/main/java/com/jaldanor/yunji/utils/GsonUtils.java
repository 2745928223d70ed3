package com.jaldanor.yunji.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonUtils {
	/**
	 * json 转换成实体对象
	 * @param jsonStr
	 * @param cl
	 * @return
	 */
	public static <T> T jsonToBean(String jsonStr, Class<?> cl) {
		// Returns null for null or empty JSON. Malformed JSON throws JsonSyntaxException to the
		// caller. The result is cast unchecked to T.
		Object obj = null;
		if (getInstance() != null) {
			if (!TextUtils.isEmpty(jsonStr)) {
				obj = getInstance().fromJson(jsonStr, cl);
			}
		}

		return (T) obj;
	}

	/**
	 * 数组
	 * @param jsonstr
	 * @param cl
	 * @return
	 */
	public static <T> List<T> jsonToArraylisst(String jsonstr, Class<T> cl) {
		List<T> datas = new ArrayList<T>();
		try {

			// T is erased, so the element class is passed in for Gson to build. A syntax error
			// returns an empty list.
			Type type = TypeToken.getParameterized(List.class, cl).getType();
			datas = GsonUtils.getInstance().fromJson(jsonstr, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return datas;
	}


	// 隐藏构造方法
	private GsonUtils() {}

	// 持有single类的内部类
	private static class GsonHolder {
		/**
		 * Holder class initialisation creates the single Gson lazily, once, on the first
		 * getInstance call.
		 */
		private static final Gson INSTANCE = new Gson();
	}

	public static final Gson getInstance() {
		return GsonHolder.INSTANCE;
	}

}
