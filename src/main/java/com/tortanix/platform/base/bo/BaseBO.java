/*
 * Base class that reads and writes properties by name through reflection. setAttributeValue and
 * getAttributeValue find a setter or getter through YmtObjectUtil. When no such method exists,
 * they use extendFieldValueMap instead, and getAttributeNames reports that map's keys beside the
 * declared fields. getAttributeType searches the whole superclass chain, but getAttributeNames and
 * getField look only at the concrete class. The map is transient and is reset on deserialization,
 * and clone is shallow, so a clone shares the map with its original.
 */
package com.tortanix.platform.base.bo;

import com.alibaba.fastjson.annotation.JSONField;
import com.tortanix.platform.base.exception.PlatformException;
import com.tortanix.platform.base.utils.YmtObjectUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Transient;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings("rawtypes")
public class BaseBO implements Serializable,Cloneable {

	private static final long serialVersionUID = -6468343228134056343L;
	/**
	 * Holds values for names that have no setter. Being transient, Java serialization does not
	 * write it; readObject gives a deserialized object a new empty map.
	 */
	private transient Map<String,Object> extendFieldValueMap =new HashMap<String,Object>();

	/**
	 * log
	 */
	private static final transient Log logger = LogFactory
			.getLog(BaseBO.class);
	
	public BaseBO() {

	}

	/**
	 * Without this reset, the transient map would be null after deserialization, and every map
	 * fallback would throw NullPointerException.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		extendFieldValueMap = new HashMap<String,Object>();
	}

	/**
	 * 
	 * @Name: setAttributeValue
	 * @Description: 根据传入的属性名，设定BaseBO类中相应的字段值
	 * @Parameters:
	 * @Return:
	 */
	public void setAttributeValue(String attributeName, Object value) {
		// A null or empty name is silently ignored.
		if (attributeName != null && attributeName.length() != 0) {
			try {
				// The setter's parameter type comes from the same-named field that
				// getAttributeType finds anywhere in the class hierarchy.
				Method method = YmtObjectUtil.getPropertyMethod(this.getClass(),
						attributeName, "set",
						new Class[] { this.getAttributeType(attributeName) });
				// The value is converted to the field type, looked up by class name, before the
				// setter is invoked.
				value = YmtObjectUtil.getValueByType(this
						.getAttributeType(attributeName).getName(), value);// 转换类型
				method.invoke(this, value);

			} catch (NoSuchMethodException e) {
				// The value is stored exactly as passed, because the lookup above throws before
				// any conversion runs. Other failures are thrown as PlatformException.
				logger.error("方法" + attributeName + "没有，自动存储到map里面");
				this.extendFieldValueMap.put(attributeName, value);
			}catch(Exception e){
				throw new PlatformException(e);
			}

		}
	}

	/**
	 * 
	 * @Name: getAttributeNames
	 * @Description: 返回当前类中属性的名词（含扩展字段）
	 * @Parameters:
	 * @Return:
	 */
	@JSONField(serialize = false)
	@Transient
	public String[] getAttributeNames() {
		// Only the concrete class's own declared fields are listed, including private and static
		// ones, and inherited fields are not.
		Field[] field = this.getClass().getDeclaredFields();// 得到该类成员域中定义的所有字段
		List ary = new ArrayList();
		int i = 0;
		for (i = 0; i < field.length; i++) {

			ary.add(i, field[i].getName());// 依次输出字段的名称
		}
		// 加上扩展字段
		for (Map.Entry<String, Object> entry : this.extendFieldValueMap
				.entrySet()) {
			// Map keys continue from the field count. For example, 3 fields and 2 keys give 5
			// names, with the keys at indices 3 and 4, in HashMap iteration order.
			ary.add(i, entry.getKey());// 依次输出扩展字段的名称
			i++;
		}
		return (String[]) ary.toArray(new String[ary.size()]);
	}

	/**
	 * 
	 * @Name: existAttributeName
	 * @Description: 判断是否存在名为name的属性
	 * @Parameters:
	 * @Return:
	 */
	public Boolean existAttributeName(String name) {
		// A null name returns false. Because getAttributeNames is used, inherited fields are not
		// found.
		String[] attributeNames = this.getAttributeNames();
		for (String attName : attributeNames) {
			if (attName.equals(name)) {
				return true;
			}
		}
		return false;
	}


	@JSONField(serialize = false)
	@Transient
	public Field getField(String field){
		// Searches only the concrete class's declared fields and returns null when none matches.
		Field[] fields = this.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getName().equals(field)) {
				return fields[i];
			}
		}
		return null;
	}
	
	/**
	 * 
	 * @Name: getAttributeType
	 * @Description: 获取其在类中对应属性的类型
	 * @Parameters:
	 *            attributeName
	 * @Return:
	 */
	@JSONField(serialize = false)
	@Transient
	public Class<?> getAttributeType(String attributeName) {
		// Subclass fields are collected before superclass fields, so a subclass field shadows a
		// parent field with the same name.
		Field[] field = getClassFields(new ArrayList<Field>(),
				this.getClass(),
				attributeName).toArray(new Field[0]);//  得到所有（包括父类）的字段

		for (int i = 0; i < field.length; i++) {
			if (attributeName.equals(field[i].getName())) {
				try {
					// If the type string cannot be resolved, the loop continues and the method may
					// end up returning null.
					return YmtObjectUtil.getBasicType(field[i].getGenericType()
							.toString());
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		
		return null;
	}
	
	@Transient
    private  ArrayList<Field> getClassFields(ArrayList<Field> fields, Class<?> classObject,
                                                 String attributeName) {
        // The recursion stops at Object, whose superclass is null.
        Collections.addAll(fields, classObject.getDeclaredFields());
        if (classObject.getSuperclass() != null) {
        	final Class<?> fatherObject=classObject.getSuperclass();
        	getClassFields( fields,fatherObject,attributeName);
        } 
        return  fields;
    }
	/**
	 * 
	 * @Name: getAttributeValue
	 * @Description: 返回属性值
	 * @Parameters:
	 * @Return:
	 */
	@JSONField(serialize = false)
	@Transient
	public Object getAttributeValue(String attributeName) {
		try {
			Method method = YmtObjectUtil.getPropertyMethod(this.getClass(),
					attributeName, "get", null);

			return method.invoke(this, null);

		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			// A key stored with a null value looks the same as a missing key, and both return
			// null.
			if (this.extendFieldValueMap.get(attributeName) != null) {
				logger.debug("通过Map找到对应属性:" + attributeName + "返回对象值");
				return this.extendFieldValueMap.get(attributeName);
			} else {
				logger.error("找不到属性:" + attributeName + "对应值");
				return null;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		// Reflection failures are only printed, so a caller cannot tell a failure from a property
		// whose value is null.
		return null;

	}

	@Transient
	public Map<String, Object> getExtendFieldValueMap() {
		return extendFieldValueMap;
	}

	public void setExtendFieldValueMap(Map<String, Object> extendFieldValueMap) {
		// The map must not be null, because the fallback paths in setAttributeValue and
		// getAttributeValue dereference it.
		this.extendFieldValueMap = extendFieldValueMap;
	}
	
	@Override
	public BaseBO clone() {
		BaseBO bo = null;
		try{	
			// Object.clone copies fields shallowly, so a put through either object's map is
			// visible in the other.
			bo = (BaseBO)super.clone();  
		}catch(CloneNotSupportedException e) {  
			e.printStackTrace();  
		}  
		return bo;  
	}  
}
