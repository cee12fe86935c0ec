/*
 * Keeps the extension-table rows of a main entity in step with that entity. The extension classes
 * are looked up in PlatformStart's extendTableMap under the entity's exact runtime class, and each
 * row is tied to the entity by foreignTableId equal to the entity id. Saving copies the entity's
 * extendFieldValueMap into the extension rows, reading copies the row fields back into that map,
 * and deleting removes the rows. All three need PlatformStart.run to have filled extendTableMap
 * first; before that the map is empty and nothing is done.
 */
package com.tortanix.platform.base.dao;

import com.tortanix.platform.base.entity.SuperBaseEntity;
import com.tortanix.platform.base.exception.PlatformException;
import com.tortanix.platform.base.start.PlatformStart;
import com.tortanix.platform.base.utils.YmtListUtil;
import com.tortanix.platform.base.utils.YmtObjectUtil;
import com.tortanix.platform.base.utils.YmtStringUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Table;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 *
 *
 * <p>文件名称：PlatformExtendTableService        </p>
 * <p>文件描述：系统扩展字段服务类                  </p>
 *
 */
@Service
public class PlatformExtendTableService {
    private static final Logger logger = Logger.getLogger(PlatformExtendTableService.class);

    @Autowired
    private PlatformDaoService daoService;

    /**
     *<p>方法名称：   saveExtendTableData   </p>
     *<p>方法描述：   新增扩展字段数据      </p>
     *<p>参数描述：   sourceEntity：   扩展对应的表实体数据       </p>
     */
    @Transactional
    public <T> void saveExtendTableData(T sourceEntity) {
        // lastName is used only to build the error message for classes without @Table.
        String className = sourceEntity.getClass().getName();
        String lastName = YmtStringUtil.getClassNameLastName(className);
        Table sourceTable = sourceEntity.getClass().getAnnotation(Table.class);
        // A class without @Table fails here before the SuperBaseEntity check, so save and delete
        // reject it with an exception while get only logs it.
        if(sourceTable == null){
            throw new PlatformException(lastName + "非table对象");
        }
        // Stored on each extension row as foreignTableName.
        String sourceTableName = sourceTable.name();
        // Entities that are not SuperBaseEntity have no extendFieldValueMap, so they return
        // without touching any extension table.
        if(!SuperBaseEntity.class.isAssignableFrom(sourceEntity.getClass())){
            return ;
        }
        SuperBaseEntity baseEntity = (SuperBaseEntity) sourceEntity;
        // This id is both the lookup key for existing rows and the value written to
        // foreignTableId.
        String sourceId = YmtObjectUtil.getEntityId(sourceEntity);

        // Keyed by exact Class, so a subclass of a registered entity finds nothing; a null result
        // is skipped by isNotEmpty below.
        List<Class<?>> extendTableList = PlatformStart.newInstance().getExtendTableMap().get(sourceEntity.getClass());
        try {
            if(YmtListUtil.isNotEmpty(extendTableList)){
                List<Object> extendTableEntityList = new ArrayList<>();
                for (Class<?> extendTable : extendTableList) {
                    Object extendEntity = null;
                    // If a row with this foreignTableId exists, the first one returned is updated
                    // in place, so a second save does not add a second row; otherwise a new
                    // instance is made through the no-arg constructor.
                    List<?> oldExtendEntityList = daoService.queryByProperty(extendTable, "foreignTableId", sourceId);
                    if(YmtListUtil.isNotEmpty(oldExtendEntityList)){
                        extendEntity = oldExtendEntityList.get(0);
                    } else {
                        extendEntity = extendTable.newInstance();
                    }
                    // Rows are collected first, in extendTableList order, so every lookup is done
                    // before any field is written or saved.
                    extendTableEntityList.add(extendEntity);
                }

                // 获取扩展字段值
                Map<String, Object> extendFieldValueMap = baseEntity.getExtendFieldValueMap();
                // Each extend entity takes only the map values of the fields it has.
                for (Object extendEntity : extendTableEntityList) {
                    // Keys that are not properties of this extension class are skipped, and a key
                    // present on two extension classes is written to both.
                    for (Map.Entry<String, Object> extendFieldValue : extendFieldValueMap.entrySet()) {
                        String fieldName = extendFieldValue.getKey();
                        Object fieldValue = extendFieldValue.getValue();
                        if(YmtObjectUtil.isHasProprety(extendEntity.getClass(), fieldName)){
                            YmtObjectUtil.setPropertyValue(extendEntity, fieldName, fieldValue);
                        }
                    }
                    // The link fields are set after the map copy, so a map entry named
                    // foreignTableId or foreignTableName cannot overwrite the link to the main
                    // entity.
                    YmtObjectUtil.setPropertyValue(extendEntity, "foreignTableId", sourceId);
                    YmtObjectUtil.setPropertyValue(extendEntity, "foreignTableName", sourceTableName);

                    // Each row is saved on its own inside this @Transactional method; the
                    // unchecked PlatformException thrown below lets Spring roll back every save
                    // made so far.
                    daoService.saveSimple(extendEntity);
                }
            }
        } catch (Exception e) {
            logger.error(e);
            // Any reflection, instantiation or DAO failure is logged and rethrown with its message
            // appended.
            throw new PlatformException("扩展实体异常" + e.getMessage());
        }
    }

