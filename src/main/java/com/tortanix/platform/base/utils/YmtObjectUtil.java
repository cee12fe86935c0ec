/*
 * Reflection helpers that read and write bean properties by name. Reads go through
 * getPropertyValueByGet, which walks a dotted path by calling public no-arg getters found with
 * getMethod. Writes go through setPropertyValue: getAttributeType takes the field type from the
 * fields that getClassFields gathers up the class chain, the matching setter is looked up, and
 * getValueByType converts the incoming value before the setter is invoked. getBasicType keeps
 * primitive types as they are so setters with primitive parameters can be matched, while
 * getValueByType converts primitives through their wrapper types. The class holds no state beyond
 * its logger.
 */
package com.tortanix.platform.base.utils;

import com.tortanix.platform.base.bo.BaseBO;
import com.tortanix.platform.base.exception.PlatformException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.ClassUtils;

public class YmtObjectUtil {
	private static final Log logger = LogFactory.getLog(YmtObjectUtil.class);

	// 按类型名转换取值
	public static Object getValueByType(String typeName, Object o) throws ClassNotFoundException {
		if (o == null) {
			return null;
		}
		// Strips the "class " prefix that Class.toString produces, so both "class java.lang.Long"
		// and "java.lang.Long" are accepted.
		typeName = typeName.replaceAll("class ", "");
		// 基本类型按其包装类转换，如 int 按 java.lang.Integer
		Class<?> primitiveType = ClassUtils.resolvePrimitiveClassName(typeName);
		if (primitiveType != null) {
			typeName = ClassUtils.resolvePrimitiveIfNecessary(primitiveType).getName();
		}
		if ("java.lang.Byte".equals(typeName)) {
			return Byte.valueOf(o.toString());
		} else if ("java.lang.Double".equals(typeName)) {
			return Double.valueOf(o.toString());
		} else if ("java.lang.Float".equals(typeName)) {
			return Float.valueOf(o.toString());
		} else if ("java.lang.Integer".equals(typeName)) {
			// Integer values are parsed as double and then truncated, so "2.7" gives 2 and "-2.7"
			// gives -2.
			return Double.valueOf(o.toString()).intValue();
		} else if ("java.lang.Long".equals(typeName)) {
			return Long.valueOf(o.toString());
		} else if ("java.lang.Short".equals(typeName)) {
			return Short.valueOf(o.toString());
		} else if ("java.lang.String".equals(typeName)) {
			return String.valueOf(o.toString());
		} else if ("java.sql.Date".equals(typeName)) {
			return Date.valueOf(o.toString());
		} else if ("java.util.Date".equals(typeName)) {
			if (o instanceof Timestamp) {
				return o;
			}
			return o;
		} else if ("java.lang.Boolean".equals(typeName)) {
			// Text "1" or "true" gives true; "0" and anything else give false.
			return "1".equals(o.toString()) || "true".equals(o.toString());
		} else if ("java.math.BigDecimal".equals(typeName)) {
			return new BigDecimal(o.toString());
		} else {
			// Any other name must load as a class, or ClassNotFoundException is thrown; for an
			// enum the constant whose toString equals o is returned, otherwise o passes through
			// unchanged.
			if (Class.forName(typeName).isEnum()) {
				Object[] enumList = Class.forName(typeName).getEnumConstants();

				for (Object enumObj : enumList) {
					if (enumObj.toString().equals(o)) {
						return enumObj;
					}
				}
			}
		}
		return o;
	}

	/**
	 * 获取类型对应的类
	 */
	public static Class<?> getBasicType(String typeName) throws ClassNotFoundException {
		// Unlike getValueByType, a primitive name such as "int" resolves to int.class rather than
		// Integer.class; names not listed are loaded with Class.forName.
		typeName = typeName.replaceAll("class ", "");
		Class<?> primitiveType = ClassUtils.resolvePrimitiveClassName(typeName);
		if (primitiveType != null) {
			// 基本类型返回其本身，以便找到参数为基本类型的set方法
			return primitiveType;
		} else if ("java.lang.Byte".equals(typeName)) {
			return Byte.class;
		} else if ("java.lang.Double".equals(typeName)) {
			return Double.class;
		} else if ("java.lang.Float".equals(typeName)) {
			return Float.class;
		} else if ("java.lang.Integer".equals(typeName)) {
			return Integer.class;
		} else if ("java.lang.Long".equals(typeName)) {
			return Long.class;
		} else if ("java.lang.Short".equals(typeName)) {
			return Short.class;
		} else if ("java.lang.String".equals(typeName)) {
			return String.class;
		} else if ("java.sql.Date".equals(typeName)) {
			return Date.class;
		} else if ("java.util.Date".equals(typeName)) {
			return java.util.Date.class;
		} else if ("java.lang.Boolean".equals(typeName)) {
			return Boolean.class;
		} else if ("java.math.BigDecimal".equals(typeName)) {
			return BigDecimal.class;
		} else if ("java.sql.Timestamp".equals(typeName)) {
			return Timestamp.class;
		} else {
			return Class.forName(typeName);
		}
	}

