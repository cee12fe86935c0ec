/*
 * Declares four untyped extension callbacks; the two save callbacks also receive aggBillDB, the
 * two delete callbacks only the entity and token.
 */
package com.tortanix.platform.aggframework.api.service;

public interface PlatformAggObjectExtService {
	public void extSaveBeforeAggObject(Object billDefineEntity, Object aggBillDB, Object token);
	public void extSaveAfterAggObject(Object billDefineEntity, Object aggBillDB, Object token);
	public void extDeleteBeforeAggObject(Object billDefineEntity, Object token);
	public void extDeleteAfterAggObject(Object billDefineEntity, Object token);
}
