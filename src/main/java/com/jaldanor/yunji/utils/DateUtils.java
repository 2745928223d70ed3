/*
 * Formats millisecond timestamps as date strings and turns elapsed or remaining times into short
 * Chinese labels. Absolute formatting uses SimpleDateFormat in the device's default time zone.
 * Relative labels compare the input with System.currentTimeMillis, and the countdown methods split
 * a duration into days, hours, minutes and seconds.
 */
package com.jaldanor.yunji.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间处理
 */
public class DateUtils {
	/**
	 * 是指时间格式
	 * 
	 * @param date
	 * @param format
	 *            类型： yyyy-MM-dd ；yyyy-MM-dd HH:mm ; yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String dateToString(Date date, String format) {
		String timeStr = "";
		// Any failure, such as a null date or an invalid pattern, yields the empty string instead
		// of an exception.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			timeStr = sdf.format(date);
		} catch (Exception e) {

		}
		return timeStr;
	}

	public static String longToStrTime(long data) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		return sdf.format(data);
	}

	/**
	 * @param timestamp 毫秒时间戳
	 */
	public static String formatTime3(long timestamp) {
		// Zero and negative timestamps give an empty string rather than a 1970 date.
		if (timestamp <= 0) {
			return "";
		}
		return dateToString(new Date(timestamp), "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * @param timestamp 毫秒时间戳
	 */
	public static String formatTime4(long timestamp) {
		if (timestamp <= 0) {
			return "";
		}
		return dateToString(new Date(timestamp), "yyyy-MM-dd HH:mm");
	}

	public static String longToStr(long data) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(data);

	}

	public static String longToTime(long data) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(data);

	}

	/**
	 * 小时前功能
	 * 
	 * @param time
	 * @return
	 */
	public static String getBoxTime(long time) {
		long newTime = System.currentTimeMillis();
		long difference = newTime - time;
		StringBuffer sb = new StringBuffer();
		// Buckets by whole seconds: under 60 gives the just-now label, under an hour gives
		// minutes, under a day gives hours, and anything older gives the full date. For example,
		// 7,500,000 ms ago is 7500 s, which gives 2 hours. A future time makes the difference
		// negative and falls into the first bucket.
		int seconds = (int) (difference / 1000);
		if (seconds < 60) {
			sb.append("刚刚");
		} else if (seconds < 3600) {
			int minutes = seconds / 60;
			sb.append(minutes).append("分钟前");
		} else if (seconds < 24 * 3600) {
			int hours = seconds / 3600;
			sb.append(hours).append("小时前");
		} else {
			sb.append(longToStrTime(time));
		}
		return sb.toString();
	}

	/**
	 * 时间差转换
	 * 
	 * @param time
	 * @return
	 */
	public static String getDifference(long time) {
		long newTime = System.currentTimeMillis();
		long difference = newTime - time;
		// Future times are reported as one day ago rather than as a negative count.
		if (difference < 0) {
			return "1天前";
		} else {
			return conversiion(difference);
		}
	}

	private static String conversiion(long time) {
		StringBuffer sb = new StringBuffer();
		int seconds = (int) (time / 1000);
		if (seconds < 60) {
			sb.append(seconds).append("秒前");
		} else if (seconds < 3600) {
			int minutes = seconds / 60;
			sb.append(minutes).append("分钟前");
		} else if (seconds < 24 * 3600) {
			int hours = seconds / 3600;
			sb.append(hours).append("小时前");
		} else {
			// Integer division truncates, so 90,000 s (25 hours) reports 1 day.
			int days = seconds / (3600 * 24);
			sb.append(days).append("天前");
		}
		return sb.toString();
	}

	public static long[] getCountDown(long date) {
		long[] day = null;
		// A zero duration returns null rather than an array of zeros. Otherwise the array holds
		// days, hours, minutes and seconds; for example, 90,061,000 ms gives [1, 1, 1, 1].
		if (date != 0) {
			day = new long[4];
			long days = date / (1000 * 60 * 60 * 24);
			day[0] = days;
			long hours = (date - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
			day[1] = hours;
			long minutes = (date - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
			day[2] = minutes;
			long second = (date - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60))
					/ (1000);
			day[3] = second;
		}
		return day;
	}

	public static String getCountDown2(long date) {
		StringBuffer sb = new StringBuffer();
		long days = date / (1000 * 60 * 60 * 24);
		long hours = (date - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		hours = Math.abs(hours);
		String prefixh = "";
		if (hours < 10) {
			prefixh = "0";
		}
		prefixh = prefixh + hours;
		long minutes = (date - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
		minutes = Math.abs(minutes);
		String prefix = "";
		if (minutes < 10) {
			prefix = "0";
		}
		prefix = prefix + minutes;
		long second = Math
				.abs((date - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / (1000));
		String prefixs = "";
		if (second < 10) {
			prefixs = "0";
		}
		prefixs = prefixs + second;
		// Only days, hours and minutes are appended, with hours and minutes zero-padded to two
		// digits: 90,061,000 ms gives 1天01时01分.
		sb.append(days).append("天").append(prefixh).append("时").append(prefix).append("分");
		return sb.toString();
	}

}