    /**
     *<p>方法名称：   getExtendTableData      </p>
     *<p>方法描述：   查询扩展字段数据         </p>
     *              @param sourceEntity
     */
    @Transactional
    public <T> void getExtendTableData(T sourceEntity) {
        // A null entity is ignored rather than rejected.
        if(sourceEntity == null){ return ; }
        String className = sourceEntity.getClass().getName();
        String lastName = YmtStringUtil.getClassNameLastName(className);
        Table sourceTable = sourceEntity.getClass().getAnnotation(Table.class);
        if(sourceTable == null){
            // Unlike save and delete, a class without @Table only logs and returns.
            logger.error(lastName + "非table对象");
            return ;
        }
        if(!(sourceEntity instanceof SuperBaseEntity)){
            return ;
        }
        String sourceId = YmtObjectUtil.getEntityId(sourceEntity);
        List<Class<?>> extendTableList = PlatformStart.newInstance().getExtendTableMap().get(sourceEntity.getClass());
        try {
            // The map is read through its getter and must be a HashMap at runtime for this cast to
            // succeed.
            HashMap<String, Object> sourceExtendFieldValueMap = (HashMap<String, Object>) YmtObjectUtil.getPropertyValueByGet(sourceEntity, "extendFieldValueMap");

            if(YmtListUtil.isNotEmpty(extendTableList)){
                for (Class<?> extendTable : extendTableList) {
                    List<?> oldExtendEntityList = daoService.queryByProperty(extendTable, "foreignTableId", sourceId);
                    if(YmtListUtil.isNotEmpty(oldExtendEntityList)){
                        Object extendEntity = oldExtendEntityList.get(0);
                        // getDeclaredFields returns only the extension class's own fields, so the
                        // inherited id, foreignTableId and foreignTableName are not copied into
                        // the map.
                        Field[] extendAllField = extendEntity.getClass().getDeclaredFields();
                        for (Field field : extendAllField) {
                            String fieldName = field.getName();
                            Object fieldValue = YmtObjectUtil.getPropertyValueByGet(extendEntity, fieldName);
                            // serialVersionUID is skipped so the constant does not appear as an
                            // extension value.
                            if(!"serialVersionUID".equals(fieldName)){
                                // Values of a later extension class overwrite those of an earlier
                                // one that uses the same field name.
                                sourceExtendFieldValueMap.put(fieldName, fieldValue);
                            }
                        }
                        // The filled map is written back through the setter after each extension
                        // class that had a row.
                        YmtObjectUtil.setPropertyValue(sourceEntity, "extendFieldValueMap", sourceExtendFieldValueMap);
                    }

                }
            }
        } catch (Exception e) {
            logger.error(e);
            throw new PlatformException("扩展实体异常" + e.getMessage());
        }
    }

    /**
     *<p>方法名称：   deleteExtendTableData           </p>
     *<p>方法描述：   删除主实体后调用删除扩展实体数据   </p>
     *              @param sourceEntity
     */
    @Transactional
    public <T> void deleteExtendTableData(T sourceEntity) {
        // A null entity is ignored, as in getExtendTableData.
        if(sourceEntity == null){ return ; }
        String className = sourceEntity.getClass().getName();
        String lastName = YmtStringUtil.getClassNameLastName(className);
        Table sourceTable = sourceEntity.getClass().getAnnotation(Table.class);
        if(sourceTable == null){
            throw new PlatformException(lastName + "非table对象");
        }
        if(!(sourceEntity instanceof SuperBaseEntity)){
            return ;
        }
        String sourceId = YmtObjectUtil.getEntityId(sourceEntity);
        List<Class<?>> extendTableList = PlatformStart.newInstance().getExtendTableMap().get(sourceEntity.getClass());
        try {
            HashMap<String, Object> sourceExtendFieldValueMap = (HashMap<String, Object>) YmtObjectUtil.getPropertyValueByGet(sourceEntity, "extendFieldValueMap");

            if(YmtListUtil.isNotEmpty(extendTableList)){
                for (Class<?> extendTable : extendTableList) {
                    List<?> oldExtendEntityList = daoService.queryByProperty(extendTable, "foreignTableId", sourceId);
                    if(YmtListUtil.isNotEmpty(oldExtendEntityList)){
                        // Only the first row with this foreignTableId is deleted for each
                        // extension class.
                        Object extendEntity = oldExtendEntityList.get(0);
                        daoService.deleteSimple(extendEntity);
                    }

                }
            }
        } catch (Exception e) {
            logger.error(e);
            throw new PlatformException("扩展实体异常" + e.getMessage());
        }
    }

}
