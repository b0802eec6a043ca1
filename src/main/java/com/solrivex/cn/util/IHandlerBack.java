/*
 * Callback that hands a request's response string, possibly null, back to its caller.
 */
package com.solrivex.cn.util;

/**
 * 接口：统一返回的
 */
public interface IHandlerBack {

	void iHandlerBack(String jsonStr);
}
