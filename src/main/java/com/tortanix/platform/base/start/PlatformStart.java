/*
 * Builds the startup metadata once Spring Boot has started, through run as an ApplicationRunner.
 * It scans the class names under packagePath, reads the database's existing indexes, and registers
 * every @ExtendTable class under its source entity. It then records the foreign-key relations
 * declared by @DbField fields, saves any missing-index statements to Redis, and calls every
 * PlatformStartService bean. The steps depend on one another in that order, and other classes
 * reach the filled maps through newInstance and its getters.
 */
package com.tortanix.platform.base.start;

import com.alibaba.fastjson.JSON;
import com.tortanix.platform.base.annotation.DbField;
import com.tortanix.platform.base.annotation.ExtendTable;
import com.tortanix.platform.base.bo.DbForeignRelation;
import com.tortanix.platform.base.context.PlatformAppContext;
import com.tortanix.platform.base.dao.PlatformDaoService;
import com.tortanix.platform.base.entity.SuperBaseExtendEntity;
import com.tortanix.platform.base.exception.PlatformException;
import com.tortanix.platform.base.utils.YmtListUtil;
import com.tortanix.platform.base.utils.YmtPlatformPropertiesUtil;
import com.tortanix.platform.base.utils.YmtStringUtil;
import com.tortanix.platform.redis.service.RedisService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Table;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

/**
 *
 *
 * <p>文件名称：PlatformStart             </p>
 * <p>文件描述：平台启动类                 </p>
 *
 */
@Component
public class PlatformStart implements ApplicationRunner{
	private static final Logger logger = Logger.getLogger(PlatformStart.class);

	@Autowired
	private RedisService redisService;
	@Autowired
	private PlatformAppContext context;
	@Autowired
	private PlatformDaoService daoService;

	/**
	 * Filled by initAllClass; the later scans read it, and if it is null or empty they do nothing.
	 */
	private List<String> allClassList;
	/**
	 * Root package of the class scan; classes outside it are never registered.
	 */
	private String packagePath = "com.tortanix";
	/**  key: 为表；value：数据库中作为外键字段值的表 */
	private HashMap<String, List<DbForeignRelation>> tableForeignMap = new HashMap<>();
    /** 表扩展实体信息, key：表实体, value: 表扩展实体集合 */
    private Map<Class<?>, List<Class<?>>> extendTableMap = new LinkedHashMap<>();
    /** 表要显示的sql（拥有索引表, key：表名称; value：引用表字段名称，如user_id） */
    private Map<String, Map<String, String>> tableIndexMap = new HashMap<>();

	/**
	 * Cached Spring bean, so static callers see the same maps that run filled.
	 */
	private static PlatformStart instance = null;

    private PlatformStart() {}

    /**
     * The first call fetches the bean from the application context; later calls return the cached
     * reference.
     */
    public static PlatformStart newInstance() {
        if (null == instance) {
            instance = PlatformAppContext.newInstance().getContext().getBean(PlatformStart.class);
        }
        return instance;
    }

    @Override
	public void run(ApplicationArguments args) throws Exception {
		// initAllClass must run first because every later step iterates allClassList.
		initAllClass();
		// initTableIndex fills tableIndexMap before initTable, whose index check reads it.
		initTableIndex();
		persistEntityExtendTable();
		initTable();
		// Hooks run last, so they see the filled maps; an exception from one of them stops
		// startup.
		callPlatformStart();
	}

	/**
	 *<p>方法名称：   initAllClass           </p>
	 *<p>方法描述：   扫描packagePath下的所有类名  </p>
	 */
	private void initAllClass() {
		allClassList = new ArrayList<>();
		try {
			ResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
			MetadataReaderFactory readerFactory = new CachingMetadataReaderFactory(resolver);
			// The classpath*: prefix makes the scan search every classpath root, including jars,
			// not only the first match.
			Resource[] resources = resolver.getResources(ResourcePatternResolver.CLASSPATH_ALL_URL_PREFIX
					+ ClassUtils.convertClassNameToResourcePath(packagePath) + "/**/*.class");
			for (Resource resource : resources) {
				// Only the class names are read from metadata here; the classes are loaded later
				// by Class.forName.
				allClassList.add(readerFactory.getMetadataReader(resource).getClassMetadata().getClassName());
			}
		} catch (Exception e) {
			// A scan failure is logged and leaves allClassList partly filled or empty, so the
			// later steps register less but startup goes on.
			logger.error(e);
			e.printStackTrace();
		}
	}

