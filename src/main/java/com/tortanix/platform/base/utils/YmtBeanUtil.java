/*
 * Converts between JavaBeans and loose data (other beans, lists of maps, JSON text) using Spring
 * BeanUtils, fastjson and reflection, creating each target through its no-arg constructor. Map
 * keys are turned into camel-case property names with YmtStringUtil and values are converted to
 * setter parameter types with YmtObjectUtil. The methods handle bad input differently:
 * ListMap2JavaBean logs failed setters and goes on, while mapToObject and mapKeyToBeanList wrap
 * any failure in ObjectConvertException. No state is shared besides the logger.
 */
package com.tortanix.platform.base.utils;

import com.alibaba.fastjson.JSON;
import com.tortanix.platform.base.exception.ObjectConvertException;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanUtils;

/**
 * JavaBean工具类实现类
 */
public class YmtBeanUtil {

	/**
	 * Receives the setter errors that ListMap2JavaBean swallows and the diagnostics from
	 * mapKeyToBeanList.
	 */
	private static final Log logger = LogFactory.getLog(YmtBeanUtil.class);
	
	
	public static void copyProperties(Object source, Object target) {
		BeanUtils.copyProperties(source, target);
	}
	
	/**
	 * List<javabean>到List<javabean> 利用spring.copyProperties
	 * @param sourceList List<A>
	 * @param targetList List<A> 
	 */
	public static <T,K> void copyListProperties(List<T> sourceList, List<K> targetList) {
		for (T t : sourceList) {
			// Each copy is an instance of the element's own runtime class, not of K, so the cast
			// below is unchecked and a wrong K only fails when the list is read; a null element
			// throws here.
			Object obj = BeanUtils.instantiateClass(t.getClass());
			BeanUtils.copyProperties(t, obj);
			targetList.add((K)obj);
		}
	}
	
	/**
	 * Map<String,Object> 转JavaBeanList
	 * @param datas 获取到的数据集
	 * @param beanClass 转成对应的JavaBean
	 * @return 返回List<T>
	 */
	public static <T> List<T> ListMap2JavaBean(List<Map<String, Object>> datas, Class<T> beanClass){
		List<T> list = null;
		String fieldname = "";//字段名
		String methodname = "";//方法名称
		Object methodsetvalue = "";//赋值对象
		try {
			list = new ArrayList<T>(); 
			//存放方法名称
			Method[] methods = beanClass.getMethods();
    		//遍历每一行
    		for(Map<String, Object> mapdata : datas){
    			T t = beanClass.newInstance();
    			//给每一个字段赋值
    			for(Map.Entry<String, Object> entry : mapdata.entrySet()){
    				//获取到对应字段名称,并转驼峰
    				fieldname = YmtStringUtil.toUpperCaseFirstOne(YmtStringUtil.lineToHump(entry.getKey()));
    				//接下来对应方法赋值
    				methodname = "set"+ fieldname;
    				methodsetvalue = entry.getValue();
    				//遍历每个方法
    				for (Method method : methods) {
						// Errors are caught per method, so a failed conversion or invoke leaves
						// only that field unset, and every overload with the matching name is
						// tried.
						try {
							//如果遍历到了此方法 
							if(method.getName().equals(methodname)){
								//先根据类型转换
								Object objValue = YmtObjectUtil.getValueByType(method.getParameterTypes()[0].toString(), methodsetvalue);
								//调用此方法
								method.invoke(t, objValue);
							}
						} catch (Exception e) {
							logger.error(e.getMessage());
						}
					}
    			}
    			list.add(t);
    		}
		} catch (InstantiationException e) {
			// Messages for later catches use fieldname and methodname as they stood when the
			// failure happened.
			throw new ObjectConvertException("创建实例异常", e);
		} catch (IllegalAccessException e) {
			throw new ObjectConvertException("创建beanClass实例异常", e);
		} catch (SecurityException e) {
			throw new ObjectConvertException("获取["+fieldname+"] getter setter 方法异常", e);
		} catch (IllegalArgumentException e) {
			throw new ObjectConvertException("["+ methodname +"] 方法赋值异常", e);
		}
		return list;
	}
	
