/*
 * Subclass of OrderExtendMore with its own ExtendTable mark; PlatformStartTest injects it by hand
 * to check that persistEntityExtendTable rejects it.
 */
package unscanned;

import com.tortanix.example.ExampleOrder;
import com.tortanix.platform.base.annotation.ExtendTable;
import com.tortanix.platform.testdata.OrderExtendMore;

/**
 * 测试：只间接继承 SuperBaseExtendEntity 的扩展表类；放在 com.tortanix 之外，启动扫描不到
 */
@ExtendTable(sourceEntity = ExampleOrder.class)
public class IndirectExtendEntity extends OrderExtendMore {
	private static final long serialVersionUID = 1L;
}
