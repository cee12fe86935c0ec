package com.tortanix.platform.base.start;

// 系统启动加载方法
public interface PlatformStartService {

	/**
	 *<p>方法名称：   start               </p>
	 *<p>方法描述：   启动时处理逻辑         </p>
	 */
	public void start();
}
