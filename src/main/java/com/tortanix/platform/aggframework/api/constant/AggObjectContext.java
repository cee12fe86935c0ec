/*
 * Holds a map from class to lists of AggObjectExtServiceDto, kept in insertion order, reachable
 * through a lazily created static instance or as a Spring bean.
 */
package com.tortanix.platform.aggframework.api.constant;

import com.tortanix.platform.aggframework.api.dto.AggObjectExtServiceDto;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 单据上下文
 *
 */
@Component
public class AggObjectContext {
	private Map<Class<?>, List<AggObjectExtServiceDto>> aggObjectExtServiceMap = new LinkedHashMap<Class<?>, List<AggObjectExtServiceDto>>();
	private static AggObjectContext instance = null;

	/**
	 * Returns one static instance after the first call; Spring builds its own bean through the
	 * constructor, which is a different object with its own map.
	 */
	public static AggObjectContext newInstance() {
		if (null == instance) {
			instance = new AggObjectContext();
		}
		return instance;
	}

	public Map<Class<?>, List<AggObjectExtServiceDto>> getAggObjectExtServiceMap() {
		return aggObjectExtServiceMap;
	}

	public void setAggObjectExtServiceMap(Map<Class<?>, List<AggObjectExtServiceDto>> aggObjectExtServiceMap) {
		this.aggObjectExtServiceMap = aggObjectExtServiceMap;
	}
	
	
}
