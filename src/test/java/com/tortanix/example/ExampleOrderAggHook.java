/*
 * Example extension service registered for ExampleOrderAgg with sequence 1. Each of its four
 * callbacks only logs the aggregate as JSON together with the token it received.
 */
package com.tortanix.example;

import com.alibaba.fastjson.JSON;
import com.tortanix.platform.aggframework.api.annotation.AggObjectExtService;
import com.tortanix.platform.aggframework.api.service.PlatformAggObjectExtService;

import org.apache.log4j.Logger;

/**
 * 示例：订单聚合对象的保存、删除前后扩展服务，只记录收到的内容
 */
@AggObjectExtService(aggObject = ExampleOrderAgg.class, no = 1)
public class ExampleOrderAggHook implements PlatformAggObjectExtService {
	private static final Logger logger = Logger.getLogger(ExampleOrderAggHook.class);

	@Override
	public void extSaveBeforeAggObject(Object newAggObject, Object oldAggObject, Object token) {
		// In the service tests, the old-aggregate argument is null on a first save and holds the
		// previously stored aggregate on a resave.
		logger.info("保存前：new=" + JSON.toJSONString(newAggObject) + " old=" + JSON.toJSONString(oldAggObject) + " token=" + token);
	}

	@Override
	public void extSaveAfterAggObject(Object newAggObject, Object oldAggObject, Object token) {
		// The after-save log leaves out the old aggregate.
		logger.info("保存后：new=" + JSON.toJSONString(newAggObject) + " token=" + token);
	}

	@Override
	public void extDeleteBeforeAggObject(Object aggObject, Object token) {
		logger.info("删除前：" + JSON.toJSONString(aggObject) + " token=" + token);
	}

	@Override
	public void extDeleteAfterAggObject(Object aggObject, Object token) {
		logger.info("删除后：" + JSON.toJSONString(aggObject) + " token=" + token);
	}
}