	/**
	 * json转HashMap, 每个值转成javabean
	 * @param clazz 要转成的对象
	 * @param json 存值的json对象
	 * @return HashMap<String,T>
	 */
	public static <T> HashMap<String,T> JsonToHashMapBean(String json,Class<T> clazz){
		// Empty input yields null rather than an empty map.
		if(YmtStringUtil.isEmpty(json)) return null;
		Map<String,Object> mapdata = (Map<String,Object>)JSON.parseObject(json,Map.class);
		HashMap<String,T> returnMap = new HashMap<String, T>();
		for(Map.Entry<String, Object> entry : mapdata.entrySet()){
			// Each value is re-serialised with toString() and parsed again into clazz; a null
			// value throws here.
			returnMap.put(entry.getKey(), JSON.parseObject(entry.getValue().toString(), clazz));
		}
		return returnMap;
	}
	
	/**
	 * map转javabean
	 * @param map 存值的map
	 * @param beanClass 要转成的对象
	 * @return T
	 */
	public static <T> T mapToObject(Map<String, String> map, Class<T> beanClass) {
		try {
			if (map == null)
				return null;

			T obj = beanClass.newInstance();

			BeanInfo beanInfo = Introspector.getBeanInfo(obj.getClass());
			// The inherited "class" property has no write method and is skipped by the null check
			// below.
			PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
			for (PropertyDescriptor property : propertyDescriptors) {
				Method setter = property.getWriteMethod();
				if (setter != null) {
					// Every writable property is set, so a key missing from the map sets that
					// property to null. The text is converted to the setter's parameter type.
					setter.invoke(obj, YmtObjectUtil.getValueByType(setter.getParameterTypes()[0].getName(), map.get(property.getName())));
				}
			}

			return obj;
		} catch (Exception e) {
			throw new ObjectConvertException("转换异常", e);
		}
	}
	
	/**
	 * 将List<Map<>>装换为List<JavaBean>
	 * @param mapList map数组
	 * @param classObject 实例化对象
	 * @return List<T>
	 * @throws Exception Exception
	 */
	public static <T>List<T> mapKeyToBeanList(List<Map<String,Object>> mapList,Class<T> classObject) throws Exception{
		List<T> list = new ArrayList<T>();
		if(YmtListUtil.isNotEmpty(mapList)) {
			Object obj = null;
			// Shared across all rows: once a property's setter lookup fails it is cached as false
			// and never retried, so the lookup runs once per property name.
			Map<String,Boolean> hasProperty = new HashMap<String,Boolean>();
			for(Map<String,Object> map :mapList ) {
				Object value = null;
				try {
					obj = map;
					logger.debug(map);
					T objectInstance = classObject.newInstance();
					for(Map.Entry<String, Object> valueEntry:map.entrySet()) {
						String property = valueEntry.getKey();
						// Only keys with an underscore after the first character are converted;
						// "_id" or "name" are used unchanged.
						if(property.indexOf("_")>0) {
							property = YmtStringUtil.lineToHump(valueEntry.getKey());
						}
						value = valueEntry.getValue();
						try {
							if(hasProperty.get(property)==null) {
								YmtObjectUtil.getPropertyMethod(objectInstance, property, "set", new Class[] {YmtObjectUtil.getAttributeType(objectInstance, property)});
								hasProperty.put(property, true);
							}
						}catch(Exception e) {
							hasProperty.put(property, false);
							continue;
						}
						// Unlike ListMap2JavaBean, a failure while setting aborts the whole
						// conversion through the outer catch.
						if(hasProperty.get(property)) YmtObjectUtil.setPropertyValue(objectInstance, property, value);
					}
					list.add(objectInstance);
				} catch (Exception e) {
					// Logs the last value read and the map being converted when the row failed.
					logger.info(value);
					logger.info(obj);
					logger.error(e);
					throw new ObjectConvertException("转换异常:"+e.getMessage());
				}
			}
		}
		
		return list;
	}
}
