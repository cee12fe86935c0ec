/*
 * Demo Spring Boot application that scans the com.tortanix packages for beans and entities, then
 * runs an order aggregate through save, load, resave and delete. main drives the round trip.
 * newOrder builds the in-memory aggregate and is reused by the service tests as their fixture.
 */
package com.tortanix.example;

import com.alibaba.fastjson.JSON;
import com.tortanix.platform.aggframework.api.service.PlatformAggObjectQueryService;
import com.tortanix.platform.aggframework.api.service.PlatformAggObjectService;
import com.tortanix.platform.base.exception.PlatformException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 示例：调用方的 Spring Boot 应用，扫描 com.tortanix，保存、加载、再保存、删除一个订单聚合对象
 */
@SpringBootApplication(scanBasePackages = "com.tortanix")
@EntityScan("com.tortanix")
public class ExampleApplication {

	public static void main(String[] args) {
		ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class, args);
		PlatformAggObjectService aggObjectService = context.getBean(PlatformAggObjectService.class);
		PlatformAggObjectQueryService aggObjectQueryService = context.getBean(PlatformAggObjectQueryService.class);

		// Builds two lines with two lots each, so the lots are named 批次1-1 through 批次2-2.
		ExampleOrderAgg agg = newOrder("SO-001", 2, 2);
		// remark is not declared on ExampleOrder itself, so it goes into the head's extension map;
		// ExampleOrderExtend declares a remark column for that head.
		agg.getOrder().getExtendFieldValueMap().put("remark", "加急");
		aggObjectService.save(agg, "example-token");
		// The id is read only after save, because save fills it in on the head entity.
		String id = agg.getOrder().getId();

		ExampleOrderAgg loaded = aggObjectQueryService.queryAggObjectById(ExampleOrderAgg.class, id);
		System.out.println("加载：" + JSON.toJSONString(loaded));

		// lines is an ArrayList built by newOrder, so removal works; the next save drops the
		// removed line from storage.
		loaded.getLines().remove(0);
		aggObjectService.save(loaded, "example-token");
		System.out.println("去掉一条明细后：" + JSON.toJSONString(aggObjectQueryService.queryAggObjectById(ExampleOrderAgg.class, id)));

		aggObjectService.deleteAggObjectById(ExampleOrderAgg.class, id, "example-token");
		try {
			// After the delete, loading the id throws PlatformException, which is caught so its
			// message can be printed.
			aggObjectQueryService.queryAggObjectById(ExampleOrderAgg.class, id);
		} catch (PlatformException e) {
			System.out.println("删除后加载：" + e.getMessage());
		}
		context.close();
	}

	/**
	 * 新建一个订单聚合对象：lineCount 条明细，每条 lotCount 个批次
	 */
	public static ExampleOrderAgg newOrder(String code, int lineCount, int lotCount) {
		// Only code, name, product and lot are set here; ids, foreign keys, lineNo and lotNo stay
		// null, and the service tests expect save to supply them.
		ExampleOrder order = new ExampleOrder();
		order.setCode(code);
		order.setName("订单" + code);
		List<ExampleOrderLine> lines = new ArrayList<>();
		for (int i = 1; i <= lineCount; i++) {
			ExampleOrderLine line = new ExampleOrderLine();
			line.setProduct("产品" + i);
			line.setLots(new ArrayList<>());
			for (int j = 1; j <= lotCount; j++) {
				ExampleOrderLot lot = new ExampleOrderLot();
				lot.setLot("批次" + i + "-" + j);
				line.getLots().add(lot);
			}
			lines.add(line);
		}
		ExampleOrderAgg agg = new ExampleOrderAgg();
		agg.setOrder(order);
		agg.setLines(lines);
		return agg;
	}
}
