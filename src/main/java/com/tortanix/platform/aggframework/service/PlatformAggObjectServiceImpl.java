/*
 * Saves and deletes an aggregate made of a head entity, child lists and grandchild lists, each
 * public call in a transaction. Save loads the stored aggregate when the head has an id and runs
 * the before-save hooks. It saves the head and then reconciles children against the stored ones:
 * each new child gets the head id as its foreign key and a row number starting at 1, and is saved.
 * Stored children or grandchildren whose ids no longer appear are deleted. Delete runs the
 * before-delete hooks, deletes the head, the grandchildren and the children held in the given
 * object, then runs the after-delete hooks. Hooks come from the AggObjectContext map, which is
 * keyed by aggregate class.
 */
package com.tortanix.platform.aggframework.service;

import com.tortanix.platform.aggframework.api.annotation.AggChild;
import com.tortanix.platform.aggframework.api.annotation.AggHead;
import com.tortanix.platform.aggframework.api.annotation.AggObject;
import com.tortanix.platform.aggframework.api.constant.AggObjectContext;
import com.tortanix.platform.aggframework.api.core.AggChildClassField;
import com.tortanix.platform.aggframework.api.dto.AggObjectExtServiceDto;
import com.tortanix.platform.aggframework.api.service.PlatformAggObjectExtService;
import com.tortanix.platform.aggframework.api.service.PlatformAggObjectQueryService;
import com.tortanix.platform.aggframework.api.service.PlatformAggObjectService;
import com.tortanix.platform.aggframework.api.utils.YmtAggObjectUtil;
import com.tortanix.platform.base.context.PlatformAppContext;
import com.tortanix.platform.base.dao.PlatformDaoService;
import com.tortanix.platform.base.exception.PlatformException;
import com.tortanix.platform.base.utils.YmtListUtil;
import com.tortanix.platform.base.utils.YmtObjectUtil;
import com.tortanix.platform.base.utils.YmtStringUtil;
import com.tortanix.platform.i18n.I18nMessageHandler;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 功能描述：聚合对象操作实现
 */
@Service
public class PlatformAggObjectServiceImpl implements PlatformAggObjectService {

	@Autowired
	private PlatformAppContext appContext;
	@Autowired
	private I18nMessageHandler i18nMessageHandler;

	@Autowired
	private PlatformDaoService daoService;//基础操作类,添加持久化事务
	
	@Autowired
	private PlatformAggObjectQueryService aggObjectQueryService;//聚合对象查询
	
	@Override
	@Transactional
	public <T> void save(T newAggObject) {
		// No extra parameters; hooks receive null as params.
		save(newAggObject, null);
	}

	@Override
	@Transactional
	@SuppressWarnings("unchecked")
	public <T> void save(T newAggObject, Object params) {
		//校验
		if(newAggObject == null){
			// A null aggregate is rejected here.
			throw new PlatformException(i18nMessageHandler.getMessage("platform.invalid.aggobject"));
		}
		// An object whose class isAggObject does not accept is rejected before any lookup or
		// write.
		if(YmtAggObjectUtil.isAggObject(newAggObject.getClass()) == false){
			throw new PlatformException("没有继承"+AggObject.class.getName());
		}
		
		YmtAggObjectUtil.getAggAnnotation(newAggObject.getClass());//聚合对象注解,获得注解值
		AggHead aggHead = YmtAggObjectUtil.getAggHeadAnnotation(newAggObject.getClass());//聚合对象表头注解
		if(aggHead == null){
			throw new PlatformException("实体没有定义"+AggHead.class.getSimpleName()+ " 注解!");
		}
		
		// A missing head entity is rejected below with the platform.headEntity.empty message.
		Object headEntity = YmtAggObjectUtil.getAggHeadEntity(newAggObject);//获取表头实体
		if(headEntity != null){
			
			T oldAggObject = null;//旧值
			Object oldHeadEntity = null;
			
			String headId = YmtObjectUtil.getEntityId(headEntity);//获取id
			// A head with no id is treated as new: oldAggObject stays null, so hooks get null as
			// the old value and no stored children are compared or deleted.
			if(YmtStringUtil.isNotEmpty(headId)){
				//则通过查询赋值旧值
				oldAggObject = (T) aggObjectQueryService.queryAggObjectById(newAggObject.getClass(), headId);//查询已保存的聚合对象
				if(oldAggObject != null){
					oldHeadEntity = YmtAggObjectUtil.getAggHeadEntity(oldAggObject);
				}
			}
			// Before-save hooks see the new and the stored aggregate before anything is written; a
			// hook that throws stops the save at this point.
			excuteSaveBefore(newAggObject, oldAggObject,params);		
			// The head is saved before the children because savaAggObjectChild reads the head's id
			// to fill each child's foreign key.
			daoService.saveEntity(headEntity);//存储表头实体
			savaAggObjectChild(newAggObject, oldAggObject);//保存子表及孙子表
			// After-save hooks run once the head, children and grandchildren are written and stale
			// rows deleted.
			excuteSaveAfter(newAggObject, oldAggObject, params);
			
		}else{
			throw new PlatformException(i18nMessageHandler.getMessage("platform.headEntity.empty"));
		}
	}
	
