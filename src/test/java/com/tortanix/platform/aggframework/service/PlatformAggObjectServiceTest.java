/*
 * Spring Boot integration tests for saving, loading and deleting the example order aggregate in
 * the example application's context. RecordingHook, a test extension service, appends each call's
 * name and argument array to a shared static list, which the tests clear before the step they
 * inspect. PlatformDaoService then checks the stored rows directly. The tests cover resaving after
 * removals, deletion with hooks, a delete that a hook makes fail, and rejected input.
 */
package com.tortanix.platform.aggframework.service;

import static org.junit.jupiter.api.Assertions.*;

import com.tortanix.example.ExampleApplication;
import com.tortanix.example.ExampleOrder;
import com.tortanix.example.ExampleOrderAgg;
import com.tortanix.example.ExampleOrderLine;
import com.tortanix.example.ExampleOrderLot;
import com.tortanix.platform.aggframework.api.annotation.AggChild;
import com.tortanix.platform.aggframework.api.annotation.AggHead;
import com.tortanix.platform.aggframework.api.annotation.AggObject;
import com.tortanix.platform.aggframework.api.service.PlatformAggObjectQueryService;
import com.tortanix.platform.aggframework.api.service.PlatformAggObjectService;
import com.tortanix.platform.base.dao.PlatformDaoService;
import com.tortanix.platform.base.exception.PlatformException;
import com.tortanix.platform.testdata.RecordingHook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(classes = ExampleApplication.class)
class PlatformAggObjectServiceTest {
	@Autowired
	private PlatformAggObjectService aggObjectService;
	@Autowired
	private PlatformAggObjectQueryService aggObjectQueryService;
	@Autowired
	private PlatformDaoService daoService;

	/**
	 * Each line gets five lots, so every loaded line must carry lotNo 1 to 5 in order.
	 */
	private static final List<Integer> LOT_NOS = Arrays.asList(1, 2, 3, 4, 5);

	/**
	 * call[0] is the hook step name, such as BHook.saveBefore, and call[1] holds the argument
	 * array.
	 */
	private static List<String> calls() {
		return RecordingHook.CALLS.stream().map(call -> (String) call[0]).collect(Collectors.toList());
	}

	/**
	 * Checks numbering and links. Line i (0-based) has lineNo i+1 and the head id, and each lot
	 * has its line's id and a name rebuilt from product and lotNo. For example, product 产品2 with
	 * lotNo 3 must be 批次2-3, since substring(2) strips the two-character prefix.
	 */
	private void assertLoaded(ExampleOrderAgg agg, String id, int lineCount) {
		assertEquals(id, agg.getOrder().getId());
		assertEquals(lineCount, agg.getLines().size());
		for (int i = 0; i < lineCount; i++) {
			ExampleOrderLine line = agg.getLines().get(i);
			assertEquals(i + 1, line.getLineNo());
			assertEquals(id, line.getOrderId());
			assertEquals(LOT_NOS, line.getLots().stream().map(ExampleOrderLot::getLotNo).collect(Collectors.toList()));
			for (ExampleOrderLot lot : line.getLots()) {
				assertEquals(line.getId(), lot.getLineId());
				assertEquals("批次" + line.getProduct().substring(2) + "-" + lot.getLotNo(), lot.getLot());
			}
		}
	}

	@Test
	void savesLoadsAndSavesAgainWithoutAChild() {
		ExampleOrderAgg agg = ExampleApplication.newOrder("AGG-1", 3, LOT_NOS.size());
		// Cleared after newOrder so that only this save's calls are recorded; the list is static
		// and shared across tests.
		RecordingHook.CALLS.clear();
		aggObjectService.save(agg, "token-1");
		String id = agg.getOrder().getId();
		assertNotNull(id);
		// Both hooks' before calls run before any after call, with B ahead of A in each phase.
		assertEquals(Arrays.asList("BHook.saveBefore", "AHook.saveBefore", "BHook.saveAfter", "AHook.saveAfter"), calls());
		Object[] args = (Object[]) RecordingHook.CALLS.get(0)[1];
		assertSame(agg, args[0]);
		// No stored aggregate exists yet, so the old-aggregate argument is null.
		assertNull(args[1]);
		assertEquals("token-1", args[2]);
		// save writes lotNo back into the in-memory lots, not only into storage.
		for (ExampleOrderLine line : agg.getLines()) {
			assertEquals(LOT_NOS, line.getLots().stream().map(ExampleOrderLot::getLotNo).collect(Collectors.toList()));
		}

		ExampleOrderAgg loaded = aggObjectQueryService.queryAggObjectById(ExampleOrderAgg.class, id);
		assertLoaded(loaded, id, 3);
		assertEquals("产品1", loaded.getLines().get(0).getProduct());

		ExampleOrderLine removed = loaded.getLines().remove(0);
		RecordingHook.CALLS.clear();
		aggObjectService.save(loaded);
		// The old aggregate passed to saveBefore still has three lines, so it reflects storage
		// rather than the edited object.
		assertEquals(3, ((ExampleOrderAgg) ((Object[]) RecordingHook.CALLS.get(0)[1])[1]).getLines().size());
		ExampleOrderAgg reloaded = aggObjectQueryService.queryAggObjectById(ExampleOrderAgg.class, id);
		// The two remaining lines are renumbered 1 and 2, so 产品2 moves from lineNo 2 to 1.
		assertLoaded(reloaded, id, 2);
		assertEquals("产品2", reloaded.getLines().get(0).getProduct());
		// Removing a line from the list deletes its row and all of its lots.
		assertNull(daoService.getEntity(ExampleOrderLine.class, removed.getId()));
		assertTrue(daoService.queryByProperty(ExampleOrderLot.class, "lineId", removed.getId()).isEmpty());

		// Index 4 is the lot with lotNo 5; removing it deletes only that row and leaves four.
		ExampleOrderLot removedLot = reloaded.getLines().get(0).getLots().remove(4);
		aggObjectService.save(reloaded);
		assertNull(daoService.getEntity(ExampleOrderLot.class, removedLot.getId()));
		assertEquals(4, daoService.queryByProperty(ExampleOrderLot.class, "lineId", removedLot.getLineId()).size());
	}

