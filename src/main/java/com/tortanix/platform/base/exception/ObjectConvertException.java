/*
 * Unchecked exception for failed object conversions; the two-argument form keeps the underlying
 * cause so its stack trace survives.
 */
package com.tortanix.platform.base.exception;

/**
 *
 * <p>文件名称：ObjectConvertException     </p>
 * <p>文件描述：对象转换异常               </p>
 *
 */
public class ObjectConvertException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ObjectConvertException(String message) {
		super(message);
	}

	public ObjectConvertException(String message, Throwable cause) {
		super(message, cause);
	}
}
