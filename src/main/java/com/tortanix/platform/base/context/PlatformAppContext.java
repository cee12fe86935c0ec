/*
 * Spring bean that stores the ApplicationContext in a static field when Spring calls
 * setApplicationContext. This lets code outside Spring reach beans through newInstance, which
 * fetches this bean from that context once and caches it. getApiBean chooses, among all beans of
 * an interface type, the one whose runtime class is exactly the given implementation class.
 */
package com.tortanix.platform.base.context;

import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Service;

@Service
public class PlatformAppContext implements ApplicationContextAware {

	private static final Logger logger = Logger
			.getLogger(PlatformAppContext.class);
	/**
	 * Static, so every instance and newInstance share the one context.
	 */
	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		context = applicationContext;
	}

	public ApplicationContext getContext() {
		return context;
	}

	private static PlatformAppContext instance = null;

	public static PlatformAppContext newInstance() {
		logger.info("构造平台上下文");
		if (null == instance) {
			// If called before Spring injects the context, context is null and this throws
			// NullPointerException.
			instance = context.getBean(PlatformAppContext.class);
		}
		return instance;
	}

	public <T> T getApiBean(Class<T> interfaceClass, Class<?> implClass) {
		Map<String, T> beanMap = getContext().getBeansOfType(interfaceClass);
		Iterator<Map.Entry<String, T>> iteratorMap = beanMap.entrySet()
				.iterator();// 获得map的Iterator
		while (iteratorMap.hasNext()) {
			Map.Entry<String, T> entry = iteratorMap.next();// 得到每一个对
			// Exact class-name match, so a proxy or subclass of implClass never matches, and null
			// is returned.
			if (implClass.getName().equals(entry.getValue().getClass().getName())) {
				return entry.getValue();
			}
		}
		return null;
	}

}
