/*
 * Checks whether a value counts as a date: any Date instance passes, and anything else is tested
 * by parsing its toString with the yyyy-MM-dd pattern.
 */
package com.tortanix.platform.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/******************************************日期处理  date-util**********************************************/
public class YmtDateUtil {

	/**
	 * 判断是否为正确的日期：日期对象，或 yyyy-MM-dd 格式的日期字符串
	 * @param obj
	 * @return Boolean
	 */
	public static Boolean isCorrectDate(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof Date) {
			return true;
		}
		// A new formatter is built per call because SimpleDateFormat is not thread-safe and this
		// method is static.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
		// into the next year.
		format.setLenient(false);
		try {
			format.parse(obj.toString());
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
/******************************************日期处理  date-util end**********************************************/
