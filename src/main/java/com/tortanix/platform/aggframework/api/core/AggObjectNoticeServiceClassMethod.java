/*
 * Holds four hook targets, one each for before and after save and before and after delete, each
 * made of a class and a method name. Class and name are set separately through setters and all
 * start null; a hook counts as present only when its class is non-null and its method name passes
 * YmtStringUtil.isNotEmpty.
 */
package com.tortanix.platform.aggframework.api.core;

import com.tortanix.platform.base.utils.YmtStringUtil;

public class AggObjectNoticeServiceClassMethod {
	
	private Class<?> saveBeforeClass;
	private String saveBeforeMethod;
	private Class<?> saveAfterClass;
	private String saveAfterMethod;
	private Class<?> deleteBeforeClass;
	private String deleteBeforeMethod;
	private Class<?> deleteAfterClass;
	private String deleteAfterMethod;
	
	public AggObjectNoticeServiceClassMethod(){
		
	}
	
	/**
	 * Returns a boxed Boolean that is never null; a class set without a method name, or a name
	 * without a class, gives false.
	 */
	public Boolean hasSaveBefore() {
		if (getSaveBeforeClass() != null && YmtStringUtil.isNotEmpty(getSaveBeforeMethod())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same rule as hasSaveBefore, applied to the after-save class and method pair.
	 */
	public Boolean hasSaveAfter() {
		if (getSaveAfterClass() != null && YmtStringUtil.isNotEmpty(getSaveAfterMethod())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same rule, for the before-delete pair.
	 */
	public Boolean hasDeleteBefore() {
		if (getDeleteBeforeClass() != null && YmtStringUtil.isNotEmpty(getDeleteBeforeMethod())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same rule, for the after-delete pair; each check reads its fields through the getters, so
	 * overriding a getter changes the result.
	 */
	public Boolean hasDeleteAfter() {
		if (getDeleteAfterClass() != null && YmtStringUtil.isNotEmpty(getDeleteAfterMethod())) {
			return true;
		} else {
			return false;
		}
	}

	public Class<?> getSaveBeforeClass() {
		return saveBeforeClass;
	}

	public void setSaveBeforeClass(Class<?> saveBeforeClass) {
		this.saveBeforeClass = saveBeforeClass;
	}

	public String getSaveBeforeMethod() {
		return saveBeforeMethod;
	}

	public void setSaveBeforeMethod(String saveBeforeMethod) {
		this.saveBeforeMethod = saveBeforeMethod;
	}

	public Class<?> getSaveAfterClass() {
		return saveAfterClass;
	}

	public void setSaveAfterClass(Class<?> saveAfterClass) {
		this.saveAfterClass = saveAfterClass;
	}

	public String getSaveAfterMethod() {
		return saveAfterMethod;
	}

	public void setSaveAfterMethod(String saveAfterMethod) {
		this.saveAfterMethod = saveAfterMethod;
	}

	public Class<?> getDeleteBeforeClass() {
		return deleteBeforeClass;
	}

	public void setDeleteBeforeClass(Class<?> deleteBeforeClass) {
		this.deleteBeforeClass = deleteBeforeClass;
	}

	public String getDeleteBeforeMethod() {
		return deleteBeforeMethod;
	}

	public void setDeleteBeforeMethod(String deleteBeforeMethod) {
		this.deleteBeforeMethod = deleteBeforeMethod;
	}

	public Class<?> getDeleteAfterClass() {
		return deleteAfterClass;
	}

	public void setDeleteAfterClass(Class<?> deleteAfterClass) {
		this.deleteAfterClass = deleteAfterClass;
	}

	public String getDeleteAfterMethod() {
		return deleteAfterMethod;
	}

	public void setDeleteAfterMethod(String deleteAfterMethod) {
		this.deleteAfterMethod = deleteAfterMethod;
	}
	
	

}
