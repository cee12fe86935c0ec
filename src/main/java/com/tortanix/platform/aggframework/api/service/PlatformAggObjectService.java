/*
 * Declares save, delete and delete-by-id for aggregates of any type, each in two overloads, with
 * and without an Object token.
 */
package com.tortanix.platform.aggframework.api.service;

public interface PlatformAggObjectService {
	<T> void save(T aggObject);

	<T> void save(T aggObject, Object token);

	<T> void delete(T aggObject);

	<T> void delete(T aggObject, Object token);

	<T> void deleteAggObjectById(Class<T> aggObjectClass, String aggPid);

	<T> void deleteAggObjectById(Class<T> aggObjectClass, String aggPid, Object token);
}
