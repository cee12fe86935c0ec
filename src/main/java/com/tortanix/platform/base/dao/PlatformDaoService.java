/*
 * Spring transactional data-access service built on the Hibernate Session behind the injected JPA
 * EntityManager, with a JdbcTemplate for plain SQL updates and raw JDBC helpers for outside
 * databases. Reads come as Criteria queries or native SQL. The paged forms count every matching
 * row by scrolling to the last one, then apply an offset and limit. Single-entity reads and
 * queryAll pass found entities to extendTableService to attach extension-table data, and
 * setReferDbField fills display properties from referred entities named in field annotations.
 * Saves clear the session first and flush before extension-table work, and deletes merge detached
 * entities before removing them.
 */
package com.tortanix.platform.base.dao;

import com.tortanix.platform.base.annotation.DbField;
import com.tortanix.platform.base.annotation.DbFieldRefer;
import com.tortanix.platform.base.bo.Page;
import com.tortanix.platform.base.exception.DbException;
import com.tortanix.platform.base.exception.PlatformException;
import com.tortanix.platform.base.utils.YmtBeanUtil;
import com.tortanix.platform.base.utils.YmtListUtil;
import com.tortanix.platform.base.utils.YmtNumberUtil;
import com.tortanix.platform.base.utils.YmtObjectUtil;
import com.tortanix.platform.base.utils.YmtStringUtil;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityNotFoundException;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.LockOptions;
import org.hibernate.ObjectNotFoundException;
import org.hibernate.SQLQuery;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.transform.Transformers;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 标准平台DAO
 */
@Service
@Transactional
public class PlatformDaoService{
    private static final Logger logger = Logger.getLogger(PlatformDaoService.class);
    /**
     * Used only by executeSql, so only that method sends SQL through Spring's JDBC layer instead
     * of the Hibernate session.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * The source of the Hibernate Session for getSession and of the session's JDBC connection for
     * the metadata helpers.
     */
    @Autowired
    private EntityManager entityManager;

    /**
     * Called after reads to attach extension-table data, and after saves and deletes to store or
     * remove it for the same entity.
     */
    @Autowired
    private PlatformExtendTableService extendTableService;

    public <T> List<T> query(Class<T> classObject, List<Criterion> conditions) {
        // An empty order list and a null page mean no count query and no offset or limit, so every
        // matching row is returned.
        return queryPage(classObject, conditions, new ArrayList<Order>(), null).getListData();
    }

    public <T> List<T> query(Class<T> classObject, List<Criterion> conditions, Order order) {
        List<Order> orderList = new ArrayList<Order>();
        // A null order is dropped rather than passed to Criteria.addOrder.
        if (order != null) {
            orderList.add(order);
        }
        return queryPage(classObject, conditions, orderList, null).getListData();
    }

    public <T> List<T> query(Class<T> classObject, List<Criterion> conditions, List<Order> orderList) {
        return queryPage(classObject, conditions, orderList, null).getListData();
    }

    /**
     * With a page, the query runs twice, once to count by scrolling and once for the page itself.
     * Without one, a new Page carries only the list. Exceptions are logged and rethrown unchanged.
     */
    public <T> Page<T> queryPage(Class<T> classObject, List<Criterion> conditions, List<Order> orderList, Page<T> page) {
        try {
            Criteria criteria = getSession().createCriteria(classObject);
            if (YmtListUtil.isNotEmpty(conditions)) {
                for (Criterion simpleExpression : conditions) {
                    criteria.add(simpleExpression);
                }
            }
            if (YmtListUtil.isNotEmpty(orderList)) {
                for (Order order : orderList) {
                    criteria.addOrder(order);
                }
            }
            // 分页处理
            if (page != null) {
                ScrollableResults scroll = criteria.scroll();
                scroll.last();
                // getRowNumber is zero-based on the last row, so one is added to get the row
                // count.
                Integer total = scroll.getRowNumber() + 1;
                scroll.close();
                page.setTotalCount(total);
                if (page.getPageNo() != null && page.getPageSize() != null) {
                    // Pages are numbered from 1. For example, pageNo 3 and pageSize 20 skip 40
                    // rows.
                    criteria.setFirstResult((page.getPageNo() - 1) * page.getPageSize());
                } else {
                    // A missing page number or page size starts from the first row.
                    criteria.setFirstResult(0);
                }
                if (page.getPageSize() != null) {
                    criteria.setMaxResults(page.getPageSize());
                    if (total > 0 && page.getPageSize() > 0) {
                        // The quotient is rounded up. For example, 45 rows at 20 per page gives
                        // ceil(2.25) = 3 pages. totalPage is left unset when the total or the page
                        // size is zero.
                        Integer totalPage = (int) Math.ceil(YmtNumberUtil.div(total, page.getPageSize()));
                        page.setTotalPage(totalPage);
                    }
                }
            } else {
                // The unpaged result gets a fresh Page, and its totalCount is never set.
                page = new Page<T>();
            }

            page.setListData(criteria.list());
            return page;
        } catch (Exception e) {
            logger.error(e);
            e.printStackTrace();
            throw e;
        }
    }

