/*
 * Looks up a message code through Spring's MessageSource in the locale of the current thread,
 * passing no format arguments.
 */
package com.tortanix.platform.i18n;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * 国际化消息：通过 Spring 的 MessageSource 解析消息编码
 */
@Component
public class I18nMessageHandler {

	@Autowired
	private MessageSource messageSource;

	public String getMessage(String code) {
		// An unknown code makes MessageSource throw NoSuchMessageException rather than return
		// null.
		return messageSource.getMessage(code, null, LocaleContextHolder.getLocale());
	}
}
