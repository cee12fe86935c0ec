/*
 * At start-up, finds every Spring bean whose class carries AggObjectExtService and implements
 * PlatformAggObjectExtService, groups those classes by the aggregate class named in the
 * annotation, and sorts each group by the annotation's no value. The groups are written into the
 * map returned by AggObjectContext.newInstance() and filled in place. The save and delete service
 * reads its before and after hooks from that same source, so hooks registered here are called in
 * ascending no order.
 */
package com.tortanix.platform.aggframework.service;

import com.tortanix.platform.aggframework.api.annotation.AggObjectExtService;
import com.tortanix.platform.aggframework.api.constant.AggObjectContext;
import com.tortanix.platform.aggframework.api.dto.AggObjectExtServiceDto;
import com.tortanix.platform.aggframework.api.service.PlatformAggObjectExtService;
import com.tortanix.platform.base.context.PlatformAppContext;
import com.tortanix.platform.base.exception.PlatformException;
import com.tortanix.platform.base.start.PlatformStartService;
import com.tortanix.platform.base.utils.YmtListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 功能描述：聚合对象启动时服务
 *
 */
@Service
public class AggObjectStartService implements PlatformStartService{
	private static final Logger logger = Logger.getLogger(AggObjectStartService.class);
	
	@Autowired
	private PlatformAppContext context;
	
	@Override
	public void start() {
		// Any failure while building the extension registry is logged and thrown, so start-up
		// fails rather than running aggregates without their hooks.
		try {
			initAggObjectExtService();//初始化聚合对象扩展接口
			
		} catch (Exception e) {
			logger.error(e.getMessage());
			e.printStackTrace();
			throw new PlatformException(e);
		}
	}
		
	/**
	 * 初始化聚合对象扩展接口
	 * @throws Exception
	 */
	private void initAggObjectExtService() throws Exception{
		// 获取所有聚合对象扩展服务
		Map<Class<?>, List<AggObjectExtServiceDto>> aggObjectExtServiceMap = AggObjectContext.newInstance().getAggObjectExtServiceMap();
		// getBeansWithAnnotation gives bean name to bean instance for each bean whose type carries
		// the annotation.
		Map<String, Object> platformAggObjectExtServiceMap = context.getContext().getBeansWithAnnotation(AggObjectExtService.class);
		
		for (Map.Entry<String, Object> entry : platformAggObjectExtServiceMap.entrySet()) {
			Class<?> aggObjectExtServiceClass = entry.getValue().getClass();

			AggObjectExtService aggObjectExtService = aggObjectExtServiceClass.getAnnotation(AggObjectExtService.class);//获取服务注解
			// A bean that carries the annotation but does not implement the interface is skipped
			// and never called as a hook.
			if (PlatformAggObjectExtService.class.isAssignableFrom(aggObjectExtServiceClass)) {//实现指定接口，需要初始化
				// 获取聚合对象类
				Class<?> aggObjectClass = aggObjectExtService.aggObject();
				// 获取顺序
				AggObjectExtServiceDto objectExtServiceDto = new AggObjectExtServiceDto();
				objectExtServiceDto.setNo(aggObjectExtService.no());
				objectExtServiceDto.setExtService(aggObjectExtServiceClass);

				// 添加到列表中
				List<AggObjectExtServiceDto> extServiceList = aggObjectExtServiceMap.get(aggObjectClass);
				// A missing or empty list is replaced by a new one and put back, so the first
				// service found for an aggregate class creates its entry.
				if(YmtListUtil.isEmpty(extServiceList)){
					extServiceList = new ArrayList<>();
				}
				extServiceList.add(objectExtServiceDto);
				aggObjectExtServiceMap.put(aggObjectClass, extServiceList);
			}
		}
		
		// 排序服务
		for (Map.Entry<Class<?>, List<AggObjectExtServiceDto>> entry : aggObjectExtServiceMap.entrySet()) {
			List<AggObjectExtServiceDto> list = entry.getValue();
			// Ascending sort on no: for example, services registered with no 2 and then no 1 end
			// up as [1, 2], so the no 1 service runs first.
			YmtListUtil.sortList(list, "no", "asc");
		}
	}
		
}
