/*
 * Unchecked platform exception; the service tests compare its message text, and the cause-only
 * constructor takes the cause's toString as its message.
 */
package com.tortanix.platform.base.exception;

/**
 *
 * <p>文件名称：PlatformException          </p>
 * <p>文件描述：平台运行时异常              </p>
 *
 */
public class PlatformException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public PlatformException(String message) {
		super(message);
	}

	public PlatformException(Throwable cause) {
		super(cause);
	}
}