	@SuppressWarnings({ "unchecked"})
	public void excuteSaveBefore(Object newAggObject,Object oldAggObject,Object params){
		//执行保存前接口
		List<AggObjectExtServiceDto> list = AggObjectContext.newInstance().getAggObjectExtServiceMap().get(newAggObject.getClass());
		if(YmtListUtil.isNotEmpty(list)){
			for(AggObjectExtServiceDto aggObjectExtServiceDto : list){
				Object extService = appContext.getContext().getBean(aggObjectExtServiceDto.getExtService());
				PlatformAggObjectExtService aggObjectExtService = (PlatformAggObjectExtService) extService;
				aggObjectExtService.extSaveBeforeAggObject(newAggObject, oldAggObject, params);
			}
		}
	}
	
	@SuppressWarnings({ "unchecked"})
	public void excuteSaveAfter(Object newAggObject,Object oldAggObject,Object params){
		//执行保存后接口
		List<AggObjectExtServiceDto> list = AggObjectContext.newInstance().getAggObjectExtServiceMap().get(newAggObject.getClass());
		if(YmtListUtil.isNotEmpty(list)){
			for(AggObjectExtServiceDto aggObjectExtServiceDto : list){
				Object extService = appContext.getContext().getBean(aggObjectExtServiceDto.getExtService());
				PlatformAggObjectExtService aggObjectExtService = (PlatformAggObjectExtService) extService;
				aggObjectExtService.extSaveAfterAggObject(newAggObject, oldAggObject, params);
			}
		}
	}
	