	/**
	 *<p>方法名称：   initTableIndex         </p>
	 *<p>方法描述：   读取当前数据库已有的索引   </p>
	 */
	private void initTableIndex() {
		try {
			// database() limits the query to the current schema; the query uses MySQL's
			// information_schema.STATISTICS.
			List<Map<String, Object>> indexList = daoService.query("select TABLE_NAME as tableName, COLUMN_NAME as columnName,"
					+ " INDEX_NAME as indexName from information_schema.STATISTICS where TABLE_SCHEMA = database()");
			for (Map<String, Object> index : indexList) {
				// Builds a map of table, then column, then index name; a column in several indexes
				// keeps only the last index read.
				tableIndexMap.computeIfAbsent(YmtStringUtil.clearNull(index.get("tableName")), key -> new HashMap<>())
						.put(YmtStringUtil.clearNull(index.get("columnName")), YmtStringUtil.clearNull(index.get("indexName")));
			}
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
		}
	}

	/**
	 *<p>方法名称：   persistEntityExtendTable           </p>
	 *<p>方法描述：   扩展表数据采集                      </p>
	 */
	private void persistEntityExtendTable() {

        try {
            if(YmtListUtil.isNotEmpty(allClassList)){
                for (String className : allClassList) {
                    // Class.forName also initializes the class; a class that fails to load ends
                    // the whole scan through the PlatformException below.
                    Class<?> extendEntityClass = Class.forName(className);
                    ExtendTable extendTable = extendEntityClass.getAnnotation(ExtendTable.class);
                    if(extendTable != null){
                        Class<?> sourceEntity = extendTable.sourceEntity();
                        // The list is created on first use, and the put further down stores it, so
                        // several extension classes for one source entity share a single list.
                        List<Class<?>> list = extendTableMap.get(sourceEntity);
                        if(list == null){
                            list = new ArrayList<>();
                        }

                        // Only the direct superclass is checked, so a class extending a subclass
                        // of SuperBaseExtendEntity is rejected and startup fails.
                        String superClassName = extendEntityClass.getSuperclass().getName();
                        if(!superClassName.equals(SuperBaseExtendEntity.class.getName())){
                            throw new PlatformException(superClassName + "没有继承"+ SuperBaseExtendEntity.class.getSimpleName());
                        }
                        list.add(extendEntityClass);
                        extendTableMap.put(sourceEntity, list);
                    }
                }
            }

        } catch (Exception e) {
            logger.error(e);
            e.printStackTrace();
            throw new PlatformException(e);
        }

	}