    public <T> List<T> query(String sql, Class<T> classObject) {
        // A null page makes the private overload create one, and that overload still runs the
        // counting scroll.
        Page<T> page = queryPage(sql, classObject, null);
        return page.getListData();
    }

    public <T> Page<T> queryPage(String sql, Class<T> classObject, Page<T> page) {
        // 如果page为null，则代表不需要分页查询
        page = queryPage(sql, page);
        // The private overload leaves the rows as maps keyed by column alias in tempData. They are
        // turned into beans here, and tempData is cleared once listData holds them.
        List<Map<String, Object>> mapList = (List) page.getTempData();
        List<T> list = new ArrayList<T>();
        // If tempData is null, the page is returned without listData being set.
        if (mapList != null) {
            try {
                list = YmtBeanUtil.mapKeyToBeanList(mapList, classObject);
                page.setListData(list);
                page.setTempData(null);
            } catch (Exception e) {
                logger.error(e);
                e.printStackTrace();
                // Bean conversion failures are rethrown as PlatformException, with the cause's
                // message appended.
                throw new PlatformException("查询异常" + e.getMessage());
            }
        }
        return page;
    }

    /**
     * 只能查询简单字段<br>
     * <b>注意：</b>不能使用对象结合对象的方式
     * 
     * @param sql
     * @return
     */
    public List<Map<String, Object>> query(String sql) {
        List<Map<String, Object>> mapList = null;
        try {
            SQLQuery sqlQuery = getSession().createSQLQuery(sql);
            // ALIAS_TO_ENTITY_MAP turns each row into a map from column alias to value. No count
            // query or paging is done here.
            mapList = sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP).list();
            return mapList;
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
            throw e;
        }
    }

    /**
     * Native-SQL version of the Criteria paging above, with the same counting, offset and
     * page-total rules. It leaves the result maps in tempData for the public overload to convert.
     */
    private <T> Page<T> queryPage(String sql, Page<T> page) {
        if (page == null) {
            page = new Page<T>();
        }
        List<Map<String, Object>> mapList = null;
        try {
            SQLQuery sqlQuery = getSession().createSQLQuery(sql);
            ScrollableResults scroll = sqlQuery.scroll();
            scroll.last();
            Integer total = scroll.getRowNumber() + 1;
            scroll.close();
            page.setTotalCount(total);
            if (page.getPageNo() != null && page.getPageSize() != null) {
                sqlQuery.setFirstResult((page.getPageNo() - 1) * page.getPageSize());
            } else {
                sqlQuery.setFirstResult(0);
            }
            if (page.getPageSize() != null) {
                sqlQuery.setMaxResults(page.getPageSize());
                if (total > 0 && page.getPageSize() > 0) {
                    Integer totalPage = (int) Math.ceil(YmtNumberUtil.div(total, page.getPageSize()));
                    page.setTotalPage(totalPage);
                }
            }
            // The same SQLQuery that was scrolled for the count now runs with the offset and limit
            // applied.
            mapList = sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP).list();
            page.setTempData(mapList);
            return page;
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
            throw e;
        }
    }

    @Transactional
    public Integer executeHql(String sql) {
        try {
            // The string is parsed as HQL, so it must name entities and properties, not tables and
            // columns. executeUpdate returns the number of rows affected.
            return getSession().createQuery(sql).executeUpdate();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
            throw new PlatformException(e);
        }
    }

    @Transactional
    public Integer executeSql(String sql) {
        try {
            // Runs the string as native SQL and returns the update count. Any failure is wrapped
            // in PlatformException.
            return jdbcTemplate.update(sql);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
            throw new PlatformException(e);
        }
    }

    /**
     * 根据ID获取entity，锁住此数据，防止数据同步传播
     * 
     * @param clazz
     * @param id
     * @return
     */
    public <T> T lockEntity(Class<T> clazz, String id) {
        try {
            // Loading with LockOptions.UPGRADE asks Hibernate for a pessimistic row lock,
            // typically SELECT ... FOR UPDATE. The lock is held until the surrounding transaction
            // ends.
            return getSession().load(clazz, id, LockOptions.UPGRADE);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
            // Under JPA, Hibernate reports a missing row as EntityNotFoundException.
            if (e instanceof ObjectNotFoundException || e instanceof EntityNotFoundException) {
                // A missing row is reported with its id in the message, and every other failure is
                // wrapped unchanged.
                throw new PlatformException("此ID《" + id + "》数据已经不存在");
            } else {
                throw new PlatformException(e);
            }
        }
    }

    public Session getSession() {
        // getDelegate returns the Hibernate Session behind the EntityManager. The session-based
        // methods here all go through it and so share one transaction-bound persistence context.
        return (Session) this.entityManager.getDelegate();
    }

    /**
     * 查询此实现的所有属性
     * 
     * @param headClass
     * @param id
     * @return
     */
    public <T> T getEntity(Class<T> headClass, String id) {
        // A null id returns null without touching the database.
        if (id == null) {
            return null;
        }
        // Session.get returns null when no row has this id, and extension data is loaded only for
        // a found entity.
        T entity = getSession().get(headClass, id);
        if (entity != null) {
            this.extendTableService.getExtendTableData(entity);
        }
        return entity;
    }

    /**
     * 获取entity list
     * 
     * @param headClass
     * @param ids
     * @return
     */
    public <T> List<T> getEntityList(Class<T> headClass, String[] ids) {
        if (ids == null) {
            // A null array gives null, not an empty list.
            return null;
        }
        List<T> list = new ArrayList<T>();
        // Each id is read separately through getEntity and the list keeps the array's order. An id
        // with no row adds a null element, and a repeated id adds the entity again.
        for (String id : ids) {
            list.add(getEntity(headClass, id));
        }
        return list;
    }

    /**
     * 从缓存中移除此对象
     * 
     * @param entity
     */
    public <T> void evict(T entity) {
        try {
            // After eviction, changes to the entity are no longer tracked or flushed by this
            // session.
            getSession().evict(entity);
        } catch (Exception e) {
            logger.error(e);
            throw new PlatformException(e);
        }
    }

    /**
     * 获取entity，并将关联对象的属性设置到当前类中
     * 
     * @param entityName
     * @param id
     * @return
     */
    public <T> T getEntityRefer(Class<T> entityName, String id) {
        if (id == null) {
            return null;
        }
        // getEntity already loads extension data. Referred display fields are filled only when the
        // entity exists.
        T entity = this.getEntity(entityName, id);
        if (entity != null) {
            setReferDbField(entity);
        }
        return entity;
    }

    /**
     * 设置关联字段缓存
     * 
     * @param entity
     * @return void
     */
    public <T> void setReferDbField(T entity) {
        // For each field, @DbField with refer settings copies names from the referred entities
        // into display properties. @DbFieldRefer copies one property from the entity referred to
        // by another field. Both can apply to the same field.
        // Referred entities read during this call, keyed by class name and id, so each is read
        // once per call and later calls read the database again.
        Map<String, Object> entityCacheMap = new HashMap<String, Object>();
        // Fields are collected by YmtObjectUtil.getClassFields starting from the entity's runtime
        // class, and each field is checked for both annotations.
        List<Field> fieldList = YmtObjectUtil.getClassFields(new ArrayList<Field>(), entity.getClass());
        for (Field field : fieldList) {
            DbFieldRefer dbFieldRefer = field.getAnnotation(DbFieldRefer.class);
            DbField dbField = field.getAnnotation(DbField.class);
            // Both referShowField and referShowNameProperty must be non-empty for the @DbField
            // branch to run.
            if (dbField != null && dbField.referClass() != null
                    && YmtStringUtil.isNotEmpty(dbField.referShowField())
                    && YmtStringUtil.isNotEmpty(dbField.referShowNameProperty())) {
                Object referIdObj = YmtObjectUtil.getPropertyValueByGet(entity, field.getName());
                // An empty referring value skips the field and leaves its display property
                // unchanged.
                if (YmtStringUtil.isNotEmpty(referIdObj)) {
                    String[] referIdAry = null;
                    // With a split regex the value holds several ids. For example, "a,b" with
                    // regex "," gives ids a and b. Without a regex the whole value is one id.
                    if (YmtStringUtil.isNotEmpty(dbField.referSplitRegex())) {
                        referIdAry = referIdObj.toString().split(dbField.referSplitRegex());
                    } else {
                        referIdAry = new String[] { referIdObj.toString() };
                    }
                    if (referIdAry != null) {
                        // idCount advances for every id, found or not. A found entity at position
                        // 0 replaces the display property's current value, and entities at later
                        // positions append to it.
                        int idCount = 0;
                        for (String referId : referIdAry) {
                            Object referEntity = getReferEntity(entityCacheMap, dbField.referClass(), referId);
                            if (referEntity != null) {
                                // Both annotation lists are split on commas and paired by
                                // position, so referShowNameProperty needs at least as many
                                // entries as referShowField.
                                String[] referShowFields = dbField.referShowField().split(",");
                                String[] referShowNames = dbField.referShowNameProperty().split(",");
                                int i = 0;
                                for (String referShowField : referShowFields) {
                                    String referName = YmtStringUtil.clearNull(YmtObjectUtil.getPropertyValueByGet(referEntity,
                                            referShowField));
                                    Object referSourceValue = YmtObjectUtil.getPropertyValueByGet(entity,
                                            referShowNames[i]);
                                    // A null or non-String display property is simply replaced
                                    // with the latest name rather than joined.
                                    if (referSourceValue instanceof String) {
                                        referSourceValue = YmtStringUtil.clearNull(referSourceValue);
                                        if (idCount == 0) {
                                            referSourceValue = referName;
                                        } else {
                                            // The split regex is also inserted as the separator.
                                            // For example, names Sales and Ops for ids a,b with
                                            // regex "," end as "Sales,Ops".
                                            referSourceValue = referSourceValue + dbField.referSplitRegex()
                                                    + referName;
                                        }
                                    } else {
                                        referSourceValue = referName;
                                    }
                                    YmtObjectUtil.setPropertyValue(entity, referShowNames[i], referSourceValue);
                                    i++;
                                }
                            }
                            idCount++;
                        }
                    }
                }
            }
            // Independent of the @DbField branch, so a field carrying both annotations gets both
            // treatments, and this one runs second.
            if (dbFieldRefer != null) {
                String referField = dbFieldRefer.referField();
                Class<?> referClass = dbFieldRefer.referClass();
                String referShowField = dbFieldRefer.referShowField();
                // The id comes from another property named by referField. It is read as a string
                // and looked up through the same per-call cache.
                String referId = YmtStringUtil.clearNull(YmtObjectUtil.getPropertyValueByGet(entity, referField));
                Object referEntity = getReferEntity(entityCacheMap, referClass, referId);
                if (referEntity != null) {
                    Object referShowValue = YmtObjectUtil.getPropertyValueByGet(referEntity, referShowField);
                    // The annotated field itself receives the referred entity's property value.
                    YmtObjectUtil.setPropertyValue(entity, field.getName(), referShowValue);
                }
            }
        }
    }

    /**
     * 取关联实体：本次调用内按类名和id缓存，同一实体只查询一次
     */
    private Object getReferEntity(Map<String, Object> entityCacheMap, Class<?> referClass, String referId) {
        // Keys combine the class name and the id, for example "com.x.Dept:42", so the same id
        // under two classes is cached separately.
        String referKey = referClass.getName() + ":" + referId;
        Object referEntity = entityCacheMap.get(referKey);
        // A stored null cannot be told apart from an absent key, so an id with no row is queried
        // again on each lookup.
        if (referEntity == null) {
            // getEntity also attaches extension data to the referred entity.
            referEntity = this.getEntity(referClass, referId);
            entityCacheMap.put(referKey, referEntity);
        }
        return referEntity;
    }

    /**
     * 删除简单实体
     * 
     * @param entity
     */
    @Transactional
    public <T> void deleteSimple(T entity) {
        try {
            // merge returns a managed copy, and that copy is deleted. Extension data is not
            // touched, and the delete is written at the next flush or commit.
            getSession().delete(getSession().merge(entity));
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
            throw new PlatformException(e);
        }
    }

    /**
     * 保存entity
     * 
     * @param entity
     */
    @Transactional
    public <T> void saveEntity(T entity) {
        try {
            // Clearing detaches every entity and cancels any unflushed changes in this session. It
            // also means an entity with this id loaded earlier cannot clash with the instance
            // being saved.
            getSession().clear();
            String id = YmtObjectUtil.getEntityId(entity);
            // An empty id means a new row, so save lets the id generator assign one. Otherwise
            // saveOrUpdate inserts or updates according to the entity's state.
            if (YmtStringUtil.isEmpty(id)) {
                getSession().save(entity);
            } else {
                getSession().saveOrUpdate(entity);
            }
            // Flushing sends the SQL now, so database errors are thrown inside this try and
            // wrapped in PlatformException. It comes before the extension data, whose save
            // clears the session and would drop this row's pending insert.
            getSession().flush();
            this.extendTableService.saveExtendTableData(entity);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
            throw new PlatformException(e);
        }
    }

    /**
     * 批量保存数据
     * 
     * @param entityList
     */
    @Transactional
    public <T> void batchSave(List<T> entityList) {
        if (YmtListUtil.isEmpty(entityList)) {
            return;
        }
        // The list is grouped by YmtListUtil.listPage with a size of 500, and each group starts
        // from a cleared session.
        HashMap<Integer, List<T>> map = YmtListUtil.listPage(entityList, 500);
        for (Map.Entry<Integer, List<T>> entry : map.entrySet()) {
            try {
                // Clearing at each group frees the entities held from the previous group, and it
                // also drops any unflushed changes made before the call.
                getSession().clear();
                List<T> list = entry.getValue();
                for (T entity : list) {
                    String id = YmtObjectUtil.getEntityId(entity);
                    if (YmtStringUtil.isEmpty(id)) {
                        getSession().save(entity);
                    } else {
                        getSession().saveOrUpdate(entity);
                    }
                    // Written now: saving the extension data clears the session.
                    getSession().flush();
                    this.extendTableService.saveExtendTableData(entity);
                }
                // Flushes whatever is still pending for the group after the last entity's
                // extension-data save.
                getSession().flush();
            } catch (Exception e) {
                e.printStackTrace();
                logger.error(e);
                // The first failure ends the loop. As an unchecked exception leaving a
                // transactional method, it makes Spring roll back by default, earlier groups
                // included.
                throw new PlatformException(e);
            }
        }
    }

    /**
     * 保存简单对象，不处理关联关系
     * 
     * @param entity
     * @return void
     */
    @Transactional
    public <T> void saveSimple(T entity) {
        try {
            // Clearing here has the same reason as in saveEntity. Unlike saveEntity, no
            // extension-table data is saved.
            getSession().clear();
            String id = YmtObjectUtil.getEntityId(entity);
            if (YmtStringUtil.isEmpty(id)) {
                getSession().save(entity);
            } else {
                getSession().saveOrUpdate(entity);
            }
            // 再次执行saveOrUpdate
            getSession().saveOrUpdate(entity);
            // The flush sends the SQL now, so database errors surface inside this try and are
            // wrapped.
            getSession().flush();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
            throw new PlatformException(e);
        }
    }

    /**
     * 删除实体
     * 
     * @param entity
     */
    @Transactional
    public <T> void deleteEntity(T entity) {
        try {
            // The main row is deleted before its extension data, and both go out with the flush.
            // A detached entity is merged first, since Hibernate under JPA refuses to delete one.
            getSession().delete(getSession().merge(entity));
            // 删除扩展表信息
            this.extendTableService.deleteExtendTableData(entity);
            // Sends both deletes now, so failures from either one are wrapped here.
            getSession().flush();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
            throw new PlatformException(e);
        }
    }

    /**
     * 批量删除
     * 
     * @param entityList
     */
    public <T> void batchDelete(List<T> entityList) {
        if (YmtListUtil.isEmpty(entityList)) {
            return;
        }
        // Groups of up to 500 are made as in batchSave, but the session is not cleared between
        // groups. Each entity is merged and deleted, then its extension data is removed.
        HashMap<Integer, List<T>> map = YmtListUtil.listPage(entityList, 500);
        for (Map.Entry<Integer, List<T>> entry : map.entrySet()) {
            try {
                List<T> list = entry.getValue();
                for (T entity : list) {
                    getSession().delete(getSession().merge(entity));
                    this.extendTableService.deleteExtendTableData(entity);
                }
                // One flush per group sends that group's deletes together.
                getSession().flush();
            } catch (Exception e) {
                e.printStackTrace();
                logger.error(e);
                throw new PlatformException(e);
            }
        }

    }

    /**
     * 获得此类型的所有实体，不推荐使用
     * 
     * @return
     */
    public <T> List<T> queryAll(Class<T> classObject) {
        // Loads every row of the type in one list, then attaches extension data to each row.
        // Referred display fields are not filled.
        List<T> list = this.createCriteria(classObject).list();
        if (YmtListUtil.isNotEmpty(list)) {
            for (T sourceEntity : list) {
                this.extendTableService.getExtendTableData(sourceEntity);
            }
        }
        return list;
    }

    /**
     * 创建引用对象实例的CriteriaQuery
     * 
     * @return
     */
    private <T> Criteria createCriteria(Class<T> entityClass) {
        Criteria criteria = getSession().createCriteria(entityClass);
        return criteria;
    }

    /**
     * 创建一个设置好查询条件的Ceriteria.
     * 
     * @param entityClass
     * @param criterions
     * @return
     */
    private <T> Criteria createCriteria(Class<T> entityClass, Criterion... criterions) {
        // With no criterions the criteria matches every row of the entity.
        Criteria criteria = getSession().createCriteria(entityClass);
        for (Criterion c : criterions) {
            criteria.add(c);
        }
        return criteria;
    }

    /**
     * 按属性查找对象列表.
     */
    public <T> List<T> queryByProperty(Class<T> entityClass, String propertyName, Object value) {
        // Matches rows whose property equals the value exactly.
        List<T> list = createCriteria(entityClass, Restrictions.eq(propertyName, value)).list();
        if (YmtListUtil.isNotEmpty(list)) {
            for (T sourceEntity : list) {
                // Each result triggers referred-entity reads and an extension-data read, so the
                // query count grows with the result size.
                this.setReferDbField(sourceEntity);
                this.extendTableService.getExtendTableData(sourceEntity);
            }
        }
        return list;
    }

    public <T> List<T> queryByInProperty(Class<T> entityClass, String propertyName, List<String> inList) {
        if (YmtListUtil.isEmpty(inList)) {
            // An empty list returns early, since an IN clause with no values could not be bound.
            return new ArrayList<T>();
        }
        // The entity name comes from the class's simple name, and the where path from
        // YmtStringUtil.humpToLine(propertyName). The unconverted propertyName serves as the
        // parameter name.
        String hql = "from " + entityClass.getSimpleName() + " where " + YmtStringUtil.humpToLine(propertyName)
                + " in (:" + propertyName + ") ";
        return getSession().createQuery(hql).setParameterList(propertyName, inList).list();
    }

    public String getDataBaseName() {
        String connectionUrl = this.getConnectionUrl();
        // 无参数的连接地址没有"?"
        int paramIndex = connectionUrl.indexOf("?");
        String site = connectionUrl.substring(connectionUrl.indexOf("//") + 2,
                paramIndex >= 0 ? paramIndex : connectionUrl.length());
        // The text after the first "/" is the database name, "shop" in the example. If there is no
        // "/", indexOf gives -1 and the whole site is returned.
        String dataBaseName = site.substring(site.indexOf("/") + 1);
        return dataBaseName;
    }

    private DatabaseMetaData getMetaData() {
        DatabaseMetaData metaData = null;
        try {
            // The metadata comes from the session's own JDBC connection, and a SQLException leaves
            // null returned.
            metaData = getConnection().getMetaData();
        } catch (SQLException e) {
            logger.error(e);
            e.printStackTrace();
        }
        return metaData;
    }

    private Connection getConnection() {
        Connection conn = null;
        try {
            // The connection belongs to the Hibernate session and is not closed here. Any failure
            // is logged and null is returned.
            SessionImplementor session = entityManager.unwrap(SessionImplementor.class);
            conn = session.connection();
        } catch (Exception e) {
            logger.error(e);
            e.printStackTrace();
        }
        return conn;
    }

    private String getConnectionUrl() {
        String url = null;
        try {
            // Reads the URL from the session connection's metadata.
            url = this.getMetaData().getURL();
        } catch (SQLException e) {
            logger.error(e);
            e.printStackTrace();
        }
        return url;
    }

    public Connection getConnection(String driverClass, String url, String user, String password) throws DbException {
        Connection conn = null;
        try {
            // Loading the driver class lets drivers that need it register with DriverManager. A
            // missing class is only logged.
            Class.forName(driverClass);
        } catch (ClassNotFoundException e) {
            logger.error("数据库驱动不存在" + driverClass);
        }
        try {
            // A failed connect is only logged and null is returned. The caller owns any connection
            // returned and must close it.
            conn = DriverManager.getConnection(url, user, password);
        } catch (SQLException e) {
            logger.error("数据库连接失败：url：" + url + "; user:" + user + "");
        }
        return conn;
    }

    public <T> List<T> query(Connection connection, String sql, Class<T> classObject) throws DbException {
        PreparedStatement pstmt = null;
        ResultSet resultSet = null;
        List<T> resultList = new ArrayList<T>();
        try {
            // The SQL runs without parameters on the given connection, and that connection is
            // always closed in the finally block. A caller cannot reuse it afterwards.
            pstmt = connection.prepareStatement(sql);
            resultSet = pstmt.executeQuery();
            ResultSetMetaData metaData = resultSet.getMetaData();
            int col_len = metaData.getColumnCount();
            while (resultSet.next()) {
                // Each row becomes a new instance made through the class's no-argument
                // constructor.
                T oneRowObject = classObject.newInstance();
                for (int i = 0; i < col_len; i++) {
                    String cols_name = metaData.getColumnName(i + 1);
                    // Column names are converted by YmtStringUtil.lineToHump to find the property
                    // to set.
                    String property = YmtStringUtil.lineToHump(cols_name);
                    Object cols_value = resultSet.getObject(cols_name);
                    if (cols_value == null) {
                        // SQL NULL is passed to the setter as an empty string.
                        cols_value = "";
                    }
                    YmtObjectUtil.setPropertyValue(oneRowObject, property, cols_value);
                }
                resultList.add(oneRowObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors are logged and not rethrown, so the caller receives whatever rows were read
            // before the failure.
            logger.error("查询异常" + e.getMessage());
        } finally {
            releaseConn(connection, pstmt, resultSet);
        }
        return resultList;
    }

    private void releaseConn(Connection connection, PreparedStatement pstmt, ResultSet resultSet) {
        // Each close has its own try, so one failure does not stop the other resources from being
        // closed.
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (pstmt != null) {
            try {
                pstmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

}
