/* Stand-in for the WeChat SDK (libammsdk.jar): no WeChat app here, payment answers unpaid. */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	/* 0 成功, -1 错误, -2 用户取消 */
	public int errCode;
}