	/**
	 * 聚合对象-保存表体
	 * 
	 * @param newAggObject
	 * @param oldAggObject
	 */
	private <T> void savaAggObjectChild(T newAggObject,T oldAggObject){
		// Child property names with their class and AggChild annotation; the same map drives
		// loading in the query service.
		LinkedHashMap<String,AggChildClassField> aggChildClassMap = YmtAggObjectUtil.getAggChildPropertyClass(newAggObject.getClass());//聚合子对象属性字节码
		HashMap<String, Object> allChildList = new HashMap<String, Object>();
		//循环保存子表数据
		String headId = YmtObjectUtil.getEntityId(YmtAggObjectUtil.getAggHeadEntity(newAggObject));
		
		for(Map.Entry<String,AggChildClassField> aggChildClass : aggChildClassMap.entrySet()){//循环遍历子表类字节码属性names
			String childProperty = aggChildClass.getKey();
			AggChild billChildAnnotation = aggChildClass.getValue().getAggChild();
			
			
			if(YmtStringUtil.isNotEmpty(childProperty)){
				// For a new aggregate this map stays empty, so the deletion pass below removes
				// nothing.
				Map<String,?> oldListMap = new HashMap<String,Object>();
				
				if(oldAggObject!=null){
					List<?> oldChildList = YmtAggObjectUtil.getAggChildEntity(oldAggObject, childProperty);// 获取旧数据
					// Stored children keyed by id. Children still present in the new list are
					// removed from this map, and whatever remains at the end is deleted.
					oldListMap = YmtListUtil.listBeanToKeyMap(oldChildList, "id");
				}
				
				Object  childListEntity = YmtObjectUtil.getPropertyValueByGet(newAggObject, childProperty);
				// When the new property is not a List, for example null, nothing is saved for it,
				// but every stored child of that property is still deleted below.
				if (childListEntity instanceof List<?>) {
					// 获取新数据
					List<?> childList = (List<?>) childListEntity;
					Integer rowNum = 1;//行号（记录子表列表的顺序）
					
					String foreignField = billChildAnnotation.foreignField();
					if(YmtListUtil.isNotEmpty(childList)){
						// Only the first element's class is checked for the foreign-key property.
						if(YmtObjectUtil.isHasProprety(childList.get(0).getClass(), foreignField) == false){
							throw new PlatformException(childList.get(0).getClass().getName()+"不存在外键属性" + foreignField);
						}
						String childSortProprety = billChildAnnotation.sortProprety();
						for(Object childEntity : childList){
							// The foreign key is overwritten with the head id on every child, so
							// children moved in from another aggregate are reattached here.
							YmtObjectUtil.setPropertyValue(childEntity, foreignField, headId);
							
							// 判断是否存在,存在则移除,剩下的执行删除
							String childId = YmtStringUtil.clearNull(YmtObjectUtil.getPropertyValueByGet(childEntity, "id"));
							Object oldChildEntity = null;//保留的旧子表，其孙子表用于比对删除
							// Example: stored children [A, B] and new list [A, X], where X has no
							// id. A is taken out of the map and kept as oldChildEntity, X matches
							// nothing, and B stays in the map and is deleted later.
							if(YmtStringUtil.isNotEmpty(childId) && oldListMap.get(childId) != null){
								oldChildEntity = oldListMap.remove(childId);
							}
							if(YmtStringUtil.isNotEmpty(childSortProprety) 
									&& YmtObjectUtil.isHasProprety(childEntity.getClass(), childSortProprety)){
								// Row numbers follow list order: three children get 1, 2 and 3, so
								// a later load sorted on this property returns them in the saved
								// order.
								YmtObjectUtil.setPropertyValue(childEntity, childSortProprety, rowNum);
							}
							daoService.saveEntity(childEntity);
							
							allChildList.put(childProperty+","+rowNum, childEntity);
							
							//保存孙级（孙子表）
							LinkedHashMap<String,AggChildClassField> linkedHashMap = YmtAggObjectUtil.getAggGrandChildPropertyClass(childEntity.getClass());
							//获取子表实体中的所有孙子表集合
							Map<String, List<?>> grandChildMap = YmtAggObjectUtil.getAggGrandChildEntity(childEntity);
							// Read after saveEntity, so the grandchild foreign key uses the id the
							// child has after being saved.
							String childEntityId = YmtObjectUtil.getEntityId(childEntity);	//子表 id
							//保留的旧子表的孙子表集合，用于比对删除
							Map<String, List<?>> oldGrandChildMap = oldChildEntity == null ? new HashMap<String, List<?>>()
									: YmtAggObjectUtil.getAggGrandChildEntity(oldChildEntity);
							//孙级表
							for(Map.Entry<String, List<?>> grandChildEntry : grandChildMap.entrySet()){
								// The grandchild property name is the key shared by the value map
								// and the annotation map.
								String grandForeignField = linkedHashMap.get(grandChildEntry.getKey()).getAggChildGrand().foreignField();//外键名称
								String grandSortProprety = linkedHashMap.get(grandChildEntry.getKey()).getAggChildGrand().sortProprety();//排序名字
								List<?> grandChildList = grandChildEntry.getValue();
								// 旧孙子表按id存放，新列表中仍有的移除，剩下的执行删除
								Map<String,?> oldGrandListMap = YmtListUtil.listBeanToKeyMap(oldGrandChildMap.get(grandChildEntry.getKey()), "id");
								
								if(YmtListUtil.isNotEmpty(grandChildList)){
									Integer grandRowNum = 1;//孙级行号
									for(Object grandChild : grandChildList){
										YmtObjectUtil.setPropertyValue(grandChild, grandForeignField, childEntityId);//保存孙级的外键名称和子表的id
										//设置孙级排序属性赋值
										if(YmtStringUtil.isNotEmpty(grandSortProprety) 
												&& YmtObjectUtil.isHasProprety(grandChild.getClass(), grandSortProprety)){
											YmtObjectUtil.setPropertyValue(grandChild, grandSortProprety, grandRowNum);
										}
										// Removing by id keeps surviving grandchildren out of the
										// delete pass; a grandchild without an id removes nothing.
										oldGrandListMap.remove(YmtObjectUtil.getEntityId(grandChild));
										//保存孙级表
										daoService.saveEntity(grandChild);
										grandRowNum++;
									}
								}
								// Leftovers are stored grandchildren absent from the new list;
								// when the new list is empty all of them are deleted.
								for(Object oldGrandChild : oldGrandListMap.values()){
									daoService.deleteEntity(oldGrandChild);
								}
							}
							// Counts children across the whole list, so row numbers have no gaps.
							rowNum++;
						}
					}
				}
				
				// 剩余的旧数据，需要连同孙级数据一起删除
				if(oldListMap!=null && oldListMap.size()>0){
					for(Map.Entry<String, ?> oldListMapEntry : oldListMap.entrySet()){
						Map<String, List<?>> grandChildMap = YmtAggObjectUtil.getAggGrandChildEntity(oldListMapEntry.getValue());
						// 删除孙级数据
						for (Map.Entry<String, List<?>> grandChildEntry : grandChildMap.entrySet()) {
							List<?> grandChildList = grandChildEntry.getValue();
							// 循环孙级子级
							if(YmtListUtil.isNotEmpty(grandChildList)){
								for(Object grandChild : grandChildList){
									daoService.deleteEntity(grandChild);
								}
							}
						}
						// The child row itself is deleted after its grandchildren.
						daoService.deleteEntity(oldListMapEntry.getValue());
					}
				}
			}
		}
		
	}

