/*
 * Collects int result codes with 0 for success; both 302 and -302 mean logged out, so a logout
 * check must test both.
 */
package com.beltaro.bean;

public class ErrorCode {
	/**
	 * Private constructor keeps the class from being instantiated; the constants are used
	 * statically.
	 */
	private ErrorCode() {
	}
	/** 返回成功状态码 **/
	public static final int ERROR_CODE_0 = 0;

	/** 异常 **/
	public static final int ERROR_CODE_1 = -1;

	/** 未登录(已登出) **/
	public static final int ERROR_CODE_302_1 = 302;

	/** 未登录(已登出) **/
	public static final int ERROR_CODE_302_2 = -302;

	/** 接口校验，sessionId为空 **/
	public static final int ERROR_CODE_304 = -304;

	/** 接口校验，签名验证失败 **/
	public static final int ERROR_CODE_305 = -305;


}
