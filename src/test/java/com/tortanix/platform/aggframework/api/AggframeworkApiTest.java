/*
 * Unit tests for the static aggregate-annotation helpers in YmtAggObjectUtil and for the hook
 * flags on AggObjectNoticeServiceClassMethod, run without a Spring context. Small nested aggregate
 * classes supply the annotated shapes: a valid one with two children, one without a head and one
 * with two heads.
 */
package com.tortanix.platform.aggframework.api;

import static com.tortanix.platform.aggframework.api.utils.YmtAggObjectUtil.*;
import static org.junit.jupiter.api.Assertions.*;

import com.tortanix.example.ExampleOrder;
import com.tortanix.example.ExampleOrderLine;
import com.tortanix.example.ExampleOrderLot;
import com.tortanix.platform.aggframework.api.annotation.AggChild;
import com.tortanix.platform.aggframework.api.annotation.AggHead;
import com.tortanix.platform.aggframework.api.annotation.AggObject;
import com.tortanix.platform.aggframework.api.core.AggObjectNoticeServiceClassMethod;
import com.tortanix.platform.base.exception.PlatformException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class AggframeworkApiTest {

	@AggObject(name = "两个子表")
	public static class TwoChildAgg {
		@AggHead(name = "表头")
		private ExampleOrder order = new ExampleOrder();
		/**
		 * later is left null so that the null handling of getAggChildEntity is exercised.
		 */
		@AggChild(foreignField = "orderId", name = "后", no = 2)
		private List<ExampleOrderLine> later;
		/**
		 * first points at lots through lineId only to give a second child type; the annotation
		 * helpers tested here accept it, while save checks foreign fields, as WrongForeignAgg in
		 * the service test shows.
		 */
		@AggChild(foreignField = "lineId", name = "先", no = 1)
		private List<ExampleOrderLot> first = Arrays.asList(new ExampleOrderLot());

		public ExampleOrder getOrder() {
			return order;
		}

		public List<ExampleOrderLine> getLater() {
			return later;
		}

		public List<ExampleOrderLot> getFirst() {
			return first;
		}
	}

	@AggObject(name = "无表头")
	public static class NoHeadAgg {
	}

	@AggObject(name = "两个表头")
	public static class TwoHeadAgg {
		@AggHead
		private ExampleOrder first;
		@AggHead
		private ExampleOrder second;
	}

	@Test
	void readsHeadChildrenInNoOrderAndGrandchildren() {
		TwoChildAgg agg = new TwoChildAgg();
		assertEquals("两个子表", getAggAnnotation(TwoChildAgg.class).name());
		assertEquals("表头", getAggHeadAnnotation(TwoChildAgg.class).name());
		assertEquals("order", getAggHeadField(TwoChildAgg.class).getName());
		assertEquals("order", getAggHeadProperty(TwoChildAgg.class));
		assertEquals(ExampleOrder.class, getAggHeadClass(TwoChildAgg.class));
		assertSame(agg.getOrder(), getAggHeadEntity(agg));

		// Keys come back ordered by the no attribute, not by field declaration order.
		assertEquals(Arrays.asList("first", "later"), new ArrayList<>(getAggChildPropertyClass(TwoChildAgg.class).keySet()));
		assertEquals(ExampleOrderLot.class, getAggChildPropertyClass(TwoChildAgg.class).get("first").getChildClass());
		assertSame(agg.getFirst(), getAggChildEntity(agg, "first"));
		// A null child field yields an empty list rather than null.
		assertTrue(getAggChildEntity(agg, "later").isEmpty());

		ExampleOrderLine line = new ExampleOrderLine();
		line.setLots(Arrays.asList(new ExampleOrderLot()));
		// Grandchild lists are keyed by field name on the child class, here lots on
		// ExampleOrderLine.
		assertEquals(ExampleOrderLot.class, getAggGrandChildPropertyClass(ExampleOrderLine.class).get("lots").getChildClass());
		assertSame(line.getLots(), getAggGrandChildEntity(line).get("lots"));
	}

	@Test
	void rejectsMissingOrRepeatedAnnotations() {
		// isAggObject reports false for a class without @AggObject, while getAggAnnotation throws
		// for it.
		assertFalse(isAggObject(ExampleOrder.class));
		assertThrows(PlatformException.class, () -> getAggAnnotation(ExampleOrder.class));
		assertEquals("聚合对象不存在AggHead注解!", assertThrows(PlatformException.class, () -> getAggHeadField(NoHeadAgg.class)).getMessage());
		assertEquals("聚合对象存在多个AggHead注解!", assertThrows(PlatformException.class, () -> getAggHeadField(TwoHeadAgg.class)).getMessage());
	}

	@Test
	void hookCountsOnlyWithBothClassAndMethod() {
		AggObjectNoticeServiceClassMethod notice = new AggObjectNoticeServiceClassMethod();
		notice.setSaveBeforeClass(TwoChildAgg.class);
		notice.setSaveAfterMethod("afterSave");
		notice.setDeleteBeforeClass(TwoChildAgg.class);
		notice.setDeleteBeforeMethod("");
		assertFalse(notice.hasSaveBefore());
		assertFalse(notice.hasSaveAfter());
		assertFalse(notice.hasDeleteBefore());
		assertFalse(notice.hasDeleteAfter());
		// Completing every pair turns all four flags on.
		notice.setSaveBeforeMethod("beforeSave");
		notice.setSaveAfterClass(TwoChildAgg.class);
		notice.setDeleteBeforeMethod("beforeDelete");
		notice.setDeleteAfterClass(TwoChildAgg.class);
		notice.setDeleteAfterMethod("afterDelete");
		assertTrue(notice.hasSaveBefore());
		assertTrue(notice.hasSaveAfter());
		assertTrue(notice.hasDeleteBefore());
		assertTrue(notice.hasDeleteAfter());
	}
}
