/* Stand-in for the WeChat SDK (libammsdk.jar): no WeChat app here, payment answers unpaid. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
