/*
 * Runs PlatformDaoService against the example application's database. The tests cover saving,
 * loading and deleting orders with their extension rows, criteria, SQL and property queries with
 * paging, locking and eviction, bulk HQL and SQL updates, refer display filling, and JDBC queries
 * on a separate connection. Each test writes rows under its own code prefix (EXT-, Q-, L-, W-, R-)
 * and filters on that prefix. The static helpers build unsaved orders and page requests, and turn
 * result lists into code lists for ordered comparison. Saving fills the id into the passed object,
 * and the tests rely on this by reading getId() after each save.
 */
package com.tortanix.platform.base.dao;

import static org.junit.jupiter.api.Assertions.*;

import com.tortanix.example.ExampleApplication;
import com.tortanix.example.ExampleOrder;
import com.tortanix.example.ExampleOrderExtend;
import com.tortanix.example.ExampleOrderLine;
import com.tortanix.platform.base.bo.Page;
import com.tortanix.platform.base.exception.PlatformException;
import com.tortanix.platform.testdata.OrderExtendMore;
import com.tortanix.platform.testdata.ReferNote;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.support.TransactionTemplate;

@SpringBootTest(classes = ExampleApplication.class)
class PlatformDaoServiceTest {
	@Autowired
	private PlatformDaoService daoService;
	@Autowired
	private TransactionTemplate transactionTemplate;
	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * The order has no id here; a later save call assigns it on this same object.
	 */
	private static ExampleOrder order(String code, String name) {
		ExampleOrder order = new ExampleOrder();
		order.setCode(code);
		order.setName(name);
		return order;
	}

	/**
	 * pageNo counts from 1, so page(2, 2) asks for rows 3 and 4 of the sorted result.
	 */
	private static Page<ExampleOrder> page(int pageNo, int pageSize) {
		Page<ExampleOrder> page = new Page<>();
		page.setPageNo(pageNo);
		page.setPageSize(pageSize);
		return page;
	}

	/**
	 * Keeps list order, so assertEquals on the result also checks sorting.
	 */
	private static List<String> codes(List<ExampleOrder> orders) {
		return orders.stream().map(ExampleOrder::getCode).collect(Collectors.toList());
	}

	/**
	 * An order's extension map is saved with it and read back on load. The extension rows point
	 * back through foreignTableId and carry the source table name. Deleting the order removes its
	 * rows from both extension tables.
	 */
	@Test
	void keepsExtensionFieldsInEachExtensionTable() {
		ExampleOrder order = order("EXT-1", "扩展");
		// "priority" matches the field declared on OrderExtendMore, so the two keys exercise more
		// than one extension table.
		order.getExtendFieldValueMap().put("remark", "备注");
		order.getExtendFieldValueMap().put("priority", 3);
		daoService.saveEntity(order);

		ExampleOrder loaded = daoService.getEntity(ExampleOrder.class, order.getId());
		assertEquals("备注", loaded.getExtendFieldValueMap().get("remark"));
		// The value comes back as an Integer, not a String, because assertEquals(3, ...) relies on
		// Integer.equals.
		assertEquals(3, loaded.getExtendFieldValueMap().get("priority"));
		assertEquals("example_order", daoService.queryByProperty(ExampleOrderExtend.class, "foreignTableId", order.getId()).get(0).getForeignTableName());

		daoService.deleteEntity(loaded);
		assertNull(daoService.getEntity(ExampleOrder.class, order.getId()));
		assertTrue(daoService.queryByProperty(ExampleOrderExtend.class, "foreignTableId", order.getId()).isEmpty());
		// OrderExtendMore is checked as well, so a delete that only cleared ExampleOrderExtend
		// would fail here.
		assertTrue(daoService.queryByProperty(OrderExtendMore.class, "foreignTableId", order.getId()).isEmpty());
	}

	/**
	 * Pages are derived from five Q- rows: 5 rows at size 2 give ceil(5/2) = 3 pages, and page 2
	 * in ascending code order holds Q-3 and Q-4.
	 */
	@Test
	void queriesByCriteriaSqlAndProperty() {
		List<ExampleOrder> orders = new ArrayList<>();
		for (int i = 1; i <= 5; i++) {
			orders.add(order("Q-" + i, "查询" + i));
		}
		daoService.batchSave(orders);
		List<Criterion> like = Arrays.asList(Restrictions.like("code", "Q-%"));
		// Descending string order on code puts Q-5 first.
		assertEquals("Q-5", daoService.query(ExampleOrder.class, like, Order.desc("code")).get(0).getCode());
		Page<ExampleOrder> page = daoService.queryPage(ExampleOrder.class, like, Arrays.asList(Order.asc("code")), page(2, 2));
		assertEquals(5, page.getTotalCount());
		assertEquals(3, page.getTotalPage());
		assertEquals(Arrays.asList("Q-3", "Q-4"), codes(page.getListData()));

		String sql = "select code, name from example_order where code like 'Q-%' order by code";
		// The untyped SQL query returns one map per row, keyed by column name.
		assertEquals("Q-1", daoService.query(sql).get(0).get("code"));
		assertEquals("查询2", daoService.query(sql, ExampleOrder.class).get(1).getName());
		// SQL paging follows the same rules as criteria paging: page 1 of size 2 is Q-1 and Q-2,
		// and there are 3 pages in total.
		Page<ExampleOrder> sqlPage = daoService.queryPage(sql, ExampleOrder.class, page(1, 2));
		assertEquals(Arrays.asList("Q-1", "Q-2"), codes(sqlPage.getListData()));
		assertEquals(3, sqlPage.getTotalPage());

		assertEquals("查询2", daoService.queryByProperty(ExampleOrder.class, "code", "Q-2").get(0).getName());
		// Sets are compared because the in-query result order is not asserted.
		assertEquals(new HashSet<>(Arrays.asList("Q-1", "Q-3")),
				new HashSet<>(codes(daoService.queryByInProperty(ExampleOrder.class, "code", Arrays.asList("Q-1", "Q-3")))));
		// containsAll is used because rows from other tests share the table.
		assertTrue(codes(daoService.queryAll(ExampleOrder.class)).containsAll(codes(orders)));
		// The result keeps array positions, so the unknown id yields null at index 1 instead of
		// shrinking the list.
		List<ExampleOrder> byIds = daoService.getEntityList(ExampleOrder.class, new String[] { orders.get(0).getId(), "no-such-id" });
		assertEquals("Q-1", byIds.get(0).getCode());
		assertNull(byIds.get(1));
	}

