/*
 * Loads one properties file from the classpath when constructed, then answers key lookups from
 * that in-memory copy. A missing file or a read failure surfaces as PlatformException.
 */
package com.tortanix.platform.base.utils;

import com.tortanix.platform.base.exception.PlatformException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 读取类路径下的属性文件
 */
public class YmtPropertiesUtil {

	private Properties properties = new Properties();

	/**
	 * @param fileName 类路径下的文件名，如 ymtPlatform.properties
	 */
	public YmtPropertiesUtil(String fileName) {
		try (InputStream in = YmtPropertiesUtil.class.getClassLoader().getResourceAsStream(fileName)) {
			if (in == null) {
				throw new PlatformException(fileName + "不存在");
			}
			// Reading through a UTF-8 reader lets values hold Chinese text; Properties.load on a
			// raw stream would decode it as ISO-8859-1.
			properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new PlatformException(e);
		}
	}

	/**
	 * Returns null for a key the file does not define.
	 */
	public String readProperty(String key) {
		return properties.getProperty(key);
	}
}
