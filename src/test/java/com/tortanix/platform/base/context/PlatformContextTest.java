/*
 * Integration tests for two static context helpers: PlatformAppContext, which wraps the Spring
 * application context, and PlatformRequestContext, which reads the servlet request, token and
 * session bound to the current thread.
 */
package com.tortanix.platform.base.context;

import static org.junit.jupiter.api.Assertions.*;

import com.tortanix.example.ExampleApplication;
import com.tortanix.platform.aggframework.service.AggObjectStartService;
import com.tortanix.platform.base.start.PlatformStart;
import com.tortanix.platform.base.start.PlatformStartService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@SpringBootTest(classes = ExampleApplication.class)
class PlatformContextTest {
	@Autowired
	private ApplicationContext applicationContext;

	@Test
	void appContextGivesTheBeanOfExactlyTheClass() {
		PlatformAppContext appContext = PlatformAppContext.newInstance();
		assertSame(applicationContext, appContext.getContext());
		// getApiBean returns the same instance the application context holds for the given
		// concrete class.
		assertSame(applicationContext.getBean(AggObjectStartService.class), appContext.getApiBean(PlatformStartService.class, AggObjectStartService.class));
		// Passing PlatformStart instead of a bean class gives null rather than an exception.
		assertNull(appContext.getApiBean(PlatformStartService.class, PlatformStart.class));
	}

	@Test
	void requestContextReadsTheParameterBeforeTheAttribute() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		// PlatformRequestContext reads the request bound to this thread; finally resets it so
		// later tests on the same thread see no request.
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		try {
			assertSame(request, PlatformRequestContext.getRequest());
			PlatformRequestContext.setToken("attribute-token");
			assertEquals("attribute-token", PlatformRequestContext.getToken());
			request.setParameter("token", "parameter-token");
			// Once a token request parameter exists, it takes precedence over the attribute set
			// earlier.
			assertEquals("parameter-token", PlatformRequestContext.getToken());
			assertSame(request.getSession(), PlatformRequestContext.getSession());
		} finally {
			RequestContextHolder.resetRequestAttributes();
		}
	}
}