	@Test
	void deletesByIdAndByAggregateWithHooks() {
		ExampleOrderAgg agg = ExampleApplication.newOrder("AGG-2", 2, 2);
		aggObjectService.save(agg);
		String id = agg.getOrder().getId();
		String lineId = agg.getLines().get(0).getId();
		RecordingHook.CALLS.clear();
		aggObjectService.deleteAggObjectById(ExampleOrderAgg.class, id, "token-2");
		assertEquals(Arrays.asList("BHook.deleteBefore", "AHook.deleteBefore", "BHook.deleteAfter", "AHook.deleteAfter"), calls());
		// Delete hooks receive (aggregate, token), so the token sits at index 1.
		assertEquals("token-2", ((Object[]) RecordingHook.CALLS.get(0)[1])[1]);
		assertNull(daoService.getEntity(ExampleOrder.class, id));
		assertTrue(daoService.queryByProperty(ExampleOrderLine.class, "orderId", id).isEmpty());
		assertTrue(daoService.queryByProperty(ExampleOrderLot.class, "lineId", lineId).isEmpty());

		ExampleOrderAgg other = ExampleApplication.newOrder("AGG-3", 1, 1);
		aggObjectService.save(other);
		aggObjectService.delete(aggObjectQueryService.queryAggObjectById(ExampleOrderAgg.class, other.getOrder().getId()));
		assertTrue(daoService.queryByProperty(ExampleOrderLine.class, "orderId", other.getOrder().getId()).isEmpty());

		ExampleOrderAgg kept = ExampleApplication.newOrder("AGG-4", 1, 1);
		aggObjectService.save(kept);
		// failOn is static, so it is reset in finally to keep this failure from leaking into other
		// tests.
		RecordingHook.failOn = "deleteAfter";
		try {
			assertThrows(PlatformException.class, () -> aggObjectService.deleteAggObjectById(ExampleOrderAgg.class, kept.getOrder().getId()));
		} finally {
			RecordingHook.failOn = null;
		}
		// The kept aggregate is still loadable with its one line after the failing after-delete
		// hook.
		assertEquals(1, aggObjectQueryService.queryAggObjectById(ExampleOrderAgg.class, kept.getOrder().getId()).getLines().size());
	}

	@AggObject(name = "外键错误")
	public static class WrongForeignAgg {
		@AggHead
		private ExampleOrder order = new ExampleOrder();
		@AggChild(foreignField = "orderId", name = "批次", no = 1)
		private List<ExampleOrderLot> lots = new ArrayList<>(Arrays.asList(new ExampleOrderLot()));

		public ExampleOrder getOrder() {
			return order;
		}

		public List<ExampleOrderLot> getLots() {
			return lots;
		}
	}

	@Test
	void rejectsInvalidAggregatesAndUnknownIds() {
		assertEquals("无效的聚合对象", assertThrows(PlatformException.class, () -> aggObjectService.save(null)).getMessage());
		assertThrows(PlatformException.class, () -> aggObjectService.save(new ExampleOrder()));
		assertEquals("聚合对象表头实体为空", assertThrows(PlatformException.class, () -> aggObjectService.save(new ExampleOrderAgg())).getMessage());
		assertTrue(assertThrows(PlatformException.class, () -> aggObjectService.save(new WrongForeignAgg())).getMessage().contains("不存在外键属性orderId"));
		// The message names the head class's simple name and the missing id.
		assertEquals("ExampleOrder的Id《no-such-id》不存在！",
				assertThrows(PlatformException.class, () -> aggObjectQueryService.queryAggObjectById(ExampleOrderAgg.class, "no-such-id")).getMessage());
		assertThrows(PlatformException.class, () -> aggObjectService.deleteAggObjectById(ExampleOrderAgg.class, "no-such-id"));
	}
}
