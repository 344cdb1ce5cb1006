/*
 * Public-field result holder: error code and message, a success message, and a Data with only a
 * total.
 */
package com.zenverex.model;

import java.io.Serializable;

/*
 * 操作执行结果
 */
public class ResulrEntry implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public int errorCode;
	public String errorMessge;
	public Data data;
	public String successMessge;
	
	/**
	 * Data declares no serialVersionUID, so Java derives one from the class shape.
	 */
	public class Data implements Serializable{
		public int total;
	}
	
}