	@Override
	@Transactional
	public <T> void delete(T newAggObject) {
		// No extra parameters; hooks receive null as params.
		delete(newAggObject, null);
	}

	@Override
	@Transactional
	public <T> void delete(T newAggObject, Object params) {
		//校验
		if(newAggObject == null){
			throw new PlatformException(i18nMessageHandler.getMessage("platform.invalid.aggobject"));
		}
		if(YmtAggObjectUtil.isAggObject(newAggObject.getClass()) == false){
			throw new PlatformException("没有继承"+AggObject.class.getName());
		}
		YmtAggObjectUtil.getAggAnnotation(newAggObject.getClass());//聚合对象注解,获得注解值
		AggHead aggHead = YmtAggObjectUtil.getAggHeadAnnotation(newAggObject.getClass());//聚合对象表头注解
		Object headEntity = YmtAggObjectUtil.getAggHeadEntity(newAggObject);//获取表头实体
		
		// With no head entity nothing is deleted and no hook runs, without an error.
		if(headEntity != null){
			if(aggHead == null){
				throw new PlatformException("实体没有定义"+AggHead.class.getSimpleName()+ " 注解!");
			}
		
			excuteDeleteBefore(newAggObject,params);
			// The head is deleted first, then the grandchildren and children, all within the same
			// transaction.
			daoService.deleteEntity(headEntity);//删除表头实体
			deleteAggObjectChild(newAggObject);
			excuteDeleteAfter(newAggObject,params);
		}
	}
	
	
	/**
	 * 聚合对象删除表体及孙子表
	 * @param newAggBill 聚合对象
	 */
	private <T> void deleteAggObjectChild(T newAggBill){
		LinkedHashMap<String, AggChildClassField> billChildClassMap = YmtAggObjectUtil.getAggChildPropertyClass(newAggBill.getClass());
		
		for(Map.Entry<String, AggChildClassField> billChildClass : billChildClassMap.entrySet()){//下级对象属性名称
			String childProperty = billChildClass.getKey();
			AggChild billChildAnnotation = billChildClass.getValue().getAggChild();
			
			if(YmtStringUtil.isNotEmpty(childProperty)){
				Object  childListEntity = YmtObjectUtil.getPropertyValueByGet(newAggBill, childProperty);
				if (childListEntity instanceof List<?>) {
					// 获取子表数据
					List<?> childList = (List<?>) childListEntity;
					String foreignField = billChildAnnotation.foreignField();
					
					if(YmtListUtil.isNotEmpty(childList)){
						// Only the first child's class is checked for the foreign-key property, as
						// in save.
						if(YmtObjectUtil.isHasProprety(childList.get(0).getClass(), foreignField) == false){
							throw new PlatformException(childList.get(0).getClass().getName()+"不存在外键属性" + foreignField);
						}
						
						for(Object childEntity : childList){
							// 获取子级表，删除子级孙级数据
							Map<String, List<?>> grandChildMap = YmtAggObjectUtil.getAggGrandChildEntity(childEntity);
							for(Map.Entry<String, List<?>> grandChildEntry : grandChildMap.entrySet()){
								List<?> grandChildList = grandChildEntry.getValue();
								if(YmtListUtil.isNotEmpty(grandChildList)){
									// Each child's grandchild lists are batch-deleted before the
									// child list itself.
									daoService.batchDelete(grandChildList);
								}
							}
						}
						// All children of this property are removed in one batch call.
						daoService.batchDelete(childList);
					}
				}
			}
		}
	}
	
