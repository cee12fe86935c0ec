/*
 * Holds the lengths of one day and one hour in milliseconds, for example 24*60*60*1000 =
 * 86,400,000.
 */
package com.tortanix.platform.base.utils;

/******************************************Long 处理  Long-util**********************************************/
public class YmtLongUtil {
	
	public static long HOUER_24 = 24*60*60*1000 ;
	
	public static long HOUER_1 = 1*60*60*1000 ;
}
/******************************************Long 处理  Long-util end**********************************************/
