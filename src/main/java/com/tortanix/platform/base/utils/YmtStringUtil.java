package com.tortanix.platform.base.utils;

/******************************************字符串处理  string-util**********************************************/
public class YmtStringUtil {

	/**
	 * 判断是否为空：null 或空字符串
	 * @param obj 字符串或对象
	 * @return Boolean
	 */
	public static Boolean isEmpty(Object obj) {
		return obj == null || obj.toString().length() == 0;
	}

	/**
	 * 判断是否不为空
	 * @param obj 字符串或对象
	 * @return Boolean
	 */
	public static Boolean isNotEmpty(Object obj) {
		return !isEmpty(obj);
	}

	/**
	 * 去除null：null 返回 ""，否则返回 toString()
	 * @param obj
	 * @return String
	 */
	public static String clearNull(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/**
	 * 驼峰转下划线，如 userId 转 user_id
	 * @param str
	 * @return String
	 */
	public static String humpToLine(String str) {
		return str.replaceAll("([A-Z])", "_$1").toLowerCase();
	}

	/**
	 * 下划线转驼峰，如 user_id 转 userId
	 * @param str
	 * @return String
	 */
	public static String lineToHump(String str) {
		StringBuilder sb = new StringBuilder();
		boolean upper = false;
		for (char c : str.toCharArray()) {
			if (c == '_') {
				upper = true;
			} else {
				sb.append(upper ? Character.toUpperCase(c) : c);
				upper = false;
			}
		}
		return sb.toString();
	}

	/**
	 * 首字母转大写
	 * @param str
	 * @return String
	 */
	public static String toUpperCaseFirstOne(String str) {
		if (isEmpty(str) || Character.isUpperCase(str.charAt(0))) {
			return str;
		}
		return Character.toUpperCase(str.charAt(0)) + str.substring(1);
	}

	/**
	 * 获取类名的最后一段，如 a.b.Order 返回 Order
	 * @param className
	 * @return String
	 */
	public static String getClassNameLastName(String className) {
		return className.substring(className.lastIndexOf(".") + 1);
	}

	/**
	 * 用分隔符连接字符串，str 为空时不加分隔符
	 * @param str 原字符串
	 * @param add 追加的字符串
	 * @param separator 分隔符
	 * @return String
	 */
	public static String connectStringReg(String str, String add, String separator) {
		if (isEmpty(str)) {
			return add;
		}
		return str + separator + add;
	}
}
/******************************************字符串处理  string-util end**********************************************/
