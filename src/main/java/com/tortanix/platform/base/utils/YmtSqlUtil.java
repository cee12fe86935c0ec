/*
 * Builds quoted value lists for SQL IN clauses and evaluates simple compare types on strings in
 * memory.
 */
package com.tortanix.platform.base.utils;

import com.tortanix.platform.base.enums.SqlCompareType;

import java.util.List;

public class YmtSqlUtil {

	/**
	 * 根据多个值，获取inSql的条件
	 * 
	 * @param condition
	 * @return
	 */
	public static String getInCondition(String condition) {
		if (condition == null) {
			return null;
		}
		// Null stays null, while input that YmtStringUtil.isEmpty reports as empty gives "".
		if (YmtStringUtil.isEmpty(condition)) {
			return "";
		}
		// 转义单引号，防止SQL注入
		String result = "'" + condition.replace("'", "''").replaceAll(",", "','") + "'";
		return result;
	}

	/**
	 * 根据List生成inSql的条件
	 * 
	 * @param list
	 * @param propretyName
	 * @return
	 */
	public static String getListToInSql(List<?> list, String propretyName) {
		String inSql = "";
		// Each element's property is read through its getter, escaped the same way as in
		// getInCondition, quoted and joined with ","; an empty list gives "".
		for (Object obj : list) {
			inSql = YmtStringUtil.connectStringReg(inSql,
					"'" + YmtStringUtil.clearNull(YmtObjectUtil.getPropertyValueByGet(obj, propretyName)).replace("'", "''") + "'", ",");
		}
		return inSql;
	}

	public static Boolean compare(SqlCompareType compareType, String sourceValue, String compareValue) {
		// RIGHT_LIKE ('...%') matches only at the start of sourceValue; LEFT_LIKE ('%...') matches
		// only at its end. Any other compare type gives false.
		if (SqlCompareType.RIGHT_LIKE.equals(compareType)) {
			if (sourceValue.startsWith(compareValue)) {
				return true;
			} else {
				return false;
			}
		} else if (SqlCompareType.LEFT_LIKE.equals(compareType)) {
			Integer compareLen = compareValue.length();
			Integer sourceLen = sourceValue.length();
			// Guards the substring below against a negative start index. Example: source "abcdef"
			// with compare "def" takes substring(3), which is "def", so the result is true.
			if (compareLen > sourceLen) {
				return false;
			}
			String value = sourceValue.substring(sourceLen - compareLen);
			if (compareValue.equals(value)) {
				return true;
			} else {
				return false;
			}
		} else if (SqlCompareType.EQUAL.equals(compareType)) {
			if (sourceValue.equals(compareValue)) {
				return true;
			} else {
				return false;
			}
		} else if (SqlCompareType.NOT_EQUAL.equals(compareType)) {
			if (sourceValue.equals(compareValue)) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