	/**
	 * 聚合对象删除之前
	 * @param newAggObject
	 * @param params
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void excuteDeleteBefore(Object newAggObject, Object params) {
				//执行删除前接口
				List<AggObjectExtServiceDto> list = AggObjectContext.newInstance().getAggObjectExtServiceMap().get(newAggObject.getClass());
				if(YmtListUtil.isNotEmpty(list)){
					for(AggObjectExtServiceDto aggObjectExtServiceDto : list){
						Object extService = appContext.getContext().getBean(aggObjectExtServiceDto.getExtService());
						PlatformAggObjectExtService aggObjectExtService = (PlatformAggObjectExtService) extService;
						// Hooks run in the registered order, before the head and children are
						// deleted.
						aggObjectExtService.extDeleteBeforeAggObject(newAggObject, params);
					}
				}
	}
	
	/**
	 * 聚合对象删除之后
	 * @param newAggObject
	 * @param params
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void excuteDeleteAfter(Object newAggObject, Object params) {
				//执行删除后接口
				List<AggObjectExtServiceDto> list = AggObjectContext.newInstance().getAggObjectExtServiceMap().get(newAggObject.getClass());
				if(YmtListUtil.isNotEmpty(list)){
					for(AggObjectExtServiceDto aggObjectExtServiceDto : list){
						Object extService = appContext.getContext().getBean(aggObjectExtServiceDto.getExtService());
						PlatformAggObjectExtService aggObjectExtService = (PlatformAggObjectExtService) extService;
						// After-delete hooks receive the same object, whose rows are already
						// deleted.
						aggObjectExtService.extDeleteAfterAggObject(newAggObject, params);
					}
				}
	}

	@Override
	@Transactional
	public <T> void deleteAggObjectById(Class<T> aggObjectClass, String aggId) {
		// No extra parameters; hooks receive null as params.
		deleteAggObjectById(aggObjectClass, aggId, null);
	}

	@Override
	@Transactional
	public <T> void deleteAggObjectById(Class<T> aggObjectClass, String aggId, Object params) {
		// The full aggregate is loaded so that its children and grandchildren are known. If the id
		// is not found, the query throws.
		T newAggObject = aggObjectQueryService.queryAggObjectById(aggObjectClass, aggId);
		// Deletes exactly the head, children and grandchildren that the query loaded for this id.
		delete(newAggObject, params);	
	}


}
