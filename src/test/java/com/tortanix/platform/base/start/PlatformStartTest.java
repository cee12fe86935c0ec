/*
 * Checks what PlatformStart's startup scan registers. It covers extension classes per source
 * entity, foreign relations per referenced table, the index SQL list stored in Redis under
 * "indexShowSql", and aggregate hooks ordered by their no value. It then reruns initTable with a
 * different properties source and expects an empty list in Redis. Finally it feeds
 * persistEntityExtendTable a class list holding only an indirect subclass and expects a rejection.
 * Private startup methods and the static properties holder are reached through
 * ReflectionTestUtils.
 */
package com.tortanix.platform.base.start;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSON;
import com.tortanix.example.ExampleApplication;
import com.tortanix.example.ExampleOrder;
import com.tortanix.example.ExampleOrderAgg;
import com.tortanix.example.ExampleOrderAggHook;
import com.tortanix.example.ExampleOrderExtend;
import com.tortanix.platform.aggframework.api.constant.AggObjectContext;
import com.tortanix.platform.aggframework.api.dto.AggObjectExtServiceDto;
import com.tortanix.platform.base.bo.DbForeignRelation;
import com.tortanix.platform.base.exception.PlatformException;
import com.tortanix.platform.base.utils.YmtPlatformPropertiesUtil;
import com.tortanix.platform.base.utils.YmtPropertiesUtil;
import com.tortanix.platform.testdata.OrderExtendMore;
import com.tortanix.platform.testdata.RecordingHook;
import com.tortanix.platform.testdata.ReferNote;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import unscanned.IndirectExtendEntity;

import org.junit.jupiter.api.Test;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.test.util.ReflectionTestUtils;

@SpringBootTest(classes = ExampleApplication.class)
class PlatformStartTest {
	@Autowired
	private StringRedisTemplate redisTemplate;

	@Test
	void startUpRegistersExtensionsReferencesIndexSqlAndHooks() {
		PlatformStart start = PlatformStart.newInstance();
		assertEquals(new HashSet<>(Arrays.asList(ExampleOrderExtend.class, OrderExtendMore.class)),
				new HashSet<>(start.getExtendTableMap().get(ExampleOrder.class)));

		// Relations are keyed by the referenced table. Both ReferNote fields whose referClass is
		// ExampleOrder appear, so every element here belongs to refer_note.
		List<DbForeignRelation> relations = start.getTableForeignMap().get("example_order");
		assertEquals(new HashSet<>(Arrays.asList("order_id", "order_ids")),
				relations.stream().map(DbForeignRelation::getRelationField).collect(Collectors.toSet()));
		DbForeignRelation relation = relations.get(0);
		assertEquals("refer_note", relation.getDbName());
		assertEquals(ReferNote.class, relation.getEntityClass());

		// Index SQL is proposed only for order_ids. order_id already has an @Index on ReferNote,
		// so no statement mentions it.
		List<String> indexSql = JSON.parseArray(redisTemplate.opsForValue().get("indexShowSql"), String.class);
		assertTrue(indexSql.contains("ALTER TABLE refer_note ADD INDEX `order_ids` (`order_ids`) ; "), indexSql.toString());
		assertFalse(indexSql.stream().anyMatch(sql -> sql.contains("`order_id`")), indexSql.toString());

		// BHook (no 0) comes first and AHook (no 5) last, the reverse of their class-name order,
		// so sorting is by no and not by name.
		List<AggObjectExtServiceDto> hooks = AggObjectContext.newInstance().getAggObjectExtServiceMap().get(ExampleOrderAgg.class);
		assertEquals(Arrays.asList(RecordingHook.BHook.class, ExampleOrderAggHook.class, RecordingHook.AHook.class),
				hooks.stream().map(AggObjectExtServiceDto::getExtService).collect(Collectors.toList()));

		// The static holder is saved here and restored in finally, so later tests read the normal
		// platform properties again.
		Object properties = ReflectionTestUtils.getField(YmtPlatformPropertiesUtil.class, "propertiesUtil");
		try {
			// With application.properties as the source, initTable stores an empty JSON array in
			// Redis.
			ReflectionTestUtils.setField(YmtPlatformPropertiesUtil.class, "propertiesUtil", new YmtPropertiesUtil("application.properties"));
			ReflectionTestUtils.invokeMethod(start, "initTable");
			assertEquals("[]", redisTemplate.opsForValue().get("indexShowSql"));
		} finally {
			ReflectionTestUtils.setField(YmtPlatformPropertiesUtil.class, "propertiesUtil", properties);
		}

		// Built without newInstance, so only the injected allClassList is processed.
		PlatformStart other = BeanUtils.instantiateClass(PlatformStart.class);
		ReflectionTestUtils.setField(other, "allClassList", Arrays.asList(IndirectExtendEntity.class.getName()));
		// IndirectExtendEntity is a SuperBaseExtendEntity only through OrderExtendMore, and it is
		// still rejected.
		assertTrue(assertThrows(PlatformException.class, () -> ReflectionTestUtils.invokeMethod(other, "persistEntityExtendTable"))
				.getMessage().contains("没有继承SuperBaseExtendEntity"));
	}
}
