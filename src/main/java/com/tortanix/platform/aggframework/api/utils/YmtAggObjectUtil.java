/*
 * Reflection helpers that read the AggObject, AggHead, AggChild and AggChildGrand annotations of
 * an aggregate class and fetch the head and child values from an instance through
 * YmtObjectUtil.getPropertyValueByGet. Several entry points first call isAggObject and throw
 * PlatformException when AggObject is absent. Child and grandchild fields are wrapped in
 * AggChildClassField, sorted ascending by no and returned in that order keyed by field name, while
 * entity maps give every annotated field a list, empty when its value is null or not a List.
 */
package com.tortanix.platform.aggframework.api.utils;

import com.tortanix.platform.aggframework.api.annotation.AggChild;
import com.tortanix.platform.aggframework.api.annotation.AggChildGrand;
import com.tortanix.platform.aggframework.api.annotation.AggHead;
import com.tortanix.platform.aggframework.api.annotation.AggObject;
import com.tortanix.platform.aggframework.api.core.AggChildClassField;
import com.tortanix.platform.base.exception.PlatformException;
import com.tortanix.platform.base.utils.YmtListUtil;
import com.tortanix.platform.base.utils.YmtObjectUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class YmtAggObjectUtil {
	private final static Log logger = LogFactory.getLog(YmtAggObjectUtil.class);

	public static <T> AggObject getAggAnnotation(Class<T> aggObjectClass) {
		if (isAggObject(aggObjectClass)) {
			return aggObjectClass.getAnnotation(AggObject.class);
		} else {
			throw new PlatformException("没有定义注解" + AggObject.class.getName());
		}
	}

	public static Boolean isAggObject(Class<?> aggObjectClass) {
		if (aggObjectClass.getAnnotation(AggObject.class) != null) {
			return true;
		} else {
			logger.info("没有定义注解" + AggObject.class.getName());
			return false;
		}
	}

	public static <T> AggHead getAggHeadAnnotation(Class<?> aggObjectClass) {
		if (isAggObject(aggObjectClass)) {
			// getAggHeadField never returns null: it throws when no declared field or more than
			// one carries AggHead.
			AggHead head = getAggHeadField(aggObjectClass).getAnnotation(AggHead.class);
			return head;
		} else {
			throw new PlatformException("没有定义注解" + AggObject.class.getName());
		}
	}

	public static <T> Field getAggHeadField(Class<T> aggObjectClass) {
		// getDeclaredFields ignores superclass fields, so a subclass that passes isAggObject
		// through @Inherited still needs its own AggHead field.
		Field[] fields = aggObjectClass.getDeclaredFields();
		Boolean hasAggHead = false;
		Field headField = null;
		for (Field field : fields) {
			AggHead head = field.getAnnotation(AggHead.class);
			if (head != null) {
				// A second AggHead field throws at once instead of keeping the first.
				if (hasAggHead) {
					throw new PlatformException("聚合对象存在多个AggHead注解!");
				} else {
					hasAggHead = true;
					headField = field;
				}
			}
		}

		if (!hasAggHead) {
			throw new PlatformException("聚合对象不存在AggHead注解!");
		}

		return headField;
	}

	/**
	 * Returns the value of the single AggHead field of aggObject; throws when the class lacks
	 * AggObject or its head field is missing or repeated.
	 */
	public static <T> Object getAggHeadEntity(T aggObject) {
		if (isAggObject(aggObject.getClass())) {
			Field headField = getAggHeadField(aggObject.getClass());
			Object headEntity = YmtObjectUtil.getPropertyValueByGet(aggObject, headField.getName());
			return headEntity;
		} else {
			throw new PlatformException("没有定义注解" + AggObject.class.getName());
		}
	}

	public static <T> Class<?> getAggHeadClass(Class<T> aggObjectClass) {
		Field headField = getAggHeadField(aggObjectClass);
		// getAggHeadField throws rather than returning null, so a class without AggHead ends in
		// PlatformException here; unlike getAggHeadAnnotation, no AggObject check is made.
		if (headField != null)
			return headField.getType();
		else
			return null;
	}

	public static <T> String getAggHeadProperty(Class<T> aggBillClass) {
		Field headField = getAggHeadField(aggBillClass);
		if (headField != null)
			return headField.getName();
		else
			return null;
	}

	/**
	 * Makes no AggObject check and returns an empty map when no declared field carries AggChild.
	 * Example: fields fees with no=1 and lines with no=2 come out as fees, then lines, whatever
	 * their declaration order.
	 */
	public static <T> LinkedHashMap<String, AggChildClassField> getAggChildPropertyClass(Class<T> aggBillClass) {
		Field[] fields = aggBillClass.getDeclaredFields();

		List<AggChildClassField> childClassList = new ArrayList<AggChildClassField>();
		for (Field field : fields) {
			AggChild aggChild = field.getAnnotation(AggChild.class);
			if (aggChild != null) {
				childClassList.add(new AggChildClassField(aggChild, field, aggChild.no()));
			}
		}

		// The list is sorted before the map is filled because LinkedHashMap keeps insertion order;
		// field names are unique in a class, so no entry is overwritten.
		YmtListUtil.sortList(childClassList, "no", "asc");
		// 将排序后的保存到Map中
		LinkedHashMap<String, AggChildClassField> linkHashMap = new LinkedHashMap<String, AggChildClassField>();
		for (AggChildClassField billChildClassField : childClassList) {
			linkHashMap.put(billChildClassField.getField().getName(), billChildClassField);
		}

		return linkHashMap;
	}

	/**
	 * Grandchild counterpart of getAggChildPropertyClass, scanning AggChildGrand fields of a child
	 * class; each result holds aggChildGrand and a null aggChild.
	 */
	public static <T> LinkedHashMap<String, AggChildClassField> getAggGrandChildPropertyClass(Class<T> childClass) {
		Field[] fields = childClass.getDeclaredFields();

		List<AggChildClassField> childClassList = new ArrayList<AggChildClassField>();
		for (Field field : fields) {
			AggChildGrand billGrandChild = field.getAnnotation(AggChildGrand.class);
			if (billGrandChild != null) {
				childClassList.add(new AggChildClassField(billGrandChild, field, billGrandChild.no()));
			}
		}

		YmtListUtil.sortList(childClassList, "no", "asc");
		// 将排序后的保存到Map中
		LinkedHashMap<String, AggChildClassField> linkHashMap = new LinkedHashMap<String, AggChildClassField>();
		for (AggChildClassField billChildClassField : childClassList) {
			linkHashMap.put(billChildClassField.getField().getName(), billChildClassField);
		}

		return linkHashMap;
	}

	/**
	 * An unknown property name yields null, while an AggChild field whose value was null yields an
	 * empty list; the other overload throws for non-aggregates, so mapChild is never null.
	 */
	public static <T> List<?> getAggChildEntity(T aggBill, String childPropety) {
		Map<String, List<?>> mapChild = getAggChildEntity(aggBill);
		if (mapChild != null) {
			return mapChild.get(childPropety);
		} else {
			return null;
		}
	}

	/**
	 * Uses a HashMap, so unlike getAggChildPropertyClass the entries follow no particular order.
	 */
	public static <T> Map<String, List<?>> getAggChildEntity(T aggBill) {
		Map<String, List<?>> mapChild = null;
		if (isAggObject(aggBill.getClass())) {
			mapChild = new HashMap<String, List<?>>();
			Field[] fields = aggBill.getClass().getDeclaredFields();
			for (Field field : fields) {
				AggChild child = field.getAnnotation(AggChild.class);
				if (child != null) {
					Object childListEntity = YmtObjectUtil.getPropertyValueByGet(aggBill, field.getName());
					if (childListEntity != null && childListEntity instanceof List) {
						mapChild.put(field.getName(), (List<?>) childListEntity);
					} else {
						mapChild.put(field.getName(), new ArrayList<T>());
					}
				}
			}
			return mapChild;
		} else {
			throw new PlatformException("没有定义注解" + AggObject.class.getName());
		}
	}

	/**
	 * Skips the AggObject check, so it accepts any child entity and returns an empty map when none
	 * of its declared fields carry AggChildGrand.
	 */
	public static <T> Map<String, List<?>> getAggGrandChildEntity(T childEntity) {
		Map<String, List<?>> mapChild = new HashMap<String, List<?>>();
		Field[] fields = childEntity.getClass().getDeclaredFields();
		for (Field field : fields) {
			AggChildGrand grandChild = field.getAnnotation(AggChildGrand.class);
			if (grandChild != null) {
				Object childListEntity = YmtObjectUtil.getPropertyValueByGet(childEntity, field.getName());
				if (childListEntity != null && childListEntity instanceof List) {
					mapChild.put(field.getName(), (List<?>) childListEntity);
				} else {
					mapChild.put(field.getName(), new ArrayList<T>());
				}
			}
		}
		return mapChild;
	}
}
