package com.tortanix.platform.base.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/******************************************数字处理  number-util**********************************************/
public class YmtNumberUtil {

	/**
	 * 除法，保留10位小数
	 * @param v1 被除数
	 * @param v2 除数
	 * @return double
	 */
	public static double div(double v1, double v2) {
		return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), 10, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * 判断是否为数字（含负数和小数）
	 * @param str
	 * @return Boolean
	 */
	public static Boolean isNumeric(String str) {
		return str != null && str.matches("-?\\d+(\\.\\d+)?");
	}
}
/******************************************数字处理  number-util end**********************************************/