	/**
	 * 获取连接地址后的Get请求参数，未拼接
	 *
	 * @param attrs
	 * @param baseVO
	 * @return String
	 */
	public static String getAttributeEqualURI(String[] attrs, BaseBO baseVO) {
		// A null attrs gives an empty string. Attributes whose value is null are skipped, and i
		// counts only the pairs written, so the first pair has no leading "&". Example: attrs
		// {"a","b","c"} with values 1, null, 3 gives "a=1&c=3".
		if (attrs == null)
			return "";
		StringBuffer str = new StringBuffer();
		int i = 0;
		for (String string : attrs) {
			Object oj = baseVO.getAttributeValue(string);
			if (oj == null)
				continue;
			if (i == 0) {
				str.append(string + "=" + baseVO.getAttributeValue(string).toString());
			} else {
				str.append("&" + string + "=" + baseVO.getAttributeValue(string).toString());
			}
			i++;
		}
		return str.toString();
	}

	/**
	 * 根据属性取值
	 *
	 * @param classObj
	 * @param attributeName
	 * @return Object
	 */
	public static Object getPropertyValueByGet(Object classObj, String attributeName) {
		try {
			String[] attributeAry = null;
			Object targetObject = classObj;
			// A path like "dept.name" is split, and each segment is read from the previous result;
			// because the test is indexOf > 0, a name that starts with "." is treated as one
			// segment.
			if (attributeName.indexOf(".") > 0) {
				attributeAry = attributeName.trim().split("\\.");
			} else {
				attributeAry = new String[] { attributeName };
			}
			for (String attribute : attributeAry) {
				Boolean ishas = false;
				try {
					ishas = isHasMethod(targetObject, "get" + YmtStringUtil.toUpperCaseFirstOne(attribute));
				} catch (Exception e) {
					return null;
				}
				// If an intermediate value is null, the lookup inside isHasMethod fails, it
				// returns false, and the whole path yields null.
				if (ishas) {
					Method method = getPropertyMethod(targetObject, attribute, "get", null);
					targetObject = method.invoke(targetObject, null);
				} else {
					// 缺少get方法时没有此属性值
					return null;
				}
			}
			return targetObject;
		} catch (NoSuchMethodException e) {
			logger.error(classObj.getClass().getName() + "找不到属性:" + attributeName + "对应值");
		} catch (SecurityException e) {

			e.printStackTrace();
		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		} catch (IllegalAccessException e) {

			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 通用方法用来获取Get或Set方法
	 *
	 * @param classObject
	 * @param attributeName
	 * @param typeGetSet
	 * @param parameterTypes
	 * @return Method
	 * @throws Exception
	 */
	public static Method getPropertyMethod(Object classObject, String attributeName, String typeGetSet,
			Class[] parameterTypes) throws Exception {
		Method method = null;
		try {
			// Any typeGetSet other than "get" or "set" returns null; setters are matched by the
			// exact parameterTypes.
			if ("get".equals(typeGetSet))
				method = getMethod(classObject, typeGetSet + YmtStringUtil.toUpperCaseFirstOne(attributeName));
			if ("set".equals(typeGetSet))
				method = getMethod(classObject, typeGetSet + YmtStringUtil.toUpperCaseFirstOne(attributeName),
						parameterTypes);
		} catch (Exception e) {
			throw e;
		}
		return method;
	}

	/**
	 * 获取指定类的方法
	 *
	 * @param object
	 * @param methodName
	 * @return Method
	 * @throws Exception
	 */
	public static Method getMethod(Object object, String methodName) throws Exception {
		Method method = null;
		Class<?> objectClass = null;
		try {
			// 递归查找父类时传入的是Class本身
			objectClass = Class.forName((object instanceof Class ? (Class<?>) object : object.getClass()).getName());
			// Class.getMethod finds only public methods, inherited ones included. On failure the
			// search is retried on each superclass up to but excluding Object, and
			// NoSuchMethodException is thrown if none matches.
			method = objectClass.getMethod(methodName);
		} catch (NoSuchMethodException e) {
			if (objectClass.getSuperclass() != null) {
				Class<?> fatherObject = objectClass.getSuperclass();
				if (!fatherObject.getName().equals("java.lang.Object")) {
					method = getMethod(fatherObject, methodName);
				}
			}
			if (method == null) {
				throw new NoSuchMethodException(object.getClass().getName() + "不存在" + methodName + "方法");
			}
		}
		return method;
	}

	/**
	 * 判断此属性是否存在，包括所有继承类中
	 *
	 * @param object
	 * @param propretyName
	 * @return Boolean
	 */
	public static Boolean isHasProprety(Object object, String propretyName) {
		return isHasProprety(object.getClass(), propretyName);
	}

	/**
	 * 判断此属性是否存在，包括所有继承类中
	 *
	 * @param objectClass
	 * @param propretyName
	 * @return Boolean
	 */
	public static Boolean isHasProprety(Class<?> objectClass, String propretyName) {
		Field[] list;
		try {
			// Matches field names exactly across the class and its superclasses, not getter names;
			// any failure counts as not found.
			list = getClassFields(new ArrayList<Field>(), objectClass).toArray(new Field[0]);
			for (Field field : list) {
				if (field.getName().equals(propretyName)) {
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * 判断该对象是否有此方法
	 *
	 * @param object
	 * @param methodName
	 * @return Boolean
	 */
	public static Boolean isHasMethod(Object object, String methodName) {
		try {
			// True when a public no-arg method of that name exists; any lookup failure, including
			// a null object, gives false.
			Method method = getMethod(object, methodName);
			if (method != null) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * 获取对象指定方法
	 *
	 * @param object
	 * @param methodName
	 * @param parameterTypes
	 * @return Method
	 * @throws Exception
	 */
	public static Method getMethod(Object object, String methodName, Class[] parameterTypes) throws Exception {
		Method method = null;
		Class<?> objectClass = null;
		try {
			// 递归查找父类时传入的是Class本身
			objectClass = Class.forName((object instanceof Class ? (Class<?>) object : object.getClass()).getName());
			// Same search as the no-arg getMethod but matching parameterTypes exactly, so a setter
			// taking int is not found when Integer.class is passed.
			method = objectClass.getMethod(methodName, parameterTypes);
		} catch (NoSuchMethodException e) {
			if (objectClass.getSuperclass() != null) {
				Class<?> fatherObject = objectClass.getSuperclass();
				if (!fatherObject.getName().equals("java.lang.Object")) {
					method = getMethod(fatherObject, methodName, parameterTypes);
				}
			}
			if (method == null) {
				throw new NoSuchMethodException(object.getClass().getName() + "不存在" + methodName + "方法");
			}
		} catch (ClassNotFoundException e) {
			throw new ClassNotFoundException(object.getClass().getName() + "不存在");
		}
		return method;
	}

	/**
	 * 设置指定对象的属性值
	 *
	 * @param objClass
	 * @param property
	 * @param value
	 */
	public static void setPropertyValue(Object objClass, String property, Object value) {
		// An empty property name is ignored without error.
		if (YmtStringUtil.isEmpty(property)) {
			return;
		}
		try {
			// The field type decides both which setter is looked up and how value is converted.
			// Example: an int field given "12" finds setX(int), converts the value to Integer 12,
			// and reflection unboxes it. Any failure, including an unknown field, surfaces as
			// PlatformException carrying the original message.
			Class<?> type = getAttributeType(objClass, property);
			Method method = getPropertyMethod(objClass, property, "set", new Class[] { type });
			value = YmtObjectUtil.getValueByType(type.getName(), value);
			method.invoke(objClass, value);
		} catch (Exception e) {
			throw new PlatformException(e.getMessage());
		}
	}

	/**
	 * 获取指定属性的类型，包括父类
	 *
	 * @param objClass
	 * @param attributeName
	 * @return
	 */
	public static Class<?> getAttributeType(Object objClass, String attributeName) {
		// Subclass fields come first in the list, so a field redeclared in a subclass is matched
		// before the parent's; no match returns null.
		Field[] field = getClassFields(new ArrayList<Field>(), objClass.getClass()).toArray(new Field[0]);
		for (int i = 0; i < field.length; i++) {
			if (attributeName.equals(field[i].getName())) {
				try {
					return getBasicType(field[i].getType().getName());
				} catch (ClassNotFoundException e) {
					throw new PlatformException(objClass.getClass().getName() + "找不到属性" + attributeName);
				}
			}
		}
		return null;
	}

	/**
	 * 获取所有Field,包括继承的所有父类Field
	 *
	 * @param fields
	 * @param classObject
	 * @return
	 */
	public static ArrayList<Field> getClassFields(ArrayList<Field> fields, Class<?> classObject) {

		// getDeclaredFields includes private and static fields of this class only. The same list
		// is filled in place and returned while the walk goes up the superclasses until Object.
		Field[] field = classObject.getDeclaredFields();

		Collections.addAll(fields, field);

		if (classObject.getSuperclass() != null) {
			Class<?> fatherObject = classObject.getSuperclass();
			if (!fatherObject.getName().equals("java.lang.Object")) {
				getClassFields(fields, fatherObject);
			}
		}

		return fields;
	}

	/**
	 * 获取实体的id值
	 *
	 * @param entity
	 * @return
	 */
	public static String getEntityId(Object entity) {
		// Reads the id through its getter, so an entity without getId gives whatever clearNull
		// makes of null.
		return YmtStringUtil.clearNull(getPropertyValueByGet(entity, "id"));
	}
}
