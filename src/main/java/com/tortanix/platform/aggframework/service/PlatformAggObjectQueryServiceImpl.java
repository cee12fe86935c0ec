/*
 * Builds an aggregate from the id of its head entity. It creates a new instance of the aggregate
 * class, loads the head and sets it on the head property. It then queries each child list by its
 * foreign-key field equal to the head id, and each child's grandchild lists by their foreign key
 * equal to the child id. Lists are sorted when the entity has the configured sort property and set
 * by property name, and a child or grandchild property is left unset when its query returns
 * nothing. The isRefer flag selects getEntityRefer over getEntity, and the public method passes
 * false.
 */
package com.tortanix.platform.aggframework.service;

import com.tortanix.platform.aggframework.api.annotation.AggChild;
import com.tortanix.platform.aggframework.api.annotation.AggObject;
import com.tortanix.platform.aggframework.api.core.AggChildClassField;
import com.tortanix.platform.aggframework.api.service.PlatformAggObjectQueryService;
import com.tortanix.platform.aggframework.api.utils.YmtAggObjectUtil;
import com.tortanix.platform.base.dao.PlatformDaoService;
import com.tortanix.platform.base.exception.PlatformException;
import com.tortanix.platform.base.utils.YmtListUtil;
import com.tortanix.platform.base.utils.YmtObjectUtil;
import com.tortanix.platform.base.utils.YmtStringUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 功能描述：聚合对象查询实现
 *
 */
@Service
public class PlatformAggObjectQueryServiceImpl implements PlatformAggObjectQueryService {
	
	@Autowired
	private PlatformDaoService daoService;
	
	@Override
	public <T> T queryAggObjectById(Class<T> aggObjectClass, String aggId) {
		// false means the head is read with getEntity rather than as a reference.
		return queryBaseBillById(aggObjectClass, aggId, false);
	}
	
	/**
	 * 通过主键查找
	 * @param aggObjectClass 聚合对象类
	 * @param aggId 聚合对象主键
	 * @param isRefer 是否按引用方式加载实体
	 * @return 查询结果对象
	 */
	private <T> T queryBaseBillById(Class<T> aggObjectClass, String aggId, Boolean isRefer){
		// A class that isAggObject does not accept is rejected before any instance is created or
		// query run.
		if(YmtAggObjectUtil.isAggObject(aggObjectClass) == false){//没有继承结构
			throw new PlatformException("没有继承"+AggObject.class.getName());
		}
		
		// Any Exception raised inside this block is printed and thrown as PlatformException; an id
		// that is not found gives the message naming it.
		try {
			//通过反射加载字节码
			T aggObject = aggObjectClass.newInstance();
			
			// Head class and head property name are both resolved from aggObjectClass by
			// YmtAggObjectUtil, so they always refer to the same head.
			Class<?> headClass = YmtAggObjectUtil.getAggHeadClass(aggObjectClass);//表头实体类 
			String headProperty = YmtAggObjectUtil.getAggHeadProperty(aggObjectClass);//表头实体属性名称
			
			Object headValue = null;
			if(!isRefer){
				headValue = daoService.getEntity(headClass, aggId);
			}else{
				headValue = daoService.getEntityRefer(headClass, aggId);
			}
			
			if(headValue == null){
				throw new PlatformException(headClass.getSimpleName() + "的Id《" + aggId + "》不存在！");
			}
			
			YmtObjectUtil.setPropertyValue(aggObject, headProperty, headValue);
			
			// The loaded head's own id, read through its getter, is the value children are queried
			// by.
			String headId = (String) YmtObjectUtil.getPropertyValueByGet(headValue, "id");
			initAggChildByHeadId(aggObject,headId, isRefer);
			return aggObject;
		} catch (Exception e) {
			e.printStackTrace();
			// A PlatformException, such as the not-found one above, is rethrown as is so its
			// message survives; any other exception is wrapped.
			throw e instanceof PlatformException ? (PlatformException) e : new PlatformException(e);
		}
	}
	
