/*
 * Checked exception with only the default constructor, so it carries no message or cause of its
 * own.
 */
package com.tortanix.platform.base.exception;

/**
 *
 * <p>文件名称：DbException                </p>
 * <p>文件描述：数据库连接异常              </p>
 *
 */
public class DbException extends Exception {
	private static final long serialVersionUID = 1L;
}
