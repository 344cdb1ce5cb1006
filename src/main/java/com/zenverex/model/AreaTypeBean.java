/*
 * Plain Serializable record of six public string fields with no logic.
 */
package com.zenverex.model;

import java.io.Serializable;

public class AreaTypeBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String displayorder;
	public String id;
	public String name;
	public String level;
	public String usetype;
	public String upid;
}
