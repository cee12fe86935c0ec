/*
 * Aggregate extension service that logs every callback into the shared CALLS list. Each entry is
 * the concrete hook's simple name joined to a short label, plus the arguments. When the label
 * equals failOn, the callback throws after logging. AHook and BHook both register for
 * ExampleOrderAgg, with no 5 and no 0. CALLS and failOn are static and shared by both subclasses,
 * so a test has to clear CALLS and reset failOn itself.
 */
package com.tortanix.platform.testdata;

import com.tortanix.example.ExampleOrderAgg;
import com.tortanix.platform.aggframework.api.annotation.AggObjectExtService;
import com.tortanix.platform.aggframework.api.service.PlatformAggObjectExtService;
import com.tortanix.platform.base.exception.PlatformException;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试：记录调用顺序与参数的扩展服务；类名顺序与 no 顺序相反
 */
public abstract class RecordingHook implements PlatformAggObjectExtService {
	/**
	 * Each entry is { "BHook.saveBefore", argsArray }, in call order across both hooks.
	 */
	public static final List<Object[]> CALLS = new ArrayList<>();
	/** 方法名（如 deleteAfter）与此相同时，记录后抛出异常 */
	public static String failOn;

	/**
	 * The entry is added before the throw, so a failing callback still appears in CALLS. failOn
	 * must match the short labels such as "deleteAfter", not the interface method names.
	 */
	private void record(String method, Object... args) {
		CALLS.add(new Object[] { getClass().getSimpleName() + "." + method, args });
		if (method.equals(failOn)) {
			throw new PlatformException(method + "失败");
		}
	}

	@Override
	public void extSaveBeforeAggObject(Object newAggObject, Object oldAggObject, Object token) {
		record("saveBefore", newAggObject, oldAggObject, token);
	}

	@Override
	public void extSaveAfterAggObject(Object newAggObject, Object oldAggObject, Object token) {
		record("saveAfter", newAggObject, oldAggObject, token);
	}

	@Override
	public void extDeleteBeforeAggObject(Object aggObject, Object token) {
		record("deleteBefore", aggObject, token);
	}

	@Override
	public void extDeleteAfterAggObject(Object aggObject, Object token) {
		record("deleteAfter", aggObject, token);
	}

	@AggObjectExtService(aggObject = ExampleOrderAgg.class, no = 5)
	public static class AHook extends RecordingHook {
	}

	@AggObjectExtService(aggObject = ExampleOrderAgg.class, no = 0)
	public static class BHook extends RecordingHook {
	}
}
