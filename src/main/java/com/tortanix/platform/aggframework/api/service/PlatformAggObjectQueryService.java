/*
 * Declares one generic lookup returning an aggObjectClass instance for an aggPid.
 */
package com.tortanix.platform.aggframework.api.service;

public interface PlatformAggObjectQueryService {

	public <T> T queryAggObjectById(Class<T> aggObjectClass, String aggPid);
}
