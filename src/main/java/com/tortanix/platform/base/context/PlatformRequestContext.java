/*
 * Static helpers that reach the current servlet request through Spring's RequestContextHolder.
 * They work only on a thread bound to a request; elsewhere getRequestAttributes returns null and
 * the calls throw. The token is read from the "token" parameter or, failing that, from the request
 * attribute that setToken writes.
 */
package com.tortanix.platform.base.context;

import com.tortanix.platform.base.utils.YmtStringUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 
 * <p>Title:PlatformRequestContext</p>
 * <p>Description:平台上下文</p>
 */
public class PlatformRequestContext {
	/**
	 * 获取 request上下文
	 * @return
	 */
	public static HttpServletRequest getRequest() {
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder
				.getRequestAttributes()).getRequest();
		return request;
	}
	
	/**
	 * 获取 session上下文
	 * @return
	 */
	public static HttpSession getSession(){
		// getSession() creates a session when none exists yet.
		HttpSession session = getRequest().getSession();
		return session;
	}
	
	public static String getToken(){
		String token = getRequest().getParameter("token");
		// An empty parameter also falls back to the attribute, which may itself be null.
		if(token==null||YmtStringUtil.isEmpty(token)){
			token =  (String)getRequest().getAttribute("token");
		}
		return token;
	}
	public static void setToken(String token){
		getRequest().setAttribute("token", token);
	}
}
