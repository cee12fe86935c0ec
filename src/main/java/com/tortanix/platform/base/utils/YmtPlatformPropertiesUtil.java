/*
 * Gives static access to settings in ymtPlatform.properties through one YmtPropertiesUtil created
 * when the class loads; each accessor passes a key to readProperty.
 */
package com.tortanix.platform.base.utils;

public class YmtPlatformPropertiesUtil {
	
	private static YmtPropertiesUtil propertiesUtil=new YmtPropertiesUtil("ymtPlatform.properties");
	
	
	public static String propertyValue(String property){
		String propertyValue=propertiesUtil.readProperty(property);
		return propertyValue;
	}
	
	public static Boolean propertyBoolean(String property){
		String propertyValue=propertiesUtil.readProperty(property);
		// Only the exact text "true" gives true; "TRUE", a missing key or any other value gives
		// false.
		if("true".equals(propertyValue)){
			return true;
		}else{
			return false;
		}
		
	}
	
	public static String getFilePath(){
		String propertyValue=propertiesUtil.readProperty("filePath");
		return propertyValue;
	}
	
	public static String getImageLocalPath(){
		String propertyValue=propertiesUtil.readProperty("imageLocalPath");
		return propertyValue;
	}
	
	public static String getImageWebPath(){
		String propertyValue=propertiesUtil.readProperty("imageWebPath");
		return propertyValue;
	}
	

}