	/**
	 * 初始化表体及孙子表数据
	 * 
	 */
	private <T> void initAggChildByHeadId(T aggObject,String headId,Boolean isRefer){
		// Keyed by child property name; each value holds the child entity class and its AggChild
		// annotation, iterated in the map's insertion order.
		LinkedHashMap<String, AggChildClassField> billChildClassMap = YmtAggObjectUtil.getAggChildPropertyClass(aggObject.getClass());
		for(Map.Entry<String, AggChildClassField> billChildClass : billChildClassMap.entrySet()){//下级对象属性名称
			String childProperty = billChildClass.getKey();
			
			AggChildClassField childClassObject = billChildClass.getValue();
			AggChild aggChild = childClassObject.getAggChild();
			
			// Entries with an empty property name or no child class are skipped and leave their
			// property unset.
			if(YmtStringUtil.isNotEmpty(childProperty)){
				Class<?> childClass = childClassObject.getChildClass();//子表实体类
				if(childClass != null){
					String foreignField = aggChild.foreignField();// 外键字段名称
					
					// For example, with foreignField "billId" and head id "H1", this returns every
					// child row whose billId equals "H1".
					List<?> childList = daoService.queryByProperty(childClass, foreignField, headId);
					
					if(YmtListUtil.isNotEmpty(childList)){
						// Sorted only when the child class has the property named by sortProprety,
						// using the annotation's direction; otherwise the DAO order is kept.
						if(YmtObjectUtil.isHasProprety(childClass, aggChild.sortProprety())){
							YmtListUtil.sortList(childList, aggChild.sortProprety(), aggChild.sortDirection());
						}
						// 子表集合-孙子表属性和实体映射
						LinkedHashMap<String, AggChildClassField> linkedHashMap = YmtAggObjectUtil.getAggGrandChildPropertyClass(childList.get(0).getClass());
						// 循环子级列表，初始化孙子表
						for (Object childEntity : childList) {
							// 获取子表id
							String childId = YmtObjectUtil.getEntityId(childEntity);
							
							if(isRefer){
								childEntity = daoService.getEntityRefer(childClass, childId);
							}
							
							//子表集合-循环子表中孙子表
							for(Map.Entry<String, AggChildClassField> classEntry : linkedHashMap.entrySet()){
								String grandChildProperty = classEntry.getKey();// 孙子表属性名称	
								Class<?> grandChildClass = classEntry.getValue().getChildClass(); //孙子表实体类
								String grandForeignField = classEntry.getValue().getAggChildGrand().foreignField(); //孙子表外键字段名称
								
								// Grandchildren are matched on their foreign key against the
								// child's id, just as children are matched against the head id.
								List<?> grandChildList = daoService.queryByProperty(grandChildClass, grandForeignField, childId);
								// 孙子表集合不为空，组装带出数据
								if(YmtListUtil.isNotEmpty(grandChildList)){
									// 孙子表按 @AggChildGrand 的排序属性升序排列，与保存时编号的顺序一致
									String grandSortProprety = classEntry.getValue().getAggChildGrand().sortProprety();
									if(YmtObjectUtil.isHasProprety(grandChildClass, grandSortProprety)){
										YmtListUtil.sortList(grandChildList, grandSortProprety, YmtListUtil.ASC);
									}
									for (Object grandChild : grandChildList) {
										if(isRefer){
											grandChild = daoService.getEntityRefer(grandChildClass, childId);
										}
									}
									// The grandchild list is set on the child only when the query
									// found rows.
									YmtObjectUtil.setPropertyValue(childEntity, grandChildProperty, grandChildList);
								}
							}	
						}
						// The child list is set on the aggregate only after all its grandchildren
						// are filled, and only when it was non-empty.
						YmtObjectUtil.setPropertyValue(aggObject,childProperty,childList);
					}
				}
			}
		}
	}

	
}