	/**
	 * Inside one transaction, lockEntity loads the row, and evict detaches it before the rename.
	 * The commit therefore writes nothing, and the reload still shows the old name. A missing id
	 * makes lockEntity throw, with the id quoted in the message.
	 */
	@Test
	void locksAndEvictsEntities() {
		ExampleOrder order = order("L-1", "锁定");
		daoService.saveEntity(order);
		transactionTemplate.execute(status -> {
			ExampleOrder locked = daoService.lockEntity(ExampleOrder.class, order.getId());
			assertEquals("锁定", locked.getName());
			daoService.evict(locked);
			locked.setName("改名");
			return null;
		});
		assertEquals("锁定", daoService.getEntity(ExampleOrder.class, order.getId()).getName());
		assertEquals("此ID《no-such-id》数据已经不存在", assertThrows(PlatformException.class, () -> daoService.lockEntity(ExampleOrder.class, "no-such-id")).getMessage());
	}

	/**
	 * executeHql and executeSql return affected row counts: 2 for both W- rows, then 1 for W-1
	 * alone. getEntity sees the plain SQL change, and the two delete paths together leave no W-
	 * rows.
	 */
	@Test
	void writesAndCountsRows() {
		ExampleOrder first = order("W-1", "写入");
		ExampleOrder second = order("W-2", "写入");
		daoService.saveSimple(first);
		daoService.saveSimple(second);
		assertEquals(2, daoService.executeHql("update ExampleOrder set name = '改' where code like 'W-%'"));
		assertEquals(1, daoService.executeSql("update example_order set name = '再改' where code = 'W-1'"));
		assertEquals("再改", daoService.getEntity(ExampleOrder.class, first.getId()).getName());
		daoService.deleteSimple(first);
		daoService.batchDelete(Arrays.asList(second));
		assertTrue(daoService.query(ExampleOrder.class, Arrays.asList(Restrictions.like("code", "W-%"))).isEmpty());
	}

	@Test
	void fillsReferDisplayValues() {
		ExampleOrder first = order("R-1", "甲");
		ExampleOrder second = order("R-2", "乙");
		daoService.saveEntity(first);
		daoService.saveEntity(second);
		// The order line reuses the first order's id as its own id, so lineId and orderId hold the
		// same value. The results then show that each field is resolved against its own referClass
		// table.
		jdbcTemplate.update("insert into example_order_line (id, order_id, line_no, product) values (?, ?, ?, ?)",
				first.getId(), "R-ORDER", 1, "同号明细");
		ReferNote note = new ReferNote();
		note.setOrderId(first.getId());
		// Two ids joined by a comma; getEntityRefer splits them and fills names and codes in the
		// same order.
		note.setOrderIds(first.getId() + "," + second.getId());
		note.setLineId(first.getId());
		daoService.saveEntity(note);

		ReferNote loaded = daoService.getEntityRefer(ReferNote.class, note.getId());
		assertEquals("甲,乙", loaded.getOrderNames());
		assertEquals("R-1,R-2", loaded.getOrderCodes());
		assertEquals("R-1", loaded.getOrderCode());
		assertEquals("同号明细", loaded.getLineProduct());
		// An unknown id returns null rather than throwing.
		assertNull(daoService.getEntityRefer(ReferNote.class, "no-such-id"));

		// orderCode is transient and recomputed by getEntityRefer, so a code changed behind the
		// DAO shows up on the next load.
		jdbcTemplate.update("update example_order set code = ? where id = ?", "R-1改", first.getId());
		assertEquals("R-1改", daoService.getEntityRefer(ReferNote.class, note.getId()).getOrderCode());
	}

	/**
	 * The database name comes from the configured data source. query(connection, sql, class) maps
	 * snake_case columns onto the bean fields, and it closes the connection it was given, as the
	 * final assertion checks.
	 */
	@Test
	void readsDatabaseNameAndQueriesOutsideJdbc() throws Exception {
		assertEquals("test", daoService.getDataBaseName());
		ExampleOrderLine line = new ExampleOrderLine();
		line.setOrderId("JDBC-ORDER");
		line.setLineNo(7);
		line.setProduct("外部");
		daoService.saveSimple(line);
		Connection connection = daoService.getConnection("org.mariadb.jdbc.Driver", "jdbc:mariadb://localhost:3306/test", "root", "");
		List<ExampleOrderLine> lines = daoService.query(connection,
				"select order_id, line_no, product from example_order_line where order_id = 'JDBC-ORDER'", ExampleOrderLine.class);
		assertEquals(7, lines.get(0).getLineNo());
		assertEquals("外部", lines.get(0).getProduct());
		assertTrue(connection.isClosed());
	}
}