	/**
	 *<p>方法名称：   initTable              </p>
	 *<p>方法描述：   工程表初始化             </p>
	 */
	private void initTable() {
        try {
            // Collects one ALTER statement for each @DbField column that has no index.
            List<String> indexSql = new ArrayList<>();
            if(YmtListUtil.isNotEmpty(allClassList)){
                for (String className : allClassList) {
                    Class<?> tableClass = Class.forName(className);
                    Table table = tableClass.getAnnotation(Table.class);
                    if(table != null){
                        String tableName = table.name();
                        // Ensures that every @Table class appears as a key even if nothing refers
                        // to it.
                        List<DbForeignRelation> tableForeignList = tableForeignMap.get(tableName);
                        if(tableForeignList == null){
                            tableForeignMap.put(tableName, new ArrayList<>());
                        }
                        // 所有的属性Field
                        Field[] fieldList = tableClass.getDeclaredFields();
                        for (Field field : fieldList) {
                            DbField dbRelation = field.getAnnotation(DbField.class);
                            if(dbRelation != null){
                                Class<?> tableForeign = dbRelation.referClass();
                                Table foreignTable = tableForeign.getAnnotation(Table.class);
                                // A referClass without @Table adds neither a relation nor an index
                                // statement.
                                if(foreignTable != null){
                                    String foreignTableName = foreignTable.name();
                                    // The relation is filed under the referenced table, so each
                                    // key lists the tables and fields that point to it.
                                    List<DbForeignRelation> tableMainList = tableForeignMap.get(foreignTableName);
                                    if(tableMainList == null){
                                        tableMainList = new ArrayList<>();
                                    }
                                    DbForeignRelation dbForeignRelation = new DbForeignRelation();
                                    dbForeignRelation.setDbName(tableName);
                                    dbForeignRelation.setPropertyField(field.getName());
                                    // The snake-form column name is stored as relationField and
                                    // also used as the name for the index check.
                                    String index = YmtStringUtil.humpToLine(dbForeignRelation.getPropertyField());
                                    dbForeignRelation.setRelationField(index);
                                    dbForeignRelation.setEntityClass(tableClass);
                                    // 用于构建关联表（主表）的外键依赖于（附表外键值）
                                    tableMainList.add(dbForeignRelation);
                                    tableForeignMap.put(foreignTableName, tableMainList);

                                    this.initTableIndexSql(indexSql, tableName, YmtStringUtil.humpToLine(field.getName()));
                                }
                            }
                        }
                    }
                }
                System.out.println(JSON.toJSONString(tableForeignMap));
                System.out.println("============== 总物理表："+tableForeignMap.size()+ " 张=====================");
				// The JSON list of statements is stored under the key indexShowSql; with that
				// property off the list is empty, so the stored value is an empty JSON array.
				redisService.set("indexShowSql", JSON.toJSONString(indexSql));
            }
        } catch (Exception e) {
            // An exception here skips the remaining classes and the Redis write, but it does not
            // stop startup.
            logger.error(e);
            e.printStackTrace();
        }
    }

	/**
	 *<p>方法名称：   initTableIndexSql      </p>
	 *<p>方法描述：   生成缺失索引的建索引SQL   </p>
	 * @param indexSql
	 * @param tableName
	 * @param index
	 */
	private void initTableIndexSql(List<String> indexSql, String tableName, String index) {
		// The property switch is read again for every @DbField field.
		boolean indexShowSql = YmtPlatformPropertiesUtil.propertyBoolean("indexShowSql");
		if(indexShowSql){
			// 查看当前表是否存在当前索引
			Map<String, String> columnIndexMap = tableIndexMap.get(tableName);
			// A statement is added when the table has no indexes recorded or this column has none;
			// for table t and column c it reads ALTER TABLE t ADD INDEX `c` (`c`).
			if(columnIndexMap == null || YmtStringUtil.isEmpty(columnIndexMap.get(index))){
				String sql = "ALTER TABLE "+tableName+" ADD INDEX `"+index+"` (`"+index+"`) ; ";
				indexSql.add(sql);
			}
		} else {
			return ;
		}

	}

	/**
	 *<p>方法名称：   callPlatformStart      </p>
	 *<p>方法描述：   调用其他系统继承方法     </p>
	 */
	private void callPlatformStart(){
		try {
        	// Beans are called in the map order returned by the context; the first exception stops
        	// the remaining calls.
        	Map<String, PlatformStartService> map = context.getContext().getBeansOfType(PlatformStartService.class);
	    	for(Map.Entry<String, PlatformStartService> entry: map.entrySet()){
	    	    entry.getValue().start();
	    	}
        } catch (Exception e) {
        	e.printStackTrace();
        	// The message of the cause is logged when there is one, since bean and reflection
        	// errors often wrap the real failure.
        	logger.error(PlatformStartService.class.getName() + " 类: start 方法；异常："
        			+ (e.getCause() != null ? e.getCause().getMessage() : e.getMessage()));
        	throw new PlatformException(e);
		}

	}

	/**
	 * Returns the live map; changes made by callers are seen by all other users.
	 */
	public HashMap<String, List<DbForeignRelation>> getTableForeignMap() {
		return tableForeignMap;
	}

	/**
	 * Read by PlatformExtendTableService on each call; it is empty until persistEntityExtendTable
	 * has run.
	 */
	public Map<Class<?>, List<Class<?>>> getExtendTableMap() {
        return extendTableMap;
    }

}
