/*
 * Wraps any call result: an int errorCode, error and success messages, and a payload of type T.
 */
package com.beltaro.bean;

public class BaseCallBean<T> {

	public int errorCode;

	public String errorMessge;

	public String successMessge;

	public T data;
}
